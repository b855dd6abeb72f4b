/*
 * Shows the signed-in user's profile page: avatar, sex, name, address, playing age, totals and a
 * course history list. onCreateView binds the views and onActivityCreated shows the loading state
 * and requests the weekly sport history; onResume requests it again and rebinds any cached result
 * at once. A successful response is parsed into courseInfo, bound by bindCourseInfo, and handed to
 * the history adapter. Scrolling the list turns dragging of the top layout on or off.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.SettingActivity2;
import com.example.kulangxiaoyu.activity.WebActivity;
import com.example.kulangxiaoyu.activity.newactivity.MySweatActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.DragTopLayout;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Calendar;

import unnamed.CourseHistoryAdapter;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.OnRetryClickListener;
import unnamed.ResourceUtils;
import unnamed.ScrollUtils;

/**
 * 主页 我的
 * 
 * 
 */
public class PersonalFragment1 extends BaseFragment implements OnClickListener {

	private View rootView;
	private CircleImageView headImage;
	private Context context;
	private TextView buyXiaoyuText;
	private ImageView sexImage;
	private TextView nameText;
	private TextView addressText;
	private TextView ageText;
	private TextView courseText;
	private TextView sportTimeText;
	private TextView pickTimeText;
	private TextView sweatTimeText;
	private ListView listView;
	private CourseHistoryAdapter historyAdapter;
	private Gson gson;
	/**
	 * Latest parsed response; it stays null until a request succeeds, which both the retry timer
	 * and onResume check.
	 */
	private CourseInfoBean courseInfo;
	private LoadingStateView loadingStateView;
	private ImageView settingButton;
	private DragTopLayout dragLayout;
	private View ballCourseView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_personal, null);

		context = getActivity();
		gson = new Gson();

		settingButton = (ImageView) rootView.findViewById(R.id.frag_personal_iv_setting);
		settingButton.setOnClickListener(this);
		dragLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layout);
		buyXiaoyuText = (TextView) rootView.findViewById(R.id.frag_personal_tv_buy_xiaoyu);
		ballCourseView = rootView.findViewById(R.id.tv_ball_course);


		// The buy button is hidden outside the China locale but keeps its click listener.
		if(!MyApplication.getInstance().isChinaLocale)  buyXiaoyuText.setVisibility(View.GONE);
		buyXiaoyuText.setOnClickListener(this);
		headImage = (CircleImageView) rootView.findViewById(R.id.frag_personal_iv_head);

		sexImage = (ImageView) rootView.findViewById(R.id.frag_personal_iv_sex);
		nameText = (TextView) rootView.findViewById(R.id.frag_personal_tv_name);
		addressText = (TextView) rootView.findViewById(R.id.frag_personal_tv_address);
		ageText = (TextView) rootView.findViewById(R.id.frag_personal_tv_age);

		courseText = (TextView) rootView.findViewById(R.id.frag_personal_tv_course);
		sportTimeText = (TextView) rootView.findViewById(R.id.frag_personal_tv_sporttime);
		pickTimeText = (TextView) rootView.findViewById(R.id.frag_personal_tv_pickttime);
		sweatTimeText = (TextView) rootView.findViewById(R.id.frag_personal_tv_sweattime);
		sweatTimeText.setOnClickListener(this);

		listView = (ListView) rootView.findViewById(R.id.frag_personal_listview);
		
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwards the list's at-top state on every scroll so the top layout can be
				// dragged only while the list sits at its top.
				onEvent(ScrollUtils.isAtTop(view));
			}
		});

		historyAdapter = new CourseHistoryAdapter(getActivity());
		listView.setAdapter(historyAdapter);
		
		initLoadingState();

		return rootView;
	}
	
	/**
	 * Turns null or empty strings into "0"; any other text, even non-numeric, is returned as is.
	 */
	private String valueOrZero(String value) {
		if (value == null || "".equalsIgnoreCase(value)) {
			return "0";
		}
		return value;
	}
	
	private void initLoadingState() {
		loadingStateView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				loadingStateView.showLoading();
				loadCourseInfo();
			}
		});
	}
	
	/**
	 * Always asks for page 1. The retry view is scheduled two seconds after the request finishes,
	 * but only while no response has ever been parsed, so a failure after an earlier success keeps
	 * the old data on screen.
	 */
	private void loadCourseInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", "1");
		HttpHelper.postWithParams("https://appserv.sportsapp.example/SportController/getWeekSportDurationHistory", params, new HttpCallback() {

			@Override
			public void onFinish(){
				super.onFinish();
				if(courseInfo==null){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingStateView.showRetry();
						}
					}, 2000);
				}
			}

			@Override
			public void onResult(String result) {
				loadingStateView.hide();
				courseInfo = gson.fromJson(result, CourseInfoBean.class);
				Logger.d("TIME","result="+result);
				bindCourseInfo();
				// The history list is set after the header fields are bound, both from the same
				// parsed response.
				historyAdapter.setHistories(courseInfo.errDesc.history);
				MobclickAgent.onEvent(MyApplication.getInstance(), "BallCourse");

			}
		});
	}

	/**
	 * Fills the header from courseInfo, so courseInfo must be non-null. An empty name leaves the
	 * existing text, and an empty address hides its view instead of clearing it.
	 */
	private void bindCourseInfo() {
		CourseInfoBean.info.UserInfo userInfo = courseInfo.errDesc.UserInfo;
		ImageLoader.getInstance().displayImage(userInfo.Icon, headImage);
		// Only "1" selects the male icon; any other value, including null, shows the female icon.
		if ("1".equals(userInfo.Sex)) {
			sexImage.setImageResource(R.drawable.ic_personal_male);
		} else {
			sexImage.setImageResource(R.drawable.ic_personal_female);
		}

		if (!TextUtils.isEmpty(userInfo.UserName)) {
			nameText.setText(userInfo.UserName);
		}

		if (!TextUtils.isEmpty(userInfo.Address)) {
			addressText.setText(userInfo.Address);
		} else {
			addressText.setVisibility(View.INVISIBLE);
		}

		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(userInfo.SportAge)) {
			int age = 0;
			// Values under four characters are read as an age in years; longer values are read as
			// a starting year and subtracted from the current year. "-1" hides the text and "0"
			// becomes 1, so a shown age is never 0.
			if (userInfo.SportAge.length() < 4) {
				age = Integer.parseInt(userInfo.SportAge);
				if (age == -1) {
					ageText.setVisibility(View.INVISIBLE);
					age = 1;
				}
			}
			else {
				age = calendar.get(Calendar.YEAR) - Integer.parseInt(userInfo.SportAge);
			}
			if (age == 0) {
				age = 1;
			}
			ageText.setText(ResourceUtils.getString2(getActivity(), R.string.ball_age)
					+ age + ResourceUtils.getString2(getActivity(), R.string.year));
		} else {
			ageText.setVisibility(View.INVISIBLE);
		}

		courseText.setText(valueOrZero(courseInfo.errDesc.historyCount));
		DecimalFormat df = new DecimalFormat("0.00");

		// DurationTotal is defaulted, parsed and formatted to two decimals: null gives "0.00h" and
		// "1.5" gives "1.50h".
		sportTimeText.setText(valueOrZero(df.format(Float.parseFloat(valueOrZero(courseInfo.errDesc.DurationTotal))))+"h");

		Logger.d("TIME","courseInfoBean.errDesc.totalPickTime="+courseInfo.errDesc.BattingTimes);
		pickTimeText.setText(valueOrZero(courseInfo.errDesc.BattingTimes));
		sweatTimeText.setText(valueOrZero(courseInfo.errDesc.Score));
	}
	
	private void openAchieveTab() {
		startActivity(new Intent(getActivity(), MySweatActivity.class));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Shows the loading view before the first request so the retry view has something to
		// replace.
		loadingStateView.showLoading();
		loadCourseInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.frag_personal_tv_buy_xiaoyu:
			intent = new Intent(getActivity(), WebActivity.class); //进入通过京东获取
			intent.putExtra("url",  "https://appserv.sportsapp.example/WebViewController/inviteCodeJD");
			intent.putExtra("title", getString(R.string.friends_jd));
			startActivity(intent);
			break;
		case R.id.frag_personal_iv_setting :
			intent = new Intent(getActivity(), SettingActivity2.class);
			startActivity(intent);
			break;
		case R.id.frag_personal_tv_sweattime:
			openAchieveTab();
			break;
		}
	}
	
	/**
	 * Enables or disables dragging of the top layout; it is called directly from the list's scroll
	 * listener.
	 */
	public void onEvent(Boolean isAtTop){
		dragLayout.setDragEnabled(isAtTop);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		loadingStateView.hideContent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches fresh data on every resume and meanwhile rebinds the cached response so the
		// header is not left blank.
		loadCourseInfo();
		if(courseInfo!=null){
			bindCourseInfo();
		}
	}
}
