/*
 * Signs the user in with a phone number and password, and also offers phone-code login,
 * registration, password reset, and WeChat or QQ authorization. initViews wires every control to
 * this activity, which serves as both the click listener and the ripple-completion listener. The
 * password length decides whether the login button is enabled, and completing the login ripple
 * sends the request through ApiRequests. Results arrive later as ListItem events on EventBus,
 * which is registered in onResume and unregistered only in onDestroy. onEventMainThread hides the
 * spinner and either opens the main screen or shows an error.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.views.RippleView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;

import unnamed.ApiRequests;
import unnamed.AvatarUploader;
import unnamed.ListItem;
import unnamed.PrefsUtil;
import unnamed.StatusBarHelper;
import unnamed.ProtocolUtils;
import de.greenrobot.event.EventBus;

/**
 * 帐号登陆
 */
public class AccountsLogin extends Activity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private TextView forget_password;

    private Button account_eyes;

    private RippleView back;

    private EditText password;

    /**
     * True while the password is masked; each tap on the eye container flips it together with the
     * field's transformation method.
     */
    private boolean eye = true;

    private RippleView qq, quite, wechat;

    /**
     * Built in onCreate before the views are wired, then used for WeChat and QQ authorization, so
     * the ripple callbacks rely on it being non-null.
     */
    private AvatarUploader mAvatarUploader;

    private RippleView loginbtn;

    private TextView rigist;
    // 手机登陆
    private EditText phoneNum;

    private LinearLayout ll_account_eyes;
    /**
     * Made visible when a login or authorization starts, and hidden again by onEventMainThread or
     * by a failed local check.
     */
    LoadingView loadingView;
    /**
     * The Button inside the login ripple; its enabled flag is the gate read when that ripple
     * completes.
     */
    Button button;

    /**
     * 初始化控件
     */
    private void initViews() {
        // 注册
        rigist = (TextView) findViewById(R.id.rigist);
        loadingView = (LoadingView) findViewById(R.id.loadView);

        // 忘记密码
        forget_password = (TextView) findViewById(R.id.forget_password);
        // 显示和隐藏密码的眼睛
        account_eyes = (Button) findViewById(R.id.account_eyes);
        // 返回
        back = (RippleView) findViewById(R.id.back);
        // 输入密码
        password = (EditText) findViewById(R.id.password);

        qq = (RippleView) findViewById(R.id.qq);
        // 手机登陆
        quite = (RippleView) findViewById(R.id.quite);

        // 显示眼睛
        ll_account_eyes = (LinearLayout) findViewById(R.id.ll_account_eyes);
        wechat = (RippleView) findViewById(R.id.wechat);
        loginbtn = (RippleView) findViewById(R.id.login);
        button = (Button) findViewById(R.id.loginbtn);
        //手机号码
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        //当有人登录后手机号码输入到框里
        String stringPHONE = PrefsUtil.getString(getApplicationContext(), "PHONE");
        // Only a non-null stored PHONE value is prefilled; otherwise the field keeps its layout
        // default.
        if (stringPHONE != null) {
            phoneNum.setText(stringPHONE);
        }
        // Starts disabled because the password field begins empty; the watcher below is the only
        // code here that enables it.
        button.setEnabled(false);
        rigist.setOnClickListener(this);
        ll_account_eyes.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        account_eyes.setOnClickListener(this);
        qq.setOnRippleCompleteListener(this);
        quite.setOnRippleCompleteListener(this);
        wechat.setOnRippleCompleteListener(this);
        back.setOnRippleCompleteListener(this);
        loginbtn.setOnRippleCompleteListener(this);
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A trimmed length over 5 enables the button: "abc123" (6) enables it, while "
                // abc12 " trims to 5 and keeps it disabled. Only the password is checked here; the
                // phone number is validated when login is tapped.
                if (s.toString().trim().length() > 5) {
                    button.setEnabled(true);
                    button.setTextColor(Color.parseColor("#eb8533"));
                } else {
                    button.setEnabled(false);
                    button.setTextColor(Color.parseColor("#4cFFFFFF"));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {

        // Dispatches by view id; a ripple id without a case is ignored.
        switch (rippleView.getId()) {
            // 返回按钮
            case R.id.back:
                finish();
                break;
            // 登陆
            case R.id.login:
                // A disabled button means the trimmed password is 5 characters or fewer, so the
                // tap does nothing.
                if (button.isEnabled()) {

                    loadingView.setVisibility(View.VISIBLE);

                    // Both fields are checked again because the enabled flag only reflects the
                    // password; a phone number rejected by isValidPhoneNumber hides the spinner
                    // and shows reset_password_toast instead of sending.
                    if (password.getText().toString().trim().length() > 5 && ProtocolUtils.isValidPhoneNumber(phoneNum.getText().toString().trim())) {
                        // No result is returned here; onEventMainThread receives the outcome as a
                        // type 28 event, and that handler also hides the spinner.
                        loadingView.setVisibility(View.VISIBLE);
                        //登录工具类
                        ApiRequests.accountLogin(phoneNum.getText().toString().trim(), password.getText().toString().trim(), "0", getApplicationContext());

                    } else {
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // QUITE
            case R.id.quite:

                Intent intent = new Intent(AccountsLogin.this, PhoneLogin.class);
                startActivity(intent);
                break;
            // 微信
            case R.id.wechat:
                loadingView.setVisibility(View.VISIBLE);
                // The platform codes "3" and "1" are passed unchanged; the spinner is hidden again
                // when a type 68 event with status 1 arrives.
                mAvatarUploader.authorizePlatform(new Wechat(AccountsLogin.this), "3");
                break;
            // QQ
            case R.id.qq:
                loadingView.setVisibility(View.VISIBLE);
                mAvatarUploader.authorizePlatform(new QQ(AccountsLogin.this), "1");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 显示密码
            case R.id.ll_account_eyes:
                // When eye is true the first tap shows plain text via
                // HideReturnsTransformationMethod and marks the icon selected; the next tap
                // restores PasswordTransformationMethod.
                if (eye) {
                    account_eyes.setSelected(true);
                    eye = false;
                    password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    account_eyes.setSelected(false);
                    eye = true;
                    password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                break;
            // 注册
            case R.id.rigist:
                Intent intent = new Intent(AccountsLogin.this, RegisterPhone.class);
                startActivity(intent);
                break;
            case R.id.forget_password:
                Intent resetPwd = new Intent(AccountsLogin.this, FindOutThePassword.class);
                startActivity(resetPwd);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialized before AvatarUploader is created and is stopped in onDestroy, so
        // the two lifecycle calls pair up.
        ShareSDK.initSDK(this);
        mAvatarUploader = new AvatarUploader(getApplicationContext(), this, getApplication());
        setContentView(R.layout.activity_accountslogin);
        StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);
        // initViews must follow setContentView because every findViewById reads the inflated
        // layout; afterwards the activity joins ActivityCollector so that a successful login can
        // close it along with the rest.
        initViews();
        //为了可以finish所有的Activity
        ActivityCollector.AddActivity(this);

    }


    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        ActivityCollector.removeActivity(this);
        // Unregistering here rather than in onPause keeps events arriving while the screen is
        // covered by another activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 事件总线回调,在主线程执行
    public void onEventMainThread(ListItem event) {
        // 帐号登录结果
        if (event.type == 28) {
            Gson gson = new Gson();
            // The spinner is hidden for every login status before branching.
            loadingView.setVisibility(View.GONE);
            switch (event.status) {
                // 成功
                case 1:
                    // MainActivity is started first, then finishAll closes every collected
                    // activity, including this one because onCreate added it.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    ActivityCollector.finishAll();
                    break;
                case 0:
                    // For status 0, event.data must parse as InfoBean, and its errDesc text is
                    // shown as is.
                    InfoBean infoBean = gson.fromJson(event.data, InfoBean.class);
                    Toast.makeText(getApplicationContext(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
                    break;
                case -1:

                    // Status -1 gets the generic onerror message; any other status only hides the
                    // spinner.
                    Toast.makeText(getApplicationContext(), getString(R.string.onerror), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
        // Type 68 with status 1 only hides the spinner shown by the WeChat and QQ branches; other
        // statuses leave it visible.
        if (event.type == 68) {
            Gson gson = new Gson();
            switch (event.status) {
                case 1:
                    loadingView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Registration runs on every resume but is guarded, because EventBus throws when an
        // already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

}
