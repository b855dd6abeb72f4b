/*
 * Shows the user's course history as a list of weeks, fetched from the server and parsed with
 * Gson. onCreate wires the views before calling loadCourseData, because the response callback
 * writes to noCourseLayout and loadingStateView. A parsed response either shows the no-course
 * layout or goes to showCourseList. showCourseList refills histories and weekList, which are
 * shared with the adapter and with the item click that sends them on to the detail screen. Retry
 * and pull-to-refresh both reset page to 1 and reload.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.NoCourseLayout;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CourseListAdapter;
import unnamed.HttpHelper;
import unnamed.HttpCallback;
import unnamed.OnRetryClickListener;
import unnamed.StatusBarHelper;

/**
 * @ClassName: PersonBadmintonCourseActivity
 * @Description: 个人课程记录界面
 */
public class PersonBadmintonCourseActivity extends Activity implements View.OnClickListener{

	private View rootView;
	private LoadingStateView loadingStateView;
	private NoCourseLayout noCourseLayout;

	private RefreshListView courseList;
	private ImageView backImage;
	private CourseInfoBean courseInfo;
	/**
	 * Page number sent with each request; the paths shown only ever set it to 1.
	 */
	private int page = 1;
	private CourseListAdapter courseAdapter;
	/**
	 * This same list instance is handed to the adapter, so it is cleared and refilled in place,
	 * never replaced.
	 */
	private List<CourseInfoBean.info.History> histories = new ArrayList<CourseInfoBean.info.History>();

	private void initLoadingView() {
		loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				loadingStateView.showLoading();
				page = 1;
				loadCourseData();
			}
		});
	}

	/**
	 * Posts the current page and handles the reply on the HTTP callback.
	 */
	private void loadCourseData() {
		final Gson gson = new Gson();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));

		HttpHelper.postWithParams("https://server.example/SportController/getWeekSportDurationHistory", params,
				new HttpCallback() {

					@Override
					public void onFinish() {
						super.onFinish();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								loadingStateView.showRetry();
							}
						}, 2000);
					}

					@Override
					public void onResult(String responseInfo) {
						if (responseInfo.equals("") || responseInfo == null) {
							// When the reply is empty, the no-course layout is shown only for the
							// China locale.
							if (MyApplication.getInstance().isChinaLocale) {
								noCourseLayout.setLayoutVisible(true);
							}else{
								noCourseLayout.setLayoutVisible(false);
							}
						}
						loadingStateView.hide();
						courseInfo = gson.fromJson(responseInfo,
								CourseInfoBean.class);

						// A history count of "0" shows the no-course layout, but the history field
						// is still checked below.
						if (courseInfo != null && courseInfo.errDesc.historyCount.equals("0")) {
							noCourseLayout.setLayoutVisible(true);
						} 
						// 加载课程数据
						if (courseInfo != null) {
							if (courseInfo.errDesc.history == null || courseInfo.errDesc.history.equals("")) {
								noCourseLayout.setLayoutVisible(true);
							}else{
								showCourseList(courseInfo.errDesc.history);
							}
						} else {
							noCourseLayout.setLayoutVisible(true);
						}

					}
				});
	}

	/**
	 * 初始化控件的监听事件
	 */
	private void initViews() {
		initLoadingView();
		noCourseLayout = (NoCourseLayout) findViewById(R.id.ncl_none_course);
		noCourseLayout.setLayoutVisible(false);
		// The no-course layout's button opens a web page whose URL depends on the locale, then
		// records a "BuyDevice" analytics event.
		noCourseLayout.setRePushNetEvent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonBadmintonCourseActivity.this, WebActivity.class);
				if (!MyApplication.getInstance().isChinaLocale) {
					intent.putExtra("url","http://www.store.example");
				}else{
					intent.putExtra("url", "https://server.example/WebViewController/inviteCodeJD");
				}
				intent.putExtra("title", getString(R.string.friends_jd));
				intent.putExtra("sign", "buy");
				startActivity(intent);
				MobclickAgent.onEvent(PersonBadmintonCourseActivity.this, "BuyDevice");// 购买统计
			}
		});
		backImage = (ImageView) findViewById(R.id.iv_back_img);
		courseList = (RefreshListView) findViewById(R.id.lv_course);
		bindListeners();
	}

	/**
	 * 添加事件（添加ListView的监听事件，和刷新事件）
	 */
	private void bindListeners() {
		backImage.setOnClickListener(this);
		courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 opens nothing; a higher position is shifted down by one, so position
				// 3 sends index 2 with the full week list and history.
				if (position >= 1) {
					Intent courseIntent = new Intent(PersonBadmintonCourseActivity.this,CourseDetialActivity.class);
					courseIntent.putStringArrayListExtra("weekList",(ArrayList<String>)weekList);
					courseIntent.putExtra("position", position-1);
					courseIntent.putExtra("history", (Serializable)courseInfo.errDesc.history);
					startActivity(courseIntent);
				}
			}
		});

		courseList.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits one second, then resets the header and reloads from page 1.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						courseList.resetHeader();
						page = 1;
						loadCourseData();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	/**
	 * Week rows built by addWeeks from histories and shared with the adapter.
	 */
	List<String> weekList = new ArrayList<String>();

	/**
	 * One row per week: a week is listed once, as "YearWeek,Year", and only from 2015 on.
	 */
	public static void addWeeks(List<CourseInfoBean.info.History> histories, List<String> weekList) {
		// Holds the YearWeek of the last row added, so only a repeat of that value is skipped. For
		// rows (w1, 2016), (w1, 2016), (w2, 2014), (w1, 2016) this adds "w1,2016" once. w2 is
		// dropped by the year test, which leaves temp at w1, so the last row is skipped too. A
		// later w1 after a different kept week would be added again. A Year that is not a number
		// makes parseInt throw.
		String temp = "";
		for (int i = 0; i < histories.size(); i++) {
			if (!histories.get(i).YearWeek.contentEquals(temp)) {
				if (Integer.parseInt(histories.get(i).Year) > 2014) {
					weekList.add(histories.get(i).YearWeek + "," + histories.get(i).Year);
					temp = histories.get(i).YearWeek;
				}
			}
		}
	}

	/**
	 * 加载课程 列表
	 * 
	 */
	protected void showCourseList(List<CourseInfoBean.info.History> history) {
		// Both lists are rebuilt from scratch, so earlier data is never kept.
		histories.clear();
		weekList.clear();
		histories.addAll(history);
		addWeeks(histories, weekList);
		// The adapter is created once; later loads only notify it, because it already holds these
		// same list instances.
		if (courseAdapter != null) {
			courseAdapter.notifyDataSetChanged();
		} else {
			courseAdapter = new CourseListAdapter(this, histories,weekList);
			courseList.setAdapter(courseAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_img:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_person_badminton_course, null, false);
		setContentView(rootView);
		StatusBarHelper.setStatusBar(true, false, this, R.color.black_six);
		initViews();
		loadCourseData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the loading view's content whenever the screen is paused.
		loadingStateView.hideContent();
	}
}
