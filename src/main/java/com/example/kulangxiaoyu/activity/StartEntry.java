/*
 * Both buttons share one onClick, which switches on the view id; either button finishes this
 * screen.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;

/**
 * 动作训练开始页。
 * ActionTrainingActivity opens this with the label of the chosen action under "type" (clear,
 * smash, lift, chop or block). The label is shown as the title; the start button opens the
 * real-time swing screen.
 */
public class StartEntry extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_entry);
		TextView headText = (TextView) findViewById(R.id.tv_head);
		// A missing extra gives null, which setText shows as an empty title.
		headText.setText(getIntent().getStringExtra("type"));
		ImageButton backArrowButton = (ImageButton) findViewById(R.id.ib_backarrow);
		Button startButton = (Button) findViewById(R.id.start);
		backArrowButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			startActivity(new Intent(this, RealTimeActivity_20160425.class));
			// Finishing right after starting the swing screen takes this page off the back stack,
			// so going back from the real-time screen skips it.
			finish();
			break;
		case R.id.ib_backarrow:
			finish();
			break;
		default:
			break;
		}
	}
}
