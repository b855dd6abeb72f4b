/*
 * Shows a paged list of member posts fetched from the server, optionally for one user ID passed to
 * the constructor. onActivityCreated wires the pull-to-refresh list and requests page 1. Refresh
 * resets the page to 1 and load-more bumps it, with each response replacing or extending newsList.
 * The adapter is built once on the first non-empty response; later responses only notify it. While
 * the fragment is resumed it is registered on EventBus, so share events from list rows with column
 * 5 or 6 open a share dialog.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;
import com.example.kulangxiaoyu.beans.TrendingInfoBean.NewsData;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.example.kulangxiaoyu.views.RefreshListView.OnRefreshListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.OnRetryClickListener;
import unnamed.ListItem;
import unnamed.ShareDialog2;
import unnamed.TrendingAdapter;
import de.greenrobot.event.EventBus;

public class Personage_Trends extends BaseFragment implements OnItemClickListener{
	private View rootView;
	private RefreshListView listView;
	/**
	 * One-based page number sent with each request; it must be set before loadPosts runs because
	 * the response handler reads it to decide between replacing and appending.
	 */
	protected int page=1;
	/**
	 * Backing list shared by reference with the adapter, so it is changed in place rather than
	 * reassigned.
	 */
	protected List<NewsData> newsList=new LinkedList<NewsData>();
	protected TrendingInfoBean trendingInfo;
	protected TrendingAdapter adapter;
	private LoadingStateView loadingStateView;	
	private HttpUtils httpUtils;
	private Gson gson;
	private String shareContent;
	private String shareUrl ;
	private String shareUserName ;
	/**
	 * Empty means no userID parameter is sent; the no-argument constructor keeps it empty and type
	 * at 0.
	 */
	String userId="";
	/**
	 * Becomes true once a request has carried a user ID, and is passed to the adapter as its click
	 * lock when the adapter is first created.
	 */
	private boolean userIdSet=false;
	/**
	 * Chooses the adapter layout code: 0 gives 5 and any other value gives 6, matching the event
	 * columns handled in onEventMainThread.
	 */
	private int type;
	 
	public Personage_Trends(){}
	public Personage_Trends(String str,int type){
		if (str!=null) {
			userId=str;
		}
		this.type=type;
	}
	/**
	 * Posts userID (when set) and page, then merges the parsed errDesc posts into newsList. For
	 * example, after load-more moves page from 1 to 2, the new posts are appended; with page 1 the
	 * list is cleared first. An empty errDesc leaves the list and adapter untouched.
	 */
	private void loadPosts() {
		httpUtils=new HttpUtils();
		gson = new Gson();
		RequestParams rp=new RequestParams();
		if(!userId.isEmpty()){
			rp.addBodyParameter("userID",userId);
			userIdSet=true;	
		}
		rp.addBodyParameter("page", Integer.toString(page));
		HttpHelper.postWithParams("https://appserv.sportsapp.example/SnsController/getMemberPostList", rp, new HttpCallback() {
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
			public void onResult(String result) {
				loadingStateView.hide();
				trendingInfo=gson.fromJson(result,TrendingInfoBean.class);

				if(trendingInfo.errDesc.size()>0){
					List<NewsData> tmpList=new LinkedList<NewsData>();
					for(NewsData ne : trendingInfo.errDesc){
						tmpList.add(ne);
					}

					if(page==1){
						newsList.clear();
						newsList.addAll(tmpList);
					}else{
						newsList.addAll(tmpList);
					}

					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}else{
						if(type==0){
							// The third argument must match the event.column values that
							// onEventMainThread listens for, or the share events from this adapter
							// are ignored.
							adapter=new TrendingAdapter(getActivity(), newsList, 5);
						}else{
							adapter=new TrendingAdapter(getActivity(), newsList, 6);
						}
						adapter.setClickLocked(userIdSet);
						listView.setAdapter(adapter);
					}
				}
			}
		});
	}
	
	private void initLoadingState() {
		loadingStateView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				loadingStateView.showLoading();
				// Retry always restarts from the first page so the list is rebuilt rather than
				// appended to.
				page=1;
				loadPosts();
			}
		});
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initLoadingState();
		listView=(RefreshListView) rootView.findViewById(R.id.personal_trands_listView);
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(false);
		
		listView.setonRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The reload runs one second after the pull, resetting the header before page 1 is
				// requested.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.resetHeader();
						page=1;
						loadPosts();
					}
				}, 1000);
			}
			
			@Override
			public void onLoadMore() {
				page++;
				loadPosts();
			}
		});
		
		
		loadPosts();
		
	}
	


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.personage_trends, null);
		return rootView;
	}
	/**
	 * Called by EventBus on the main thread for ListItem events; only row 1 in columns 5 or 6 is
	 * handled. The share URL is built from the post ID, empty content falls back to a fixed text,
	 * and the image is the first attached file or an empty string.
	 */
	public void onEventMainThread(ListItem event) {
		if(event.column == 5){
			switch (event.row) {

				case 1:
					NewsData news=event.news;
					shareUrl="http://appserv.sportsapp.example/Share/post/"
							+news.ID+"?share=1";
					shareUserName =news.UserName;
					if(news.Content.contentEquals("")){
						shareContent="羽动";
					}else {
						shareContent = news.Content;
					}
					String img="";
					if(news.File.size()>0){
						img=news.File.get(0);
					}
					ShareDialog2 dialog=new ShareDialog2(getActivity(), shareUrl,shareUserName, shareContent,img);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
					dialog.show();
					break;

			}
		}
		if(event.column == 6){
			switch (event.row) {

				case 1:
					NewsData news=event.news;
					shareUrl="http://appserv.sportsapp.example/Share/post/"
							+news.ID+"?share=1";
					shareUserName =news.UserName;
					if(news.Content.contentEquals("")){
						shareContent="羽动";
					}else {
						shareContent = news.Content;
					}
					String img="";
					if(news.File.size()>0){
						img=news.File.get(0);
					}
					ShareDialog2 dialog=new ShareDialog2(getActivity(), shareUrl,shareUserName, shareContent,img);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
					dialog.show();
					//设置为底部显示
					Window win = dialog.getWindow();
					win.getDecorView().setPadding(0, 0, 0, 0);
					WindowManager.LayoutParams lp = win.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					win.setAttributes(lp);
					//设置弹出动画
					win.setWindowAnimations(R.style.mystyle);
					win.setGravity(Gravity.BOTTOM);
					break;

			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Taps that end a drag on the refresh list do not open the post.
		if(!listView.isDragging){
			Intent intent=new Intent();
			intent.setClass(getActivity(), TopicDetailActivity_New.class);
			// List positions run one ahead of newsList indexes, so position 1 opens
			// newsList.get(0).
			intent.putExtra("postID", newsList.get(position-1).ID);
			intent.putExtra("ViewTimes", newsList.get(position-1).ViewTimes);
			intent.putExtra("Device", newsList.get(position-1).brand);
			startActivity(intent);
			
		}
	}
	
	@Override
	public void onPause() {
		// Registration is paired with onResume, so share events are only received while the
		// fragment is in the foreground.
		EventBus.getDefault().unregister(this);
		super.onPause();
		loadingStateView.hideContent();
	}

	@Override
	public void onResume() {
		EventBus.getDefault().register(this);
		MobclickAgent.onEvent(getContext(),"Moments");
		super.onResume();
	}
}
