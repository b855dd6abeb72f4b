/*
 * Shows the user's progress on four daily reward tasks and sends each task row to the screen where
 * that task is done. onCreate binds the views, wires one click handler for all rows, and starts a
 * POST that fetches the finished counts. The loading view covers the content until a result is
 * shown, and its retry repeats the same request. Task taps also log an analytics event.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.beans.TaskBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.OnRetryClickListener;

public class EveryDayTask extends Activity implements View.OnClickListener {

	private Gson gson;
	private TaskBean taskBean;
	private TextView task1Already;
	private TextView task2Name;
	private TextView task3Name;
	private TextView task4Name;
	private ImageButton backButton;
	private RelativeLayout task1Layout;
	private RelativeLayout task2Layout;
	private RelativeLayout task3Layout;
	private RelativeLayout task4Layout;
	private LoadingStateView loadingStateView;

	private void initLoadingView() {
		loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
		// Retry puts the view back into loading and repeats the same request.
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				loadingStateView.showLoading();
				loadTaskStatus();
			}
		});

	}

	
	private void loadTaskStatus() {
		gson = new Gson();
		HttpHelper.post("https://api.example/ScoreController/getMemberTaskFinished", new HttpCallback(){
			@Override
			public void onFinish() {
				// Whenever onFinish runs, the retry state is shown 2000 ms later; nothing here
				// cancels that timer or checks whether a result was already shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingStateView.showRetry();
				          }}, 2000);

				super.onFinish();
			}
			@Override
			public void onResult(String result) {
				taskBean = gson.fromJson(result, TaskBean.class);
					loadingStateView.hide();
	                String ststr = getString(R.string.already_done);
					// Each label is a done count over a fixed target: 20, 2, 2 and 5. For example,
					// BattingTimes 7 shows the already_done text followed by 7/20.
					task1Already.setText(ststr + taskBean.errDesc.BattingTimes+"/20");
					task2Name.setText(ststr + taskBean.errDesc.Share+"/2");
					task3Name.setText(ststr + taskBean.errDesc.AddTalk+"/2");
					task4Name.setText(ststr + taskBean.errDesc.AddResponse+"/5");
			}
		});
	}

	private void openShareActivity() {
		Intent intent = new Intent(getApplicationContext(), ShareMainActivity.class);
		intent.putExtra("jumpFlag","guide");
		startActivity(intent);
	}
	
    /**
     * Neither flag is read. On API 21 and above the status bar gets the text_color_new_gray color,
     * and the method returns false in every case.
     */
    @SuppressLint("NewApi")
	@TargetApi(19)  
    public  Boolean  setTransparentStatusBar(boolean  isTransparent,  boolean  isDrawStatusBar)  {  
        if  (Build.VERSION.SDK_INT  >=  Build.VERSION_CODES.LOLLIPOP)  {  
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
            getWindow().setStatusBarColor(getResources().getColor(R.color.text_color_new_gray));  
        }
		return  false;  
    }

	@Override
	public void onClick(View v) {
		// Task1 opens the real-time screen and keeps this one. Task2 and Task3 open the share or
		// post screen and close this one. Task4 closes this screen and selects the news tab
		// through MainActivity's static radioGroupMain.
		switch (v.getId()) {
		case R.id.task_backarrow:
			finish();
			break;
		case R.id.Task1:
			Intent scoreIntent = new Intent(getApplicationContext(), RealTimeActivity_20160425.class);
			startActivity(scoreIntent);
			// Each task logs a fixed analytics event name after navigation has been started.
			MobclickAgent.onEvent(getApplicationContext(), "RewardSwingTimes50+");
			break;
		case R.id.Task2:
			openShareActivity();
			finish();
			MobclickAgent.onEvent(getApplicationContext(), "RewardShare");
			break;
		case R.id.Task3:
			Intent post3 = new Intent(getApplicationContext(), PostActivity0608.class);
			startActivity(post3);
			finish();
			MobclickAgent.onEvent(getApplicationContext(), "RewardMomentRelease");
			break;
		case R.id.Task4:
			finish();
			MainActivity.radioGroupMain.check(R.id.rb_news);
			MobclickAgent.onEvent(getApplicationContext(), "RewardLikeComment");
			break;
		default:
			break;
		}
		
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everydaytask);
		setTransparentStatusBar(true, false);  

		// The loading view is set up before the request starts, since the request callbacks call
		// it.
		initLoadingView();
		
		task1Already = (TextView) findViewById(R.id.task1_already);
		task2Name = (TextView) findViewById(R.id.task2_name);
		task3Name = (TextView) findViewById(R.id.task3_name);
		task4Name = (TextView) findViewById(R.id.task4_name);
		backButton = (ImageButton) findViewById(R.id.task_backarrow);
		task1Layout = (RelativeLayout) findViewById(R.id.Task1);
		task2Layout = (RelativeLayout) findViewById(R.id.Task2);
		task3Layout = (RelativeLayout) findViewById(R.id.Task3);
		task4Layout = (RelativeLayout) findViewById(R.id.Task4);
		backButton.setOnClickListener(this);
		task4Layout.setOnClickListener(this);
		task3Layout.setOnClickListener(this);
		task2Layout.setOnClickListener(this);
		task1Layout.setOnClickListener(this);
		// The request starts only after all four labels are bound, because onResult writes to each
		// of them.
		loadTaskStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This runs on every pause, and nothing reloads on resume; only onCreate and retry fetch
		// data.
		loadingStateView.hideContent();
	}

}
