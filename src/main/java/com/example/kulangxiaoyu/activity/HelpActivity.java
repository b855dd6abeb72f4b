/*
 * Help screen with two entries: one opens a web page in WebActivity, the other shows a full-screen
 * popup where the user types feedback that is posted to the server. onCreate binds the header and
 * both rows to the single clickListener, picks the text or the image hint by locale, and creates
 * the HttpUtils instance that sendFeedback uses. Feedback can therefore only be sent after
 * onCreate has run. The popup's confirm button passes its text to sendFeedback, which reports the
 * outcome with a toast.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import unnamed.ResourceUtils;

public class HelpActivity extends Activity{

	private ImageButton backButton;
	private ImageButton rightButton;
	private TextView titleView;
	private TextView hintText;
	private ImageView hintImage;

	/**
	 * Rebuilt on each tap of the feedback row; deviceNameEdit always refers to the field of the
	 * popup shown last.
	 */
	private PopupWindow feedbackPopup;
	private EditText deviceNameEdit;

	private HttpUtils httpUtils;
	private void showFeedbackPopup() {
		View popupView = View.inflate(this.getApplicationContext(), R.layout.popupwindow_feedback, null);
		View deviceRl = popupView.findViewById(R.id.rt_popdevice);
		deviceNameEdit = (EditText) popupView.findViewById(R.id.et_devicename);
		Button sureButton = (Button) popupView.findViewById(R.id.bt_sure);

		// The final true makes the popup focusable, so its edit text can take keyboard input.
		feedbackPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		feedbackPopup.setTouchable(true);
		// Returning false lets every touch reach the popup's own views unchanged.
		feedbackPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A PopupWindow without a background drawable does not react to outside taps or the back
		// key on older platform versions; the empty BitmapDrawable supplies one.
		feedbackPopup.setBackgroundDrawable(new BitmapDrawable());
		feedbackPopup.showAsDropDown(titleView);

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is not sent, but the popup is dismissed either way; text made only
				// of spaces is still sent, since nothing is trimmed.
				if(!deviceNameEdit.getText().toString().isEmpty())
					sendFeedback(deviceNameEdit.getText().toString());
				feedbackPopup.dismiss();
			}

		});

		// Tapping the rt_popdevice view closes the popup without sending anything.
		deviceRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedbackPopup.dismiss();
			}
		});
	}

	private void sendFeedback(String remarkText) {
		RequestParams params = new RequestParams();
		// The server receives the typed text in the form field "remark".
		params.addBodyParameter("remark", remarkText);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.brand.example/FeedbackController/addRemark", params, new RequestCallBack<String>() {

			// A network or server error shows activity_help_text1; any reply that reaches
			// onSuccess, whatever its content, shows activity_help_text2.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(HelpActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.activity_help_text1), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Toast.makeText(HelpActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.activity_help_text2), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(ResourceUtils.getString2(this.getApplicationContext(), R.string.set_ll4));
		LinearLayout yuanqu = (LinearLayout) findViewById(R.id.ll1);
		LinearLayout feedback = (LinearLayout) findViewById(R.id.ll2);
		rightButton.setVisibility(View.INVISIBLE);
		hintText = (TextView) findViewById(R.id.txt1);
		hintImage = (ImageView) findViewById(R.id.img1);

		// The China locale shows the image hint and hides the text hint; any other locale does the
		// reverse, so exactly one of them is visible.
		if(MyApplication.getInstance().isChinaLocale){
			hintText.setVisibility(View.GONE);
			hintImage.setVisibility(View.VISIBLE);
		}else{
			hintText.setVisibility(View.VISIBLE);
			hintImage.setVisibility(View.GONE);
		}

		yuanqu.setOnClickListener(clickListener);
		feedback.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);

		httpUtils = new HttpUtils();
	}


	/**
	 * Initialized with the instance, before onCreate runs, so it is ready to attach there; one
	 * listener serves both rows and the back arrow by switching on the view ID.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ll1:
				Intent intent = new Intent(HelpActivity.this, WebActivity.class);
				// The page address goes in the "url" extra and its header text in "title".
				intent.putExtra("url", "http://www.brand.example");
				intent.putExtra("title", ResourceUtils.getString2(getApplicationContext(), R.string.activity_help_liaojie));
				startActivity(intent);
				break;
			case R.id.ll2:
				showFeedbackPopup();
				break;
			case R.id.ib_backarrow:
				finish();
				onDestroy();
				break;

			}
		}
	};
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
