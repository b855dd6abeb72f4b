/*
 * Static helpers that send the app's account, training, video and community requests over HTTP
 * with the xUtils HttpUtils client and hand each outcome to the rest of the app through the
 * default EventBus. Each method builds its form parameters, sends a POST (or starts a file
 * download) and returns at once; the callback later posts a ListItem whose last number tells which
 * request it answers and whose status number is mostly 1 for success, 0 for a server rejection and
 * -1 for a network failure. Most requests attach the shared ProtocolUtils.cookieStore, which
 * accountLogin replaces with the cookies from a successful login, so session-bound calls depend on
 * that login having run first. Success is usually judged by finding the text "ret":"0" in the raw
 * response body rather than by parsing it.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.graphics.Bitmap;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.AccountControllBeans;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.InfoBean0608;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApiRequests {
    /**
     * Shared parser that several methods reassign to a fresh instance just before sending; their
     * callbacks read this field when the response arrives, so they use whatever instance is
     * current at that moment.
     */
    private static Gson gson;
    /**
     * One fixed file under StoragePaths.appDir, reused by every avatar upload; each upload deletes
     * and rewrites it.
     */
    private static final String avatarCachePath= StoragePaths.appDir + "MyImgcache.jpg";

    /**
     * 获取新闻列表
     */
    public static void getNewsList() {
        // A new client per call; configuring the shared cookie store sends the login session's
        // cookies, so this request identifies the user only after accountLogin has filled
        // ProtocolUtils.cookieStore.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/NewsController/getNewsList", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                // Network failure posts status 0 here, the same status as a server rejection, so
                // subscribers to code 30 cannot tell the two apart by status alone.
                EventBus.getDefault().post(new ListItem(errorMsg, 0, 30));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Plain substring test on the raw JSON: {"ret":"0"} passes, but {"ret": "0"} with
                // a space or {"ret":0} without quotes counts as a rejection, and a "ret":"0"
                // nested anywhere in the body also counts as success.
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result, 1, 30));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result, 0, 30));
                }
            }
        });
    }

    /**
     * 上传头像
     */
    public static void uploadHeadIcon(Bitmap headIcon) {
        // Removes the previous cached avatar so the compressed JPEG written next is the only
        // content at that path.
        File imageFile = new File(avatarCachePath);
        if(imageFile.exists()) {
            imageFile.delete();
        }
        // Compresses before attaching, so the uploaded part is the shrunk JPEG rather than the
        // full bitmap.
        saveCompressedBitmap(headIcon, imageFile);
        RequestParams params = new RequestParams();
        // The server receives the image as the multipart field "userfile".
        params.addBodyParameter("userfile", imageFile);
        HttpUtils httpUtils = new HttpUtils();
        // Assigned before send so the success callback below finds a parser in the shared field.
        gson = new Gson();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        // Socket timeout of 30000 ms, that is 30 seconds; this is the only method here that sets
        // one.
        httpUtils.configSoTimeout(30000);
        httpUtils.send(HttpMethod.POST, "https://api.example/MemberController/uploadUserHeadIcon", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Logger.log("devlog0608", "onFailure="+errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "onSuccess="+responseInfo.result);
                // Unlike most methods, success is decided by parsing into InfoBean and requiring
                // ret to equal "0" exactly; the null check covers a body that Gson turns into
                // null, such as an empty string.
                InfoBean infoBean =  gson.fromJson(responseInfo.result, InfoBean.class);
                if(infoBean!=null&&infoBean.ret.contentEquals("0")) {
                    // Code 25 is posted only on success; a rejection or network failure posts
                    // nothing, so a subscriber waiting for 25 hears nothing in those cases.
                    EventBus.getDefault().post(new ListItem(responseInfo.result, 1, 25));
                }
            }
        });
    }




    /**
     * Encodes the bitmap as JPEG starting at quality 80 and lowers the quality by 10 until the
     * result is no larger than the size limit or the quality reaches 0, then writes the bytes to
     * imgFile; at most nine encodings happen (80, 70, ..., 0), and the quality-0 result is written
     * whatever its size. IO errors are printed and swallowed, so the caller is never told that the
     * file could not be written.
     */
    public static void saveCompressedBitmap(Bitmap bitmap, File imgFile) {

        int options = 80;
        try {
            // createNewFile returns false when the file already exists and its exception is only
            // printed; the FileOutputStream below creates the file anyway if it is still missing.
            imgFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 百分比 压缩后放到baos中

        // The size uses integer division, so the real limit is just under 51 KiB: 52,223 bytes
        // gives 50 and stops, while 52,224 bytes gives 51 and triggers another pass.
        while (baos.toByteArray().length / 1024 > 50 && options > 0) { // 循环判断如果压缩后图片是否大于50KB，大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            options -= 10;// 图片质量每次减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 压缩,ByteArrayOutputStream中

        }

        FileOutputStream fos;
        try {
            // Opening the stream truncates any existing content, so only the final compressed
            // bytes end up in the file.
            fos = new FileOutputStream(imgFile);
            fos.write(baos.toByteArray());// 文件输出
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置密码
     */
    public static void registerPassword(String password) {
        // The new password is sent as "pwd"; results are posted under code 27, which
        // getPasswordByPhoneCode also uses, so a subscriber for 27 receives both requests'
        // outcomes.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pwd", password);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/MemberController/registerPwd", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,0, 27));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1, 27));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0, 27));
                }
            }
        });
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(String name, int usingHand, int sex, String height, String weight) {
        // sex and usingHand are sent as decimal strings (for example 1 becomes "1"), while height
        // and weight are sent exactly as given.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", name);
        params.addBodyParameter("sex", Integer.toString(sex));
        params.addBodyParameter("height", height);
        params.addBodyParameter("weight", weight);
        params.addBodyParameter("hand", Integer.toString(usingHand));
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/MemberController/SaveUserNew", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                // Failure is only logged; no event is posted for code 26 in this case.
                Logger.log("devlog0608", "onFailure="+errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Code 26 is posted only on success; a rejected save produces no event.
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1, 26));
                }
            }
        });
    }

    /**
     * 修改密码
     */
    public static void changePassword(String oldPwd, String newPwd) {
        // The new password goes in "pwd" and the old one in "oldPwd"; outcomes use code 32, with
        // status 0 for both network failure and rejection.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("pwd", newPwd);
        params.addBodyParameter("oldPwd", oldPwd);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/MemberController/changePwd", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,0, 32));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result, 1, 32));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0, 32));
                }
            }
        });
    }

    /**
     * 举报广场帖子
     */
    public static void reportPost(String postID, String reportID, final Context context) {
        // The context is kept by the callback only to show the success toast; outcomes use code
        // 63.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("postID", postID);
        Logger.log("devlog0901", "reportID"+reportID);
        params.addBodyParameter("reportID", reportID);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/SnsController/reportPostBlack", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Logger.log("devlog0901", "连接服务器失败"+errorMsg);
                // Failure posts an empty payload with status -1, so subscribers get no error text
                // for this request.
                EventBus.getDefault().post(new ListItem("", -1, 63));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0901", "连接服务器成功"+responseInfo.result);
                String result = responseInfo.result;
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    // The toast is shown before the event is posted, so the user sees confirmation
                    // even if no subscriber for 63 is registered.
                    ToastUtils.show(context, context.getString(R.string.jubao_success), 0);
                    EventBus.getDefault().post(new ListItem(result, 1, 63));
                } else {
                    // A rejection posts an empty payload, so the server's message is not passed
                    // on.
                    EventBus.getDefault().post(new ListItem("", 0, 63));
                }
            }
        });
    }

    /**
     * Sends no cookie store, so it works without a login session; the phone number, code and new
     * password go in together with fixed "zone" and "sdkVersion" values and the application's
     * brandCode as "oemType". Outcomes share code 27 with registerPassword.
     */
    public static void getPasswordByPhoneCode(String phone, String getCode, String password) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("pwd", password);
        params.addBodyParameter("code", getCode);
        params.addBodyParameter("zone", "86");
        params.addBodyParameter("oemType", MyApplication.getInstance().brandCode);
        params.addBodyParameter("sdkVersion", "2");
        httpUtils.send(HttpMethod.POST, "https://api.example/BadmintonLoginController/getPwdByPhoneCode", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,0, 27));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1, 27));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0, 27));
                }
            }
        });
    }

    /**
     * The client is final so the success callback can read the cookies it received; outcomes use
     * code 28, with -1 for network failure and 0 for rejection.
     */
    public static void accountLogin(String name, String psw, String type, final Context context) {
        final HttpUtils httpUtils = new HttpUtils();
        // The shared parser is set here because the callback parses the login reply through the
        // static field.
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("account", name);
        params.addBodyParameter("pwd", psw);
        params.addBodyParameter("type", type);
        httpUtils.send(HttpMethod.POST, "https://api.example/BadmintonLoginController/accountLogin", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,-1,28));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "成功"+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    // The reply is parsed only after the substring test passes, so a rejected
                    // login never touches the session fields below.
                    InfoBean0608 infoBean =  gson.fromJson(responseInfo.result, InfoBean0608.class);
                    // 保存登录会话的cookie，并记录uid
                    DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpUtils.getHttpClient();
                    // From here on every method that configures ProtocolUtils.cookieStore sends
                    // this login's cookies; this must happen before the event is posted so
                    // subscribers reacting to code 28 can make session requests straight away.
                    ProtocolUtils.cookieStore = defaultHttpClient.getCookieStore();
                    List<Cookie> list = defaultHttpClient.getCookieStore().getCookies();
                    PreferencesCookieStore preferencesCookieStore = new PreferencesCookieStore(context);
                    // Cleared first so cookies from an earlier session are not mixed with the new
                    // ones in persistent storage.
                    preferencesCookieStore.clear();
                    for (Cookie cookie : list) {
                        preferencesCookieStore.addCookie(cookie);
                        // Only a cookie named exactly "uid" updates ProtocolUtils.uid; if none is
                        // present the old value stays.
                        if(cookie.getName().contentEquals("uid")) {
                            ProtocolUtils.uid =  cookie.getValue();
                        }
                    }
                    // The same ID from the reply's errDesc is stored four times: as the "token"
                    // and "myselfid" preferences, as MyApplication.userId and as
                    // ProtocolUtils.sessionKey.
                    PrefsUtil.putString(context, "token", infoBean.getErrDesc().getID());
                    PrefsUtil.putString(context, "myselfid", infoBean.getErrDesc().getID());
                    MyApplication.userId = infoBean.getErrDesc().getID();
                    ProtocolUtils.sessionKey  = infoBean.getErrDesc().getID();
                    EventBus.getDefault().post(new ListItem(responseInfo.result, 1, 28));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0,28));
                }
            }
        });
    }



    /**
     * Reports a finished class: endDateTime is sent as "date" and videoUrl as "detail"; outcomes
     * use code 54.
     */
    public static void submitClassResult(String classID, String amount, String duration, String endDateTime, String maxSpeed, String videoUrl) {
        Gson gson = new Gson();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("classID", classID);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("duration", duration);
        params.addBodyParameter("date", endDateTime);
        params.addBodyParameter("detail", videoUrl);
        params.addBodyParameter("maxSpeed", maxSpeed);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/doneClass", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if(responseInfo.result.contains("\"ret\":\"0\"")){
                    // Both branches log the same text, so the log does not show whether ret was
                    // "0"; only the event status does.
                    Logger.log("MyHttpUtils", "连接服务器成功"+ result);
                    EventBus.getDefault().post(new ListItem(result, 1, 54));
                } else {
                    Logger.log("MyHttpUtils", "连接服务器成功"+ result);
                    EventBus.getDefault().post(new ListItem(result, 0, 54));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure posts an empty payload with status -1 before logging the message.
                EventBus.getDefault().post(new ListItem("", -1, 54));
                Logger.log("MyHttpUtils", "连接服务器失败"+ msg);
            }
        });
    }

    /**
     * Reports a finished single training: number is sent as "targetAmount", datetime as "date" and
     * videoUrl as "detail"; outcomes use code 53.
     */
    public static void submitSingleTrainResult(String typeID, String number, String amount, String duration, String datetime, String maxSpeed, String videoUrl) {
        Gson gson = new Gson();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("typeID", typeID);
        params.addBodyParameter("targetAmount", number);
        params.addBodyParameter("amount", amount);
        params.addBodyParameter("duration", duration);
        params.addBodyParameter("date", datetime);
        params.addBodyParameter("detail", videoUrl);
        params.addBodyParameter("maxSpeed", maxSpeed);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/doneSingleTrain", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(result, 1, 53));
                } else {
                    EventBus.getDefault().post(new ListItem(result, 0, 53));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                EventBus.getDefault().post(new ListItem("", -1, 53));
            }
        });
    }

    /**
     * Sends a plan for a training, with the chosen weekdays turned into a string by
     * TimeUtils.toWeekString; outcomes use code 55.
     */
    public static void addPlan(final String id, HashMap<Integer, Integer> hashMap) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // temp is the caller's map itself, not a copy, so the week string rebuilt in the success
        // callback reflects any changes the caller makes to the map after this call.
        final HashMap<Integer, Integer> temp = hashMap;
        Logger.log("devlog0901", "week="+ TimeUtils.toWeekString(temp));
        params.addBodyParameter("week", TimeUtils.toWeekString(temp));
        params.addBodyParameter("trainID", id);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/addPlan", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg, -1, 55));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "获取课程详情数据"+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    // Success uses the ListItem form that also carries the week string, so
                    // subscribers get the submitted weekdays without parsing the reply.
                    EventBus.getDefault().post(new ListItem(responseInfo.result, TimeUtils.toWeekString(temp), 1, 55));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result, 0, 55));
                }
            }
        });
    }

    /**
     * Always requests page "1"; outcomes use code 33.
     */
    public static void getLiveStreamList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "1");
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/BadmintonLiveController/getLiveStreamList", params, new RequestCallBack<String>() {
            // A network failure is ignored entirely, so subscribers to code 33 receive nothing in
            // that case.
            @Override
            public void onFailure(HttpException error, String errorMsg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1, 33));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0, 33));
                }
            }
        });
    }

    /**
     * Sends no cookie store, so it can run before login; outcomes use code 37.
     */
    public static void checkPhoneRegistered(String phone) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        gson = new Gson();
        params.addBodyParameter("phone", phone);
        httpUtils.send(HttpMethod.POST, "https://api.example/BadmintonLoginController/checkPhoneRegistered", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,-1,37));
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "请求成功"+responseInfo.result);
                InfoBean infoBean =  gson.fromJson(responseInfo.result, InfoBean.class);
                // Here status 1 means the parsed ret contains "-10011", not that ret is "0"; since
                // the test is contains, a ret of "-100110" would also give status 1, and any other
                // value, including "0", gives status 0.
                if(infoBean.ret.contains("-10011")) {
                    Logger.log("devlog0608", "-10011");
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1, 37));
                } else {
                    Logger.log("devlog0608", "!-10011");
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0, 37));
                }
            }
        });
    }

    /**
     * Registers with an account name and password and no session cookies; outcomes use code 42.
     */
    public static void emailRegister(String name,String psw) {
        HttpUtils httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("useraccount", name);
        params.addBodyParameter("pwd", psw);
        httpUtils.send(HttpMethod.POST, "https://api.example/BadmintonLoginController/emailRegister", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,-1,42));
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "英文注册成功"+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1, 42));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0, 42));
                }
            }
        });
    }

    public static void bindPhone(String phone, String code, String mPsw) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("zone", "86");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("pwd", mPsw);
        params.addBodyParameter("sdkVersion", "2");
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/AccountMngController/bindPhone", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg, 0, 31));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1, 31));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0, 31));
                }
            }
        });
    }

    /**
     * Reads the logged-in user's account data with the session cookies; subscribers to code 39
     * receive the raw JSON text.
     */
    public static void getMyAccount() {
        HttpUtils httpUtils = new HttpUtils();
        gson = new Gson();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/AccountMngController/getMyAccount", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,-1,39));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "请求成功"+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    AccountControllBeans aBean = gson.fromJson(responseInfo.result, AccountControllBeans.class);
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1,39));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0,39));
                }
            }
        });
    }

    public static void getEmailCode(String newMail) {
        String url;
        // The endpoint is chosen by the isRussiaLocale flag alone.
        if(MyApplication.getInstance().isRussiaLocale) {
            url = "https://api.example/AccountUserManagerController/getRussiaMyEmailCode";
        } else {
            url = "https://api.example/AccountUserManagerController/getMyEmailCode";
        }
        HttpUtils httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("email", newMail);
        // The language is chosen by isOtherLocale, read separately from the endpoint flag, so for
        // example isRussiaLocale true with isOtherLocale false uses the first endpoint with lang
        // "english". Outcomes use code 41.
        if(MyApplication.getInstance().isOtherLocale) {
            params.addBodyParameter("lang", "indonesia");
        } else {
            params.addBodyParameter("lang", "english");
        }
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg, -1, 41));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "英文验证吗请求成功"+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1,41));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0,41));
                }
            }
        });
    }

    /**
     * Downloads a class episode to appDir + "vedio/" + courseId + "/class/" + episodeId + ".mp4",
     * so courseId "3" and episodeId "7" give appDir + "vedio/3/class/7.mp4"; progress and
     * completion share code 46 and are told apart by status.
     */
    public static void downloadClassVideo(String url, final String courseId, final String episodeId) {
        HttpUtils http = new HttpUtils();
        http.download(
                url,
                StoragePaths.appDir + "vedio/" + courseId + "/class/" +episodeId+ ".mp4",
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        Logger.log("devlog0901", "开onStart下载"+ episodeId);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Progress is posted with status 0 and the episode number; episodeId must
                        // be a decimal integer string, since Integer.parseInt throws
                        // NumberFormatException for anything else.
                        EventBus.getDefault().post(new ListItem(Integer.parseInt(episodeId), total, current, 0, 46));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Completion posts the literal payload "success" with status 1.
                        EventBus.getDefault().post(new ListItem("success", 1, 46));;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Logger.log("devlog0901", "onFailure"+msg);
                        EventBus.getDefault().post(new ListItem("", -1, 46));
                    }
                });
    }

    /**
     * Loads the training home page data with the session cookies; outcomes use code 44.
     */
    public static void getMainTrain() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/getMainTrain", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Logger.log("devlog0608", "获取训练主页数据"+errorMsg);
                EventBus.getDefault().post(new ListItem(errorMsg,-1,44));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "获取训练主页数据"+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1,44));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0,44));
                }
            }
        });
    }

    /**
     * Loads one training's detail by "ID"; outcomes use code 45.
     */
    public static void getTrainDetail(String id) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", id);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/getTrainDetail", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,-1,45));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "获取训练详情数据"+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1,45));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0,45));
                }
            }
        });
    }

    /**
     * Downloads a training video to appDir + "vedio/" + trainID + "/video/" + videoID + ".mp4";
     * all events use code 59 and the status tells them apart: 0 at start, -2 for progress, 1 on
     * completion and -1 on failure.
     */
    public static void downloadTrainVideo(final String desURL,String trainID,final String videoID ) {
        HttpUtils http = new HttpUtils();
        http.download(
                desURL,
                StoragePaths.appDir + "vedio/" + trainID + "/video/" +videoID+ ".mp4",
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        EventBus.getDefault().post(new ListItem("", 0, 59));
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // videoID must be a decimal integer string, since Integer.parseInt throws
                        // NumberFormatException for anything else.
                        EventBus.getDefault().post(new ListItem(Integer.parseInt(videoID), total, current, -2, 59));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        EventBus.getDefault().post(new ListItem("success", 1, 59));;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        EventBus.getDefault().post(new ListItem("", -1, 59));
                    }
                });
    }

    /**
     * Loads the user's plan with the session cookies; outcomes use code 57.
     */
    public static void getPlan() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/getPlan", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Logger.log("devlog0608", "获取设置计划失败="+errorMsg);
                EventBus.getDefault().post(new ListItem(errorMsg, -1, 57));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "获取设置计划成功="+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1,57));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0,57));
                }
            }
        });
    }

    /**
     * Loads one class's detail by "ID"; outcomes use code 47.
     */
    public static void getClassDetail(String id) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", id);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/getClass", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                EventBus.getDefault().post(new ListItem(errorMsg,-1,47));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "获取课程详情数据"+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,1,47));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result,0,47));
                }
            }
        });
    }

    public static void deletePlan() {
        TrainingTable trainingTable = new TrainingTable();
        // The new TrainingTable only supplies its class for the query; the result read from the
        // local database replaces it, and its planID is what the server is asked to delete, so a
        // training row must already be stored locally. Outcomes use code 56.
        trainingTable = (TrainingTable) DataBaseUtils.selectOfTrain(trainingTable.getClass());
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("planID", trainingTable.getPlanID());
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/deletePlan", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Logger.log("devlog0608", "测试shibai="+errorMsg);
                EventBus.getDefault().post(new ListItem(errorMsg, -1, 56));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog0608", "测试成功="+responseInfo.result);
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(responseInfo.result, 1, 56));
                } else {
                    EventBus.getDefault().post(new ListItem(responseInfo.result, 0, 56));
                }
            }
        });
    }

    /**
     * 获取某条训练历史
     */
    public static void getTrainHistoryDetail(String eventId) {
        // Looks up one training history entry by "ID"; outcomes use code 51.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", eventId);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/getTrainHistoryDetailByID", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    Logger.log("MyHttpUtils", "连接服务器成功"+ result);
                    EventBus.getDefault().post(new ListItem(result, 1, 51));
                } else {
                    Logger.log("MyHttpUtils", "连接服务器--" + result);
                    // A rejection posts an empty payload, so the server's message reaches only the
                    // log.
                    EventBus.getDefault().post(new ListItem("", 0, 51));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.log("MyHttpUtils", "连接服务器失败" + msg);
                EventBus.getDefault().post(new ListItem("", -1, 51));
            }
        });
    }

    /**
     * 获取训练历史列表
     */
    public static void getTrainHistory(String page) {
        // page is sent as given, for example "2"; outcomes use code 52, and a rejection posts an
        // empty payload.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/Badminton/TrainController/getTrainHistory", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    EventBus.getDefault().post(new ListItem(result, 1, 52));
                } else {
                    EventBus.getDefault().post(new ListItem("", 0, 52));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.log("MyHttpUtils", "连接服务器失败" + msg);
                EventBus.getDefault().post(new ListItem("", -1, 52));
            }
        });
    }

    /**
     * 删除广场上发布的帖子
     */
    public static void deletePost(String id) {
        // Deletes one of the user's posts by "ID"; outcomes use code 62, with an empty payload on
        // rejection and on network failure.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", id);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/SnsController/delMyPost", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if(responseInfo.result.contains("\"ret\":\"0\"")) {
                    Logger.log("MyHttpUtils", "连接服务器成功"+ result);
                    EventBus.getDefault().post(new ListItem(result, 1, 62));
                } else {
                    EventBus.getDefault().post(new ListItem("", 0, 62));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.log("MyHttpUtils", "连接服务器失败" + msg);
                EventBus.getDefault().post(new ListItem("", -1, 62));
            }
        });
    }

    /**
     * Reports one view of a live event by "ID"; the result is only logged and no event is posted,
     * so callers get no feedback either way.
     */
    public static void recordViewTimes(String eventID) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", eventID);
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpMethod.POST, "https://api.example/BadmintonLiveController/viewTimes", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String errorMsg) {
                Logger.log("devlog", "连接服务器失败"+errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.log("devlog", "连接服务器成功"+responseInfo.result);

            }
        });
    }

}
