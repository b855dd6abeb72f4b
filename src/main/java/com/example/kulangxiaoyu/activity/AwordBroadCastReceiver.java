/*
 * On each broadcast received, creates a fresh AwardFragment and checks that fragment's
 * achieveRadio button, selecting its achievements option.
 */
package com.example.kulangxiaoyu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.kulangxiaoyu.fragment.AwardFragment;

/**
 * 接收广播跳转到成就界面
 */
public class AwordBroadCastReceiver extends BroadcastReceiver {

	private AwardFragment awardFragment;

	@Override
	public void onReceive(Context context, Intent intent) {
		awardFragment = new AwardFragment();
		// 跳转到成就界面
		awardFragment.achieveRadio.setChecked(true);
	}
}
