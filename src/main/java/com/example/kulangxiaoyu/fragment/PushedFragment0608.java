/*
 * Shows a paged feed of posts in a pull-to-refresh list, with a header that holds an auto-rotating
 * banner pager and its row of dots. onCreateView must run first, because onActivityCreated builds
 * the views from rootView and then requests page 1. Each request sends the current page number and
 * a language code. Each response is parsed into pushedData. Page 1 replaces the shared posts list,
 * and a later page appends to it. Any banners in the response restart the header carousel.
 * Pull-to-refresh, load-more, the retry view and EventBus messages all drive the same loadPosts
 * path by changing page first.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.adapter.PushBunnerAdapter;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PushedBeans;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.OnRetryClickListener;
import unnamed.ShareDialog2;
import unnamed.TrendsAdapter;

@SuppressWarnings("unused")
public class PushedFragment0608 extends BaseFragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, OnRetryClickListener {
	View headView;
	private View rootView;
	private Context context;
	private ViewPager bannerPager;
	/**
	 * Created in onActivityCreated, so the refresh callbacks and bannerRunnable depend on that
	 * having run. It is the one handler that schedules and cancels banner rotation.
	 */
	Handler handler = null;
	private LoadingStateView  loadingView;
	/**
	 * True only until the first request's onFinish, so the delayed retry check runs once per view.
	 */
	private boolean firstLoading;
	/**
	 * Last parsed response. It stays null until a response is parsed, which is what the delayed
	 * retry check tests.
	 */
	private PushedBeans pushedData;
	private RefreshListView listView;
	protected TrendsAdapter postAdapter;

	/**
	 * Makes dots get added only once per view. onDestroyView clears it so a recreated header gets
	 * its own dots.
	 */
	private boolean bannersInitialized = false;
	/**
	 * Index of the next banner the carousel moves to. bannerRunnable wraps it modulo
	 * banners.size().
	 */
	private int bannerIndex = 0;
	private List<PushedBeans.PushedData.BannerData> banners=new ArrayList<PushedBeans.PushedData.BannerData>();;//轮播广告图列表
	private LinearLayout dotsLayout;//广告点图层

	/**
	 * 1-based page sent to the server. Page 1 replaces posts, and any higher page appends to it.
	 */
	private int page = 1;
	private Gson gson;
	/**
	 * Changed in place with clear and addAll and never reassigned. The adapter is built with this
	 * list once and afterwards only notified.
	 */
	private List<PushedBeans.PushedData.PostListData> posts=new LinkedList<PushedBeans.PushedData.PostListData>();

	private String shareUrl;
	private String shareUserName;
	private String shareContent;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		handler = new Handler();
		// onDestroyView unregisters it. Until then, the onEventMainThread methods receive posted
		// events on the main thread.
		EventBus.getDefault().register(this);
		firstLoading = true;//首次进入页面的标志
		pushedData = null;
		initViews();
		loadPosts();
	}
	// banner滑动后选中对应的轮播点
	private void selectDot(int position) {
		for (int i = 0; i < banners.size(); i++) {
			if (i == position && dotsLayout.getChildCount() > position) {
				dotsLayout.getChildAt(i).setPressed(true);
				Logger.debug("lownote", "true//////===");
			} else if (dotsLayout.getChildCount() > i) {
				dotsLayout.getChildAt(i).setPressed(false);
				Logger.debug("lownote", "false//////===");
			}
		}
	}
	
	private void initViews() {
		headView = View.inflate(getActivity(), R.layout.push_head_view, null);
		bannerPager = (ViewPager) headView.findViewById(R.id.vedio_view);
		dotsLayout = (LinearLayout) headView.findViewById(R.id.lownote);
		loadingView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
		loadingView.setOnRetryClickListener(this);
		listView = (RefreshListView) rootView.findViewById(R.id.exchange_trands_listView);
		// The header is added here, before onResult first sets the adapter, so the banner row sits
		// above the posts.
		listView.addHeaderView(headView);
		listView.setOnItemClickListener(this);//点击帖子跳到帖子详情
		listView.setFastScrollEnabled(false);//是否启用快速滚动模式

		//设置下拉刷新和上拉加载
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 延迟一秒后刷新
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(bannerRunnable);
						refreshPosts();
					}
				}, 1000);

			}
			@Override
			public void onLoadMore() {
				// Increments page before the request so the server returns the next page, whose
				// posts are appended.
				page++;
				loadPosts();
				handler.removeCallbacks(bannerRunnable);
			}
		});
	}
	private void loadPosts() {
		gson = new Gson();
		RequestParams targetAddress = new RequestParams();
		targetAddress.addBodyParameter("page", Integer.toString(page));//请求当前页
		// China locale sends zh_cn. Otherwise isOtherLocale sends indonesia, and everything else
		// sends english.
		if (MyApplication.getInstance().isChinaLocale) {

			targetAddress.addBodyParameter("lang", "zh_cn");
		} else if (MyApplication.getInstance().isOtherLocale) {
			targetAddress.addBodyParameter("lang", "indonesia");
		} else {
			targetAddress.addBodyParameter("lang", "english");
		}

		HttpHelper.postWithParams("https://appserv.demo.example/SnsController/getPostListOf32", targetAddress,new HttpCallback(){
			@Override
			public void onFinish() {
				super.onFinish();
				// Only the first request of this view shows the retry view when it got no result,
				// two seconds after it finishes.
				if (firstLoading == true) {
					firstLoading = false;
					// 首次加载结束后延迟显示重试界面
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Null here means no response was parsed in the 2 seconds after the
							// first request finished.
							if (pushedData == null) {
								loadingView.showRetry();
							}
						}
					}, 2000);
				}
			}
			@Override
			public void onResult(String content) {
				loadingView.hide();
				pushedData = gson.fromJson(content, PushedBeans.class);
				// Each response carries both posts and banners inside getErrDesc(). An empty post
				// list leaves posts and the adapter untouched.
				if (pushedData.getErrDesc().getPostList().size() > 0) {
					List<PushedBeans.PushedData.PostListData> newPosts = new LinkedList<PushedBeans.PushedData.PostListData>();
					for (PushedBeans.PushedData.PostListData p: pushedData.getErrDesc().getPostList()) {
						newPosts.add(p);
					}
					// Example: posts holds 10 items and page 2 returns 10 more, so posts grows to
					// 20. A page-1 response with 10 items first clears the list, leaving 10.
					if (page == 1) {
						posts.clear();//清空上一次的数据
						posts.addAll(newPosts);//新获得的数据
					} else {
						posts.addAll(newPosts);
					}
					// The adapter is created on the first non-empty result only. 36 equals the
					// ListItem column that onEventMainThread handles as a share.
					if (postAdapter != null) {

						postAdapter.notifyDataSetChanged();
					} else {

						postAdapter = new TrendsAdapter(getActivity(), posts, 36);
						listView.setAdapter(postAdapter);
					}
				}
				// Banners are replaced only by a non-empty list, so banners.size() is at least 1
				// whenever bannerRunnable runs.
				if (pushedData.getErrDesc().getBanner().size() > 0) {
					banners = pushedData.getErrDesc().getBanner();
					showBanners();
				}
			}

		});
	}
	private void refreshPosts() {
		listView.resetHeader();
		page = 1;
		loadPosts();
	}
	/**
	 * 展示轮播图
	 *
	 */
	@SuppressLint("NewApi") private void showBanners() {
		// Builds a fresh pager adapter on every call and returns to page 0. With more than one
		// banner, it shows the dots, schedules rotation in 3 s and presses the first dot. With one
		// banner, it hides the dot row.
		PushBunnerAdapter bannersAdapter = new PushBunnerAdapter(getActivity(), banners,false);
		bannersAdapter.notifyDataSetChanged();
		bannerPager.setAdapter(bannersAdapter);
		bannerPager.setOnPageChangeListener(this);
		bannerPager.setCurrentItem(0);
		LinearLayout.LayoutParams  vlp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vlp.setMargins(10, 0, 0, 0);
		if (banners.size() > 1) {
			dotsLayout.setVisibility(View.VISIBLE);// 显示出来轮播点图层
			handler.postDelayed(bannerRunnable, 3000);
			if (!bannersInitialized) {
				for (int i = 0; i < banners.size(); i++) {// 轮播点
					ImageView bannerDots = new ImageView(context);
					// getResources() needs the fragment attached. If it is detached, the dot is
					// still added, but without its selector background.
					if(isAdded()){
						bannerDots.setBackground(getResources().getDrawable(R.drawable.ad_selector));
					}
					bannerDots.setLayoutParams(vlp);
					dotsLayout.addView(bannerDots);
				}
				bannersInitialized = true;
			}
			if (dotsLayout.getChildCount() > 0) {
				if(dotsLayout.getChildAt(0) != null){
					dotsLayout.getChildAt(0).setPressed(true);
					Logger.debug("lownote", "true//////");
				}
			}
		} else {
			Logger.debug("lownote", "GONE//////");
			dotsLayout.setVisibility(View.GONE);// 隐藏掉图层
		}
	}
	// 轮播图滚动
	Runnable bannerRunnable = new Runnable() {
		@Override
		public void run() {
			bannerIndex = bannerIndex % banners.size();
			handler.postDelayed(this, 3000);
			bannerPager.setCurrentItem(bannerIndex);
			bannerIndex++;
		}
	};
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Both auto-rotation and manual swipes land here, which keeps the dots in step with the
		// visible banner.
		selectDot(arg0);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_pushed_0608, null, false);
		return rootView;
	}
	@Override
	public void onDestroyView() {
		// Resets the paging, dot and adapter state so a recreated view starts again at page 1,
		// builds new dots and sets an adapter on its new list.
		EventBus.getDefault().unregister(this);
		handler.removeCallbacks(bannerRunnable);
		bannerIndex = 0;
		bannersInitialized = false;
		page = 1;
		postAdapter = null;
		super.onDestroyView();
	}
	@Override
	public void onRetryClick() {
		loadingView.showLoading();
		page = 1;
		loadPosts();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Logger.debug("farley0608", "position=" + position);
		// Clicks are ignored while RefreshListView's static isDragging flag is set. position
		// counts header rows, so subtracting 2 maps it into posts. Example: position 2 opens
		// posts.get(0).
		if(RefreshListView.isDragging == false){
			Intent intent = new Intent();
			intent.setClass(getActivity(), TopicDetailActivity_New.class);
			intent.putExtra("postID", posts.get(position - 2).getID());
			intent.putExtra("ViewTimes", posts.get(position - 2).getViewTimes());
			intent.putExtra("Device", posts.get(position - 2).getBrand());
			startActivity(intent);
		}
	}
	public void onEventMainThread(ListItem data) {
		if (data.column == 36) {//帖子
			switch (data.row) {
				case 1://分享
					PushedBeans.PushedData.PostListData thePost = data.post;
					// The share link is built from the post ID. Empty content falls back to a
					// string resource, and the image is the post's first file or an empty string.
					shareUrl = "http://appserv.demo.example/Share/post/" + thePost.getID() + "?share=1";
					shareUserName = thePost.getUserName();
					if(thePost.getContent().contentEquals("")){
						shareContent = shareUserName +  ":" + getActivity().getString(R.string.share_string_content);
					}else{
						shareContent = shareUserName +  ":" + thePost.getContent();
					}
					String imageUrl = "";
					if (thePost.getFile().size() > 0) {
						imageUrl = thePost.getFile().get(0);
					}

					ShareDialog2 dialog = new ShareDialog2(getActivity(), shareUrl, shareUserName, shareContent, imageUrl);

					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
					break;
			}
		}

		// Scrolls the list back to the top when the adapter exists.
		if (data.column == 23) { // 首页tab
			switch (data.row) {
				case 1:
					Logger.info("===================", "标题双击");
					if(postAdapter != null){
						postAdapter.notifyDataSetChanged();
						listView.setSelection(0);
					}
					break;

				default:
					break;
			}
		}

		// Row 1 from any of these three columns reloads page 1 through refreshPosts.
		if(data.column == 62 || data.column == 65 || data.column == 64){
			switch (data.row) {
			case 1:
				refreshPosts();
				break;

			default:
				break;
			}
		}
	}

	public void onEventMainThread(Boolean b) {
		Logger.info("======================", "b=" + b);
	}
	public void onEventMainThread(String msg) {
		// Unlike refreshPosts, this does not reset the list header. It reloads page 1 and jumps to
		// the top.
		if (msg.contentEquals("PostActivity")) {
			page = 1;
			loadPosts();
			listView.setSelection(0);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		LogUtils.w("onpause");
		loadingView.hideContent();
	}
}
