package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import unnamed.ApiRequests;
import de.greenrobot.event.EventBus;
import unnamed.ListItem;
import unnamed.ProtocolUtils;

/**
 * 绑定手机号：手机号须未注册，输入验证码后进入 AccountControllerSetPassword 设置密码并绑定，
 * 手机号和验证码以 "BindPhoneNum"、"BindAuthNum" 传过去。
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button nextButton;
    // 已查过且未注册的手机号
    private String checkedPhone;

    private void initViews() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phoneNum);
        codeEdit = (EditText) findViewById(R.id.code);
        nextButton = (Button) findViewById(R.id.next);
        findViewById(R.id.getcode).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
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
                    Intent intent = new Intent(this, AccountControllerSetPassword.class);
                    intent.putExtra("BindPhoneNum", checkedPhone);
                    intent.putExtra("BindAuthNum", code);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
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
                // 未注册，可以绑定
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
