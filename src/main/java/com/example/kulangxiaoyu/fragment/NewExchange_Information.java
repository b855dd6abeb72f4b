/*
 * Shows a news feed and an auto-rotating banner carousel built from one paged news-list request.
 * loadNews posts the page number, parses the reply and appends its rows to the list adapter and to
 * the parallel title, URL and item lists that the click handler indexes by row. The first
 * successful load after creation or a refresh also fills the banner lists and calls setupBanner,
 * which starts bannerRunnable on the shared handler. Pull-to-refresh, load-more and onDestroyView
 * all stop that runnable, and refresh and onDestroyView set refreshing so the next loadNews starts
 * from empty state.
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

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.NewsStarListAdapter;
import unnamed.OnRetryClickListener;
import de.greenrobot.event.EventBus;

/**
 * 首页新闻
 */
public class NewExchange_Information extends BaseFragment implements RefreshListView.OnRefreshListener{
	private Context context;
	private View rootView;
	private HttpUtils httpUtils;
	private Gson gson;
	private RefreshListView listView;
	private DragTopLayout dragTopLayout ;
	Handler handler = null;
	private LinearLayout newsLayout;

    private LoadingStateView loadingStateView;
    private ProgressBar progressBar;

	private NewsBeanNew newsBean;
	private String lastPublishTime;
	private int pageIndex = 1;
	private List<String> newsTitles = new ArrayList<>();
	private List<String> newsUrls = new ArrayList<>();
	private boolean refreshing = false;
	private boolean firstLoad = true;
	
	private NewsStarListAdapter newsAdapter; 
	private List<String> bannerIcons = new ArrayList<>();
	private List<String> bannerTitles = new ArrayList<>();
	private List<String> bannerUrls = new ArrayList<>();
	private ViewPager bannerPager;
	private boolean bannersReady = false;
	private LinearLayout lowNote;
	private List<NewsBeanNew.NewsBeanNewData.newsListData> newsList = new ArrayList<>();
	List<NewsBeanNew.NewsBeanNewData.bannerInfoData> banners = new ArrayList<>();
	int bannerIndex = 0;
	/**
	 * Advances the banner pager every 3000 ms. It is first posted by setupBanner, after
	 * bannerIcons has been filled, and it keeps itself running until removeCallbacks is called.
	 */
	Runnable bannerRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Wraps the index before use: with 3 icons the pages shown go 0, 1, 2, then 3 % 3 = 0
			// again.
			bannerIndex = bannerIndex % bannerIcons.size();
			// Re-posting happens before the page change, so the cycle goes on for as long as the
			// runnable stays queued.
			handler.postDelayed(this, 3000);
			bannerPager.setCurrentItem(bannerIndex);
			bannerIndex++;
			
		}
	};
	/**
	 * Presses only dot j and releases the others. The loop stops at the smaller of the icon count
	 * and the dot count, and if j is not below the dot count no dot changes.
	 */
	private void highlightDot(int j) {
		for (int i = 0; i < bannerIcons.size() && i < lowNote.getChildCount(); i++) {
			if (i == j && lowNote.getChildCount() > j ) {
				Logger.debug("************************", j+"------lownote="+lowNote+"    lownote.getChildAt(i)= "+lowNote.getChildAt(i));
				lowNote.getChildAt(i).setPressed(true);
			}else if (lowNote.getChildCount() > j) {
				lowNote.getChildAt(i).setPressed(false);
			}
		}
		
	}
	
	/**
	 * Binds the pager to the given banner list, starts the carousel and sets the first dot
	 * pressed. It needs handler, bannerPager and lowNote to be set already, which
	 * onActivityCreated does before the first loadNews.
	 */
	@SuppressLint("NewApi")
	private void setupBanner(final List<NewsBeanNew.NewsBeanNewData.bannerInfoData> bannerInfo2) {
		// 给数据适配器赋值
		BannerPagerAdapter ba = new BannerPagerAdapter(bannerInfo2);
		ba.notifyDataSetChanged();
		bannerPager.setAdapter(ba);
		bannerPager.setOnPageChangeListener(new MyOnPageChangeListener());
		bannerPager.setCurrentItem(0);
		handler.postDelayed(bannerRunnable, 3000);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		// Dots are created only while bannersReady is false. Later calls reuse the dots already in
		// lowNote.
		if (!bannersReady) {
			for (int i = 0; i < bannerIcons.size(); i++) {
				ImageView view = new ImageView(context);
				view.setBackground(getResources().getDrawable(R.drawable.ad_selector));
				view.setLayoutParams(params);
				lowNote.addView(view);

			}
			bannersReady = true;

		}
		// 动态改变底部指示点颜色
		if (lowNote.getChildCount()>0 && lowNote.getChildAt(0)!=null) {
			// Page 0 is selected above, so its dot is marked here, because the page-change
			// listener may not fire for the initial page.
			lowNote.getChildAt(0).setPressed(true);
		}
		
		
	};

	private void initLoadingState() {
        loadingStateView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
        // Retry shows the spinner and repeats loadNews with the current pageIndex.
        loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadingStateView.showLoading();
                loadNews();
            }
        });
    }
	@Override
	public void onRefresh() {
		// The header is reset after a fixed 1000 ms, whether or not the request has finished by
		// then.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.resetHeader();
				
			}
		}, 1000);
		// Stops the carousel, then sets refreshing so loadNews clears every accumulated list and
		// the adapter before it requests page 1.
		handler.removeCallbacks(bannerRunnable);
		refreshing = true;
		pageIndex = 1;
		loadNews();		
	}

	@Override
	public void onLoadMore() {
		handler.removeCallbacks(bannerRunnable);
		// The page counter is raised before the request and is not lowered if the request fails.
		pageIndex++;
		loadNews();
		
	}
	/****
	 * 加载新闻
	 */
	public void loadNews() {
		// refreshing is consumed here: the lists, the bean and the adapter are dropped and
		// firstLoad is set, so the next good result builds a new adapter and new banners.
		if (refreshing) {
			newsTitles.clear();
		    newsUrls.clear();
		    newsBean = null;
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
		params.addBodyParameter("page", Integer.toString(pageIndex));
		params.addBodyParameter("type", "0");

		// The body carries the page number and a fixed type of "0".
		HttpHelper.postWithParams("https://appserv.example/NewsController/getNewsList", params, new HttpCallback() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Two seconds after the request finishes, the retry view appears if no reply has
				// been parsed since the last reset, which covers both network failures and replies
				// without the success marker.
				new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    if (newsBean == null) {
	                        loadingStateView.showRetry();
	                    }
	                }
	            }, 2000);
			}

			@Override
			public void onResult(String s) {
                // Any reply hides the loading view and the progress bar, even one that is then
                // ignored below.
                loadingStateView.hide();
                progressBar.setVisibility(View.GONE);
				// The reply is parsed only when its raw text contains this marker. Otherwise the
				// screen stays as it was.
				if (s.contains("\"ret\":\"0\"")) {
					newsBean = gson.fromJson(s, NewsBeanNew.class);
					// The field newsList collects the rows of every page in order, so a list row
					// maps to newsList.get(position - 1).
					newsList.addAll(newsBean.errDesc.newsList);
					// The banners field keeps the last non-empty banner list, so a page without
					// banners leaves it unchanged.
					if (newsBean.errDesc.bannerInfo.size()>0) {
						  banners = newsBean.errDesc.bannerInfo;
					}
					List<String> publishTimes = new ArrayList<>();
					if (newsBean.errDesc.newsList.size()>0) {
						// This local list shadows the field and holds only this page's rows.
						List<NewsBeanNew.NewsBeanNewData.newsListData> newsList = newsBean.errDesc.newsList;
						// Keeps, in insertion order, the ID of each row whose publish time differs
						// from the row before it. Page 1 with times A, A, B, B, C and IDs 1 to 5
						// gives {A:1, B:3, C:5}.
						Map<String, String> timeAndId = new LinkedHashMap<String, String>();
						lastPublishTime = newsList.get(0).PublishTime;
						// 第一次获取过来的List中的第一个数据前面要有时间栏  重点。。。
						if (pageIndex == 1) {
							// Only page 1 adds its first row. On later pages lastPublishTime
							// starts at that row's own time, so the first row gets no entry.
							timeAndId.put(newsList.get(0).PublishTime, newsList.get(0).ID);
						}
						for (int i = 0; i < newsList.size(); i++) {
							
							if (!lastPublishTime.contentEquals(newsList.get(i).PublishTime)) {
								timeAndId.put(newsList.get(i).PublishTime,newsList.get(i).ID);
								lastPublishTime = newsList.get(i).PublishTime;								
							}
						}
						
						
						 
						// A null adapter, at first load or after a reset, is created with this
						// page and attached. Otherwise the page is appended.
						if (newsAdapter == null) {
							newsAdapter = new NewsStarListAdapter(getActivity(), newsList, timeAndId);
							listView.setAdapter(newsAdapter);
						}else {
							newsAdapter.addNews(newsList,timeAndId);
						}
						// Titles and URLs are appended in the same order as the rows, keeping them
						// aligned with newsList.
						for (int i = 0; i < newsBean.errDesc.newsList.size(); i++) 						{
							newsTitles.add(newsBean.errDesc.newsList.get(i).Title);
							newsUrls.add(newsBean.errDesc.newsList.get(i).Url);
						}
						// Banners are built once per reset. firstLoad is cleared even when the
						// reply has no banners.
						if (firstLoad) {
							if (newsBean.errDesc.bannerInfo.size()>0) {
						
							for (int i = 0; i < newsBean.errDesc.bannerInfo.size(); i++) {
								bannerIcons.add(newsBean.errDesc.bannerInfo.get(i).Icon);
								bannerTitles.add(newsBean.errDesc.bannerInfo.get(i).Title);
								bannerUrls.add(newsBean.errDesc.bannerInfo.get(i).Url);

							}
							setupBanner(newsBean.errDesc.bannerInfo);
							}
							firstLoad = false;
						}
						// The news area starts invisible and is shown only after a page with at
						// least one row.
						newsLayout.setVisibility(View.VISIBLE);

						
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers for the Boolean drag-toggle event. onDestroyView unregisters it.
		EventBus.getDefault().register(this);
		context = getActivity();

		newsLayout = (LinearLayout) rootView.findViewById(R.id.newsfragment);
		newsLayout.setVisibility(View.INVISIBLE);
        initLoadingState();

		lowNote = (LinearLayout) rootView.findViewById(R.id.lownote);
		
		//下拉布局
		dragTopLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layouta);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pro_list);
		
		bannerPager = (ViewPager) rootView.findViewById(R.id.vedio_view);

		listView = (RefreshListView) rootView.findViewById(R.id.lv_information);
		listView.setonRefreshListener(this);

		listView.setOnItemClickListener(itemClickListener);

		// The handler must exist before loadNews, because setupBanner and onRefresh post to it.
		handler=new Handler();

        loadingStateView.showLoading();

		

		Logger.info("fragment", "NewExchange_Information"+"+onActivityCreated");
		loadNews();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 获取视图
		this.rootView = inflater.inflate(R.layout.fragment_new_exchange_information, null, false);
		return rootView;
	}

	/**
	 * Stops the carousel and resets the load state. Setting refreshing makes the next loadNews
	 * also clear newsList, which is not cleared here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		handler.removeCallbacks(bannerRunnable);
		newsTitles.clear();
	    newsUrls.clear();
	    newsBean = null;
	    newsAdapter = null;
		refreshing = true;
		firstLoad = true;
		bannerIcons.clear();
		bannerTitles.clear();
		bannerUrls.clear();
		bannerIndex = 0;

	}
	
	/**
	 * 下拉布局可拖动开关事件
	 * @param b
	 */
	public void onEventMainThread(Boolean b){
		// Enables or disables dragging of the top layout according to the posted flag.
		Logger.info("======================", "b="+b);
		dragTopLayout.setDragEnabled(b);
	}
	
	
	/**新闻item点击事件**/
	AdapterView.OnItemClickListener itemClickListener= new AdapterView.OnItemClickListener() {
		// Ignores taps while the list is being dragged. Position 1 maps to the first stored item,
		// so every list here is read at position - 1.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 当加载更多的listview被拖动时不响应
			if (listView.isDragging) {return;}
			if (newsTitles.size()>0 && newsUrls.size() >0) {
				String title = newsTitles.get(position - 1);
				// Stored URLs are relative and get the server base prefixed.
				String url = "https://appserv.example/" + newsUrls.get(position -1);
				Intent intent = new Intent(context , newsShareActivity.class );
				intent.putExtra("title", getString(R.string.news_detail));
				intent.putExtra("url", url);
				intent.putExtra("sharetitle", title);
				intent.putExtra("sharedescribeS", newsList.get(position - 1).Describe);
				intent.putExtra("file", newsList.get(position - 1).NewsIcon);
				intent.putExtra("newsId", newsList.get(position - 1).ID);
				startActivity(intent);
				
			}
			
		}

	};
	/**
	 * The count and the items both come from banners, the bannerInfo list the adapter was built
	 * with, so the two sizes match.
	 */
	class BannerPagerAdapter extends PagerAdapter{
		/**
		 * Holds the list passed to the constructor, not a copy.
		 */
		private List<NewsBeanNew.NewsBeanNewData.bannerInfoData> banners = new ArrayList<>();
		
		BannerPagerAdapter(List<NewsBeanNew.NewsBeanNewData.bannerInfoData> banners2){
			super();
			banners = banners2;
		}
		

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return banners.size();
		}

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a new view added to the container and returned as its own key, which
			// isViewFromObject compares by identity.
			View view = View.inflate(context, R.layout.information_ad, null);
			ImageView bannerImage =(ImageView) view.findViewById(R.id.adv);
			TextView textView = (TextView) view.findViewById(R.id.information_banner_title);
			
			//标题颜色
			textView.setBackgroundResource(R.color.black_san);
			textView.setText(banners.get(position).Title);
			
			ImageLoader.getInstance().displayImage(banners.get(position).Icon, bannerImage);
			bannerImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (banners.size()>0) {
					String title = banners.get(position).Title;
					String url = "https://appserv.example/" + banners.get(position).Url;
					Intent intent =new Intent(getActivity(),
							newsShareActivity.class);					
					intent.putExtra("url", url);
					intent.putExtra("title", getString(R.string.news_detail));
					intent.putExtra("sharetitle", title);	
					// Title and URL come from the adapter's list. Description, icon and ID come
					// from the fragment's banners field at the same position and are added only
					// once a reply has been parsed.
					if (newsBean!=null) {
						intent.putExtra("sharedescribeS", NewExchange_Information.this.banners.get(position).Describe);	
						intent.putExtra("file", NewExchange_Information.this.banners.get(position).Icon);
						intent.putExtra("newsId", NewExchange_Information.this.banners.get(position).ID);
					}
					startActivity(intent);
					}
					
				}
			});

			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem returned.
			container.removeView((View) object);
			}
	


	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int position) {
			// Only page selection is handled, to keep the pressed dot on the current page.
			highlightDot(position);
		}
	};
	@Override
	public void onPause() {
		super.onPause();
        // On pause the loading view's content is hidden. Nothing restores it in onResume.
        loadingStateView.hideContent();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}
