/*
 * Reuses the phone lookup and code entry of FindOutThePassword and changes only four things: the
 * layout, the title, the lookup result that counts as ready (row 1), and the final step, which
 * passes the phone and the code to AvatarUploader.verifyPhoneCode with type "3" and 0.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.coollang.Russia.R;

import unnamed.AvatarUploader;

/**
 * 手机注册：先查手机号是否已注册，未注册时输入验证码，验证通过后登录并进入设置密码页面
 * (AvatarUploader.verifyPhoneCode -> FixPasswordActivity)。查号部分同找回密码。
 */
public class RegisterPhone extends FindOutThePassword {

    private AvatarUploader avatarUploader;

    {
        // 1 未注册，可以注册
        readyRow = 1;
        layoutId = R.layout.activity_register_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uploader is created here in onCreate, before next can use it.
        avatarUploader = new AvatarUploader(getApplicationContext(), this, getApplication());
        ((TextView) findViewById(R.id.tv_head)).setText(R.string.register);
    }

    @Override
    protected void next(String phone, String code) {
        avatarUploader.verifyPhoneCode(phone, code, "3", 0);
    }
}
