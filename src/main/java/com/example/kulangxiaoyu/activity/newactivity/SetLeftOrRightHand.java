/*
 * First step of the profile set-up. Tapping one of two hand images stores the choice under
 * "MyUesdHand" (1 for the left image, 0 for the right) and opens SetSexActivity. SetNameAndIcon
 * later reads that key, with 1 as its default, when it saves the profile.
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

public class SetLeftOrRightHand extends Activity implements View.OnClickListener 
{
	private ImageView leftHandView,rightHandView;
	private void initViews()
	{
		leftHandView=(ImageView) findViewById(R.id.left);
		rightHandView=(ImageView) findViewById(R.id.right);
		leftHandView.setOnClickListener(this);
		rightHandView.setOnClickListener(this);
	}
	
	/**
	 * Does not finish this screen, so going back returns here to choose again.
	 */
	private void gotoSetSex()
	{
		Intent intent = new Intent(this, SetSexActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.left:
			PrefsUtil.putInt(getApplicationContext(), "MyUesdHand", 1);
			gotoSetSex();
			break;
		case R.id.right:
			PrefsUtil.putInt(getApplicationContext(), "MyUesdHand", 0);
			gotoSetSex();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_leftright_hand);
		initViews();
		ActivityCollector.AddActivity(this);
	}

	@Override
	protected void onDestroy() 
	{
		
		ActivityCollector.removeActivity(this); // 退出时回收
		super.onDestroy();
	}
}
