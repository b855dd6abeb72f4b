/*
 * Shows the notice with one OK button that closes it.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.coollang.Russia.R;

/**
 * 挥拍次数不足提示。
 * RealTimeActivity_20160801 opens this over itself when training is finished with fewer than 10
 * swings: such a session is neither saved nor uploaded. Closing this returns to the running
 * screen, which stays open.
 */
public class BatUnEnoughActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bat_unenough);
		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so that closing uses the platform fade animations
				// instead of the default transition.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
}
