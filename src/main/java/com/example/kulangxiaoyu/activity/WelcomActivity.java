/*
 * Shows the welcome and login screen. It sets a locale-dependent background and logo, then uses
 * timers to try an automatic token refresh and to animate the logo and two login buttons into
 * view. Tapping the main button shows a loading view and starts third-party authorization through
 * AvatarUploader: WeChat in the China locale, Facebook otherwise. The other button opens an
 * account login screen. Results come back as ListItem events over EventBus, which is registered in
 * onResume and unregistered in onDestroy. ShareSDK is started in onCreate and stopped in
 * onDestroy, so every authorize call falls between the two.
 */
package com.example.kulangxiaoyu.activity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLogin;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.RippleView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;

import unnamed.AvatarUploader;
import de.greenrobot.event.EventBus;
import unnamed.Logger;
import unnamed.ListItem;

/**
 * 欢迎界面
 *
 */
public class WelcomActivity extends Activity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    RippleView loginRipple;//登录
    RippleView otherLoginRipple;//其他账号登录

    public LoadingView loadingView;
    private ImageView logoView;
    private RelativeLayout bottomLayout;
    private TextView otherLoginText;

    private TextView loginTypeText;

    private AvatarUploader presenter;

    /**
     * Set from the "zhuxiao" intent extra near the end of onCreate. The delayed refresh reads this
     * field only when it runs, so it sees that value.
     */
    private boolean logoutFlag = false;

    /**
     * Single HTTP client handed to presenter for the automatic token refresh.
     */
    HttpUtils httpUtils = new HttpUtils();

    private View rootView;


    /**
     * 开启logo动画
     */
    private void startLogoAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.welcome_tranlate_in);
        logoView.startAnimation(animation);
        logoView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only after a ripple animation has finished, so navigation waits for the visual
     * feedback. The other-login button opens the Chinese or English account screen, chosen by
     * isChinaLocale. The main button shows loadingView, which stays up until a type-68 status-1
     * event hides it in onEventMainThread. It then asks presenter to authorize WeChat or Facebook
     * with the code shown.
     */
    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.logoin_other:
                boolean isChinaLocale= MyApplication.getInstance().isChinaLocale;
                if (isChinaLocale){
                    startActivity(new Intent(this, AccountsLogin.class));
                }else {
                    startActivity(new Intent(this, AccountsLoginEn.class));
                }
                break;
            case R.id.logoin:
                loadingView.setVisibility(View.VISIBLE);
                boolean isChinaLocale1 = MyApplication.getInstance().isChinaLocale;
                if (isChinaLocale1) {
                    presenter.authorizePlatform(new Wechat(this), "3");
                } else {
                    presenter.authorizePlatform(new Facebook(this), "5");
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before any content is set, or the framework throws. Here
        // it also comes before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ShareSDK must be initialised before presenter can authorize a platform; onDestroy stops
        // it again.
        ShareSDK.initSDK(this);
        presenter = new AvatarUploader(getApplicationContext(), this, getApplication());

        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated by hand so that the navigation-hide flag and the locale
        // background can be applied to the root view before setContentView attaches it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_welcome, null);


        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        if (MyApplication.getInstance().isOtherLocale){
            rootView.setBackgroundResource(R.drawable.welcome_in);
        }else {
            rootView.setBackgroundResource(R.drawable.welcome);
        }
        setContentView(rootView);

        //loadingview的状态
        loadingView = (LoadingView)findViewById(R.id.loadView);



        logoView = (ImageView) findViewById(R.id.logo);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        // 调用rippleEffect
        loginRipple = (RippleView) findViewById(R.id.logoin);
        otherLoginRipple = (RippleView) findViewById(R.id.logoin_other);
        otherLoginText = (TextView) findViewById(R.id.logo_other);
        loginTypeText = (TextView) findViewById(R.id.logoType);

        loginRipple.setOnRippleCompleteListener(this);
        otherLoginRipple.setOnRippleCompleteListener(this);
        // setCompoundDrawables draws the icon using its bounds, so the bounds are set here from
        // the drawable's minimum width and height.
        Drawable drawable = getResources().getDrawable(R.drawable.facebook_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界

        // Every country branch, including the default, sets the same logo, Facebook icon and label
        // text.
        switch (getResources().getConfiguration().locale.getCountry()) {
            case "ID":
                logoView.setImageDrawable(getResources().getDrawable(R.drawable.applogo_russia));
                loginTypeText.setCompoundDrawables(drawable, null, null, null); //设置左图标
                loginTypeText.setText(R.string.activity_login_rb_de);
                break;
            case "RU":
                logoView.setImageDrawable(getResources().getDrawable(R.drawable.applogo_russia));
                loginTypeText.setCompoundDrawables(drawable, null, null, null); //设置左图标
                loginTypeText.setText(R.string.activity_login_rb_de);
                break;
            default:
                logoView.setImageDrawable(getResources().getDrawable(R.drawable.applogo_russia));
                loginTypeText.setCompoundDrawables(drawable, null, null, null); //设置左图标
                loginTypeText.setText(R.string.activity_login_rb_de);
                break;
        }


        // The token refresh fires after 1 s. By then onCreate has returned, so logoutFlag already
        // holds the intent value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //自动刷新token
                presenter.autoRefreshLogin(logoutFlag, httpUtils);
            }
        }, 1000);


        // The logo slides in at 2 s. The nested post brings in both login buttons at 4 s, and they
        // share one Animation instance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //开启logo动画
                startLogoAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.welcome_tranlate_in_logo);
                        loginRipple.startAnimation(animation);
                        otherLoginRipple.startAnimation(animation);
                        otherLoginRipple.setVisibility(View.VISIBLE);
                        loginRipple.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }
        }, 2000);


        //是否由注销进入
        Intent intent = getIntent();
        if (intent != null) {
            logoutFlag = intent.getBooleanExtra("zhuxiao", false);
        }


        //Activity管理
        ActivityCollector.AddActivity(this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        ActivityCollector.removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for every posted ListItem. Type 66 with status 1
     * shows a toast saying the WeChat client is not installed. Type 68 with status 1 ends the
     * login wait by hiding loadingView. All other types and statuses are ignored.
     */
    public void onEventMainThread(ListItem event) {
        if (event.type ==66){
            Gson gson = new Gson();

            switch (event.status){
                case 1:
                    Toast.makeText(getApplicationContext(),"没有安装微信客户端",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        if(event.type==68){
            switch (event.status){
                case 1:
                    Logger.log("2017不折腾","2222222222222");
                    loadingView.setVisibility(View.GONE);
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

        // onResume runs every time the screen returns, so this check keeps the activity from being
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }


}
