/*
 * Collects free-text feedback and posts it as a "remark" form field to a remote endpoint, closing
 * the screen once the request succeeds. onCreate must run first: it binds the views, makes this
 * activity the click listener for the back arrow and submit button, and creates the HttpUtils
 * client that sendFeedback needs. onClick passes the submit tap to sendFeedback only when the text
 * box is non-empty. The asynchronous callback then shows a toast for failure or success, and only
 * on success finishes the activity.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import unnamed.ResourceUtils;
import unnamed.StatusBarHelper;

public class FeedBackActivity extends Activity  implements View.OnClickListener{
	private ImageButton ib_back;
	private TextView tv_title;
	private Button bt_sub;
	private EditText et_advice;
	private HttpUtils httpUtils;

	/**
	 * The request is asynchronous: this method returns at once and the outcome arrives later in
	 * one of the two callbacks.
	 */
	private void sendFeedback(String adv) {
	      RequestParams params = new RequestParams();
	      params.addBodyParameter("remark", adv);
	      String url = "https://api.example/FeedbackController/addRemark";
	      httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	          @Override
	          public void onFailure(HttpException ex, String msg) {
	              Toast.makeText(FeedBackActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.activity_help_text1), Toast.LENGTH_SHORT).show();
	          }

	          @Override
	          public void onSuccess(ResponseInfo<String> info) {
	              Toast.makeText(FeedBackActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.activity_help_text2), Toast.LENGTH_SHORT)
	                      .show();

	              // Finishing only on success keeps the typed text on screen after a failure so
	              // the user can retry.
	              finish();
	          }

	      });

	  }
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_backarrow:
				finish();
				break;

			case R.id.bt_sure:
				// An empty box is ignored with no toast, but whitespace-only text is not empty and
				// is still sent.
				if (!et_advice.getText().toString().isEmpty()) {
					sendFeedback(et_advice.getText().toString());
				}
				break;
			}
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
		ib_back=(ImageButton) findViewById(R.id.ib_backarrow);
		ib_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_head);
		tv_title.setText(ResourceUtils.getString2(this, R.string.setting10));
		et_advice=(EditText) findViewById(R.id.et_advice);
		bt_sub=(Button) findViewById(R.id.bt_sure);
		bt_sub.setOnClickListener(this);
		httpUtils=new HttpUtils();
	}
}
