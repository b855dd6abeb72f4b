/*
 * Change-password screen: three password fields each have an eye button that switches between
 * masked and plain text, and save checks the input before calling ApiRequests.changePassword. The
 * server reply comes back as an EventBus ListItem with column 32, so the activity subscribes only
 * between onResume and onPause. A failure shows the returned errDesc; a success shows it and
 * closes the screen. ActivityCollector tracks the activity from onCreate to onDestroy.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

import unnamed.ApiRequests;
import de.greenrobot.event.EventBus;
import unnamed.ListItem;
import unnamed.Logger;

public class AlterPassword extends Activity implements View.OnClickListener{

	private TextView cancelText;
	private TextView saveText;
	private Button oldPasswordToggle;
	private Button passwordToggle;
	private Button confirmToggle;
	private EditText oldPasswordEdit;
	private EditText passwordEdit;	
	private EditText confirmEdit;
	/**
	 * Each flag records whether its field is masked and its toggle unselected; all fields start
	 * masked.
	 */
	private boolean oldPasswordHidden = true;
	private boolean passwordHidden = true;
	private boolean confirmHidden = true;
	
	private void bindViews(){
		cancelText = (TextView) findViewById(R.id.cancel);
		oldPasswordToggle = (Button) findViewById(R.id.oldaccount_eyesUp);
		passwordToggle = (Button) findViewById(R.id.account_eyesUp);
		confirmToggle = (Button) findViewById(R.id.account_eyesDown);
		confirmEdit = (EditText) findViewById(R.id.comfirm);
		passwordEdit = (EditText) findViewById(R.id.password);
		oldPasswordEdit = (EditText) findViewById(R.id.oldpassword);
		saveText = (TextView) findViewById(R.id.save);
		
		confirmToggle.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		oldPasswordToggle.setOnClickListener(this);
		saveText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		// Each eye toggle flips its flag, its selected state and its transformation method
		// together so the three stay in step.
		case R.id.account_eyesUp:
			if (passwordHidden) {
				passwordToggle.setSelected(true);
				passwordHidden = false;
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordToggle.setSelected(false);
				passwordHidden = true;
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.account_eyesDown:
			if (confirmHidden) {
				confirmToggle.setSelected(true);
				confirmHidden = false;
				confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				confirmToggle.setSelected(false);
				confirmHidden = true;
				confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.save:

			// Each trimmed field must be longer than 5 characters, so a 6-character password
			// passes and a 5-character one shows the alter_password_auth toast.
			if (passwordEdit.getText().toString().trim().length() > 5
					&& confirmEdit.getText().toString().trim().length() > 5 
					&& oldPasswordEdit.getText().toString().trim().length() > 5) {
				if (passwordEdit.getText().toString().trim().contentEquals(confirmEdit.getText().toString().trim())) {
					// The confirm text is sent as the new password; the check above has made it
					// equal to the trimmed new field.
					ApiRequests.changePassword(oldPasswordEdit.getText().toString().trim(), confirmEdit.getText().toString().trim());
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.alter_password_one), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.alter_password_auth), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.oldaccount_eyesUp:
			if (oldPasswordHidden) {
				oldPasswordToggle.setSelected(true);
				oldPasswordHidden = false;
				oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				oldPasswordToggle.setSelected(false);
				oldPasswordHidden = true;
				oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);
		bindViews();
		// Registered here and removed in onDestroy, so the collector holds the activity only for
		// its lifetime.
		ActivityCollector.AddActivity(this);
	}
	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Row 0 is a failed request and row 1 a successful one. Both parse event.text as InfoBean and
	 * toast its errDesc; only success finishes the screen.
	 */
	public void onEventMainThread(ListItem event) {
		if(event.column == 32){
			Gson gson = new Gson();
			switch (event.row) {
			case 0:
				Logger.log("jdoe", "请求失败:" + event.text);
				InfoBean bean = gson.fromJson(event.text, InfoBean.class);
				Toast.makeText(getApplicationContext(), bean.errDesc, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Logger.log("jdoe", "请求成功" + event.text);
				InfoBean bean1 = gson.fromJson(event.text, InfoBean.class);
				Toast.makeText(getApplicationContext(), bean1.errDesc, Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);	
	}
	
	@Override
	public void onResume() {
		// Registering here and unregistering in onPause keeps one registration while the screen is
		// in front, so replies that arrive while it is paused are not delivered here.
		EventBus.getDefault().register(this);
		super.onResume();
	}
}
