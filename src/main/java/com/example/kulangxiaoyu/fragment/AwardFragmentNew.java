/*
 * Shows the user's reward screen as two panels stacked in one FrameLayout: a prize exchange panel
 * with a banner carousel and prize list, and a task panel listing ways to earn points. The radio
 * group decides which panel is visible. Each panel is filled from a POST request whose JSON result
 * Gson parses into PrizesBean or TaskBean, and that result is then bound to newly built adapters.
 * onActivityCreated must run before any load callback, because it finds or inflates every view
 * those callbacks write to. Both panels reload on every resume, and each panel also reloads when
 * its tab is checked.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.ExchangeRecordActivity;
import com.example.kulangxiaoyu.activity.PostActivity_new;
import com.example.kulangxiaoyu.activity.Realtime_New_Activity;
import com.example.kulangxiaoyu.activity.RuleExplainActivity;
import com.example.kulangxiaoyu.activity.ShareMainActivity;
import com.example.kulangxiaoyu.activity.SignActivity;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.example.kulangxiaoyu.beans.TaskBean;
import com.google.gson.Gson;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import unnamed.AppLog;
import unnamed.AwardAdapter;
import unnamed.BannerAdapter;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.PrizeAdapter;

public class AwardFragmentNew extends BaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private View rootView;
	public RadioButton achieveRadio;
	private FrameLayout container;
	private TextView scoreText;
	private TextView taskText;
	private View exchangeView;
	private View achieveView;
	private Button exchangeRecordButton;
	/**
	 * Last parsed prize response; refreshExchangeView reads the score from it.
	 */
	private PrizesBean prizes;
	private ViewFlow viewFlow; 
	private CircleFlowIndicator flowIndicator; 
	private List<PrizesBean.errDesc.Banner> flowBannerList; 
	private ListView exchangeListView, achieveListView; 
	private List<PrizesBean.errDesc.Prizes> prizeList; 
	private List<PrizesBean.errDesc.Banner> bannerList;
	private TaskBean taskBean; 
	private BannerAdapter bannerAdapter; 
	private Context context;
	
	private PrizeAdapter exchangeAdapter;
	private AwardAdapter achieveAdapter;
	private Gson gson;

	/**
	 * Fetches prizes, then in the callback stores the parsed response and its banner and prize
	 * lists before it rebuilds the exchange panel.
	 */
	private void loadPrizes() {

		gson = new Gson();

		HttpHelper.post("https://appserv.example/PrizeController/getPrizes", new HttpCallback() {
			@Override
			public void onResult(String result) {
				prizes = gson.fromJson(result, PrizesBean.class);
				// Empties the lists from the previous response before the fields are pointed at
				// the newly parsed ones.
				if (bannerList != null)
					bannerList.clear();
				if (prizeList != null)
					prizeList.clear();
				if (flowBannerList != null)
					flowBannerList.clear();
				// Both banner fields receive the same list object, so BannerAdapter is given that
				// one list twice.
				bannerList = prizes.errDesc.bannerInfo;
				flowBannerList = prizes.errDesc.bannerInfo;
				prizeList = prizes.errDesc.Prizes;
				refreshExchangeView();
			}
		});

	}

	/**
	 * Called only from the loadPrizes callback, after prizes, prizeList and bannerList are set;
	 * before the first response those fields are null. New adapters are built on each call instead
	 * of updating the old ones.
	 */
	private void refreshExchangeView() {
		
		
		scoreText.setText(prizes.errDesc.Score);

		// 设置兑换列表
		exchangeAdapter = new PrizeAdapter(context, prizeList,
				prizes.errDesc.Score);
		exchangeListView.setAdapter(exchangeAdapter);

		// 刷新ViewFlow
		bannerAdapter = new BannerAdapter(context, bannerList, flowBannerList);
		viewFlow.setAdapter(bannerAdapter);
		// The side buffer is sized to the banner count, and selection goes back to the first
		// banner on every refresh.
		viewFlow.setmSideBuffer(bannerList.size());
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(0);
		viewFlow.a();
		
		AppLog.info("AwardFragment", "bannerList=" + bannerList.size());

	}

	private void loadTasks() {
		
		gson = new Gson();

		HttpHelper.post("https://appserv.example/ScoreController/getMemberTaskFinished", new HttpCallback() {
			@Override
			public void onResult(String result) {
				taskBean = gson.fromJson(result, TaskBean.class);
				setupAchieveList();
			}
		});
		
	}

	private void setupAchieveList() {

		achieveAdapter = new AwardAdapter(context, taskBean);
		achieveListView.setAdapter(achieveAdapter);

		achieveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Row positions map straight to actions. 0 opens sign-in, 1 opens
				// Realtime_New_Activity, 2 opens sharing, 3 opens posting, 4 and 5 switch
				// QuanziFragment.viewPager to page 1 or 0, and 6 opens the invite page. Any other
				// position does nothing.
				switch (position) {
				case 0: //签到
					Intent signIntent  = new Intent(context, SignActivity.class);
					startActivity(signIntent);
					break;
				case 1:
					Intent uploadDataIntent  = new Intent(context, Realtime_New_Activity.class);
					startActivity(uploadDataIntent);
					break;
				case 2: //分享
					openShareMain();
					break;
				case 3: //发帖
					Intent postIntent  = new Intent(context, PostActivity_new.class);
					startActivity(postIntent);
					break;
				case 4:
					// viewPager is a static field of QuanziFragment, so it must already be set
					// when these rows are tapped.
					QuanziFragment.viewPager.setCurrentItem(1);
					break;
				case 5:
					QuanziFragment.viewPager.setCurrentItem(0);
					break;
				case 6: //邀请
					openInviteWeb();
					break;
				}
			}

			/**
			 * 打开邀请网页
			 */
			private void openInviteWeb() {
				Intent intent  = new Intent(context, DataWebActivity.class);
				intent.putExtra("url", "https://appserv.example/InviteController/showInvitePage");
				intent.putExtra("title", "小羽邀您呼朋唤友,赢取积分!");
				startActivity(intent);
			}

			/**
			 * 启动分享主页面
			 */
			private void openShareMain() {
				Intent shareIntent  = new Intent(context, ShareMainActivity.class);
				shareIntent.putExtra("jumpFlag", "guide");
				startActivity(shareIntent);
			}

		});

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cached for every adapter and Intent built later, so the load callbacks depend on this
		// having run.
		context = getActivity();
		RadioGroup radioGroup = (RadioGroup) rootView
				.findViewById(R.id.fragment_award_rg);
		RadioButton exchangeRadio = (RadioButton) rootView
				.findViewById(R.id.fragment_award_rb_exchange);
		achieveRadio = (RadioButton) rootView
				.findViewById(R.id.fragment_award_rb_achieve);
		scoreText = (TextView) rootView
				.findViewById(R.id.fragment_award_tv_sweat);
		exchangeRecordButton = (Button) rootView
				.findViewById(R.id.fragment_award_btn_exchange_record);
		taskText = (TextView) rootView.findViewById(R.id.fragment_award_tv_task);
		container = (FrameLayout) rootView.findViewById(R.id.fragment_award_fl);

		// Both panels are inflated without a parent and then added to the same FrameLayout, so
		// they overlap and only their visibility decides which one shows.
		exchangeView = View.inflate(context, R.layout.fragment_award_exchange_sweat, null);
		achieveView = View.inflate(context, R.layout.fragment_award_achiece_sweat_new, null);
		
		if (exchangeView != null) {
			viewFlow = (ViewFlow) exchangeView
					.findViewById(R.id.fragment_award_exchange_sweat_viewflow);
			flowIndicator = (CircleFlowIndicator) exchangeView
					.findViewById(R.id.fragment_award_exchange_sweat_vf_indicator);
			exchangeListView = (ListView) exchangeView
					.findViewById(R.id.fragment_award_exchange_sweat_listview);
			// A transparent drawable as selector removes the row highlight.
			exchangeListView.setSelector(new ColorDrawable(0));
			container.addView(exchangeView);
		}
		
		if (achieveView != null) {
			achieveListView = (ListView) achieveView.findViewById(R.id.fragment_award_achieve_listview);
			container.addView(achieveView);
		}
		
		// The task panel starts hidden so that only the exchange panel shows before any tab
		// callback.
		achieveView.setVisibility(View.INVISIBLE);

		exchangeRecordButton.setOnClickListener(this);
		rootView.findViewById(R.id.fragment_award_iv_requestion).setOnClickListener(this);
		// The listener is registered before setChecked, so checking the exchange tab, if it was
		// not already checked, fires onCheckedChanged, which shows that panel and loads prizes.
		radioGroup.setOnCheckedChangeListener(this);

		exchangeRadio.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.fragment_award_rb_exchange:
			exchangeRecordButton.setVisibility(View.VISIBLE);
			taskText.setVisibility(View.INVISIBLE);
			exchangeView.setVisibility(View.VISIBLE);
			achieveView.setVisibility(View.INVISIBLE);
			loadPrizes();
			break;
		case R.id.fragment_award_rb_achieve:
			exchangeRecordButton.setVisibility(View.INVISIBLE);
			taskText.setVisibility(View.VISIBLE);
			exchangeView.setVisibility(View.INVISIBLE);
			achieveView.setVisibility(View.VISIBLE);
			loadTasks();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the exchange record list or the rules page, depending on the tapped view.
		switch (v.getId()) {
		case R.id.fragment_award_btn_exchange_record:
			Intent exchangeRecordIntent = new Intent(context,
					ExchangeRecordActivity.class);
			startActivity(exchangeRecordIntent);
			break;
		case R.id.fragment_award_iv_requestion:
			startActivity(new Intent(context, RuleExplainActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's XML layout parameters are not applied;
		// onActivityCreated looks up its views in this rootView.
		rootView = inflater.inflate(R.layout.fragment_award_new, null, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadPrizes();
		loadTasks();
	}

}
