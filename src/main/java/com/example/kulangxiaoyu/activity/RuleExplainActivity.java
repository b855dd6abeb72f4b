/*
 * Shows the rule explanation: a title from R.string.sweat_explain, a list filled by
 * AchieveRuleAdapter, and a back arrow that closes the screen.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;

import unnamed.AchieveRuleAdapter;
import unnamed.StatusBarHelper;

/**
 * 规则说明：成就任务和它们得到的汗水值
 */
public class RuleExplainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_explain);
		StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
		ImageButton backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(getString(R.string.sweat_explain));
		ListView listView = (ListView) findViewById(R.id.activity_rule_explain_listview);
		listView.setAdapter(new AchieveRuleAdapter(this));
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, so every other id falls to the
		// default and does nothing.
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		default:
			break;
		}
	}
}
