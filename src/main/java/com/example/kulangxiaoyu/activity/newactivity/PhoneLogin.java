/*
 * Logs in with a phone number, a verification code and a password. initViews wires the buttons and
 * fills the phone field with the number stored under "PHONE". The login button checks the input
 * and hands it to the AvatarUploader created in onCreate. The activity stays in ActivityCollector
 * from onCreate to onDestroy, so the login flow can be closed at once.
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

import unnamed.AvatarUploader;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;

/**
 * 手机快速登录：手机号、验证码和密码交给 AvatarUploader.loginWithPhonePassword，
 * 它负责保存会话并进入主界面、首次登录设置或绑定手机号对话框。
 */
public class PhoneLogin extends Activity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private AvatarUploader avatarUploader;

    private void initViews() {
        ((ImageButton) findViewById(R.id.ib_backarrow)).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phoneNum);
        codeEdit = (EditText) findViewById(R.id.code);
        passwordEdit = (EditText) findViewById(R.id.password);
        ((Button) findViewById(R.id.loginbtn)).setOnClickListener(this);
        String lastPhone = PrefsUtil.getString(getApplicationContext(), "PHONE");
        // With no stored number the field keeps its layout default.
        if (lastPhone != null) {
            phoneEdit.setText(lastPhone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.loginbtn:
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                // An invalid phone shows an error; a valid phone with an empty code does nothing
                // and shows no message.
                if (!ProtocolUtils.isValidPhoneNumber(phone)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
                } else if (!code.isEmpty()) {
                    // The password is passed even when empty; only the phone and the code are
                    // checked here.
                    avatarUploader.loginWithPhonePassword(phone, code, passwordEdit.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        avatarUploader = new AvatarUploader(getApplicationContext(), this, getApplication());
        initViews();
        ActivityCollector.AddActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
