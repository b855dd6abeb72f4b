/*
 * Shows which QQ, WeChat and phone accounts are linked to the signed-in user, and lets a tap
 * unbind a linked one or start a new binding. onClick reads the bound flag for the tapped row. If
 * the flag is set, unbindAccount posts the stored ID. If not, the phone row opens
 * BindPhoneActivity, and the QQ and WeChat rows run ShareSDK authorization, whose token and open
 * ID go to bindThirdParty. After either request, postRefreshMessage goes through the handler to
 * refreshAccountData. A ListItem event with column 39, row 1 carries account JSON, which
 * updateBindState applies by rewriting the flags and IDs that onClick reads. Events are received
 * only between onResume and onPause.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.AccountControllBeans;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import unnamed.ApiRequests;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.ProtocolUtils;
import unnamed.StatusBarHelper;
import de.greenrobot.event.EventBus;

/**
 * 账号管理界面
 */
public class AccountController extends Activity implements View.OnClickListener {

    private RelativeLayout bindQqLayout;
    private RelativeLayout bindWechatLayout;
    private RelativeLayout fixPasswordLayout;
    private RelativeLayout bindPhoneLayout;
    private ImageView backButton;
    private TextView phoneNumText;
    private TextView wechatBindText;
    private TextView qqBindText;
    /**
     * The bound flags start false, so until an account event is applied every row tap starts a
     * bind rather than an unbind.
     */
    private boolean phoneBound = false;
    private boolean wechatBound = false;
    private boolean qqBound = false;
    /**
     * These hold the server-side entry IDs taken from getID, and unbindAccount sends one of these
     * rather than the type code. Each stays null until updateBindState sees an entry of that type.
     */
    private String phoneBindId;
    private String qqBindId;
    private String wechatBindId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_controler);
        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
        initViews();
        // Asks for the current bindings at once, while the flags are still all false.
        refreshAccountData();
    }

    /**
     * 重新获取绑定的账号信息
     */
    private void refreshAccountData() {
        // This only starts the request and reads no reply here. On this screen, the shown path
        // that changes the rows is onEventMainThread.
        ApiRequests.getMyAccount();

    }

    /**
     * 设置绑定的账号信息
     */
    private void updateBindState(AccountControllBeans accountBean) {
        // Resets all three rows to 未绑定 and all flags to false before the loop, so a type missing
        // from the new list reads as unbound even if it was bound before. For example, a list with
        // one type "1" entry and one type "3" entry marks QQ bound, puts that entry's userID on
        // the phone row, and leaves WeChat unbound.
        Logger.log("robin0608", "setAccountMsg");
        qqBindText.setText("未绑定");
        wechatBindText.setText("未绑定");
        phoneNumText.setText("未绑定");
        qqBound = false;
        wechatBound = false;
        phoneBound = false;
        if (accountBean.getErrDesc().size() > 0) {
            for (int i = 0; i < accountBean.getErrDesc().size(); i++) {
                // Types other than "1", "2" and "3" match no case and are skipped. If a type
                // appears twice, the later entry's ID and text win.
                switch (accountBean.getErrDesc().get(i).getType()) {
                    case "1":// qq
                        qqBindText.setText("已绑定");
                        qqBound = true;
                        qqBindId = accountBean.getErrDesc().get(i).getID();
                        break;
                    case "2":// wechat
                        wechatBindText.setText("已绑定");
                        wechatBound = true;
                        wechatBindId = accountBean.getErrDesc().get(i).getID();
                        break;
                    case "3":// phone
                        phoneNumText.setText(accountBean.getErrDesc().get(i).getUserID());
                        phoneBound = true;
                        phoneBindId = accountBean.getErrDesc().get(i).getID();
                        break;
                }
            }
        }
    }

    /**
     * 调用服务器接口解绑账号
     */
    private void unbindAccount(String typeId) {
        // Sends the stored entry ID under the body key "userID".
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", typeId);
        final Gson gson = new Gson();
        HttpUtils http = new HttpUtils();
        // Attaches ProtocolUtils.cookieStore, so this request carries the cookies held there.
        http.configCookieStore(ProtocolUtils.cookieStore);
        http.send(HttpRequest.HttpMethod.POST, "https://appserv.sportsapp.example/AccountMngController/unbind", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // arg1 is the failure message passed by xUtils. No refresh follows, so the
                        // rows keep their old state.
                        Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Logger.log("robin0608", "onSuccess=" + arg0.result);

                        // The body is parsed before the ret check, and errDesc is toasted in both
                        // branches. The check itself is a substring test on the raw body, not on
                        // the parsed object.
                        InfoBean accountJson = gson.fromJson(arg0.result, InfoBean.class);
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            Toast.makeText(getApplicationContext(), accountJson.errDesc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), accountJson.errDesc, Toast.LENGTH_SHORT).show();
                        }
                        // Refreshes after any reply the server returns, so the rows follow the
                        // server's state whether the unbind was accepted or refused.
                        postRefreshMessage();
                    }

                });
    }

    /**
     * 第三方绑定账号
     */
    private void bindThirdParty(String token, String openId, final String type) {
        RequestParams params = new RequestParams();
        // token and openId come from the platform's stored authorization in authorizePlatform.
        // type is "1" for QQ or "2" for WeChat, as passed by onClick.
        params.addBodyParameter("token", token);
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("type", type);
        final Gson gson = new Gson();
        HttpUtils http = new HttpUtils();
        http.configCookieStore(ProtocolUtils.cookieStore);
        http.send(HttpRequest.HttpMethod.POST, "https://appserv.sportsapp.example/AccountMngController/bindQQorWX", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Logger.log("robin0608", "onSuccess=" + arg0.result);

                        InfoBean accountJson = gson.fromJson(arg0.result, InfoBean.class);

                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            Toast.makeText(getApplicationContext(), accountJson.errDesc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), accountJson.errDesc, Toast.LENGTH_SHORT).show();
                        }
                        // The same refresh as after unbinding, so a new binding shows once the
                        // account event arrives.
                        postRefreshMessage();

                    }

                });
    }

    private void initViews() {
        // Views are looked up once here, and onClick tells the rows and the back button apart by
        // view ID.
        bindQqLayout = (RelativeLayout) findViewById(R.id.bindqq);
        bindWechatLayout = (RelativeLayout) findViewById(R.id.bindwechat);
        fixPasswordLayout = (RelativeLayout) findViewById(R.id.fixpassword);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.bindphone);
        backButton = (ImageView) findViewById(R.id.back);
        phoneNumText = (TextView) findViewById(R.id.phoneNum);
        wechatBindText = (TextView) findViewById(R.id.wechatBind);
        qqBindText = (TextView) findViewById(R.id.qqBind);
        //添加点击响应事件
        bindPhoneLayout.setOnClickListener(this);
        fixPasswordLayout.setOnClickListener(this);
        bindWechatLayout.setOnClickListener(this);
        bindQqLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 发送消息给主线程本界面，更新绑定状态
     */
    private void postRefreshMessage() {
        // Sends from a background thread to the handler. The handler was created on the main
        // thread with the activity, so handleMessage and refreshAccountData run on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // This value must match the case in handleMessage, because any other what value is
                // ignored there.
                msg.what = 1636;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 调用第三方登录
     */
    public void authorizePlatform(Platform plat, final String type) {

        // The listener is set before authorize() so that the result callbacks reach it.
        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // On error, the platform's saved authorization is removed so a later tap logs in
                // afresh. No message is shown.
                arg0.removeAccount();
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                // Reads the token and user ID that the platform stored during authorization, then
                // hands them with the caller's type code to bindThirdParty.
                String token = arg0.getDb().getToken();
                String openId = arg0.getDb().getUserId();
                bindThirdParty(token, openId, type);
            }

            // Cancelling does nothing, so the flags and rows stay as they were.
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        plat.authorize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bindphone:
                // The bound flag chooses the action: a bound row unbinds by its stored ID, and an
                // unbound row starts a binding.
                if (phoneBound) {
                    unbindAccount(phoneBindId);
                } else {
                    startActivity(new Intent(AccountController.this, BindPhoneActivity.class));
                }
                break;
            case R.id.bindqq:
                if (qqBound) {
                    unbindAccount(qqBindId);
                } else {
                    QQ qq = new QQ(AccountController.this);
                    // The QQ type sent here is "1", matching the QQ case in updateBindState.
                    authorizePlatform(qq, "1");
                }
                break;
            case R.id.bindwechat:
                if (wechatBound) {
                    unbindAccount(wechatBindId);
                } else {
                    Wechat wechat = new Wechat(AccountController.this);
                    // The WeChat type sent here is "2", matching the WeChat case in
                    // updateBindState.
                    authorizePlatform(wechat, "2");
                }
                break;
            case R.id.fixpassword:
                //进入修改密码页面
                startActivity(new Intent(AccountController.this, AlterPassword.class));
                break;
        }
    }

    @Override
    protected void onPause() {
        // Paired with the register call in onResume, so no events are received while the screen is
        // paused, and an account reply posted then is not applied.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }


    /**
     * Created as a field during construction on the main thread, so this handler is bound to the
     * main looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1636:
                    refreshAccountData();
                    break;
            }

        }
    };

    /**
     * EventBus delivers onEventMainThread on the main thread, so updateBindState can set view text
     * directly.
     */
    public void onEventMainThread(ListItem event) {
        Gson gson = new Gson();
        // Only column 39, row 1 is handled. event.text must be JSON matching AccountControllBeans,
        // or Gson throws and nothing is updated.
        if (event.column == 39) {
            switch (event.row) {
                case 1://更新绑定信息
                    AccountControllBeans mybean = gson.fromJson(event.text, AccountControllBeans.class);
                    updateBindState(mybean);
                    break;
            }
        }
    }
}
