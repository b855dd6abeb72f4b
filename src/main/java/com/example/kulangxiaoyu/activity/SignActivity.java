/*
 * Daily check-in screen. initViews shows the signed background when the date stored under
 * "haveQianDao" is today. Tapping the button calls UserApiImpl.signIn with a Handler that reacts
 * to msg.what: -1 and 0 each show a toast, and only 1 stores today's date, marks the button and
 * sets result 100. Umeng session tracking follows onPause and onResume.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ResourceUtils;
import unnamed.PrefsUtil;
import unnamed.TimeUtils;
import unnamed.UserApiImpl;

/****
 * 签到
 *
 *
 */
public class SignActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView titleText;
	private Button signButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		initViews();
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}



	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleText = (TextView) findViewById(R.id.tv_head);
		backButton.setOnClickListener(this);
		titleText.setText(getResources().getString(R.string.sign));
		signButton = (Button) findViewById(R.id.activity_sign_btn_sign);
		// The fallback is a fixed past date, so isToday is false until a sign-in has been stored.
		String saveSignDate = PrefsUtil.getStringWithDefault(
				getApplicationContext(), "haveQianDao", "2014-09-15");
		if (TimeUtils.isToday(saveSignDate)) {
			signButton.setBackgroundResource(R.drawable.bgbutton_signed);
		}
		// The listener is attached even after today's sign-in; the server reply decides the
		// outcome.
		signButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.activity_sign_btn_sign:
			requestSign();
			break;
		default:
			break;
		}
	}

	/**
	 * 签到网络请求
	 */
	private void requestSign() {
		
		UserApiImpl userApiImpl = new UserApiImpl();
		// The Handler is created during onClick on the main thread, so handleMessage runs there
		// and may touch views.
		userApiImpl.signIn(new Handler(){
			private void saveSignDate() {
				long currentTime = System.currentTimeMillis();
				Date date = new Date(currentTime);
				// Stored in yyyy-MM-dd form, the same form as the fallback read in initViews.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = formatter.format(date);
				PrefsUtil.putString(getApplicationContext(),
						"haveQianDao", currentDate);
			}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(
							SignActivity.this,
							ResourceUtils.getString2(
									getApplicationContext(), R.string.nonet1),
							Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(
							SignActivity.this,
							ResourceUtils.getString2(
									getApplicationContext(), R.string.qiandao2),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(
							SignActivity.this,
							ResourceUtils.getString2(
									getApplicationContext(), R.string.qiandao1),
							Toast.LENGTH_SHORT).show();
					saveSignDate();
					SignActivity.this.signButton
							.setBackgroundResource(R.drawable.bgbutton_signed);
					// Result code 100 tells the calling screen that a sign-in succeeded.
					SignActivity.this.setResult(100);
					break;
				default:
					break;
				}
			}
		});

	}
}
