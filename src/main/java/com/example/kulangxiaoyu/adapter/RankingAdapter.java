/*
 * Shows two leaderboard pages in a ViewPager, a count ranking (mode 0) and a time ranking (mode
 * 2), both inflated from one layout. Setting up a page binds its header views, list,
 * pull-to-refresh and filter listeners, then calls requestRanking. requestRanking posts the mode
 * and filter to the server. On a reply, splitRankEntries cuts the text into JSON fragments and
 * fillPage turns them into the user's own header row plus list items. Both pages share
 * rankEntries, the loaded and isRefreshing flags and athletic_head, and a page's views must be
 * bound before its reply arrives, since fillPage and the callbacks write into them.
 */
package com.example.kulangxiaoyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.beans.CaloriMyBean;
import com.example.kulangxiaoyu.beans.CaloriMyBean.CaloriOhterBean;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.NumberMyBean.NumberOhterBean;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.beans.TimeMyBean.TimeOhterBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import unnamed.AthleticAdapter;
import unnamed.NumberAdapter;
import unnamed.RankLikeAdapter;
import unnamed.HttpHelper;
import unnamed.HttpCallback;
import unnamed.OnRetryClickListener;
import unnamed.ResourceUtils;
import unnamed.Logger;
import unnamed.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

//排行榜适配器
public class RankingAdapter extends PagerAdapter {
	private TextView numberRank ,numberUnit ;
	private CircleImageView numberHead ;
	private TextView numberName ,numberSign ,numberAddress ,numberBattingTimes ;
	private TextView caloriRank ,caloriUnit ;
	private CircleImageView caloriHead ;
	private TextView caloriName ,caloriSign ,caloriAddress ,caloriCalori ;
	private TextView timeRank ,timeUnit ;
	private CircleImageView timeHead ;
	private TextView timeName ,timeSign ,timeAddress ,timeDuration ;
	private RadioButton numberTotalRadio ,timeTotalRadio ;
	/**
	 * Each filter field is the "class" value sent with its mode's request: 2 for total, 1 for
	 * month and 0 for week, as the filter listeners set them; they start at 2.
	 */
	private int FilterNumberType = 2 ;
	private int FilterCaloriType = 2 ;
	private int FilterTimeType = 2 ;
	private Context context ;
	private RequestParams params ;
	private HttpUtils httpUtils ;
	private Gson gson ;
	private View athletic_head ;
	private RefreshListView NumberList ,CalorieList ,TimeList ;
	private NumberAdapter adapter ;   //挥棒adapter
	private AthleticAdapter caloriadapter ;  //卡路里
	private RankLikeAdapter timeadapter ;   //时间适配器
	private NumberMyBean numberbean ;  //NumberMyBean
	private CaloriMyBean caloribean ;  //CaloriMyBean
	private TimeMyBean timebean ; //TimeMyBean
	/**
	 * Reassigned by every initLoadingState call, so it holds the loading view of whichever page
	 * was set up last; the time page keeps its own copy in timeLoadingView.
	 */
	private LoadingStateView loadingStateView ;
	private LoadingStateView timeLoadingView ;
	
	/**解析字符串，存入该集合*/
	public List<String> rankEntries = new ArrayList<String>();
	
	//用于数据展示的数据集合
	public List<NumberOhterBean> numberItems = new ArrayList<NumberMyBean.NumberOhterBean>();
	public List<CaloriOhterBean> caloriItems = new ArrayList<CaloriMyBean.CaloriOhterBean>();
	public List<TimeOhterBean> timeItems = new ArrayList<TimeMyBean.TimeOhterBean>();
	/**
	 * True from construction until a result arrives or the first finish callback runs, so the
	 * delayed retry prompt in onFinish is scheduled at most once.
	 */
	private boolean loaded = false;
	/**
	 * Only the filter listeners write this: 0 for total, 1 for month, 2 for week.
	 */
	private int currentCount = 0;
	public RankingAdapter(Context context) {
		super();
		this.context = context;
		httpUtils = new HttpUtils();
		params = new RequestParams();
		gson = new Gson();
		loaded = true;
	}



	/**
	 * Looks up the page's loading view, stores it in the shared field and wires its retry button
	 * to reload both modes.
	 */
	private void initLoadingState(View convertView) {
		loadingStateView = (LoadingStateView) convertView.findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
			
			@Override
			public void onRetryClick() {
				// A retry reloads both pages.
				loadingStateView.showLoading();
				requestRanking(0);
				requestRanking(2);
				
			}
		});
	}
	

	/**
	 * Shared by both pages: set by either pull-to-refresh and cleared by whichever request
	 * callback runs next.
	 */
	private boolean isRefreshing = false;
	//将返回的字符串拆分，存入rankEntries
	private void splitRankEntries(String string, int pageNumber) {
		// For pageNumber 0 the separator is "0": with its quotes, so each recursion level splits
		// on the next numeric key in turn.
		String splitText = "\"" + Integer.toString(pageNumber) + "\":" ;
			// Recursive splitter for the reply text. String.split treats the separator as a regex,
			// but quotes and the colon match literally. Example for X"my":Y where X is
			// P"0":Q"1":R. Y, minus its last two characters, is added first. Then X splits on "0":
			// into P and the rest, and P minus its last character is added. The rest splits on
			// "1": into Q and R, and Q is added the same way. R contains no "2":, so R minus its
			// last character is added and recursion stops, giving [Y, P, Q, R].
			if(string.contains("\"my\":")){
				String []split = string.split("\"my\":");
				rankEntries.add(split[1].substring(0, split[1].length()-2));   //截取字符
				splitRankEntries(split[0], pageNumber);
			}else{
				String []split = string.split(splitText);
				// When the next numeric key is absent the split yields one piece, which is the
				// final entry and ends recursion.
				if(split.length != 2){
					 rankEntries.add(split[0].substring(0, split[0].length()-1));   //截取字符
				}else {
					rankEntries.add(split[0].substring(0, split[0].length()-1));   //截取字符
					pageNumber++ ;
					splitRankEntries(split[1], pageNumber);
				}
			}
		}
	
	/**
	 * Hides the filter radios and header labels, binds the header views to the number fields, and
	 * wires refresh, head and row clicks before loading mode 0.
	 */
	private void initNumberPage(View convertView){
		initLoadingState(convertView);
		athletic_head = convertView.findViewById(R.id.athletic_head) ;
		athletic_head.setVisibility(View.GONE);
		RadioGroup viewpager_athletic_radio_group = (RadioGroup) convertView.findViewById(R.id.viewpager_athletic_radio_group);
		viewpager_athletic_radio_group.setVisibility(View.GONE) ;
		numberTotalRadio = (RadioButton)convertView.findViewById(R.id.viewpager_athletic_radio_total);
		numberTotalRadio.setVisibility(View.GONE) ;
		RadioButton viewpager_athletic_radio_week = (RadioButton) convertView.findViewById(R.id.viewpager_athletic_radio_week);
		viewpager_athletic_radio_week.setVisibility(View.GONE) ;
		RadioButton viewpager_athletic_radio_month = (RadioButton) convertView.findViewById(R.id.viewpager_athletic_radio_month);
		viewpager_athletic_radio_month.setVisibility(View.GONE) ;
		TextView me = (TextView) convertView.findViewById(R.id.athletic_head).findViewById(R.id.me) ;
		me.setVisibility(View.GONE) ;
		TextView tv_batting_times = (TextView) convertView.findViewById(R.id.athletic_head).findViewById(R.id.paihang) ;
		tv_batting_times.setVisibility(View.GONE) ;
		numberRank = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_ranking) ;
		numberUnit = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_unit) ;
		numberHead = (CircleImageView)convertView.findViewById(R.id.athletic_lv_head_civ_head) ;
		numberName = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_name) ;
		numberSign = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_sign) ;
		numberAddress = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_address) ;
		numberBattingTimes = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_calori) ;
		NumberList = (RefreshListView) convertView.findViewById(R.id.viewpager_athletic_listview) ;
		// The count adapter is reused if it already exists, so a re-created page keeps the same
		// adapter over numberItems.
		if(adapter == null){
			adapter = new NumberAdapter(context, numberItems);
		}
		NumberList.setAdapter(adapter);
		NumberList.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true ;
				requestRanking(0);
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		numberHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Assumes the context is MainActivity; tapping the user's own head switches the
				// main tabs to the personal tab.
				MainActivity main = (MainActivity) context ;
				main.radioGroupMain.check(R.id.rb_personal);
			}
		});
		NumberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows map to numberItems[position-1], so row 0 is not a data row; clicks are
				// ignored while the list is being dragged or when the entry has no ID.
				if(!RefreshListView.isDragging && numberItems.get(position-1).ID != null){
					Intent intent = new Intent(context,PersonmainActiviity1.class) ;
					intent.putExtra("ID", numberItems.get(position-1).ID) ;
					context.startActivity(intent);
				}
			}
		});
		viewpager_athletic_radio_group.setOnCheckedChangeListener(new NumberFilterListener());
		// Checking week through the group fires NumberFilterListener (if it was not already
		// checked), which sets FilterNumberType to 0 and requests; the explicit request below then
		// also sends class 0.
		viewpager_athletic_radio_week.setChecked(true);
		requestRanking(0);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTimePage(View convertView){
		initLoadingState(convertView);
		// The shared loading field is copied here because a later page setup overwrites it;
		// requestRanking picks this copy for mode 2.
		timeLoadingView = loadingStateView ;
		RadioGroup viewpager_athletic_radio_group3 = (RadioGroup) convertView.findViewById(R.id.viewpager_athletic_radio_group);
		viewpager_athletic_radio_group3.setVisibility(View.GONE) ;
		TextView me3 = (TextView) convertView.findViewById(R.id.athletic_head).findViewById(R.id.me) ;
		me3.setVisibility(View.GONE) ;
		TextView tv_batting_times3 = (TextView) convertView.findViewById(R.id.athletic_head).findViewById(R.id.paihang) ;
		tv_batting_times3.setVisibility(View.GONE) ;
		timeTotalRadio = (RadioButton)convertView.findViewById(R.id.viewpager_athletic_radio_total);
		RadioButton viewpager_athletic_radio_week3 = (RadioButton) convertView.findViewById(R.id.viewpager_athletic_radio_week);
		RadioButton viewpager_athletic_radio_month3 = (RadioButton) convertView.findViewById(R.id.viewpager_athletic_radio_month);
		timeRank = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_ranking) ;
		timeRank.setTextColor(context.getResources().getColor(R.color.changci_num));
		timeUnit = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_unit) ;
		timeHead = (CircleImageView)convertView.findViewById(R.id.athletic_lv_head_civ_head) ;
		timeName = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_name) ;
		timeSign = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_sign) ;
		timeAddress = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_address) ;
		timeDuration = (TextView) convertView.findViewById(R.id.athletic_lv_head_tv_calori) ;
		TimeList = (RefreshListView) convertView.findViewById(R.id.viewpager_athletic_listview) ;
		// Unlike the count page, a new time adapter is created every time this page is built.
		timeadapter = new RankLikeAdapter(context, timeItems);
		TimeList.setAdapter(timeadapter);
		TimeList.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true ;
				requestRanking(2);
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		viewpager_athletic_radio_group3.setOnCheckedChangeListener(new TimeFilterListener());
		viewpager_athletic_radio_week3.setChecked(true);
		timeHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity main = (MainActivity) context ;
				main.radioGroupMain.check(R.id.rb_personal);
			}
		});
		TimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!RefreshListView.isDragging && timeItems.get(position-1).ID != null){
					Intent intent = new Intent(context,PersonmainActiviity1.class) ;
					intent.putExtra("ID", timeItems.get(position-1).ID) ;
					context.startActivity(intent);
				}
			}
		});
		requestRanking(2);
	}
	

	
	
	
	/**
	 * Rebuilds one mode's page from rankEntries: clears that mode's list, fills the header from
	 * entry 0, skips entry 1 and parses entries from 2 on as list items. With entries [Y, P, Q, R]
	 * from splitRankEntries, Y fills the header, P is skipped, and Q and R become two rows.
	 */
	private void fillPage(int mode) {
		switch (mode) {
		case 0:
			numberItems.clear();
			break;

		case 1:
			caloriItems.clear();
			break;
			
		case 2:
			timeItems.clear();
			break;
		}
		if (gson == null) {
			gson = new Gson();
		}
		for (int i = 0; i < rankEntries.size(); i++) {
			// Entry 0 is the "my" fragment, parsed into the header bean for the current user's
			// rank, name, signature, address, value and icon.
			if(i == 0){
				switch (mode) {
				case 0:
					numberbean = gson.fromJson(rankEntries.get(i), NumberMyBean.class) ;
					numberRank.setText(numberbean.rank) ;
					numberUnit.setText(ResourceUtils.getString2(context, R.string.activity_shareheath_tvdanwei)) ;  
					numberName.setText(numberbean.info.UserName)   ;
					numberSign.setText(numberbean.info.Signature)   ;
					numberAddress.setText(numberbean.info.Address) ;
					numberBattingTimes.setText(numberbean.info.BattingTimes) ;
					//次数为0时不显示名次
					if(numberbean.info.BattingTimes.contentEquals("0")){
						numberRank.setVisibility(View.INVISIBLE) ;
					}
					Logger.log("CHANG", numberbean.rank + ";" + numberbean.info.UserName + ";" + numberbean.info.BattingTimes) ;
					ImageLoader.getInstance().displayImage(numberbean.info.Icon, numberHead) ;
					// The user's icon URL from the reply is saved under the "myselfid" preference
					// key; each mode's header does the same.
					PrefsUtil.putString(context,"myselfid",numberbean.info.Icon);
					break;

				case 1:
					caloribean = gson.fromJson(rankEntries.get(i), CaloriMyBean.class) ;
					caloriRank.setText(caloribean.rank) ;
					caloriUnit.setText("Cal") ;
					caloriName.setText(caloribean.info.UserName)   ;
					caloriSign.setText(caloribean.info.Signature)   ;
					caloriAddress.setText(caloribean.info.Address) ;
					caloriCalori.setText(caloribean.info.Caroline) ;
					ImageLoader.getInstance().displayImage(caloribean.info.Icon, caloriHead) ;
					PrefsUtil.putString(context,"myselfid",caloribean.info.Icon);
					break;
					
				case 2:
					timebean = gson.fromJson(rankEntries.get(i), TimeMyBean.class) ;
					timeRank.setText(timebean.rank) ;
					timeUnit.setText("h") ;
					timeName.setText(timebean.info.UserName)   ;
					timeSign.setText(timebean.info.Signature)   ;
					timeAddress.setText(timebean.info.Address) ;
					timeDuration.setText(timebean.info.Duration) ;
					//时长为0时不显示名次
					if(timebean.info.Duration.contentEquals("0.0")){
						timeRank.setVisibility(View.INVISIBLE) ;
					}
					Logger.log("CHANG", "TIME="+timebean.rank + ";" + timebean.info.UserName + ";" + timebean.info.Duration) ;
					ImageLoader.getInstance().displayImage(timebean.info.Icon, timeHead) ;
					PrefsUtil.putString(context,"myselfid",timebean.info.Icon);
					break;
				}
				//集合里不仅有数据，还有key和status等多余的字符串，在此进行循环排除
			}else if(i > 1 ){
				switch (mode) {
				case 0:
					NumberOhterBean bean = gson.fromJson(rankEntries.get(i), NumberOhterBean.class);
					numberItems.add(bean) ;
					break;

				case 1:
					CaloriOhterBean caloribean = gson.fromJson(rankEntries.get(i), CaloriOhterBean.class);
					caloriItems.add(caloribean) ;
					break;
				case 2:
					TimeOhterBean timebean = gson.fromJson(rankEntries.get(i), TimeOhterBean.class);
					timeItems.add(timebean) ;
					break;
				}
			}
		}
		// Reattaches the adapter and passes it the refilled list, then resets the pull-to-refresh
		// header so the refresh indicator ends.
		if (mode == 0) {
			NumberList.setAdapter(adapter);
			adapter.setData(numberItems);
			NumberList.resetHeader();
		} else if (mode == 1) {
			CalorieList.setAdapter(caloriadapter);
			caloriadapter.setData(caloriItems);
			CalorieList.resetHeader();
		}else if(mode == 2){
			TimeList.setAdapter(timeadapter);
			timeadapter.setItems(timeItems);
			TimeList.resetHeader();
		}
	}
	
	public void setCurrentCount(int count) {
		currentCount = count;
	}
	/**
	 * Shows the mode's loading view and posts type (the mode), class (that mode's filter value)
	 * and page; the callbacks then update the shared flags and, on a result, rebuild the page.
	 */
	public void requestRanking(int mode) {
		String rankType = "" ;
		String url = "https://appserv.example/SportController/getRankByType";
		// The time page has its own loading view; the other modes use the number page's.
		final LoadingStateView stateView = mode == 2 ? timeLoadingView : loadingStateView ;
		switch (mode) {
		case 0:
			stateView.showLoading();
			rankType = String.valueOf(FilterNumberType);
			break;

		case 1:
			stateView.showLoading();
			rankType = String.valueOf(FilterCaloriType);
			break;
		case 2:
			stateView.showLoading();
			rankType = String.valueOf(FilterTimeType);
			break;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("type",String.valueOf(mode));
		params.addBodyParameter("class",rankType);
		// Always asks for page 0; onLoadMore on both lists does nothing.
		params.addBodyParameter("page","0");
		HttpHelper.postWithParams(url,params, new HttpCallback() {

			@Override
			public void onFinish() {
				// Both lists are reset whichever mode finished, so both pages must already be
				// bound.
				TimeList.resetHeader();
				NumberList.resetHeader();
				// While no result has arrived yet, the first finish schedules a retry prompt two
				// seconds later; clearing the flag stops any later finish from scheduling another.
				if(loaded){
					loaded = false;
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							stateView.showRetry();
						}
					}, 2000l);
				}
				// A pull-to-refresh request hides the loading view once done, then the shared
				// refresh flag is cleared for the next request.
				if(isRefreshing){
					stateView.hide();
				}
				isRefreshing = false ;
				super.onFinish();
			}

			@Override
			public void onResult(String result) {
				// The order matters: entries are cleared before splitting so fragments from an
				// earlier reply cannot reach fillPage.
				loaded = false;
				isRefreshing = false;
				stateView.hide();
				rankEntries.clear();
				athletic_head.setVisibility(View.VISIBLE) ;
				splitRankEntries(result, 0);
				fillPage(mode);
				
			}
		});
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object) ;
	}

	@Override
	public int getCount() {
		// Only two pages: position 0 is the time ranking and position 1 the count ranking.
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = View.inflate(context, R.layout.viewpager_athletic, null) ;
		// Both positions inflate the same layout; which init method runs decides which fields its
		// views are bound to.
		if(position == 0){
			initTimePage(convertView);
		}else if(position == 1){
			initNumberPage(convertView);
		}
		((ViewPager) container).addView(convertView);
		return convertView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison is enough.
		return view == object ;
	}

	/** 时间排行的筛选条件 */
	class TimeFilterListener implements RadioGroup.OnCheckedChangeListener {
		/** 根据选择的选项确定过滤条件 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Sets FilterTimeType (2 total, 1 month, 0 week) and reloads mode 2; currentCount gets
			// the opposite numbering.
			switch (checkedId) {

			case R.id.viewpager_athletic_radio_total: // 总榜
				FilterTimeType = 2;
				setCurrentCount(0);
				requestRanking(2);
				break;

			case R.id.viewpager_athletic_radio_month: // 本月
				FilterTimeType = 1;
				setCurrentCount(1);
				requestRanking(2);
				break;

			case R.id.viewpager_athletic_radio_week: // 本周
				FilterTimeType = 0;
				setCurrentCount(2);
				requestRanking(2);
				break;

			}
		}

	}
	
	class NumberFilterListener implements RadioGroup.OnCheckedChangeListener {
		/** 根据选择的选项确定过滤条件 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Same mapping as the time filter, but it writes FilterNumberType and reloads mode 0.
			switch (checkedId) {

			case R.id.viewpager_athletic_radio_total: // 总榜
				FilterNumberType = 2;
				setCurrentCount(0);
				requestRanking(0);
				break;

			case R.id.viewpager_athletic_radio_month: // 本月
				FilterNumberType = 1;
				setCurrentCount(1);
				requestRanking(0);
				break;

			case R.id.viewpager_athletic_radio_week: // 本周
				FilterNumberType = 0;
				setCurrentCount(2);
				requestRanking(0);
				break;

			}
		}


	}
	
}
