/*
 * Runs email sign-up in three steps: a code request for the typed address, a local check of the
 * typed code against the code the server sent back, then registration followed by a login. Server
 * replies arrive through EventBus as ListItem events handled in onEventMainThread, which stores
 * the server's code in emailCode. codeEmail keeps the address the code was requested for, and
 * sign-up goes through only while the address field still holds that address. The activity
 * receives events from onResume until onDestroy.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import unnamed.ApiRequests;
import unnamed.ErrorToaster;
import de.greenrobot.event.EventBus;
import unnamed.ListItem;

/**
 * 邮箱注册：取邮箱验证码 (ApiRequests.getEmailCode)，输入的验证码与服务器返回的一致时注册
 * (ApiRequests.emailRegister)，注册成功后用邮箱和密码登录 (type "1")。
 */
public class RegistEmail extends Activity implements View.OnClickListener {

    private EditText emailEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    // 服务器为该邮箱返回的验证码
    private String emailCode;
    /**
     * The address of the last code request. Both the registration request and the login after it
     * use this value, not the current text of the field.
     */
    private String codeEmail;

    private void initViews() {
        ((ImageButton) findViewById(R.id.ib_backarrow)).setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.email);
        codeEdit = (EditText) findViewById(R.id.code);
        passwordEdit = (EditText) findViewById(R.id.password);
        confirmEdit = (EditText) findViewById(R.id.comfirm);
        ((Button) findViewById(R.id.getcode)).setOnClickListener(this);
        ((Button) findViewById(R.id.sign_up)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.getcode:
                String email = emailEdit.getText().toString().trim();
                if (email.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to1), Toast.LENGTH_SHORT).show();
                } else {
                    // Stored before the request is sent, so the code that comes back belongs to
                    // this address.
                    codeEmail = email;
                    ApiRequests.getEmailCode(email);
                }
                break;
            case R.id.sign_up:
                String password = passwordEdit.getText().toString().trim();
                // Three conditions must hold: a code has arrived, the typed code equals it, and
                // the address field still holds the address the code was sent for. A code fetched
                // for one address therefore cannot register another.
                if (emailCode == null || !emailCode.equals(codeEdit.getText().toString().trim())
                        || !emailEdit.getText().toString().trim().equals(codeEmail)) {
                    Toast.makeText(getApplicationContext(), "Wrong verification code", Toast.LENGTH_SHORT).show();
                } else if (password.length() > 5 && password.equals(confirmEdit.getText().toString().trim())) {
                    ApiRequests.emailRegister(codeEmail, password);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_email);
        initViews();
        // ActivityCollector keeps this activity in its list until onDestroy removes it.
        ActivityCollector.AddActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        // This pairs with the registration in onResume. Nothing unregisters the activity in
        // onPause, so replies that arrive while it is in the background are still handled.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ListItem event) {
        Gson gson = new Gson();
        // Row -1 on column 41, 42 or 28 marks a failed request and shows the generic error. Column
        // 28 has no other handling in this screen.
        if (event.row == -1 && (event.column == 41 || event.column == 42 || event.column == 28)) {
            Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
            return;
        }
        // 41: 邮箱验证码
        if (event.column == 41) {
            if (event.row == 1) {
                // The code comes as the errDesc text of an InfoBean. Focus moves to the code field
                // so the user can type it there.
                emailCode = gson.fromJson(event.text, InfoBean.class).errDesc;
                codeEdit.requestFocus();
            } else {
                ErrorToaster.showErrorToast(event.text);
            }
        }
        // 42: 邮箱注册
        if (event.column == 42) {
            if (event.row == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast3), Toast.LENGTH_SHORT).show();
                // The login uses the stored address and the password field's current text, with
                // login type "1".
                ApiRequests.accountLogin(codeEmail, passwordEdit.getText().toString().trim(), "1", getApplicationContext());
            } else {
                ErrorToaster.showErrorToast(event.text);
            }
        }
    }

    @Override
    public void onResume() {
        // The check stops a second registration of the same subscriber each time the activity
        // resumes again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }
}
