/*
 * Lets a logged-in user choose a password. The sure button checks the two fields and calls
 * ApiRequests.registerPassword, and the server's answer arrives on the EventBus as a ListItem. A
 * row of 1 passes control to AvatarUploader.openMainActivity, and any other row shows the server's
 * message. EventBus registration starts in onResume and ends in onDestroy.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import unnamed.ApiRequests;
import unnamed.AvatarUploader;
import de.greenrobot.event.EventBus;
import unnamed.ListItem;

/**
 * 设置密码：手机验证码登录后 (AvatarUploader.verifyPhoneCode) 为已登录的帐号设置密码
 * (ApiRequests.registerPassword)，成功后进入主界面。
 */
public class FixPasswordActivity extends Activity implements View.OnClickListener {

    private EditText passwordEdit;
    private EditText confirmEdit;
    private AvatarUploader avatarUploader;

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.password);
        confirmEdit = (EditText) findViewById(R.id.comfirm);
        ((TextView) findViewById(R.id.cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.sure)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                String password = passwordEdit.getText().toString().trim();
                // The trimmed password must equal the trimmed confirmation and be at least six
                // characters long; "abc12" in both fields fails on length.
                if (password.contentEquals(confirmEdit.getText().toString().trim()) && password.length() > 5) {
                    ApiRequests.registerPassword(password);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_password);
        // Built from the application context, this activity and the application; it is used only
        // once the password is accepted.
        avatarUploader = new AvatarUploader(getApplicationContext(), this, getApplication());
        initViews();
        // Kept in ActivityCollector so finishAll can close it with the other login screens.
        ActivityCollector.AddActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ListItem event) {
        // 27: 设置密码
        if (event.column == 27) {
            switch (event.row) {
                case 1:
                    avatarUploader.openMainActivity();
                    break;
                default:
                    InfoBean infoBean = new Gson().fromJson(event.text, InfoBean.class);
                    // Gson returns null for an empty body, and the generic error string is shown
                    // in that case.
                    Toast.makeText(getApplicationContext(), infoBean == null ? getString(R.string.onerror) : infoBean.errDesc, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }
}
