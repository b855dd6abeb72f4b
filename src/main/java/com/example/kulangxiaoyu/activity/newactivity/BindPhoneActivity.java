/*
 * Reuses FindOutThePassword's phone check and code entry, changing only the accepted check result,
 * the back button, the layout and the next step.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.content.Intent;

import com.coollang.Russia.R;

/**
 * 绑定手机号：手机号须未注册，输入验证码后进入 AccountControllerSetPassword 设置密码并绑定，
 * 手机号和验证码以 "BindPhoneNum"、"BindAuthNum" 传过去。其余同找回密码。
 */
public class BindPhoneActivity extends FindOutThePassword {

    {
        // 1 未注册，可以绑定
        readyRow = 1;
        // These assignments run during construction, before the parent's onCreate reads layoutId
        // and backId.
        backId = R.id.back;
        layoutId = R.layout.activity_bind_phone;
    }

    @Override
    protected void next(String phone, String code) {
        Intent intent = new Intent(this, AccountControllerSetPassword.class);
        intent.putExtra("BindPhoneNum", phone);
        intent.putExtra("BindAuthNum", code);
        startActivity(intent);
    }
}
