/*
 * Checks a phone number with the server, then lets the user go on with a code. The getcode button
 * validates the number and calls ApiRequests.checkPhoneRegistered. The answer comes back on the
 * EventBus as a ListItem, and onEventMainThread remembers the phone and enables next when the row
 * equals readyRow. Pressing next hands that phone and the typed code to next(), which subclasses
 * override along with readyRow, backId and layoutId.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import unnamed.ApiRequests;
import de.greenrobot.event.EventBus;
import unnamed.ListItem;
import unnamed.ProtocolUtils;

/**
 * 找回密码：手机号须已注册，输入收到的验证码后进入 ResetPassword，手机号和验证码以 "phone"、"auth" 传过去。
 */
public class FindOutThePassword extends Activity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button nextButton;
    // 已查过且已注册的手机号
    private String checkedPhone;
    // 查号结果为它时可以继续：0 已注册；返回键的 id 和界面，子类换掉
    protected int readyRow = 0;
    protected int backId = R.id.ib_backarrow;
    protected int layoutId = R.layout.activity_find_password;

    // 输入验证码后的下一步
    protected void next(String phone, String code) {
        Intent intent = new Intent(this, ResetPassword.class);
        intent.putExtra("phone", phone);
        intent.putExtra("auth", code);
        startActivity(intent);
    }

    private void initViews() {
        findViewById(backId).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phoneNum);
        codeEdit = (EditText) findViewById(R.id.code);
        nextButton = (Button) findViewById(R.id.next);
        findViewById(R.id.getcode).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Next stays disabled until a check result matches readyRow.
        nextButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backId) {
            finish();
        }
        switch (v.getId()) {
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
                // Both are needed, a phone that passed the check and a non-empty code; otherwise
                // the press does nothing.
                if (checkedPhone != null && !code.isEmpty()) {
                    next(checkedPhone, code);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        initViews();
        // Added so ActivityCollector.finishAll can close this screen along with the rest of the
        // login flow.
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
            if (event.row == readyRow) {
                // The phone is read back from the field when the answer arrives.
                checkedPhone = phoneEdit.getText().toString().trim();
                nextButton.setEnabled(true);
                codeEdit.requestFocus();
            } else if (event.row == 0 || event.row == 1) {
                InfoBean infoBean = new Gson().fromJson(event.text, InfoBean.class);
                Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        // Checking first avoids a second registration each time the screen returns to the front;
        // events keep arriving until onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }
}
