/*
 * Sends POST requests through one shared HttpUtils client and routes each reply by scanning its
 * body for a ret code. The caller's HttpCallback gets onResult for accepted codes and onFinish for
 * transport failures or unrecognised codes. An expired-login code instead clears stored cookies,
 * closes the open screens and restarts the app. Both entry points reuse the static client and
 * write each reply body to the shared lastResponse field, so overlapping requests overwrite each
 * other's copy.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.WelcomActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ErrorBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;

public class HttpHelper {
	/**
	 * One client serves every call, and each request re-applies the cookie store and a 20-second
	 * (20*1000 ms) socket timeout before sending.
	 */
	static HttpUtils http = new HttpUtils();
	public static void restartApp()  //重新启动App
	 {
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context
		// rather than an activity; the start is queued before the process is killed below.
		Intent intent = new Intent(MyApplication.getInstance(), WelcomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getInstance().startActivity(intent);
		
		// Analytics is notified before killProcess because nothing runs after the kill.
		MobclickAgent.onKillProcess(MyApplication.getInstance());//结束umeng
		android.os.Process.killProcess(android.os.Process.myPid());
	 }
	
	/**
	 * Body of the most recent successful reply from either method, overwritten on every response.
	 */
	static String lastResponse;
	public static void showToast(int resStringid){
		Toast.makeText(MyApplication.getInstance(), resStringid, Toast.LENGTH_SHORT).show();
	}
	
	public static void postWithParams(final String url,  RequestParams params,final HttpCallback callback){
		final Gson gson = new Gson();
		http.configCookieStore(ProtocolUtils.cookieStore);
        http.configSoTimeout(20*1000);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				lastResponse = response.result;
				Log.d(MyApplication.separatorLine, "onSuccess" + lastResponse);
				// Each pattern includes the closing quote, which keeps codes apart: a body with
				// "ret":"-30" does not match the "-3" branch, and "-10003" never matches "0".
				if(lastResponse.contains("\"ret\":\"0\"")) {	
					callback.onResult(lastResponse);
				}else if(lastResponse.contains("\"ret\":\"-10011\"")){
					
					// -10011 is handed to onResult just like success, so callbacks must inspect
					// ret themselves to tell the two apart.
					callback.onResult(lastResponse);
				}
				else if(lastResponse.contains("\"ret\":\"-10003\"")) {
					showToast(R.string.onLandingexpired);
					//清空cookies
					PreferencesCookieStore myCookieStore = new PreferencesCookieStore(MyApplication.getInstance());
					myCookieStore.clear();
					
					// Screens are finished before restartApp because the process kill ends
					// everything after it; bottomActivity is also nulled so the application holds
					// no finished activity.
					if( MyApplication.getInstance().getCurrentActivity() instanceof MainActivity){
						MainActivity mainActivity = (MainActivity) MyApplication.getInstance().getCurrentActivity();
						mainActivity.finish();
					}
					if( MyApplication.getInstance().bottomActivity != null){
						MyApplication.getInstance().bottomActivity.finish();
						MyApplication.getInstance().bottomActivity = null;
					}
						
					restartApp();	
				}else if(lastResponse.contains("\"ret\":\"-3\"")){
					// A -3 reply only shows the server's errDesc text and calls neither onResult
					// nor onFinish.
					ErrorBean errorBean = gson.fromJson(lastResponse, ErrorBean.class);
					Toast.makeText(MyApplication.getInstance(), errorBean.getErrDesc(), Toast.LENGTH_SHORT).show();
				}else {
					// Any unrecognised code, like every transport failure below, ends in onFinish
					// without a result.
					callback.onFinish();	
				}
			}
			
			@Override					
			public void onFailure(HttpException error, String msg) {//失败				
				Logger.debug("======================", msg + ";" + error.toString());
				showToast(R.string.onerror);
				callback.onFinish();	
			}				
		});
	}
	
	public static void post(final String url, final HttpCallback callback){
		final Gson gson = new Gson();
		http.configCookieStore(ProtocolUtils.cookieStore);
        http.configSoTimeout(20*1000);
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				lastResponse = response.result;
				Log.d(MyApplication.separatorLine, "onSuccess" + lastResponse);
				if(lastResponse.contains("\"ret\":\"0\"")) {	
					callback.onResult(lastResponse);
				}else if(lastResponse.contains("\"ret\":\"-10003\"")) {
					showToast(R.string.onLandingexpired);
					//清空cookies
					PreferencesCookieStore myCookieStore = new PreferencesCookieStore(MyApplication.getInstance());
					myCookieStore.clear();

					if( MyApplication.getInstance().getCurrentActivity() instanceof MainActivity){
						MainActivity mainActivity = (MainActivity) MyApplication.getInstance().getCurrentActivity();
						mainActivity.finish();
					}
					if( MyApplication.getInstance().bottomActivity != null){
						MyApplication.getInstance().bottomActivity.finish();
						MyApplication.getInstance().bottomActivity = null;
					}

					restartApp();
				}else if(lastResponse.contains("\"ret\":\"-\"")){
					callback.onResult(lastResponse);
					
				}else if(lastResponse.contains("\"ret\":\"-3\"")){
					ErrorBean errorBean = gson.fromJson(lastResponse, ErrorBean.class);
					Toast.makeText(MyApplication.getInstance(), errorBean.getErrDesc(), Toast.LENGTH_SHORT).show();
				}else {
					callback.onFinish();	
				}
			}
			
			@Override					
			public void onFailure(HttpException error, String msg) {//失败
				showToast(R.string.onerror);
				Log.d(MyApplication.separatorLine, "onFailure" + msg);
				callback.onFinish();
				// After a failure, post also broadcasts a ListItem on EventBus, which
				// postWithParams does not.
				EventBus.getDefault().post(new ListItem("0", 0, 8));
			}				
		});
	}
}
