/*
 * Shows a paged news list with an auto-rotating banner above it, loaded from a POST endpoint that
 * takes a page number and a fixed type. onCreate wires the views and calls loadNews; onRefresh,
 * onLoadMore and the retry button call it again after changing page or the refresh flag. Each
 * successful response appends to the news, title and url lists, fills the banner lists once per
 * refresh cycle, and then rebuilds the banner pager, indicator dots and timer. Tapping a list row
 * or a banner image opens newsShareActivity with that item's data. Boolean EventBus events
 * received while the activity is resumed switch dragging of the top layout on or off.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newsShareActivity;
import com.example.kulangxiaoyu.beans.NewsBeanNew;
import com.example.kulangxiaoyu.views.DragTopLayout;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.NewsStarListAdapter;
import unnamed.OnRetryClickListener;
import unnamed.StatusBarHelper;

public class StarListActivity extends Activity implements View.OnClickListener,
		RefreshListView.OnRefreshListener {

	/**
	 * Main-thread handler created in onCreate; it runs the banner timer, so every path that stops
	 * the rotation must remove bannerRunnable from this same handler.
	 */
	Handler handler = null;
	private RefreshListView listView;
	private NewsStarListAdapter newsAdapter;
	private NewsBeanNew newsBean;
	/**
	 * One-based page number sent with each request; onRefresh sets it back to 1 and onLoadMore
	 * increments it before loading.
	 */
	private int page = 1;
	/**
	 * titles and urls run parallel to newsList, one entry per loaded row, in load order across
	 * pages.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<String> urls = new ArrayList<String>();
	private ProgressBar progressBar;

	/**
	 * Set by onRefresh and read by the next loadNews, which clears all accumulated data and sets
	 * it false again.
	 */
	private boolean isRefreshing = false;
	/**
	 * True until a response has filled the banner lists, so later pages do not append duplicate
	 * banners.
	 */
	private boolean isBannerPending = true;
	private List<String> bannerIcons = new ArrayList<String>();
	private List<String> bannerTitles = new ArrayList<String>();
	private List<String> bannerUrls = new ArrayList<String>();
	private ViewPager adViewPager;
	private LinearLayout indicatorLayout;
	/**
	 * Keeps setupBanner from adding a second set of indicator dots on each page load; cleared on
	 * refresh so the dots are rebuilt.
	 */
	private boolean indicatorsAdded = false;
	private RelativeLayout newsLayout;
	private List<NewsBeanNew.NewsBeanNewData.newsListData> newsList = new ArrayList<NewsBeanNew.NewsBeanNewData.newsListData>();
	private HttpUtils httpUtils;
	private Gson gson;
	private String lastPublishTime;
	private LoadingStateView loadingStateView;
	/**
	 * Checked in the network callback so a response that arrives after onDestroy does not touch
	 * the views.
	 */
	private boolean isDestroyed = false;
	private DragTopLayout dragTopLayout;
	/**
	 * 加载失败界面需要分两种情景来处理： 问题一：第一次加载的时候失败 问题二：加载多次仍然失败。因此需要一个成员变量来标识此事
	 */
	private boolean isFirstLoad;
	private ImageView backButton;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_list);
		StatusBarHelper.apply(true, false,this, R.color.daohanglan);
		isDestroyed = false;
		isFirstLoad = true;
		initLoadingView();
		context = getApplicationContext();
		backButton = (ImageView) findViewById(R.id.back);
		newsLayout = (RelativeLayout) findViewById(R.id.newsfragment);
		dragTopLayout = (DragTopLayout) findViewById(R.id.drag_layouta);
		// The news area stays hidden until the first response that contains at least one news row.
		newsLayout.setVisibility(View.GONE);
		indicatorLayout = (LinearLayout) findViewById(R.id.lownote);
		progressBar = (ProgressBar) findViewById(R.id.pro_list);
		adViewPager = (ViewPager) findViewById(R.id.vedio_view);
		listView = (RefreshListView) findViewById(R.id.lv_information);
		listView.setonRefreshListener(this);

		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		handler = new Handler();

		loadNews();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Taps are ignored while the list reports a drag in progress, so a pull or scroll does
			// not also open an article.
			if (!RefreshListView.isDragging) {
				if (titles.size() > 0 && urls.size() > 0) {
					// The list position is one ahead of the data lists, so position 1 reads index
					// 0 of titles, urls and newsList.
					String sharetitle = titles.get(position - 1);
					String url = "https://appserv.example/"
							+ urls.get(position - 1);
					Intent n = new Intent(context, newsShareActivity.class);
					n.putExtra("title",getString(R.string.news_detail));
					n.putExtra("url", url);
					n.putExtra("sharetitle", sharetitle);

					// newsBean is null again after a refresh until the next response is parsed;
					// the extra share fields are sent only when it is set.
					if (newsBean != null) {
						n.putExtra("sharedescribeS", newsList.get(position - 1).Describe);
						n.putExtra("file", newsList.get(position - 1).NewsIcon);
						n.putExtra("newsId", newsList.get(position - 1).ID);
					}

					startActivity(n);
				}
			}
		}
	};

	/**
	 * Presses the dot at index lownote and releases all others, but only when the layout has more
	 * than lownote children. For example, with 3 banners and lownote 1, child 1 is pressed and
	 * children 0 and 2 are released.
	 */
	private void highlightIndicator(int lownote) {

		for(int i=0;i<bannerIcons.size();i++){
		if(i==lownote&&indicatorLayout.getChildCount()>lownote){
		
		Logger.debug("************************", lownote+"------lownote="
		+ indicatorLayout+"    lownote.getChildAt(i)= "+indicatorLayout.getChildAt(i));
		indicatorLayout.getChildAt(i).setPressed(true);
		}else if(indicatorLayout.getChildCount()>lownote){
			indicatorLayout.getChildAt(i).setPressed(false);
		}
		}
	}

	@SuppressLint("NewApi")
	private void setupBanner() {

		// A new adapter is attached on every call, so the pager always reads the current banner
		// lists.
		AdPagerAdapter adapter = new AdPagerAdapter();
		adapter.notifyDataSetChanged();
		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		adViewPager.setCurrentItem(0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		// The dot count follows bannerIcons.size() at the time the dots are built: one dot per
		// banner image.
		if (!indicatorsAdded) {
			indicatorLayout.removeAllViews();
			for (int i = 0; i < bannerIcons.size(); i++) {
				ImageView imageView = new ImageView(context);

				imageView.setBackground(getResources().getDrawable(
						R.drawable.ad_selector));
				imageView.setLayoutParams(params);

				indicatorLayout.addView(imageView);
			}
			indicatorsAdded = true;
		}

		Logger.debug("===================", "lownote.size="
				+ indicatorLayout.getChildCount()+";;;bunnerList1=size="+bannerIcons.size());
		// Starts a new rotation chain. onRefresh and onLoadMore remove the pending runnable before
		// loading, so the next call to this method does not start a second chain beside the old
		// one.
		handler.postDelayed(bannerRunnable, 3 * 1000); 

		if (indicatorLayout.getChildCount() > 0&&bannerIcons.size()>0){
			indicatorLayout.getChildAt(0).setPressed(true);
		}
	}

	/**
	 * Next page the banner timer will show; it is wrapped into range on each tick and reset to 0
	 * in onDestroy.
	 */
	int bannerIndex = 0;

	Runnable bannerRunnable = new Runnable() {

		@Override
		public void run() {

			if (bannerIcons.size() != 0) {
				// Wraps the index into range. With 3 banners, index 3 becomes 0, so the pager
				// cycles 0, 1, 2, 0. The modulo is skipped when the list is empty to avoid
				// dividing by zero.
				bannerIndex %= bannerIcons.size();
			}

			// The runnable reposts itself before moving the pager, so rotation continues every 3
			// seconds until it is removed from handler.
			handler.postDelayed(this, 3 * 1000);
			adViewPager.setCurrentItem(bannerIndex);

			bannerIndex++;

		}
	};

	/**
	 * One page per entry in bannerIcons. Pages are inflated on demand and removed from the
	 * container when the pager discards them.
	 */
	class AdPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return bannerIcons.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View inflate = View.inflate(context,
					R.layout.information_ad, null);
			ImageView ivIcon = (ImageView) inflate.findViewById(R.id.adv);
			TextView tv = (TextView) inflate
					.findViewById(R.id.information_banner_title);

			// bannerTitles and bannerIcons are filled together in loadNews, so they have the same
			// length as getCount.
			tv.setText(bannerTitles.get(position));
			// 加载图片
			ImageLoader.getInstance().displayImage(bannerIcons.get(position),
					ivIcon);

			ivIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 打开新闻详情
					if (bannerTitles.size() > 0) {
						String sharetitle = bannerTitles.get(position);
						String url = "https://appserv.example/"
								+ bannerUrls.get(position);
						Intent n = new Intent(getApplicationContext(),
								newsShareActivity.class);
						n.putExtra("url", url);
						n.putExtra("title", getString(R.string.news_detail));
						n.putExtra("sharetitle", sharetitle);
						// The share fields come from bannerList, which loadNews replaces only when
						// a response contains banners.
						if (newsBean != null) {
							n.putExtra("sharedescribeS", bannerList.get(position).Describe);
							n.putExtra("file", bannerList.get(position).Icon);
							n.putExtra("newsId", bannerList.get(position).ID);
						}
						startActivity(n);
					}

				}

			});
			container.addView(inflate);
			return inflate;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Keeps the indicator dots in step with the visible page, whether the user swiped or the
		 * timer moved it.
		 */
		@Override
		public void onPageSelected(int position) {

			highlightIndicator(position);
		}

	}

	private void initLoadingView() {
		loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {

			@Override
			public void onRetryClick() {
				//加载失败界面点击刷新，需要先显示加载界面，才开始加载。
				loadingStateView.showLoading();
				loadNews();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Collapses the pull-to-refresh header after one second, independent of when the request
		// returns.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.resetHeader();
			}
		}, 1000);
		// Stops the rotation while new data loads; setupBanner restarts it when the response
		// arrives.
		handler.removeCallbacks(bannerRunnable);
		isRefreshing = true;
		page = 1;

		loadNews();
	}

	@Override
	public void onLoadMore() {
		handler.removeCallbacks(bannerRunnable);
		page++;
		loadNews();
	}

	/**
	 * Builds a POST with the current page and type 1. On a response whose ret field is "0", it
	 * parses the JSON with Gson and appends the rows to the adapter and the parallel lists. Banner
	 * data is refreshed only on the first load after a refresh.
	 */
	public void loadNews() {

		// A refresh empties every accumulated list and drops the adapter, so the next response
		// creates a new adapter instead of appending to the old rows.
		if (isRefreshing) {
			titles.clear();
			urls.clear();
			newsBean = null;
			newsAdapter = null;
			isRefreshing = false;
			isBannerPending = true;
			indicatorsAdded = false;
			bannerIcons.clear();
			bannerTitles.clear();
			bannerUrls.clear();
			newsList.clear();
		}

		httpUtils = new HttpUtils();
		gson = new Gson();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", Integer.toString(page));
		params.addBodyParameter("type", "1");
		HttpHelper.postWithParams(
				"https://appserv.example/NewsController/getNewsListByType",
				params, new HttpCallback() {
					@Override
					public void onFinish() {
						super.onFinish();
						if(isFirstLoad){
							isFirstLoad =false;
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
						if(isDestroyed){
							return;
						}
						progressBar.setVisibility(View.GONE);
						// Responses whose body does not contain a ret of "0" are ignored, and the
						// current list stays as it is.
						if (result.contains("\"ret\":\"0\"")) {
							newsBean = gson.fromJson(result, NewsBeanNew.class);
							newsList.addAll(newsBean.errDesc.newsList);
							if (newsBean.errDesc.bannerInfo.size() > 0) {
								bannerList = newsBean.errDesc.bannerInfo;
							}
							List<String> lastDates = new ArrayList<String>();
							if (newsBean.errDesc.newsList.size() > 0) {
								List<NewsBeanNew.NewsBeanNewData.newsListData> newsList = newsBean.errDesc.newsList;
								Map<String, String> map = new LinkedHashMap<String, String>();
								// Maps each publish time to the ID of the first row with that
								// time; LinkedHashMap keeps first-seen order. For times A, A, B, C
								// on page 1 the map is {A: row0, B: row2, C: row3}. On later pages
								// the first run (A here) is left out, because lastPublishTime
								// already starts at that row's time.
								lastPublishTime = newsList.get(0).PublishTime;
								if (page == 1) {
									map.put(newsList.get(0).PublishTime,
											newsList.get(0).ID);
								}
								
									for (int i = 0; i < newsList.size(); i++) {
										if (!lastPublishTime
												.contentEquals(newsList.get(i).PublishTime)) {
											map.put(newsList.get(i).PublishTime,
													newsList.get(i).ID);
											lastPublishTime = newsList.get(i).PublishTime;
										}
									}
								
								// The first page after a refresh creates the adapter; later pages
								// append to it with their own time map.
								if (newsAdapter == null) {
									newsAdapter = new NewsStarListAdapter(
											getApplicationContext(), newsList,
											map);
									listView.setAdapter(newsAdapter);
								} else {
									newsAdapter.addNews(newsList, map);
									
								}

								for (int i = 0; i < newsBean.errDesc.newsList
										.size(); i++) {
									titles.add(newsBean.errDesc.newsList.get(i).Title);
									urls.add(newsBean.errDesc.newsList.get(i).Url);
								}

								// Banner lists are filled only while pending, even when later
								// pages also send bannerInfo.
								if (isBannerPending) {
									if (newsBean.errDesc.bannerInfo.size() > 0) {
										for (int i = 0; i < newsBean.errDesc.bannerInfo
												.size(); i++) {
											bannerIcons
													.add(newsBean.errDesc.bannerInfo
															.get(i).Icon);
											bannerTitles
													.add(newsBean.errDesc.bannerInfo
															.get(i).Title);
											bannerUrls
													.add(newsBean.errDesc.bannerInfo
															.get(i).Url);
										}
									}
									isBannerPending = false;
								}
								// Runs after every response that contains news rows, which
								// rebuilds the pager adapter and reposts the timer.
								setupBanner();
								newsLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		case R.id.back:
			finish();
			break;
		
		}
	}

	/**
	 * Stops the banner timer and empties all loaded data. isDestroyed makes any late network
	 * result return early.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		handler.removeCallbacks(bannerRunnable);
		titles.clear();
		urls.clear();
		newsBean = null;
		newsAdapter = null;
		isRefreshing = true;
		isBannerPending = true;
		bannerIcons.clear();
		bannerTitles.clear();
		bannerUrls.clear();
		bannerIndex = 0;
		indicatorsAdded = false;
		isDestroyed = true;
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for every Boolean posted while the activity is
	 * registered, between onResume and onPause.
	 */
	public void onEventMainThread(Boolean b) {
		Logger.info("======================", "b=" + b);
		dragTopLayout.setDragEnabled(b);
	}

	/**
	 * banner
	 */
	List<NewsBeanNew.NewsBeanNewData.bannerInfoData> bannerList = new ArrayList<NewsBeanNew.NewsBeanNewData.bannerInfoData>();

	@Override
	protected void onResume() {
		EventBus.getDefault().register(this);
		super.onResume();

	};

	/**
	 * Unregistering here balances the register in onResume, so events are delivered only while the
	 * activity is in the foreground.
	 */
	@Override
	protected void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
		loadingStateView.hide();
	}

}
