/*
 * Drives login for the app: third-party sign-in through a ShareSDK Platform, phone number plus
 * code or password login, verification-code checks and a daily session refresh that rebuilds state
 * from cookies saved on the device. Each login path posts a form with xUtils HttpUtils, tests the
 * reply for the substring "ret":"0", copies the response cookies into a PreferencesCookieStore and
 * puts the "uid" and "id" values into static ProtocolUtils fields, MyApplication.userId and the
 * "token" and "myselfid" prefs. It then either opens the hand-setup screen or fetches the profile
 * from getUserInfo, saves it with saveUserInfo and starts the next activity.
 * ProtocolUtils.cookieStore is shared static state that each path reassigns before later requests
 * use it.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import Collector.ActivityCollector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.FixPasswordActivity;
import com.example.kulangxiaoyu.activity.newactivity.SetLeftOrRightHand;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.InfoBean0608;
import com.example.kulangxiaoyu.beans.SelfInfoBean;
import com.example.kulangxiaoyu.beans.UserInfoBean0608;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Keeps the caller's Context, Activity and Application for the lifetime of this object; the
 * callbacks it registers hold on to all three until the requests finish.
 */
public class AvatarUploader {
    /**
     * Used for preference reads and writes, the persisted cookie store and starting activities.
     */
    private Context context;
    /**
     * Used for toasts, dialogs, Intent sources and NumberUtils.getApkFrom.
     */
    private Activity activity;
    /**
     * Supplies threadPool and is the target of the profile prefs written by saveUserInfo and
     * fetchUserInfo.
     */
    private MyApplication app;

    public AvatarUploader(Context context, Activity activity, Application application) {
        this.context = context;
        this.activity = activity;
        // The cast throws ClassCastException unless the given Application is a MyApplication.
        this.app = (MyApplication) application;
    }

    /**
     * Writes the profile fields of a getUserInfo reply to prefs; the caller must have checked ret
     * first, because getErrDesc() is used without a null check.
     */
    private void saveUserInfo(UserInfoBean0608 userInfo) {
        PrefsUtil.putString(app, "currentIcon", userInfo.getErrDesc().getIcon());
        PrefsUtil.putString(app, "currentUsername", userInfo.getErrDesc().getUserName());
        PrefsUtil.putInt(app, "sex", NumberUtils.toInt(userInfo.getErrDesc().getSex()));
        // Age is worked out from the birthday string at save time, so the stored value does not
        // change as time passes until the next save.
        PrefsUtil.putInt(app, "age", TimeUtils.getAge(userInfo.getErrDesc().getBirthday()));
        PrefsUtil.putInt(app, "weight", NumberUtils.toInt(userInfo.getErrDesc().getWeight()));
    }

    /**
     * Rebuilds the in-memory session from the cookies saved on the device, then loads the profile
     * and opens the main screen. When nothing is saved it does nothing at all, so no screen opens.
     */
    private void syncCookies(final HttpUtils httpsUtils0) {
        PreferencesCookieStore cookieStore2;
        List<Cookie> cookies3;
        cookieStore2 = new PreferencesCookieStore(context);
        cookies3 = cookieStore2.getCookies();
        // Points the shared store at this client's own cookie store, so the cookies added below
        // are also sent by later requests on httpsUtils0.
        ProtocolUtils.cookieStore = ((DefaultHttpClient) httpsUtils0.getHttpClient()).getCookieStore();
        if (cookies3.size() != 0) {
            for (int i = 0; i < cookies3.size(); i++) {
                Cookie cookie = cookies3.get(i);
                ProtocolUtils.cookieStore.addCookie(cookie);
                // A "uid" cookie sets ProtocolUtils.uid; an "id" cookie is the session value
                // written to four places below. If either cookie appears more than once, the last
                // one wins.
                if (cookie.getName().contentEquals("uid")) ProtocolUtils.uid = cookie.getValue();
                if (cookie.getName().contentEquals("id")) {
                    PrefsUtil.putString(context, "token", cookie.getValue());
                    PrefsUtil.putString(context, "myselfid", cookie.getValue());
                    MyApplication.userId = cookie.getValue();
                    ProtocolUtils.sessionKey = cookie.getValue();
                }
            }
            // fetchUserInfo only queues the request, so the main screen below opens before the
            // profile prefs are refreshed.
            fetchUserInfo(httpsUtils0);
            // Reloads the session key from the "token" pref, which holds the "id" cookie if one
            // was found above, otherwise whatever an earlier login stored.
            ProtocolUtils.sessionKey = PrefsUtil.getString(context, "token");
            openMainActivity();
        }
    }

    /**
     * Posts a third-party token and openId to url0 and, on success, stores the session and moves
     * on to hand setup or to the main screen. genda, iconurl and name are sent only for types "5"
     * and "6"; for other types they are ignored.
     */
    private void postThirdPartyLogin(String url0, String Token0, String OpenId0, String typea, final String genda, final String iconurl, final String name) {
        RequestParams params = new RequestParams();
        if (typea.contentEquals("5") || typea.contentEquals("6")) {
            params.addBodyParameter("sex", genda);
            params.addBodyParameter("userName", name);
            params.addBodyParameter("icon", iconurl);
        }
        params.addBodyParameter("token", Token0);
        params.addBodyParameter("openId", OpenId0);
        params.addBodyParameter("type", typea);
        params.addBodyParameter("oemType", MyApplication.getInstance().brandCode);
        params.addBodyParameter("systemVersion", "Android");
        params.addBodyParameter("appVersion", "3");
        params.addBodyParameter("apkFrom", NumberUtils.getApkFrom(activity));
        final HttpUtils httpUtils0 = new HttpUtils();
        // The callback closes over httpUtils0 so that the follow-up getUserInfo request reuses the
        // same client and its cookies.
        httpUtils0.send(HttpRequest.HttpMethod.POST, url0, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure is only logged; the user sees no message.
                Logger.d("dev0608", "onFailure=" + arg1);
            }

            @Override
            public void onSuccess(final ResponseInfo<String> arg0) {
                Logger.d("dev0608", "onSuccess=" + arg0.result);
                Gson gson = new Gson();
                // Success is found by a raw substring match, so a reply that spaces or types ret
                // differently falls into the error branch and is parsed as InfoBean.
                if (arg0.result.contains("\"ret\":\"0\"")) {
                    Toast.makeText(activity, activity.getString(R.string.login_succesing), Toast.LENGTH_SHORT).show();
                    LogUtils.w("==返回结果=" + arg0.result);
                    InfoBean0608 bean1 = new InfoBean0608();
                    // The full reply is then parsed and ret checked as a number; Integer.parseInt
                    // throws if ret is not numeric.
                    InfoBean0608 bean0 = (InfoBean0608) NumberUtils.parseJson(arg0.result, bean1);
                    if (bean0 != null && Integer.parseInt(bean0.getRet()) == 0) {
                        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils0.getHttpClient();
                        ProtocolUtils.cookieStore = defaultHttpClient.getCookieStore();
                        Logger.d("dev0901", "cookieStore size=" + ProtocolUtils.cookieStore.getCookies().size());
                        List<Cookie> cookies2 = defaultHttpClient.getCookieStore().getCookies();
                        final PreferencesCookieStore cookieStore2 = new PreferencesCookieStore(context);
                        // The saved cookies are cleared first, so only the cookies from this login
                        // survive for syncCookies and autoRefreshLogin to load later.
                        cookieStore2.clear();
                        for (Cookie cookie0 : cookies2) {
                            cookieStore2.addCookie(cookie0);
                            if (cookie0.getName().contentEquals("uid")) ProtocolUtils.uid = cookie0.getValue();
                            if (cookie0.getName().contentEquals("id")) {
                                PrefsUtil.putString(context, "token", cookie0.getValue());
                                PrefsUtil.putString(context, "myselfid", cookie0.getValue());
                                MyApplication.userId = cookie0.getValue();
                                ProtocolUtils.sessionKey = cookie0.getValue();
                            }
                        }
                        // An isFirstLogin of "1" sends the user to hand setup without loading the
                        // profile; any other value loads the profile before the main screen opens.
                        if (bean0.getErrDesc().getIsFirstLogin().contentEquals("1")) {
                            openSetHandActivity();
                        } else {
                            app.threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Attaches the shared store so that getUserInfo carries the
                                    // session cookies just received.
                                    httpUtils0.configCookieStore(ProtocolUtils.cookieStore);
                                    Logger.d("dev0901", "cookieStore size=" + ProtocolUtils.cookieStore.getCookies().size());
                                    httpUtils0.send(HttpRequest.HttpMethod.GET, "https://api.example/MemberController/getUserInfo", new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {

                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> arg0) {
                                            Logger.d("dev0901", "onSuccess=" + arg0.result);
                                            Gson gson = new Gson();
                                            if (arg0.result.contains("\"ret\":\"0\"")) {
                                                UserInfoBean0608 userInfo = gson.fromJson(arg0.result, UserInfoBean0608.class);
                                                // Uses contains("0") here, so a ret such as "-10"
                                                // also passes, unlike the contentEquals check in the
                                                // phone paths.
                                                if (userInfo != null && userInfo.getRet().contains("0")) {
                                                    saveUserInfo(userInfo);
                                                    openMainActivity();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    //显示登录失败的提示
                    InfoBean bean = gson.fromJson(arg0.result, InfoBean.class);
                    // The error text shown is the server's errDesc field.
                    Toast.makeText(activity, bean.errDesc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start go through context, which may not be an Activity.
     */
    private void openSetHandActivity() {
        Intent intent = new Intent(activity, SetLeftOrRightHand.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Queues a profile request on the app thread pool using the shared cookie store and writes the
     * result to prefs; failures are ignored and leave the old prefs in place.
     */
    private void fetchUserInfo(final HttpUtils httpsUtils0) {
        app.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                httpsUtils0.configCookieStore(ProtocolUtils.cookieStore);
                httpsUtils0.send(HttpRequest.HttpMethod.GET, "https://api.example/MemberController/getUserInfo",
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                String currentUsername = null;
                                String currentIcon = null;
                                int Sex = 0;
                                int age = 0;
                                int weight = 0;
                                Gson gson = new Gson();
                                LogUtils.w("==用户信息===" + arg0.result);
                                if (arg0.result.contains("\"ret\":\"0\"")) {
                                    SelfInfoBean infoBean = gson.fromJson(arg0.result, SelfInfoBean.class);
                                    currentUsername = infoBean.errDesc.UserName;
                                    currentIcon = infoBean.errDesc.Icon;
                                    // Maps a Sex of "男" (any case) to 0 and any other value to 1,
                                    // whereas saveUserInfo stores the numeric value of the field.
                                    Sex = infoBean.errDesc.Sex.equalsIgnoreCase("男") ? 0 : 1;
                                    age = TimeUtils.getAge(infoBean.errDesc.Birthday);
                                    PrefsUtil.putString(app, "currentIcon", currentIcon);
                                    PrefsUtil.putString(app, "currentUsername", currentUsername);
                                    PrefsUtil.putInt(app, "sex", Sex);
                                    PrefsUtil.putInt(app, "age", age);
                                    // Weight is stored only here and is converted in the same way
                                    // as in saveUserInfo.
                                    PrefsUtil.putInt(app, "weight", NumberUtils.toInt(infoBean.errDesc.Weight));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Starts the main screen before calling ActivityCollector.finishAll(), so the new activity
     * exists before the tracked ones are finished.
     */
    public void openMainActivity() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityCollector.finishAll();
    }

    /**
     * Registers the result listener and then calls authorize(); the listener has to be in place
     * before authorization so that its callbacks are delivered. loginType chooses the endpoint and
     * whether profile fields are sent.
     */
    public void authorizePlatform(final Platform platform, final String loginType) {
        Logger.d("2017不折腾", "00000000000000");
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                // Posts a ListItem with code 68 to the default EventBus; onCancel and the WeChat
                // error path post the same code.
                EventBus.getDefault().post(new ListItem("", 1, 68));
                String Token0 = arg0.getDb().getToken();
                String OpenId0 = arg0.getDb().getUserId();
                String typea = loginType;
                Logger.d("dev0608", "typea=" + typea);
                // Types "5" and "6" go to facebookLogin with the gender, icon and name taken from
                // the platform database; every other type goes to qqLoginCallBack.
                if (typea.contentEquals("5") || typea.contentEquals("6")) {
                    String Token1 = arg0.getDb().getToken();
                    String OpenId1 = arg0.getDb().getUserId();
                    String gendar = arg0.getDb().getUserGender();
                    String iconurl = arg0.getDb().getUserIcon();
                    String name = arg0.getDb().getUserName();
                    postThirdPartyLogin("https://api.example/BadmintonLoginController/facebookLogin", Token1, OpenId1, typea, gendar, iconurl, name);
                } else {
                    // The three "1" arguments are never sent, because postThirdPartyLogin adds
                    // profile fields only for types "5" and "6".
                    postThirdPartyLogin("https://api.example/BadmintonLoginController/qqLoginCallBack", Token0, OpenId0, typea, "1", "1", "1");
                    Logger.d("dev0608", "typea=" + typea + ";userId=" + OpenId0);
                }
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // Matches by simple class name, so only the three WeChat exception names listed
                // post the extra code 66 along with 68.
                String simpleName = arg2.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(simpleName)
                        || "WechatTimelineNotSupportedException".equals(simpleName)
                        || "WechatFavoriteNotSupportedException".equals(simpleName)) {
                    EventBus.getDefault().post(new ListItem("", 1, 68));
                    EventBus.getDefault().post(new ListItem("", 1, 66));
                }
                // Removing the account after any error means the next authorize() starts from a
                // fresh authorization.
                arg0.removeAccount();
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Logger.d("2017不折腾", "1111111111111");
                EventBus.getDefault().post(new ListItem("", 1, 68));
            }
        });
        platform.authorize();
    }

    /**
     * Does nothing when status is true. Otherwise, at most once per day of month, it loads the
     * saved cookies, calls refreshLogin, and then rebuilds the session through syncCookies; on
     * other calls it goes straight to syncCookies.
     */
    public void autoRefreshLogin(Boolean status, final HttpUtils httpUtils0) {
        if (!status) {
            // Date.getDate() is the day of the month. The default is today, so when nothing has
            // been saved yet the day counts as the same and the refresh is skipped. Example: saved
            // 14, today 15 gives a refresh; today 14 gives syncCookies only.
            final int lastAuthDay = PrefsUtil.getIntWithDefault(context, "refreshdate", new Date().getDate());
            final int currentdata = new Date().getDate();
            if (lastAuthDay != currentdata) {
                List<Cookie> cookies3;
                PreferencesCookieStore cookieStore2 = new PreferencesCookieStore(context);
                cookies3 = cookieStore2.getCookies();
                ProtocolUtils.cookieStore = ((DefaultHttpClient) httpUtils0.getHttpClient()).getCookieStore();
                // With no saved cookies on a new day, no request is sent and syncCookies is not
                // called, so no screen opens.
                if (cookies3.size() != 0) {
                    for (int i = 0; i < cookies3.size(); i++) {
                        Cookie cookie = cookies3.get(i);
                        ProtocolUtils.cookieStore.addCookie(cookie);
                        if (cookie.getName().contentEquals("uid")) ProtocolUtils.uid = cookie.getValue();
                        if (cookie.getName().contentEquals("id")) {
                            PrefsUtil.putString(context, "token", cookie.getValue());
                            PrefsUtil.putString(context, "myselfid", cookie.getValue());
                            MyApplication.userId = cookie.getValue();
                            ProtocolUtils.sessionKey = cookie.getValue();
                        }
                    }
                    // The same cookies are attached to the client, so the refresh request carries
                    // the stored session.
                    httpUtils0.configCookieStore(ProtocolUtils.cookieStore);
                    httpUtils0.send(HttpRequest.HttpMethod.POST, "https://api.example/BadmintonLoginController/refreshLogin", new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // A network failure still rebuilds the session from the saved cookies
                            // and opens the main screen.
                            syncCookies(httpUtils0);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            LogUtils.i(arg0.result);
                            // Parses only fields marked with @Expose; the call to contentEquals on
                            // the next line throws if ret is missing from the reply.
                            InfoBean bean = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(arg0.result, InfoBean.class);
                            if (bean.ret.contentEquals("0")) {
                                syncCookies(httpUtils0);
                                // The day is recorded only after a refresh that returns ret "0",
                                // so a failed or rejected refresh is tried again on the next call.
                                PrefsUtil.putInt(context, "refreshdate", new Date().getDate());
                            }
                        }
                    });
                }
            } else {
                syncCookies(httpUtils0);
            }
        }
    }

    /**
     * Sends phone, code and pwd to phoneVerify with zone fixed at "86". On success it stores the
     * session and goes to hand setup or the main screen; on ret "-10011" it keeps the phone number
     * and opens BindPhoneDialog; otherwise it shows the server's errDesc.
     */
    public void loginWithPhonePassword(final String phone, String code, String pwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("zone", "86");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("pwd", pwd);
        params.addBodyParameter("oemType", MyApplication.getInstance().brandCode);
        params.addBodyParameter("systemVersion", "Android");
        params.addBodyParameter("sdkVersion", "2");
        params.addBodyParameter("appVersion", "3");
        params.addBodyParameter("apkFrom", NumberUtils.getApkFrom(activity));
        final HttpUtils httpUtils0 = new HttpUtils();
        httpUtils0.send(HttpRequest.HttpMethod.POST, "https://api.example/BadmintonLoginController/phoneVerify", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Logger.d("dev0608", "onFailure=" + arg1);
                Toast.makeText(activity, R.string.activity_login_bt_loginfail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> arg0) {
                Logger.d("dev0608", "onSuccess=" + arg0.result);
                Gson gson = new Gson();
                if (arg0.result.contains("\"ret\":\"0\"")) {
                    InfoBean0608 bean = gson.fromJson(arg0.result, InfoBean0608.class);
                    // The substring test above is confirmed against the parsed ret before any
                    // session state is changed.
                    if (bean != null && Integer.parseInt(bean.getRet()) == 0) {
                        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils0.getHttpClient();
                        ProtocolUtils.cookieStore = defaultHttpClient.getCookieStore();
                        List<Cookie> cookies2 = defaultHttpClient.getCookieStore().getCookies();
                        PreferencesCookieStore cookieStore2 = new PreferencesCookieStore(context);
                        // Replaces the saved cookies with this login's cookies, in the same way as
                        // the third-party path.
                        cookieStore2.clear();
                        for (Cookie cookie : cookies2) {
                            cookieStore2.addCookie(cookie);
                            if (cookie.getName().contentEquals("uid")) ProtocolUtils.uid = cookie.getValue();
                            if (cookie.getName().contentEquals("id")) {
                                PrefsUtil.putString(context, "token", cookie.getValue());
                                PrefsUtil.putString(context, "myselfid", cookie.getValue());
                                MyApplication.userId = cookie.getValue();
                                ProtocolUtils.sessionKey = cookie.getValue();
                            }
                        }
                        if (bean.getErrDesc().getIsFirstLogin().contentEquals("1")) {
                            openSetHandActivity();
                        } else {
                            Toast.makeText(activity, R.string.activity_login_bt_loginsuc, Toast.LENGTH_SHORT).show();
                            app.threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Reuses httpUtils0, whose client already holds the login
                                    // cookies, so configCookieStore is not called again here.
                                    httpUtils0.send(HttpRequest.HttpMethod.GET, "https://api.example/MemberController/getUserInfo", new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {
                                            Logger.d("dev0608", "onFailure=" + arg1);
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> arg0) {
                                            Logger.d("dev0608", "onSuccess=" + arg0.result);
                                            Gson gson = new Gson();
                                            UserInfoBean0608 bean = gson.fromJson(arg0.result, UserInfoBean0608.class);
                                            // The profile is saved and the main screen opened only
                                            // for an exact ret of "0"; any other reply leaves the
                                            // user on the current screen.
                                            if (bean != null && bean.getRet().contentEquals("0")) {
                                                saveUserInfo(bean);
                                                openMainActivity();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else if (arg0.result.contains("\"ret\":\"-10011\"")) {//手机号未关联账号
                    // The phone number is kept under "PHONE" before the bind dialog opens, which
                    // makes it available once the dialog is shown.
                    PrefsUtil.putString(activity, "PHONE", phone);
                    final BindPhoneDialog dialog = new BindPhoneDialog(activity);
                    // requestWindowFeature has to come before show(), because the window features
                    // are fixed once the dialog content is set up.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消dialog的标题栏的方法
                    dialog.show();
                } else {
                    //显示登录失败的提示
                    InfoBean bean = gson.fromJson(arg0.result, InfoBean.class);
                    Toast.makeText(activity, bean.errDesc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks a phone code with phoneVerify and, on success, stores the session, loads the profile
     * and opens FixPasswordActivity. The appVersion field comes from ver; mode is not read.
     */
    public void verifyPhoneCode(final String phone, String code, String ver, int mode) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("zone", "86");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("oemType", MyApplication.getInstance().brandCode);
        params.addBodyParameter("systemVersion", "Android");
        params.addBodyParameter("sdkVersion", "2");
        params.addBodyParameter("appVersion", ver);
        params.addBodyParameter("apkFrom", NumberUtils.getApkFrom(activity));
        final HttpUtils httpUtils0 = new HttpUtils();
        httpUtils0.send(HttpRequest.HttpMethod.POST, "https://api.example/BadmintonLoginController/phoneVerify", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Logger.d("dev0608", "onFailure=" + arg1);
                Toast.makeText(activity, R.string.activity_login_bt_loginfail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final ResponseInfo<String> arg0) {
                Logger.d("dev0608", "onSuccess=" + arg0.result);
                Gson gson = new Gson();
                if (arg0.result.contains("\"ret\":\"0\"")) {
                    InfoBean bean = gson.fromJson(arg0.result, InfoBean.class);
                    // bean.ret is parsed as an integer, and a non-numeric value throws.
                    if (bean != null && Integer.parseInt(bean.ret) == 0) {
                        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils0.getHttpClient();
                        ProtocolUtils.cookieStore = defaultHttpClient.getCookieStore();
                        List<Cookie> cookies2 = defaultHttpClient.getCookieStore().getCookies();
                        PreferencesCookieStore cookieStore2 = new PreferencesCookieStore(context);
                        cookieStore2.clear();
                        for (Cookie cookie : cookies2) {
                            cookieStore2.addCookie(cookie);
                            // Only "uid" is read from the cookies here; the session value comes
                            // from errDesc below instead of from the "id" cookie.
                            if (cookie.getName().contentEquals("uid"))
                                ProtocolUtils.uid = cookie.getValue();
                        }
                        // On this path errDesc holds the session value, and it is written to the
                        // same four places that the "id" cookie fills on the other paths.
                        PrefsUtil.putString(context, "token", bean.errDesc);
                        PrefsUtil.putString(context, "myselfid", bean.errDesc);
                        MyApplication.userId = bean.errDesc;
                        ProtocolUtils.sessionKey = bean.errDesc;
                        // The success toast appears before the profile request, so it is shown
                        // even if that request later fails.
                        Toast.makeText(activity, R.string.activity_login_bt_loginsuc, Toast.LENGTH_SHORT).show();
                        app.threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                httpUtils0.send(HttpRequest.HttpMethod.GET, "https://api.example/MemberController/getUserInfo", new RequestCallBack<String>() {
                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {
                                        Logger.d("dev0608", "onFailure=" + arg1);
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> arg0) {
                                        Logger.d("dev0608", "onSuccess=" + arg0.result);
                                        Gson gson = new Gson();
                                        UserInfoBean0608 bean = gson.fromJson(arg0.result, UserInfoBean0608.class);
                                        // On an exact ret of "0" the profile is saved and the
                                        // password screen opened; on any other result the user
                                        // stays where they are.
                                        if (bean != null && bean.getRet().contentEquals("0")) {
                                            saveUserInfo(bean);
                                            Intent intent = new Intent(activity, FixPasswordActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else if (arg0.result.contains("\"ret\":\"-10011\"")) {//手机号未关联账号

                }else if (arg0.result.contains("\"ret\":\"-20005\"")) {//验证码错误
                    // A ret of "-20005" gets this fixed message; a ret of "-10011" matched just
                    // above gets no response at all.
                    Toast.makeText(activity, "验证码错误，请重新输入!", Toast.LENGTH_SHORT).show();
                } else {
                    //显示登录失败的提示
                    InfoBean bean = gson.fromJson(arg0.result, InfoBean.class);
                    // Any other ret shows the server's errDesc; a reply that is not JSON makes
                    // fromJson throw or return null before the toast.
                    Toast.makeText(activity, bean.errDesc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
