/*
 * Runs an email-and-password login screen that also offers Facebook and Twitter sign-in. Typing in
 * the password field enables the login button once six or more trimmed characters are present. A
 * ripple tap on the login view then sends the credentials through ApiRequests and shows a loading
 * view. The result comes back later as a ListItem event on the main thread. On success the screen
 * starts a background fetch of the user's profile into preferences and moves on to either the main
 * screen or a handedness setup screen.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.ForgotPasswordActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean0608;
import com.example.kulangxiaoyu.beans.SelfInfoBean;
import com.example.kulangxiaoyu.views.RippleView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import unnamed.ApiRequests;
import unnamed.AvatarUploader;
import unnamed.ErrorToaster;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.TimeUtils;
import unnamed.ProtocolUtils;
import de.greenrobot.event.EventBus;

/**
 * 帐号登陆邮箱
 */
public class AccountsLoginEn extends Activity implements View.OnClickListener,
        RippleView.OnRippleCompleteListener {
    private RippleView back;

    private TextView forget_password;

    private TextView sign_up;

    private Button account_eyes;

    private EditText password;

    /**
     * True while the password is masked; onClick flips it together with the transformation method
     * and the eye button's selected state.
     */
    private boolean eye = true;

    private RippleView facebook, twitter;

    /**
     * Created in onCreate and used for the Facebook and Twitter authorization, so the social
     * ripple handlers rely on onCreate having run.
     */
    private AvatarUploader mAvatarUploader;

    private Button loginbtn;

    private String currentIcon, currentUsername;

    /**
     * Filled by fetchUserInfo: sex is 0 for "男" and 1 for any other value, and age is derived from
     * the birthday.
     */
    private int sex, age = 0;

    /**
     * Ripple view whose completion starts the email login; loginbtn is never clicked directly
     * here, and its enabled state gates that action.
     */
    RippleView login;


    LoadingView loadingView;
    // 邮箱登陆
    private EditText email;
    /**
     * One HttpUtils instance reused for the profile request; fetchUserInfo points it at the shared
     * cookie store before each send.
     */
    HttpUtils httpPost = new HttpUtils();

    /**
     * 初始化控件
     */
    private void initViews() {
        // 忘记密码
        forget_password = (TextView) findViewById(R.id.forget_password);
        // 注册
        sign_up = (TextView) findViewById(R.id.sign_up);
        // 显示和隐藏密码的眼睛
        account_eyes = (Button) findViewById(R.id.account_eyes);
        // 返回
        back = (RippleView) findViewById(R.id.back);
        // 输入密码
        password = (EditText) findViewById(R.id.password);

        twitter = (RippleView) findViewById(R.id.twitter);
        facebook = (RippleView) findViewById(R.id.facebook);
        login = (RippleView) findViewById(R.id.login);
        loginbtn = (Button) findViewById(R.id.loginbtn);
        email = (EditText) findViewById(R.id.email);
        loadingView = (LoadingView) findViewById(R.id.loadView);
        forget_password.setOnClickListener(this);
        account_eyes.setOnClickListener(this);
        back.setOnRippleCompleteListener(this);
        sign_up.setOnClickListener(this);
        twitter.setOnRippleCompleteListener(this);
        facebook.setOnRippleCompleteListener(this);
        login.setOnRippleCompleteListener(this);
        // Starts disabled because the password field is empty at creation; the watcher below is
        // the only place that enables it.
        loginbtn.setEnabled(false);
        loginbtn.setTextColor(Color.parseColor("#4cFFFFFF"));
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The threshold counts trimmed characters: "abc12 " trims to 5 and keeps the
                // button disabled, while "abc123" gives 6 and enables it with the highlight color.
                if (s.toString().trim().length() > 5) {
                    loginbtn.setEnabled(true);
                    loginbtn.setTextColor(Color.parseColor("#eb8533"));
                } else {
                    loginbtn.setEnabled(false);
                    loginbtn.setTextColor(Color.parseColor("#4cFFFFFF"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Asks the server for the user's profile and caches name, icon, sex, age and weight through
     * PrefsUtil. The request runs on the application's thread pool with the cookie store from
     * ProtocolUtils, so it carries whatever cookies that store holds; failures are ignored and
     * leave the preferences unchanged.
     */
    private void fetchUserInfo() {
        app.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                httpPost.configCookieStore(ProtocolUtils.cookieStore);

                httpPost.send(HttpRequest.HttpMethod.GET, "https://appserv.example/MemberController/getUserInfo",
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                Gson gson = new Gson();
                                LogUtils.w("==用户信息===" + arg0.result);
                                // Success is detected by a substring match on the raw JSON, so the
                                // bean is only deserialized when ret is the string "0".
                                if (arg0.result.contains("\"ret\":\"0\""))
                                {
                                    SelfInfoBean infoBean = gson.fromJson(arg0.result,SelfInfoBean.class);
                                    currentUsername = infoBean.errDesc.UserName;
                                    currentIcon = infoBean.errDesc.Icon;
                                    sex = 0;
                                    if (infoBean.errDesc.Sex.equalsIgnoreCase("男")){
                                        sex = 0;
                                    }else
                                    {
                                        sex = 1;
                                    }
                                    age = 0;
                                    // TimeUtils derives the age from the birthday string,
                                    // replacing the zero set just above.
                                    age = TimeUtils.getAgeFromBirthday(infoBean.errDesc.Birthday);
                                    PrefsUtil.putString(app, "currentIcon", currentIcon);
                                    PrefsUtil.putString(app, "currentUsername", currentUsername);
                                    PrefsUtil.putInt(app, "sex", sex);
                                    PrefsUtil.putInt(app, "age", age);
                                    // Weight arrives as a string and is stored as an int after
                                    // parsing.
                                    PrefsUtil.putInt(app, "weight", Integer.parseInt(infoBean.errDesc.Weight));
                                }


                            }
                        }
                );
            }
        });
    }


    /**
     * Handles ripple-completed taps: back closes the screen, login validates and sends the
     * credentials, and each social view shows the loading view before starting platform
     * authorization.
     */
    @Override
    public void onRippleComplete(RippleView rippleView) {

        switch (rippleView.getId()) {
            // 返回按钮
            case R.id.back:
                finish();
                break;
            // 登陆
            case R.id.login:
                // An enabled button already implies six or more trimmed password characters; the
                // check below adds the non-empty email requirement and shows a toast when either
                // part fails.
                if (loginbtn.isEnabled()) {

                    if (password.getText().toString().trim().length() > 5 && !email.getText().toString().trim().isEmpty()) {
                        // The loading view stays visible until the type-28 login event hides it;
                        // the server receives the trimmed values.
                        loadingView.setVisibility(View.VISIBLE);
                        //登录工具类
                        ApiRequests.accountLogin(email.getText().toString().trim(), password.getText().toString().trim(), "1", getApplicationContext());

                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // FACEBOOK
            case R.id.facebook:
                loadingView.setVisibility(View.VISIBLE);
                // Each platform instance is paired with a string code, "5" here and "6" for
                // Twitter, which is passed unchanged to AvatarUploader.
                mAvatarUploader.authorizePlatform(new Facebook(AccountsLoginEn.this), "5");

                break;
            // TWITTER
            case R.id.twitter:
                loadingView.setVisibility(View.VISIBLE);
                mAvatarUploader.authorizePlatform(new Twitter(AccountsLoginEn.this), "6");
                break;
        }
    }

    /**
     * Handles plain clicks: the eye toggles password visibility, and the two text links open the
     * forgot-password and email registration screens without finishing this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 显示密码
            case R.id.account_eyes:
                // HideReturnsTransformationMethod shows the text as typed and
                // PasswordTransformationMethod masks it; the eye's selected state mirrors
                // whichever is active.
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
            // 忘记密码
            case R.id.forget_password:
                Intent resetPwd = new Intent(AccountsLoginEn.this,
                        ForgotPasswordActivity.class);
                startActivity(resetPwd);
                break;
            case R.id.sign_up:
                Intent signUp = new Intent(AccountsLoginEn.this,
                        RegistEmail.class);
                startActivity(signUp);
                break;
        }
    }

    /**
     * Static so the anonymous callbacks in fetchUserInfo can reach it; it is assigned in onCreate,
     * so fetchUserInfo must not run before that.
     */
    private static MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is initialized here and stopped in onDestroy, which ties the SDK's lifetime to
        // this screen.
        ShareSDK.initSDK(this);
        app = (MyApplication) getApplication();
        mAvatarUploader = new AvatarUploader(getApplicationContext(), this, getApplication());
        setContentView(R.layout.activity_accountslogin_en);
        initViews();
        // Joining ActivityCollector lets a successful login close this screen through finishAll.
        ActivityCollector.AddActivity(this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        ActivityCollector.removeActivity(this);
        // Unregistering here rather than in onPause means login results posted while the screen is
        // paused are still delivered.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted ListItem, so views can be touched
     * directly. For type 28, status 1 means success, and status 0 shows the raw data through
     * ErrorToaster. Type 68 with status 1 only hides the loading view, and other types and
     * statuses are ignored.
     */
    public void onEventMainThread(ListItem event) {
        // 帐号登录结果
        if (event.type == 28) {
            Gson gson = new Gson();
            loadingView.setVisibility(View.GONE);
            switch (event.status) {
                // 成功
                case 1:
                    Logger.log("login0608", "请求成功" + event.data);
                    // 获取用户信息
                    fetchUserInfo();
                    // fetchUserInfo is not awaited, so the next screen starts before the profile
                    // is cached. An IsFirstLogin of "0" routes to MainActivity, and any other
                    // value, such as "1", goes to the handedness setup screen.
                    InfoBean0608 mInfoBean0608 = gson.fromJson(event.data, InfoBean0608.class);
                    if (mInfoBean0608.getErrDesc().getIsFirstLogin().contentEquals("0")) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), SetLeftOrRightHand.class));
                    }

                    // finishAll closes the activities registered with ActivityCollector, which
                    // this screen joined in onCreate.
                    ActivityCollector.finishAll();
                    break;
                case 0:
                    Logger.log("login0608", "请求失败:" + event.data);
                    ErrorToaster.showErrorToast(event.data);

                    break;

                default:
                    break;
            }
        }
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
        // The guard keeps repeated resumes from registering twice, since registration lasts until
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

}
