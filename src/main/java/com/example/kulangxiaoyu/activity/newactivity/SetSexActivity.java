/*
 * Sex step of the profile set-up. Each of two images stores a value under "MySex" and opens
 * SetUserHeight, passing the same value as the "SexData" extra. The image with id fmale stores 1,
 * and the one with id male stores 0.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.coollang.Russia.R;

import unnamed.PrefsUtil;

public class SetSexActivity extends Activity implements View.OnClickListener {
	private ImageView boyView, girlView;
	/**
	 * Stays -1 until a tap; each click case sets it before gotoSetHeight reads it.
	 */
	private int selectedSex=-1;

	private void initViews() {
		boyView = (ImageView) findViewById(R.id.fmale);
		girlView = (ImageView) findViewById(R.id.male);
		boyView.setOnClickListener(this);
		girlView.setOnClickListener(this);
	}

	/**
	 * Does not finish this screen, so the next screen's back button returns here.
	 */
	private void gotoSetHeight() {
		Intent intent = new Intent(this, SetUserHeight.class);
		intent.putExtra("SexData", selectedSex);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fmale:// 选中女孩
				PrefsUtil.putInt(getApplicationContext(), "MySex", 1);
				selectedSex=1;
				gotoSetHeight();
				break;
			case R.id.male:// 选中男孩
				PrefsUtil.putInt(getApplicationContext(), "MySex", 0);
				selectedSex=0;
				gotoSetHeight();
				break;
		}

	}

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_sex);
		initViews();
		ActivityCollector.AddActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
