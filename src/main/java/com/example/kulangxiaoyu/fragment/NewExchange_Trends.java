/*
 * Shows a paged list of posts loaded from a server. Page 1 replaces the list, later pages are
 * appended, and the request carries a language chosen from the application's locale flags.
 * Pull-to-refresh and the retry button reload page 1, and load-more requests the next page.
 * EventBus events open a share dialog for a post, scroll back to the top or reload from the top,
 * and tapping a row opens that post's detail screen.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.OnRetryClickListener;
import unnamed.ShareDialog2;
import unnamed.TrendingAdapter;
import de.greenrobot.event.EventBus;

/**
 * 首页动态
 */
public class NewExchange_Trends extends BaseFragment implements AdapterView.OnItemClickListener , OnRetryClickListener{

	private View rootView;
	private RefreshListView listView; // listView
	protected TrendingAdapter trendsAdapter; // Adapter

	protected TrendingInfoBean trendingInfo;
	private LoadingStateView loadingStateView;

	private HttpUtils httpUtils;
	private Gson gson;

	private boolean firstLoad; // 首次载入动态
	private int pageIndex = 1;
	/**
	 * Holds every page loaded since the last page-1 result, in display order, and backs the
	 * adapter and the row-click lookup.
	 */
	private List<TrendingInfoBean.NewsData> trendList = new LinkedList<>(); // 动态集合


	private String shareUrl;
	private String shareUserName;
	private String shareContent;
	

	/**
	 * 初始化变量
	 */
	private void initViews() {

		// Registration happens here and is undone in onDestroyView, so initViews must run only
		// once per view.
		EventBus.getDefault().register(this);

		// Set before the first request so that only that request's onFinish schedules the retry
		// check.
		firstLoad = true;
		
		loadingStateView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(this);
		
		listView = (RefreshListView) rootView.findViewById(R.id.exchange_trands_listView);
		// RefreshListview的点击监听器
		
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(false);
		// RefreshListview的刷新数据监听器
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {				
				// The header reset and the page-1 reload both wait 1000 ms after the pull.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listView.resetHeader();
						pageIndex = 1;
						loadTrends();
						
					}
				}, 1000);
				
			}

			@Override
			public void onLoadMore() {
				// The counter is raised before the request and is not lowered if it fails or
				// returns no rows.
				pageIndex += 1;
				loadTrends();

			}
		});

	}


	/**
	 * 加载动态数据
	 */
	private void loadTrends() {
		httpUtils = new HttpUtils();
		gson = new Gson();

		RequestParams params = new RequestParams();
		params.addBodyParameter("page", Integer.toString(pageIndex));
		// The China flag is checked first, then the other-locale flag, and English is the fallback
		// when neither is set.
		if(MyApplication.getInstance().isChinaLocale){
			params.addBodyParameter("lang", "zh_cn");	//中文
			}else if(MyApplication.getInstance().isOtherLocale){
				params.addBodyParameter("lang", "indonesia");
			}else{
				params.addBodyParameter("lang", "english");	//英语
			}		
		// 接收动态数据
		HttpHelper.postWithParams("https://appserv.example/SnsController/getPostListOfNew", params, new HttpCallback() {
			
			@Override
			public void onFinish() {				
				// Only the first finished request shows the retry view, 2000 ms later, when no
				// result has arrived. Later failures keep the current list on screen.
				if(firstLoad){
					firstLoad = false;
					new Handler().postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                    if (trendingInfo == null) {
		                        loadingStateView.showRetry();
		                    }
		                }
		            }, 2000);		
				}				
				super.onFinish();
			}

			@Override
			public void onResult(String s) {
				// The reply is parsed without checking its content. An empty errDesc leaves the
				// list and adapter unchanged.
				loadingStateView.hide();
				trendingInfo = gson.fromJson(s, TrendingInfoBean.class);				
				if (trendingInfo.errDesc.size() > 0) {
					List<TrendingInfoBean.NewsData> trendRefresh = new LinkedList<TrendingInfoBean.NewsData>();
					for (TrendingInfoBean.NewsData newsData2 : trendingInfo.errDesc) {
						trendRefresh.add(newsData2);
					}

					// 第一页数据直接添加 ;后面的就加到list 最后面
					if (pageIndex == 1) {
						// Page 1 replaces the whole list, so a refresh drops rows from earlier
						// pages.
						trendList.clear();
						trendList.addAll(trendRefresh);
				
					} else {
						
						trendList.addAll(trendRefresh);
					}					
					// The adapter is built once on trendList. Later results change that list and
					// then notify the adapter.
					if (trendsAdapter != null) {
						trendsAdapter.notifyDataSetChanged();
						
					} else {
						trendsAdapter = new TrendingAdapter(getActivity(), trendList, 4);
						listView.setAdapter(trendsAdapter);
					}					
				}						
			}		
		});
	}
	/** 刷新界面*/
	private void reloadFromTop(){
		// Resets the header at once, with no delay, then reloads page 1.
		listView.resetHeader();
		pageIndex = 1;
		loadTrends();
	}

	@Override
	public void onRetryClick() {
        loadingStateView.showLoading();
        // Retry always starts again from page 1.
        pageIndex = 1;
		loadTrends();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initViews();
		loadTrends();
		
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_exchange_trends, null, false);

		return rootView;
	}


	@Override
	public void onDestroyView() {
		// Dropping the adapter makes the first result after the view is recreated build a new one
		// for the new list view. trendList is kept until the next page-1 result.
		trendsAdapter = null;
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	/** eventBus的执行方法 */
	public void onEventMainThread(ListItem listItem) {	
    	// Acts only on row 1 of columns 4, 23, 62, 64 and 65. Other values are ignored.
    	if(listItem.column == 4){
    		switch (listItem.row) {   		
			case 1:
				//分享
				TrendingInfoBean.NewsData newsData = listItem.news;
				if(newsData!=null){
					// The share link is built from the post ID. An empty post text is replaced
					// with a string resource, and the image is the post's first file, or empty
					// when it has none.
					shareUrl = "http://appserv.example/Share/post/" + newsData.ID + "?share=1";
					shareUserName = newsData.UserName;
					if(newsData.Content.contentEquals("")){
						shareContent = shareUserName + ":" + getActivity().getString(R.string.share_string_content);
					}else {				
					shareContent = shareUserName + ":" + newsData.Content;
					}
					String shareImage = "";
					if(newsData.File.size() > 0){
						shareImage = newsData.File.get(0);
						}
					ShareDialog2 shareDialog = new ShareDialog2(getActivity(), shareUrl, shareUserName, shareContent,shareImage);
					shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);								
					shareDialog.show();
									
				}			
				break;
			default:
				break;
			}
    	}
		
    	if(listItem.column == 23){
    		
    		switch (listItem.row) {
    		case 1:
				//标题双击 定位到0
				Logger.info("===================", "标题双击");
				// Refreshes the list and jumps to the top only once an adapter exists.
				if(trendsAdapter!=null){
					trendsAdapter.notifyDataSetChanged();
					listView.setSelection(0);					
				}
				
				break;

			default:
				break;
			}
    	}
    	
	if(listItem.column == 62 || listItem.column == 65 || listItem.column == 64){
    		
    		switch (listItem.row) {
    		case 1:
				//动态切换
				reloadFromTop();
				break;

			default:
				break;
			}
    	}

	}
	public void onEventMainThread(String string) {
		
		// Only the exact string "PostActivity" triggers a page-1 reload and a jump to the top.
		if (string.contentEquals("PostActivity")) {
			pageIndex = 1;
			loadTrends();
			listView.setSelection(0);
		}
		
	}

	/**
	 * item点击监听事件--动态跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 当加载更多的listview被拖动时不响应
		if (listView.isDragging) {return;}
		// The row at position 1 is trendList.get(0). Its ID, view count and device brand are
		// passed to the detail screen.
		Intent intent = new Intent();
		intent.setClass(getActivity(), TopicDetailActivity_New.class);
		// 设置话题帖id
		intent.putExtra("postID", trendList.get(position - 1).ID);
		intent.putExtra("ViewTimes", trendList.get(position - 1).ViewTimes);
		intent.putExtra("Device", trendList.get(position - 1).brand);
		startActivity(intent);

	}


	@Override
	public void onPause() {
		super.onPause();
		// On pause the loading view's content is hidden. onResume does not restore it.
		loadingStateView.hideContent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
