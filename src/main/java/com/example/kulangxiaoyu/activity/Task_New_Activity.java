/*
 * Shows the user's score history as a paged, pull-to-refresh list, with a LoadingStateView
 * covering the page while results are pending or missing. onCreate sets flags that make the error
 * and empty screens one-shot. It then builds the views and requests page 1. Each result either
 * hides the state view or, the first time it is empty, schedules the empty screen. Pages are
 * appended to one adapter until a refresh drops it and starts again from page 1. The first
 * finished request also schedules the error screen two seconds later.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.ScoreHistoryBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.OnRetryClickListener;
import unnamed.ScoreHistoryAdapter;

public class Task_New_Activity extends Activity implements View.OnClickListener, RefreshListView.OnRefreshListener{

	private TextView rightText;
	private RefreshListView listView;
	private ImageButton backButton;
	/**
	 * Cleared once the empty screen is shown. After that, retry taps on the state view do nothing.
	 */
	private boolean canRetry;
	private LoadingStateView stateView;
	private int page = 1;
	//是否初次进入页面加载, 用于控制初次加载错误状态的显示
	private boolean firstLoad;
	//是否仍可显示无记录提示
	private boolean emptyRetry;
	private Gson gson;
	private ScoreHistoryAdapter adapter;
	private ScoreHistoryBean history;
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public Boolean setStatusBar(boolean transparentStatusBar, boolean transparentTintColor) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.text_color_new_gray));
        }
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_task);
		setStatusBar(true, false);
		// All three flags start true on each creation, so every one-shot screen can appear once
		// per activity instance.
		firstLoad = true;
		emptyRetry = true;
		canRetry = true;
		initStateView();
		initViews();
		loadHistory();
	}

	/**
	 * 初始化缺省页
	 */
	private void initStateView(){
		stateView = (LoadingStateView) findViewById(R.id.loading_state_view);
		stateView.setOnRetryClickListener(new OnRetryClickListener(){
			
			@Override
			public void onRetryClick() {
				// Shows the spinner before reloading, so the retry button is not tapped twice
				// while the request is in flight.
				if (canRetry) {
					stateView.showLoading();
					loadHistory();
				}
			}
		});
	}

	private void initViews(){
		rightText = (TextView) findViewById(R.id.task_right);
		listView = (RefreshListView) findViewById(R.id.task_list);
		backButton = (ImageButton) findViewById(R.id.task_backarrow);
		rightText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		listView.setonRefreshListener(this);
	}
	
	private void loadHistory(){

		// A new Gson is built on every load and then used by the callback below.
		gson = new Gson();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		HttpHelper.postWithParams("https://appserv.sports.example/ScoreController/getScoreHistory", params, new HttpCallback(){
			
			@Override
			public void onFinish() {
				super.onFinish();
                if (firstLoad) {
                    // firstLoad is cleared before the delayed task is posted, so only the first
                    // finished request schedules the error screen and retry button.
                    firstLoad = false;

                    new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							showErrorState();
							stateView.showRetry();							
						}
					}, 2000);
                }
			}
			
			@Override
			public void onResult(String resule) {
                history = gson.fromJson(resule,ScoreHistoryBean.class);

                // A non-empty page hides the state view and stops any later empty page from
                // showing the "no history" screen.
                if (history.getErrDesc() != null && history.getErrDesc().size() > 0) {
					stateView.hide();
					emptyRetry = false;
                } else {
                    if (emptyRetry) {     //显示无记录的缺省页
                        emptyRetry = false;

						// The empty screen is delayed by two seconds. It also turns off canRetry,
						// so its retry button cannot start another load.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								canRetry = false;
								showEmptyState();
								stateView.showRetry();
							}
						}, 2000);
                    }
                }

                // A null adapter, at first load or after onRefresh, gets a new adapter that
                // replaces the list contents. Otherwise the page's items are appended.
                if (adapter == null) {
                    adapter = new ScoreHistoryAdapter(getApplicationContext(), history.getErrDesc());
                    listView.setAdapter(adapter);
                } else {
                    adapter.addScores(history.getErrDesc());
                }
			}
		});
	}

	@Override
	public void onRefresh() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				listView.resetHeader();
			}
		}, 1000);
		// Dropping the adapter and going back to page 1 makes the next result rebuild the list
		// instead of appending to the old rows.
		adapter = null;
		page = 1;
		loadHistory();
	}

	@Override
	public void onLoadMore() {
		// There is no rollback here, so a failed page is skipped on the next load more.
		page++;
		loadHistory();
	}
	
	protected void showEmptyState(){
		stateView.setLineOneText(getString(R.string.no_sweat_history));

		stateView.setTopImageResoure(R.drawable.no_sweat_history);
		// The second text line is hidden for the empty state but shown for the network error state
		// below.
		stateView.setLineTwoTextVis(false);
	}
	
	protected void showErrorState(){
		stateView.setLineOneText(getString(R.string.net_erro));

		stateView.setTopImageResoure(R.drawable.net_erro);

		stateView.setLineTwoTextVis(true);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.task_backarrow:
				finish();
				break;
			case R.id.task_right:
				startActivity(new Intent(getApplicationContext(),RuleExplainActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// The state view's content is hidden whenever the activity leaves the foreground.
		stateView.hideContent();
	}


}
