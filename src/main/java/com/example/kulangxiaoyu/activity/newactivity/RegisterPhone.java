package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import unnamed.ApiRequests;
import unnamed.AvatarUploader;
import de.greenrobot.event.EventBus;
import unnamed.ListItem;
import unnamed.ProtocolUtils;

/**
 * 手机注册：先查手机号是否已注册，未注册时输入验证码，验证通过后登录并进入设置密码页面
 * (AvatarUploader.verifyPhoneCode -> FixPasswordActivity)。
 */
public class RegisterPhone extends Activity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button nextButton;
    private AvatarUploader avatarUploader;
    // 已查过且未注册的手机号
    private String checkedPhone;

    private void initViews() {
        ((ImageButton) findViewById(R.id.ib_backarrow)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_head)).setText(R.string.register);
        phoneEdit = (EditText) findViewById(R.id.phoneNum);
        codeEdit = (EditText) findViewById(R.id.code);
        getCodeButton = (Button) findViewById(R.id.getcode);
        nextButton = (Button) findViewById(R.id.next);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.getcode:
                String phone = phoneEdit.getText().toString().trim();
                if (ProtocolUtils.isValidPhoneNumber(phone)) {
                    ApiRequests.checkPhoneRegistered(phone);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.next:
                String code = codeEdit.getText().toString().trim();
                if (checkedPhone != null && !code.isEmpty()) {
                    avatarUploader.verifyPhoneCode(checkedPhone, code, "3", 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        avatarUploader = new AvatarUploader(getApplicationContext(), this, getApplication());
        initViews();
        ActivityCollector.AddActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ListItem event) {
        // 37: 手机号是否已注册
        if (event.column == 37) {
            switch (event.row) {
                // 未注册，可以注册
                case 1:
                    checkedPhone = phoneEdit.getText().toString().trim();
                    nextButton.setEnabled(true);
                    codeEdit.requestFocus();
                    break;
                // 已注册
                case 0:
                    InfoBean infoBean = new Gson().fromJson(event.text, InfoBean.class);
                    Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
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
