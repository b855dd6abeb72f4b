/*
 * Shows how far the user has progressed on seven point-earning tasks. onCreate binds the views,
 * creates the Gson instance, sets up the retry view and listeners, and then requests the task
 * counts. Each count is shown as "done/target" on its own row. The retry button runs the same
 * request again.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.SignActivity;
import com.example.kulangxiaoyu.beans.TaskBean;
import com.example.kulangxiaoyu.views.BaseLineView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActivityNavigator;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.OnRetryClickListener;
import unnamed.StatusBarHelper;

public class SweatTaskActivity extends Activity implements View.OnClickListener {

	private BaseLineView signInView;
	private BaseLineView battingView;
	private BaseLineView shareView;
	private BaseLineView addTalkView;
	private BaseLineView addResponseView;
	private BaseLineView rankView;
	private BaseLineView firstLoginView;
	private TextView headTitle;
	private ImageButton rightButton;
	private TextView rightText;
	private ImageView backArrow;
	private TaskBean taskBean;
	private Gson gson;
	private LoadingStateView loadingStateView;
	private LinearLayout contentLayout;

	/**
	 * Retry shows the loading state first and then repeats the same request, so the user sees
	 * progress instead of the error view.
	 */
	private void initLoadingView() {
		loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {

			@Override
			public void onRetryClick() {
				loadingStateView.showLoading();
				loadTaskData();
			}
		});
	}

	/**
	 * POSTs with no parameters and parses the body into TaskBean. It needs the views from
	 * initViews and the Gson instance from initGson, so it must run after both.
	 */
	private void loadTaskData() {
		HttpHelper
				.post("https://appserv.example/ScoreController/getMemberTaskFinished",
						new HttpCallback() {

							@Override
							public void onFinish() {
								super.onFinish();
								new Handler().postDelayed(new Runnable() {
									public void run() {
										contentLayout.setVisibility(View.GONE);
										loadingStateView.showRetry();
									};
								}, 2000);
							}

							@Override
							public void onResult(String result) {
								// A result makes the content visible and hides the loading or
								// retry overlay.
								contentLayout.setVisibility(View.VISIBLE);
								loadingStateView.hide();
								taskBean = gson.fromJson(result, TaskBean.class);
								// Each row shows the server count over a fixed target in the code.
								// For example, BattingTimes of 7 is shown as "7/20", and Share of
								// 1 as "1/2".
								signInView.setRightText(taskBean.errDesc.SignIn
										+ "/" + 1);
								battingView
										.setRightText(taskBean.errDesc.BattingTimes
												+ "/" + 20);
								shareView
										.setRightText(taskBean.errDesc.Share
												+ "/" + 2);
								addTalkView
										.setRightText(taskBean.errDesc.AddTalk
												+ "/" + 2);
								addResponseView
										.setRightText(taskBean.errDesc.AddResponse
												+ "/" + 5);
								rankView
										.setRightText(taskBean.errDesc.Rank
												+ "/" + 1);
								firstLoginView
										.setRightText(taskBean.errDesc.FirstLogin
												+ "/" + 1);
							}
						});

	}

	private void initGson() {
		gson = new Gson();
	}

	/**
	 * Only the back arrow, the header text and the first task row get a click handler. The other
	 * task rows do not respond to taps.
	 */
	private void bindListeners() {
		backArrow.setOnClickListener(this);
		rightText.setOnClickListener(this);
		signInView.setOnClickListener(this);
	}

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.ll_sweat_task);
		backArrow = (ImageView) findViewById(R.id.ib_backarrow);
		headTitle = (TextView) findViewById(R.id.tv_head);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		rightText = (TextView) findViewById(R.id.tv_right);
		signInView = (BaseLineView) findViewById(R.id.blv_task1);
		battingView = (BaseLineView) findViewById(R.id.blv_task2);
		shareView = (BaseLineView) findViewById(R.id.blv_task3);
		addTalkView = (BaseLineView) findViewById(R.id.blv_task4);
		addResponseView = (BaseLineView) findViewById(R.id.blv_task5);
		rankView = (BaseLineView) findViewById(R.id.blv_task6);
		firstLoginView = (BaseLineView) findViewById(R.id.blv_task7);

		// The header shows a text link in place of the image button; tapping the text opens the
		// task screen through ActivityNavigator.
		rightButton.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		headTitle.setText(getString(R.string.sweat_task));
		rightText.setText(getString(R.string.person_glod_new_text1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.tv_right:
			ActivityNavigator.startTaskNew(this);
			break;
		case R.id.blv_task1:
			startActivity(new Intent(this, SignActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The call order matters: views before Gson, the retry view and listeners, and the request
	 * last, because the callback writes into those views with that Gson instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweat_task);
		StatusBarHelper.apply(true, false,this, R.color.daohanglan);
		initViews();
		initGson();
		initLoadingView();
		bindListeners();
		loadTaskData();
	}
	
	 /**
	  * Each pause is reported to the Umeng analytics agent, paired with the onResume report below,
	  * so the agent can track time spent on this screen.
	  */
	 @Override
	 public void onPause() {
	      super.onPause();
	      MobclickAgent.onPause(this);
	    }
	    @Override
	    public void onResume() {
	      super.onResume();
	      MobclickAgent.onResume(this);
	    }

}
