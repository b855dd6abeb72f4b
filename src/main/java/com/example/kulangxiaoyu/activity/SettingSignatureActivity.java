/*
 * Lets the user edit one short text, a signature or a brand, and returns it to the caller as an
 * activity result. Callers launch it through start, which puts flagType and the current content
 * into the intent; onCreate reads both before initViews, which picks the title and hint and fills
 * the field. A counter shows the current length out of 75 as the text changes, and the tick button
 * returns the text under a result code that depends on the flag.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.KeyboardUtils;

/**
 * 完善资料 ==> 填写个性签名
 *
 */
public class SettingSignatureActivity extends Activity implements OnClickListener {

	private ImageButton backButton, confirmButton;
	private TextView lengthView, titleView;
	private EditText contentEdit;
	private String flagType, content;

	/**
	 * Returns result code 100 for "signature" and 99 for any other flag, whatever request code the
	 * caller passes.
	 */
	public static void start(Activity activity, String flag, String content, int requestCode) {
		Intent intent = new Intent(activity, SettingSignatureActivity.class);
		intent.putExtra("flagType", flag);
		intent.putExtra("content", content);
		activity.startActivityForResult(intent, requestCode);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleView = (TextView) findViewById(R.id.tv_head);
		confirmButton = (ImageButton) findViewById(R.id.ib_right);
		confirmButton.setBackgroundResource(R.drawable.gou);
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// A flag other than "signature" or "brand" keeps the layout's own title.
		if ("signature".equals(flagType)) {
			titleView.setText(getResources().getString(R.string.signature));
		} else if ("brand".equals(flagType)) {
			titleView.setText(getResources().getString(R.string.brand));
		}

		contentEdit = (EditText) findViewById(R.id.activity_setting_signature_et_content);
		lengthView = (TextView) findViewById(R.id.activity_setting_signature_tv_length);
		if ("signature".equals(flagType)) {
			if (TextUtils.isEmpty(content)) {
				contentEdit.setHint(getResources().getString(R.string.input_signature));
			} else {
				contentEdit.setText(content);
			}
		} else {
			if (TextUtils.isEmpty(content)) {
				contentEdit.setHint(getResources().getString(R.string.brand_remind));
			} else {
				contentEdit.setText(content);
			}
		}
		// 光标焦点调整到界面最后
		KeyboardUtils.moveCursorToEnd(contentEdit);
		// Set once for the prefilled text, then on every onTextChanged, which passes the whole new
		// text; for example, "hello" shows 5/75.
		lengthView.setText(contentEdit.getText().toString().length() + "/75");
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence content, int begin, int before, int end) {
				lengthView.setText(content.length() + "/75");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			// 左上角返回
			finish();
			break;
		case R.id.ib_right:
			// 右上角对号
			Intent intent = new Intent();
			// The extra key matches the flag; the back button finishes without setting any result.
			if ("signature".equals(flagType)) {
				intent.putExtra("signature", contentEdit.getText().toString());
				setResult(100, intent);
			} else {
				intent.putExtra("brand", contentEdit.getText().toString());
				setResult(99, intent);
			}
			// 先隐藏键盘
			KeyboardUtils.hideKeyboard(this);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_signature);
		flagType = getIntent().getStringExtra("flagType");
		content = getIntent().getStringExtra("content");
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
