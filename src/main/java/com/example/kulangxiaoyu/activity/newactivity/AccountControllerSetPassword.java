/*
 * Final step of phone binding: the user types a password twice, with eye buttons that switch each
 * field between masked and plain text, and confirms. The phone number and verification code come
 * in as intent extras and are sent with the password through ApiRequests.bindPhone. The result
 * arrives as a ListItem event with column 31: on failure the server message is toasted, and on
 * success it is toasted and ActivityCollector.finishAll is called. A fresh account list request is
 * issued in onDestroy, whichever way the screen closes.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import unnamed.ApiRequests;
import unnamed.ListItem;
import unnamed.Logger;
import de.greenrobot.event.EventBus;

public class AccountControllerSetPassword extends Activity implements View.OnClickListener {
    private Button bindEyesUpButton;
    private Button bindEyesDownButton;
    private EditText comfirmEdit;
    private EditText passwordEdit;
    private Button sureButton;
    private TextView cancelText;
    /**
     * true means the field is masked; each click on an eye button flips the flag and the field's
     * transformation together.
     */
    private boolean eyesUp = true;
    private boolean eyesDown = true;
    /**
     * Overwritten from the intent extras in onCreate; a missing extra yields null, replacing the
     * empty default.
     */
    private String phone = "";
    private String verifyNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_set_password);
        // Registered here and removed in onDestroy, so a finishAll after a successful bind
        // includes this screen.
        ActivityCollector.AddActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("BindPhoneNum");
            verifyNum = intent.getStringExtra("BindAuthNum");

        }
        bindViews();

    }

    private void bindViews() {
        bindEyesUpButton = (Button) findViewById(R.id.account_eyesUp);
        bindEyesDownButton = (Button) findViewById(R.id.account_eyesDown);
        sureButton = (Button) findViewById(R.id.sure);
        comfirmEdit = (EditText) findViewById(R.id.comfirm);
        passwordEdit = (EditText) findViewById(R.id.password);
        cancelText = (TextView) findViewById(R.id.cancel);
        //add click listener
        bindEyesDownButton.setOnClickListener(this);
        bindEyesUpButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.account_eyesUp:
                if (eyesUp) {
                    bindEyesUpButton.setSelected(true);
                    eyesUp = false;
                    // HideReturnsTransformationMethod shows the typed characters in clear; the
                    // else branch masks them again.
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    bindEyesUpButton.setSelected(false);
                    eyesUp = true;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.account_eyesDown:
                if (eyesDown) {
                    bindEyesDownButton.setSelected(true);
                    eyesDown = false;
                    comfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    bindEyesDownButton.setSelected(false);
                    eyesDown = true;
                    comfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.sure:
                // Both fields are compared after trimming, and each must be longer than 5
                // characters, so at least 6: "abc123" typed twice passes, while "abc12" or two
                // different values shows the reset_password toast. Leading and trailing spaces are
                // neither checked nor sent.
                if (passwordEdit.getText().toString().trim().contentEquals(comfirmEdit.getText().toString().trim())
                        && passwordEdit.getText().toString().trim().length() > 5
                        && comfirmEdit.getText().toString().trim().length() > 5) {
                    Logger.log("robin0608", "sure");
                    ApiRequests.bindPhone(phone, verifyNum, passwordEdit.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        // Runs after a bind attempt or a cancel alike, so the account list is always requested
        // again when this screen closes.
        ApiRequests.getMyAccount();
        super.onDestroy();
    }

    public void onEventMainThread(ListItem event) {
        // Row 0 is a failed request and row 1 a success; both carry server JSON whose errDesc is
        // toasted, and only success closes the collected activities.
        if (event.column == 31) {
            Gson gson = new Gson();
            switch (event.row) {
                case 0:// 请求失败
                    Logger.log("robin0608", "请求失败:" + event.text);
                    InfoBean bean = gson.fromJson(event.text, InfoBean.class);
                    Toast.makeText(getApplicationContext(), bean.errDesc, Toast.LENGTH_SHORT).show();
                    break;
                case 1:// 请求成功
                    Logger.log("robin0608", "请求成功" + event.text);
                    InfoBean bean2 = gson.fromJson(event.text, InfoBean.class);
                    Toast.makeText(getApplicationContext(), bean2.errDesc, Toast.LENGTH_SHORT).show();
                    ActivityCollector.finishAll();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A bind result posted while the screen is paused is not delivered, so its toast is never
        // shown.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }


}
