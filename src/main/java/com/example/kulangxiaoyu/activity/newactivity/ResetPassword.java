/*
 * Lets the user set a new password after a phone-code check. The phone number and code arrive as
 * intent extras, and two text fields take the new password and its confirmation. A sure tap sends
 * them with ApiRequests.getPasswordByPhoneCode. The reply comes back as a ListItem over EventBus,
 * and this screen receives it only between onResume and onPause.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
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
import unnamed.ListItem;
import de.greenrobot.event.EventBus;

public class ResetPassword extends Activity implements View.OnClickListener
{
	 private TextView cancelText;
	 private Button sureButton;
	 private EditText passwordEdit,confirmEdit; //设置密码输入框，确认密码输入框
	 private Button eyeUpButton,eyeDownButton;
	 /**
	  * Tracks whether passwordEdit is masked; the eye button flips it along with the button's
	  * selected state.
	  */
	 private boolean passwordHidden=true;
	 private boolean confirmHidden=true;
	 /**
	  * Phone number and verification code from the launching intent; they stay null if the extras
	  * are absent, and they are passed unchanged to the reset request.
	  */
	 private String phone,auth;

	private void initViews() 
	{
		eyeUpButton=(Button) findViewById(R.id.account_eyesUp);
		eyeDownButton=(Button) findViewById(R.id.account_eyesDown);
		sureButton=(Button) findViewById(R.id.sure);
		confirmEdit=(EditText) findViewById(R.id.comfirm);
		passwordEdit=(EditText) findViewById(R.id.password);
		cancelText=(TextView) findViewById(R.id.cancel);
		eyeDownButton.setOnClickListener(this);
		eyeUpButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			//touch cancel text
			case R.id.cancel:
				finish();
				break;
			//touch set password eye button
			case R.id.account_eyesUp:
				// Each tap flips masking. HideReturnsTransformationMethod shows plain text and
				// PasswordTransformationMethod masks it again, while the button's selected state
				// follows so its drawable can reflect the mode.
				if (passwordHidden) 
				{
					eyeUpButton.setSelected(true);
					passwordHidden = false;
					passwordEdit
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} 
				else 
				{
					eyeUpButton.setSelected(false);
					passwordHidden = true;
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			//touch comfirm password eye button
			case R.id.account_eyesDown:
				// Same toggle as above, kept separately for the confirmation field through
				// confirmHidden.
				if (confirmHidden) 
				{
					eyeDownButton.setSelected(true);
					confirmHidden = false;
					confirmEdit
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else 
				{
					eyeDownButton.setSelected(false);
					confirmHidden = true;
					confirmEdit
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			//touch sure button
			case R.id.sure:
				//comfirm password is the same with set password and both are longer than 5 characters
				if(passwordEdit.getText().toString().trim().contentEquals(confirmEdit.getText().toString().trim())&&
						passwordEdit.getText().toString().trim().length()>5&&confirmEdit.getText().toString().trim().length()>5)
				{
				// Trimmed text is compared and sent, so " abc123 " and "abc123" match with length
				// 6 and the server receives "abc123". A matching five-character entry such as
				// "abc12" gets the toast instead.
				ApiRequests.getPasswordByPhoneCode(phone, auth, passwordEdit.getText().toString().trim());
				}
				//password not match or too short
				else
				{
					Toast.makeText(getApplicationContext(), getString(R.string.reset_password_toast), Toast.LENGTH_SHORT).show();
				}
				
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		// Pairs with removeActivity in onDestroy, so the collector holds this screen while it
		// exists.
		ActivityCollector.AddActivity(this);
		
		Intent intent=getIntent();
		if(null !=intent)
		{
			phone=intent.getStringExtra("phone");
			auth=intent.getStringExtra("auth");
		}
		initViews();
	}
	@Override
	protected void onDestroy() 
	{
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	/**
	 * Called by EventBus on the main thread. Only column 27 is handled here, and row 1 or 0
	 * selects success or failure. Both branches parse item.text as an InfoBean and show its
	 * errDesc.
	 */
	public void onEventMainThread(ListItem item)
	{
		Gson gson = new Gson();
		// 27: reset password by phone code
		if (item.column == 27)
		{
			switch (item.row) 
			{
				// request succeeded
				case 1:
					InfoBean resetPasswordData = gson.fromJson(item.text, InfoBean.class);
					Toast.makeText(getApplicationContext(),resetPasswordData.errDesc, Toast.LENGTH_SHORT).show();
					// On success the login screen is started, but this screen is not finished, so
					// it stays on the back stack.
					Intent intent = new Intent(getApplicationContext(), AccountsLogin.class);
					startActivity(intent);
					break;
				// request failed
				case 0:
					InfoBean resetPasswordData2 = gson.fromJson(item.text, InfoBean.class);
					Toast.makeText(getApplicationContext(),resetPasswordData2.errDesc, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Unregistering here balances the register in onResume, so replies are not delivered while
		// the screen is paused.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() 
	{
		EventBus.getDefault().register(this);
		super.onResume();

	}
	
}
