/*
 * Runs a sign-up screen that checks an email, a password and its confirmation, then posts a
 * registration form and, if the server answers with ret "0", logs the same credentials in. After a
 * successful registration it shows a full-screen popup and, one second later, sends the login
 * request. A successful login dismisses that popup, opens AccountsLoginEn and finishes this
 * screen. The HTTP client created in onCreate serves both requests, and popupWindow is written by
 * showPopup and read by the login callback.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountsLoginEn;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Pattern;

/****
 * 注册
 *
 *
 */
public class SignActivityEn extends Activity {


	private ImageButton backButton;
	private TextView titleText;
	private Button signUpButton;
	private HttpUtils httpUtils;
	private Gson gson;
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	/**
	 * Stays null until a registration succeeds and showPopup runs; the login callback checks for
	 * null before dismissing it.
	 */
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_en);
		httpUtils = new HttpUtils();
		gson = new Gson();
		// Must follow setContentView, because findViewById can only find views once the layout is
		// inflated.
		initViews();
		
	}
	

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleText = (TextView) findViewById(R.id.tv_head);
		signUpButton = (Button) findViewById(R.id.sign_up);
		accountEdit = (EditText) findViewById(R.id.edt_signup);
		passwordEdit = (EditText) findViewById(R.id.edt_signup_pass);
		confirmEdit = (EditText) findViewById(R.id.edt_signup_con);
		titleText.setText("Sign Up");
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
		
		signUpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userAccount = accountEdit.getText().toString().trim();
				// Trimming applies to the password too, so " abc123 " is checked and sent as
				// "abc123".
				String pwd = passwordEdit.getText().toString().trim();
				String conpwd = confirmEdit.getText().toString().trim();
				// Checks run in a fixed order: empty account, bad email, empty password,
				// confirmation mismatch, disallowed characters, then length. The first failure
				// shows its toast and stops, and only input passing every check reaches
				// registerAccount.
				if (userAccount != null && !userAccount.equals("")) {
					if (!isValidEmail(userAccount)) {
						Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to1), Toast.LENGTH_LONG).show();
					} else {
						if (pwd != null && !pwd.equals("")) {
							// Compares trimmed texts, so confirmations that differ only by outer
							// spaces still count as equal.
							if (!conpwd.contentEquals(pwd)) {
								Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to2), Toast.LENGTH_LONG).show();
							} else {

								if (!isValidPassword(pwd)) {
									Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to4), Toast.LENGTH_LONG).show();
								} else {
									// Bounds are inclusive: "abc12" (5 chars) gets the length
									// toast, while 6 to 16 characters go on to registration.
									if (pwd.length()<=16 && pwd.length()>=6) {
										registerAccount(userAccount,pwd);
									} else {
										Toast.makeText(getApplicationContext(), getString(R.string.En_sign_to3), Toast.LENGTH_LONG).show();
									}
								}  

							}
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.En_logoin_toast2), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.En_logoin_toast1), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void showPopup(){
		View popupView = View.inflate(getApplicationContext(), R.layout.popupwindow_logina, null);
		 // Fills the whole screen; the final true makes the window focusable so it takes input
		 // while shown.
		 popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, true);
		 popupWindow.setTouchable(true);
		 popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

			return false;
			// 这里如果返回true的话，touch事件将被拦截
			// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
			});
		 
		 // 跟Touch的动作无关，重要是的背景。 如果不设置背景，点击外部区域，是不能使pop消失的
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 // titleText only provides the window to attach to; the popup is centred with no offset.
		 popupWindow.showAtLocation(titleText, Gravity.CENTER, 0, 0);
	}
	
	//获取app版本号
	public String getAppVersion(){
		// Stays empty if the package lookup throws, so the login then sends the version as just
		// "Android".
		String version = "";
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return version;
	}
	
	
	protected void registerAccount(final String userAccount, final String pwd) {

		RequestParams params = new RequestParams();
			// Posts a form body with register=1, the account and the trimmed password.
			params.addBodyParameter("register", "1");
			params.addBodyParameter("useraccount",
					userAccount);
			params.addBodyParameter("pwd", pwd);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.brand.example/Register",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(
							HttpException arg0,
							String arg1) {
						Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast2), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						Log.d("===================", arg0.result);
						// The reply is matched as text rather than parsed, so only a quoted "0"
						// counts as success, and "-11001" is the only other code with its own
						// toast.
						if(arg0.result.contains("\"ret\":\"0\"")){
							
							//弹出对话框，
							showPopup();
							//登陆
							Handler handler = new Handler();
							// Login runs 1000 ms later with the same credentials, while the popup
							// is showing; the success toast below appears at once, before it.
							handler.postDelayed(new Runnable() {
								public void run() {
									//login
									loginAccount(userAccount,pwd);
									
								}
							}, 1000);
							Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast3), Toast.LENGTH_LONG).show();
							
						} else if (arg0.result.contains("\"ret\":\"-11001\"")){
							// account have been registered.
							Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast1), Toast.LENGTH_LONG).show();
							
						} else {
							//regist fail
							Toast.makeText(getApplicationContext(), getString(R.string.En_sign_toast2), Toast.LENGTH_LONG).show();

						}
						
					}
				});

	}
	
	
	public boolean isValidEmail(String userAccount) {

		String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern regex = Pattern.compile(check);
		java.util.regex.Matcher match = regex.matcher(userAccount);
		return match.matches();
	}
	
	protected void loginAccount( final String userAccount, final String pwd) {
		String version  = getAppVersion();
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", userAccount);
		params.addBodyParameter("password", pwd);
		// type is always sent as "0" from this screen.
		params.addBodyParameter("type", "0");
		
		// app version name, prefixed with "Android"
		params.addBodyParameter("version", "Android"+version);
		Log.d("===================", "Android"+version);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.brand.example/MemberController/Login",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(
							HttpException arg0,
							String arg1) {
						Log.d("===================", "登陆失败");
						Log.d("===================", arg0.toString());
						Toast.makeText(getApplicationContext(), getString(R.string.En_forgot_toast4), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						Log.d("===================", arg0.result);
						// Uses the same text match for ret "0" as registration; any other reply
						// leaves the popup open and shows a toast.
						if(arg0.result.contains("\"ret\":\"0\"")){
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							
							// Moves on to AccountsLoginEn and finishes this screen so it is not
							// left in the back stack.
							Intent intent = new Intent(getApplicationContext(), AccountsLoginEn.class);
							startActivity(intent);
							finish();
							onDestroy();
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.En_forgot_toast4), Toast.LENGTH_LONG).show();
							
						}
						
					}
				});

	}

	public boolean isValidPassword(String newpass) {

		// matches() must cover the whole string and + needs at least one character, so "abc_12"
		// passes while "abc-12" and "" fail.
		String check = "[A-Za-z0-9_]+";
		Pattern regex = Pattern.compile(check);
		java.util.regex.Matcher match = regex.matcher(newpass);
		return match.matches();
	}
	
	
}
