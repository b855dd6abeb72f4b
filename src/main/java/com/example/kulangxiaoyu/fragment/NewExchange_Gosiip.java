/*
 * Shows a paged news list under a draggable header that holds an auto-rotating banner carousel.
 * loadNews posts the page number and type to the server. On a "ret":"0" reply it appends the items
 * to the list adapter with a map of date headers, keeps titles and URLs in lists parallel to the
 * items, collects banners only on the first load after a reset, and rebuilds the carousel.
 * Pull-to-refresh sets refreshing, so the next loadNews clears all accumulated data, and load-more
 * raises page. The destroyed flag stops late callbacks from touching views after onDestroyView,
 * which also resets all state.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class NewExchange_Gosiip extends BaseFragment implements
        RefreshListView.OnRefreshListener {
	 
	private View rootView;
    /** 加载菊花 */
    private LoadingStateView loadingStateView;
    /** 整个布局父类 */
	private LinearLayout newsLayout;
	private DragTopLayout dragLayout;
	/** 自定义下拉的listview */
	private RefreshListView listView;
	private ViewPager bannerPager;
	private LinearLayout dotsLayout;
	private NewsStarListAdapter newsAdapter;
    private ProgressBar progressBar;

	/**
	 * Created in onActivityCreated. onRefresh, onLoadMore and setupBanner all use it, so they must
	 * not run before that.
	 */
	Handler handler = null;
	/**
	 * 页码
	 */
	private int page = 1;

	/**
	 * 获取数据本地的类
	 */
	private NewsBeanNew newsBean;
	private Context context;
	private Gson gson;
	private String lastPublishTime;
	private HttpUtils httpUtils;

	/**
	 * 标题
	 */
	private List<String> titles = new ArrayList<String>();
	/**
	 * 对应的网址
	 */
	private List<String> urls = new ArrayList<String>();
	/**
	 * 是否是刷新操作
	 */
	private boolean refreshing = false;
	/**
	 * 是否是第一次操作
	 */
	private boolean firstLoad = true;

	/**
	 * These three lists run in parallel and are indexed by carousel position.
	 */
	private List<String> bannerIcons = new ArrayList<String>();
	private List<String> bannerTitles = new ArrayList<String>();
	private List<String> bannerUrls = new ArrayList<String>();
	/**
	 * Keeps indicator dots from being added twice. Only onDestroyView sets it back to false.
	 */
	private boolean bannerAdded = false;

	/**
	 * Holds items from every loaded page, so list row position minus one indexes it.
	 */
	private List<NewsBeanNew.NewsBeanNewData.newsListData> newsList = new ArrayList<NewsBeanNew.NewsBeanNewData.newsListData>();

	private boolean destroyed = false;

	/**
	 * Replaced only when a reply carries at least one banner, so an empty banner list keeps the
	 * previous entries.
	 */
	List<NewsBeanNew.NewsBeanNewData.bannerInfoData> banners = new ArrayList<NewsBeanNew.NewsBeanNewData.bannerInfoData>();

	/** 初始化加载进度条页面 */
	private void initLoadingState() {
        loadingStateView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
        loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadingStateView.showLoading();
                // Reloads the same page number that failed, because page is not changed here.
                loadNews();
            }
        });
    }
	
	/**
	 * 当listView刷新的时候调用
	 * */
	@Override
	public void onRefresh() {
	    // 一秒后复位下拉头
	    new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.resetHeader();
            }
        }, 1000);
		// Stops the carousel. setupBanner posts it again once a non-empty page arrives.
		handler.removeCallbacks(bannerRunnable);
		refreshing = true;
		// page = 1 together with refreshing = true makes loadNews clear everything and start from
		// the first page.
		page = 1;
		loadNews();
	}

	/**
	 * 加载更多的内容
	 */
	@Override
	public void onLoadMore() {
		handler.removeCallbacks(bannerRunnable);
		// page is raised before the request is sent.
		page++;
		loadNews();
	}

	public void loadNews() {
		if (refreshing) {
			titles.clear();
			urls.clear();
			newsBean = null;
			// Dropping the adapter makes the next result create a new one and set it on the list.
			newsAdapter = null;
			refreshing = false;
			firstLoad = true;
			bannerIcons.clear();
			bannerTitles.clear();
			bannerUrls.clear();
			newsList.clear();
		}

		httpUtils = new HttpUtils();
		gson = new Gson();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", Integer.toString(page));// 设置页码，第一次加载的时候是一直为1的
		params.addBodyParameter("type", "1");

		HttpHelper.postWithParams("https://api.example/NewsController/getNewsList", params,
				new HttpCallback() {
					
	                @Override
	                public void onFinish() {
	                    super.onFinish();
                        // Two seconds after any response, success or failure, shows retry if the
                        // news layout is still hidden. That happens when no non-empty success page
                        // has arrived.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed && newsLayout.getVisibility() != View.VISIBLE) {
                                    loadingStateView.showRetry();
                                }
                            }
                        }, 2000);
	                }
	                
					@Override
					public void onResult(String result) {
					    // The fragment's views may already be gone, so a late reply is dropped.
					    if (destroyed) {
					        return;
					    }
					    // 隐藏进度条
					    loadingStateView.hide();
						progressBar.setVisibility(View.GONE);
						
						// Success is detected by a substring of the raw JSON. Any other reply only
						// hides the loaders.
						if (result.contains("\"ret\":\"0\"")) {
							newsBean = gson.fromJson(result,
									NewsBeanNew.class);
							// Items are appended to newsList before the emptiness check, so it
							// stays aligned with titles and urls only for non-empty pages.
							newsList.addAll(newsBean.errDesc.newsList);
							if (newsBean.errDesc.bannerInfo.size() > 0) {
								banners = newsBean.errDesc.bannerInfo;
							}
							List<NewsBeanNew.NewsBeanNewData.bannerInfoData> bunnerList1 = new ArrayList<>();
							if (newsBean.errDesc.newsList.size() > 0) {
								List<NewsBeanNew.NewsBeanNewData.newsListData> pageNews = newsBean.errDesc.newsList;
								Map<String, String> header = new LinkedHashMap<String, String>();
								// The header maps each publish time to the ID of its first item,
								// in insertion order. Page 1 with times A,A,B gives {A: id0, B:
								// id2}. On later pages the first item's time is never added, so
								// page 2 with times C,C,D gives only {D: id2}.
								lastPublishTime = pageNews.get(0).PublishTime;
								if (page == 1) {
									header.put(pageNews.get(0).PublishTime, pageNews.get(0).ID);
								}
								for (int i = 0; i < pageNews.size(); i++) {
									if (!lastPublishTime.contentEquals(pageNews.get(i).PublishTime)) {
										header.put(pageNews.get(i).PublishTime, pageNews.get(i).ID);
										lastPublishTime = pageNews.get(i).PublishTime;
									}
								}
								if (newsAdapter == null) {
									newsAdapter = new NewsStarListAdapter(getActivity(), pageNews, header);
									listView.setAdapter(newsAdapter);
								} else {
									newsAdapter.addNews(pageNews, header);
								}
								// titles and urls grow in step with the items handed to the
								// adapter, one entry per item.
								for (int i = 0; i < newsBean.errDesc.newsList
										.size(); i++) {
									titles.add(newsBean.errDesc.newsList.get(i).Title);
									urls.add(newsBean.errDesc.newsList.get(i).Url);
								}
								// 防止横幅重复添加
								if (firstLoad) {
									if (newsBean.errDesc.bannerInfo.size() > 0) {// 当横幅的数量大于0的时候
										for (int i = 0; i < newsBean.errDesc.bannerInfo.size(); i++) {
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
									firstLoad = false;
								}
								// Runs for every non-empty page, building a fresh pager adapter
								// and scheduling the carousel again.
								setupBanner();
								// Showing the layout here is also what stops the onFinish timer
								// from showing retry.
								newsLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			highlightDot(index);
		}
	}

	/**
	 * Adapter for the viewPager
	 * 
	 */
	class BannerAdapter extends PagerAdapter {

		/**
		 * return the number of pager to present
		 */
		@Override
		public int getCount() {
			// The page count comes from bannerIcons, so it is zero until a first load has supplied
			// banners.
			return bannerIcons.size();
		}

		/**
		 * Create the page for the given position.
		 */
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view;
			// context is set in onActivityCreated, before any banner page can be created.
			view = View.inflate(context, R.layout.information_ad, null);

			ImageView adv = (ImageView) view.findViewById(R.id.adv);
			TextView title2 = (TextView) view
					.findViewById(R.id.information_banner_title);
			title2.setText(bannerTitles.get(position));
			ImageLoader.getInstance().displayImage(bannerIcons.get(position), adv);
			// 点击图片跳转到对应网址
			adv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerTitles.size() > 0) {
						String title = bannerTitles.get(position);
						// The stored banner URL is relative and is joined to the fixed base.
						String url = "https://api.example/"
								+ bannerUrls.get(position);
						Intent intent = new Intent(getActivity(),
								newsShareActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title",
								getString(R.string.news_detail));
						intent.putExtra("sharetitle", title);

						// The share and favourite extras are read from banners at the same
						// position as the displayed banner.
						if (newsBean != null) {
							intent.putExtra("sharedescribeS",
									banners.get(position).Describe);
							intent.putExtra("file",
									banners.get(position).Icon);// 分享
							intent.putExtra("newsId",
									banners.get(position).ID);// 收藏
						}
						startActivity(intent);
					}
				}
			});
			container.addView(view);
			return view;
		}

		/**
		 * Remove a page for the given position. instantiateItem(ViewGroup,
		 * int)
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are plain Views, so instantiateItem's return value is the View that has to be
			// removed here.
			container.removeView((View) object);
		}

		/**
		 * Determines whether a page View is associated with a specific key
		 * object as returned by instantiateItem(ViewGroup, int). This method
		 * is required for a PagerAdapter to function properly.
		 */
		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}
	}

	/**
	 * 顶部 设置当前选择的点击点
	 * */
	private void highlightDot(int position) {
		// Marks the dot at position as pressed and every other dot as not pressed. The child-count
		// checks cover there being fewer dots than banners.
		for (int i = 0; i < bannerIcons.size(); i++) {
			if (i == position && dotsLayout.getChildCount() > i) {
				Logger.debug("************************", position + "------lownote="
						+ dotsLayout + "    lownote.getChildAt(i)= "
						+ dotsLayout.getChildAt(i));
				dotsLayout.getChildAt(i).setPressed(true);
			} else {
				if (dotsLayout.getChildCount() > i) {
					dotsLayout.getChildAt(i).setPressed(false);
				}
			}
		}
	}

	/**
	 * Index of the next banner to show. The runnable wraps it using the banner count.
	 */
	int bannerIndex = 0;

	@SuppressLint("NewApi")
	private void setupBanner() {

		BannerAdapter mPagerAdapter = new BannerAdapter();
		mPagerAdapter.notifyDataSetChanged();
		bannerPager.setAdapter(mPagerAdapter);
		bannerPager.setOnPageChangeListener(new MyOnPageChangeListener());
		bannerPager.setCurrentItem(0);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		// Dots are added once, one per banner known at that moment.
		if (!bannerAdded) {
			for (int i = 0; i < bannerIcons.size(); i++) {// 判断有多少个图片
															// 就添加多少个小点
				ImageView dot = new ImageView(context);
				dot.setBackground(this.getResources().getDrawable(
						R.drawable.ad_selector));

				dot.setLayoutParams(params);
				dotsLayout.addView(dot);
			}

			bannerAdded = true;
		}
		Logger.debug("===================", "lownote.size="
				+ dotsLayout.getChildCount() + ";;;bunnerList1=size="
				+ bannerIcons.size());
		// The first rotation happens three seconds after setup.
		handler.postDelayed(bannerRunnable, 3000);// 每过3秒切换执行runnable里面的内容（切换下一张）
		if (dotsLayout.getChildCount() > 0 && bannerIcons.size() > 0) {
			dotsLayout.getChildAt(0).setPressed(true);
		}
	}

	// 每过一段时间所要执行的方法
	Runnable bannerRunnable = new Runnable() {
		@Override
		public void run() {
			// The size check avoids a modulo by zero. With 3 banners the ticks show 0,1,2,0,… and
			// the first tick shows page 0 again.
			if (bannerIcons.size() != 0) {
				bannerIndex = bannerIndex % bannerIcons.size();
			}
			// The runnable posts itself again before switching pages, so rotation continues until
			// removeCallbacks is called.
			handler.postDelayed(this, 3000);
			bannerPager.setCurrentItem(bannerIndex);
			bannerIndex++;

		}

	};

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration lets onEventMainThread receive Boolean events. It is paired with unregister
		// in onDestroyView.
		EventBus.getDefault().register(this);
		// Cleared for a re-created view, so that response callbacks can update it again.
		destroyed = false;
		// 初始化加载进度条
		initLoadingState();
		context = getActivity();
		newsLayout = (LinearLayout) rootView.findViewById(R.id.newsfragment);
		dragLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layouta);
		// The list stays hidden until a non-empty success page makes it visible.
		newsLayout.setVisibility(View.GONE);
		dotsLayout = (LinearLayout) rootView.findViewById(R.id.lownote);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pro_list);
		bannerPager = (ViewPager) rootView.findViewById(R.id.vedio_view);
		listView = (RefreshListView) rootView.findViewById(R.id.lv_information);
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
		// The handler must exist before loadNews, whose result path posts to it through
		// setupBanner.
		handler = new Handler();
		loadingStateView.showLoading();
		loadNews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_exchange_gossip, null, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		handler.removeCallbacks(bannerRunnable);// 页面销毁时停止横幅轮播
		titles.clear();
		urls.clear();
		newsBean = null;
		newsAdapter = null;
		// With refreshing = true, the next loadNews after the view is re-created clears all data,
		// including newsList.
		refreshing = true;
		page = 1;
		firstLoad = true;
		bannerIcons.clear();
		bannerTitles.clear();
		bannerUrls.clear();
		bannerIndex = 0;
		bannerAdded = false;
		destroyed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** item点击事件 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row positions are one more than data indexes, so row 1 maps to entry 0. Taps made
			// during a drag are ignored.
			if (!listView.isDragging && titles.size() > 0 && urls.size() > 0) {
				String title = titles.get(position - 1);
				String url = "https://api.example/"
						+ urls.get(position - 1);
				Intent intent = new Intent(context, newsShareActivity.class);
				intent.putExtra("title", getString(R.string.news_detail));
				intent.putExtra("url", url);
				intent.putExtra("sharetitle", title);
				if (newsBean != null) {
					intent.putExtra("sharedescribeS", newsList.get(position - 1).Describe);
					intent.putExtra("file", newsList.get(position - 1).NewsIcon);
					intent.putExtra("newsId", newsList.get(position - 1).ID);
				}
				startActivity(intent);
			}
		}
	};
	
    /**
     * Under EventBus's method-name convention this runs on the main thread for each posted
     * Boolean, turning header dragging on or off.
     */
    public void onEventMainThread(Boolean isDragging) {
        Logger.log("======================", "b=" + isDragging);
        dragLayout.setDragEnabled(isDragging);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Content is hidden whenever the fragment pauses.
        loadingStateView.hideContent();
    }
}
