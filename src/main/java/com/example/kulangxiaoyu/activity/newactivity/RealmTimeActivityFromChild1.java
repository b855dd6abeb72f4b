/*
 * Shows the inherited real-time swing screen unchanged and sets RESULT_OK as soon as it is
 * created, so the caller's request 104 comes back as OK unless a later setResult replaces it.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.os.Bundle;

import com.example.kulangxiaoyu.activity.RealTimeActivity_20160425;

/**
 * 首页实时数据入口。
 * The main screen's real-time button (shake_share) opens this for request code 104: the real-time
 * swing screen, with no training target. MainActivity syncs the sport data when it comes back.
 */
public class RealmTimeActivityFromChild1 extends RealTimeActivity_20160425 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller waits for request 104; whatever way the screen is left, it reports back.
		setResult(RESULT_OK);
	}
}
