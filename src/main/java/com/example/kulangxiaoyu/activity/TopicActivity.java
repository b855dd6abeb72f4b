/*
 * Shows a paged list of posts, either another member's (when the "isOther" extra is true) or the
 * user's own, loaded by POST requests that share ProtocolUtils' cookie store. onCreate reads the
 * intent extras, builds the views and requests page 1. The loading popup is shown on the first
 * window focus and is dismissed by a 2-second timer or by a failed request. Pull-to-refresh
 * reloads page 1 into a new adapter, and load-more fetches the next page and appends it. A
 * response counts only if its text contains "ret":"0"; Gson then parses it into a TopicBean whose
 * errDesc feeds the adapter.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.TopicBean;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import unnamed.DensityUtils;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.TopicAdapter;
import unnamed.TopicListAdapter;

public class TopicActivity extends Activity implements View.OnClickListener,
		RefreshListView.OnRefreshListener {
	private ImageButton backButton;
	private ImageButton rightButton;
	private RefreshListView topicListView;
	protected TopicListAdapter topicAdapter;
	private int startPage = 1;
	private int offset = 0;
	
	/**
	 * Width handed to the adapters, less 5 dp; set in initViews as a third of the screen width
	 * after 126 dp is removed.
	 */
	private int itemWidth;
	
	boolean isLoading = false;
	boolean loadEnabled = true;
	
	private String sex;
	private boolean isOther;
	private TextView titleView;
	private String userId;
	private String userName;
	/**
	 * 1-based page number sent with each list request; onLoadMore raises it and onRefresh sets it
	 * back to 1.
	 */
	private int page = 1;
	/**
	 * Set in onCreate so the popup is shown once, at first focus, when titleView's window is
	 * attached and can anchor showAtLocation.
	 */
	private boolean showLoadingOnFocus;
	private LoadingView loadingView;
	private TopicAdapter myPostAdapter;

	/**
	 * Opens a full-screen (-1 is MATCH_PARENT), focusable popup centred over titleView. The
	 * interceptor returns false, so touches go on to the popup as usual.
	 */
	private void showLoadingPopup() {
		View layout = View.inflate(getApplicationContext(),
				R.layout.layout_loading_popu, null);
		loadingView = (LoadingView) layout.findViewById(R.id.loadView);
		loadingPopup = new PopupWindow(layout, -1, -1, true);
		loadingPopup.setTouchable(true);
		loadingPopup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		loadingPopup.showAtLocation(titleView, Gravity.CENTER, 0, 0);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Chooses the member or own-post endpoint from isOther and sends the current page and userID.
	 * The first successful page creates and attaches an adapter, and later pages are appended to
	 * it.
	 */
	private void loadTopicList(){
		final Gson gson = new Gson();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		if (isOther){
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("page", Integer.toString(page));
			rp.addBodyParameter("userID", userId);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/SnsController/getMemberPostList", rp, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtils.i(arg0.toString());
					if (loadingPopup != null) {
						loadingPopup.dismiss();
						loadingView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					LogUtils.i(arg0.result);
					// Plain substring test on the raw text, so any other ret value or format means
					// the response is dropped without notice.
					if (arg0.result.contains("\"ret\":\"0\"")){
						TopicBean topicBean = gson.fromJson(arg0.result, TopicBean.class);
						if (topicAdapter == null) {
							topicAdapter = new TopicListAdapter(
									getApplicationContext(), topicBean.errDesc,
									itemWidth - DensityUtils.dipToPx(TopicActivity.this, 5) );
							topicListView.setAdapter(topicAdapter);
							
						} else {
							topicAdapter.appendTopics(topicBean.errDesc);
						}
					}
				}
				
			});
		} else {
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("page", Integer.toString(page));
			rp.addBodyParameter("userID", userId);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/SnsController/getMyPostList", rp, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtils.i(arg0.toString());
					if (loadingPopup != null) {
						loadingPopup.dismiss();
						loadingView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					LogUtils.i(arg0.result);
					if (arg0.result.contains("\"ret\":\"0\"")) {
						TopicBean topicBean = gson.fromJson(arg0.result, TopicBean.class);
						// Own posts use TopicAdapter and addTopics, while member posts use
						// TopicListAdapter.
						if (myPostAdapter == null) {
							myPostAdapter = new TopicAdapter(getApplicationContext(), topicBean.errDesc, itemWidth - DensityUtils.dipToPx(TopicActivity.this, 5));
							topicListView.setAdapter(myPostAdapter);
						}else{
							myPostAdapter.addTopics(topicBean.errDesc);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Must run before loadTopicList, because the request callbacks use topicListView and
	 * itemWidth. The title depends on isOther and, for another member, on whether Sex equals "0".
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_head);
		if(isOther){
			if(sex.contentEquals("0"))
				titleView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.activity_personalmain_ftadongtai));
			else
				titleView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.activity_personalmain_tadongtai));
		}
		else
			titleView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.activity_moment_head));
		
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		rightButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		topicListView = (RefreshListView) findViewById(R.id.lv_topiclist);
		topicListView.setonRefreshListener(this);
		topicListView.setOnItemClickListener(itemClickListener);

		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// For example, a 1080 px screen where 126 dp is 378 px gives (1080 - 378) / 3 = 234. If 5
		// dp is 15 px, the adapters then get 219.
		itemWidth = (display.getWidth() - DensityUtils.dipToPx(this, 126)) / 3;
	}

	/**
	 * Clicks are ignored while the list is being dragged, so a pull gesture does not also open a
	 * post. The row item is cast to TopicData and its ID is passed as "postID".
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			LogUtils.i("Item触发");
			if (!topicListView.isDragging) {
				TopicBean.TopicData topicData = (TopicBean.TopicData) topicListView
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(TopicActivity.this, TopicDetailActivity.class);
				intent.putExtra("postID", topicData.ID);
				startActivity(intent);
			}
		}
	};

	/**
	 * The header is reset after 1 second whether or not the request has finished.
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				topicListView.resetHeader();
			}
		}, 1000);
		// Reset first, so the own-post branch and later load-more calls count from page 1.
		page = 1;
		final Gson gson = new Gson();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		if (isOther){
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("page", "1");
			rp.addBodyParameter("userID", userId);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/SnsController/getMemberPostList", rp, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtils.i(arg0.toString());
					if (loadingPopup != null) {
						loadingPopup.dismiss();
						loadingView.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// This path unescapes Unicode escapes before logging, checking and parsing the
					// text, while loadTopicList works on the raw text.
					LogUtils.i(ProtocolUtils.unescapeUnicode(arg0.result));
					if (ProtocolUtils.unescapeUnicode(arg0.result).contains("\"ret\":\"0\"")){
						TopicBean topicBean = gson.fromJson(ProtocolUtils.unescapeUnicode(arg0.result), TopicBean.class);
						// A new adapter replaces the old one, so earlier appended pages are
						// discarded rather than merged.
						topicAdapter = new TopicListAdapter(getApplicationContext(), topicBean.errDesc, itemWidth - DensityUtils.dipToPx(TopicActivity.this, 5));
						topicListView.setAdapter(topicAdapter);
					}
				}
				
			});
		} else {
			// Clearing the adapter makes loadTopicList build and attach a fresh one for page 1
			// instead of appending to the old list.
			myPostAdapter = null;
			loadTopicList();
		}
	}


	@Override
	public void onLoadMore() {
		page++;
		loadTopicList();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		default:
			break;
		}

	}

	private PopupWindow loadingPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		
		Intent intent = getIntent();
		isOther = intent.getBooleanExtra("isOther", false);
		sex = intent.getStringExtra("Sex");
		userId = intent.getStringExtra("ID");
		userName = intent.getStringExtra("UserName");

    	showLoadingOnFocus = true;
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
				}
			}
		}, 2000);
		initViews();
		loadTopicList();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
    	if (showLoadingOnFocus) {
			showLoadingPopup();
			showLoadingOnFocus = false;
		}
	}
}
