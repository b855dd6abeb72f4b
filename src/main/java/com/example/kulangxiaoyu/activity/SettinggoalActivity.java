/*
 * Form for four exercise goals that stores them in preferences through PrefsUtil when the set
 * button is pressed. initViews binds the four fields and the two buttons and hides the unused
 * right header button. onClick checks every field first and only then writes all four keys, so one
 * bad entry leaves the saved goals as they were. A successful save returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.PrefsUtil;
import unnamed.ResourceUtils;

public class SettinggoalActivity extends Activity implements OnClickListener {
	/**
	 * Field-to-key mapping used in onClick: calorieEdit to calori_goal, durationEdit to
	 * sportduration_goal (float), frequencyEdit to sporttimes_goal, timesEdit to target_time.
	 */
	private EditText frequencyEdit, durationEdit, timesEdit, calorieEdit;
	private TextView titleView;
	private ImageButton backButton, rightButton;
	private Button setButton;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(ResourceUtils.getString2(getApplicationContext(),R.string.sport_plan1));
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		setButton = (Button)findViewById(R.id.bt_set);
		
		rightButton.setVisibility(View.INVISIBLE);
		
		backButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		
		frequencyEdit = (EditText) findViewById(R.id.et_frequancy);
		durationEdit = (EditText) findViewById(R.id.et_time);
		timesEdit = (EditText) findViewById(R.id.et_cishu);
		calorieEdit = (EditText) findViewById(R.id.et_cal);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_backarrow) {
			finish();
			onDestroy();
		}
		// An empty field falls back to a default: calori_goal 400, sportduration_goal 1.0,
		// sporttimes_goal 2, target_time 350. Non-empty text is parsed as is, and if any text is not
		// a valid number nothing is saved.
		if(v.getId() == R.id.bt_set){
			// This first pass parses each non-empty value and discards it, so the writes below
			// start only when all four parse; "12a" in any field returns here with nothing saved
			// and the screen still open.
			try {
				if(!TextUtils.isEmpty(calorieEdit.getText().toString())) Integer.parseInt(calorieEdit.getText().toString());
				if(!TextUtils.isEmpty(durationEdit.getText().toString())) Float.parseFloat(durationEdit.getText().toString());
				if(!TextUtils.isEmpty(frequencyEdit.getText().toString())) Integer.parseInt(frequencyEdit.getText().toString());
				if(!TextUtils.isEmpty(timesEdit.getText().toString())) Integer.parseInt(timesEdit.getText().toString());
			} catch (NumberFormatException e) {
				return;
			}
			if(!TextUtils.isEmpty(calorieEdit.getText().toString())){
				PrefsUtil.putInt(this, "calori_goal", Integer.parseInt(calorieEdit.getText().toString()));
			}else{
				PrefsUtil.putInt(this, "calori_goal", 400);
			}
			if(!TextUtils.isEmpty(durationEdit.getText().toString())){
				// durationEdit accepts a decimal such as "1.5", while the other three need whole
				// numbers, so "1.5" in the calorie field fails the check above.
				PrefsUtil.putFloat(this, "sportduration_goal", Float.parseFloat(durationEdit.getText().toString()));
			}else{
				PrefsUtil.putFloat(this, "sportduration_goal", 1.0F);
			}
			if(!TextUtils.isEmpty(frequencyEdit.getText().toString())){
				PrefsUtil.putInt(this, "sporttimes_goal", Integer.parseInt(frequencyEdit.getText().toString()));
			}else{
				PrefsUtil.putInt(this, "sporttimes_goal", 2);
			}
			if(!TextUtils.isEmpty(timesEdit.getText().toString())){
				PrefsUtil.putInt(this, "target_time", Integer.parseInt(timesEdit.getText().toString()));
			}else{
				PrefsUtil.putInt(this, "target_time", 350);
			}
			// RESULT_OK is set only on this path; leaving with the back arrow keeps the default
			// cancelled result.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settinggoal);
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
