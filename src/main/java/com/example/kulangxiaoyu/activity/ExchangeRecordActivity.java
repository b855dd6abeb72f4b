/*
 * Lists the user's exchange and lottery records fetched through UserApiImpl.getOrders. A loading
 * view covers the list. A failure on the first load turns it into a network-error retry state
 * after 2000 ms. A success with both lists empty turns it into an empty state with the same retry
 * button after 2000 ms. Any other success hides it and sets a new adapter over both lists, and
 * retry puts the view back into loading and fetches again.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.OrdersBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ExchangeRecordAdapter;
import unnamed.OnRetryClickListener;
import unnamed.ResourceUtils;
import unnamed.StatusBarHelper;
import unnamed.UserApiImpl;

public class ExchangeRecordActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton;

	private TextView titleView;

	private ImageButton rightButton;

	private ListView listView;
	
	private OrdersBean ordersBean;
	
	private List<OrdersBean.Order.ExchangeListData> exchangeList;
	
	private List<OrdersBean.Order.LotteryListData> lotteryList;

	private Gson gson;

	private ExchangeRecordAdapter adapter;
	private LoadingStateView loadingStateView;
	/**
	 * True only until the first failure, which switches to the error state. Any later failure,
	 * including a failed retry, only shows a toast and leaves the view as it is.
	 */
	private boolean firstLoad;

	private void initLoadingView() {
		loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
		loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				loadingStateView.showLoading();
				loadRecords();
			}
		});

	}

	// 未连接网络
	protected void showNetError() {
		// Both state setters only change the text, image and second line. In this file each call
		// is followed by showRetry, which brings the view up.
		loadingStateView.setLineOneText(getString(R.string.net_erro));
		loadingStateView.setTopImageResoure(R.drawable.net_erro);
		loadingStateView.setLineTwoTextVis(true);

	}
	
	protected void showEmptyState() {
		loadingStateView.setLineOneText(getString(R.string.no_cashgoods));
		loadingStateView.setTopImageResoure(R.drawable.no_cashgoods);
		loadingStateView.setLineTwoTextVis(false);
	}	
	

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		titleView = (TextView) findViewById(R.id.tv_head);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		backButton.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.exchange_record));
		rightButton.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.activity_exchange_record_listview);
		// 去掉列表点击背景
		listView.setSelector(new ColorDrawable(0));
	}

	private void loadRecords() {

		// gson must exist before the handler's success branch runs.
		gson = new Gson();
		UserApiImpl userApi = new UserApiImpl();
		userApi.getOrders(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// -1 and 0 are failure codes with different toasts, 1 carries the orders JSON in
				// msg.obj, and other codes are ignored.
				switch (msg.what) {
				case -1:
					if(firstLoad){	
						firstLoad = false;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								showNetError();
								loadingStateView.showRetry();
							}
						}, 2000);
					}
					Toast.makeText(ExchangeRecordActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.nonet1), 0).show();
					break;
				case 0:
					if(firstLoad){	
						firstLoad = false;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								showNetError();
								loadingStateView.showRetry();
							}
						}, 2000);
					}
					Toast.makeText(ExchangeRecordActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.nonet), 0).show();
					break;
				case 1:
					ordersBean = gson.fromJson(msg.obj.toString(),OrdersBean.class);
					Log.d("===================", msg.obj.toString());
					// Because of the else-if, lotteryList is cleared only when exchangeList is
					// null. The cleared list is the one the current adapter was built on, and both
					// fields are then replaced by the new response's lists.
					if(exchangeList!=null){
						exchangeList.clear();
					}else if(lotteryList!=null){
						lotteryList.clear();
					}
					exchangeList = ordersBean.errDesc.ExchangeList;
					lotteryList = ordersBean.errDesc.LotteryList;
					// Both lists are read without null checks. When both have size 0 the empty
					// state appears after 2000 ms, and its retry reloads.
					if (exchangeList.size() <= 0 && lotteryList.size()<=0) {
						//没有记录
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								showEmptyState();
								loadingStateView.showRetry();
							}
						}, 2000);
					}else{
						loadingStateView.hide();
					}
					
					// The adapter is created on the first success with the lists of that response.
					// Later successes create a new adapter with the lists of their own response.
					if (adapter == null) {
						adapter = new ExchangeRecordAdapter(ExchangeRecordActivity.this,exchangeList,lotteryList);
						listView.setAdapter(adapter);
					} else {
						adapter = new ExchangeRecordAdapter(ExchangeRecordActivity.this,exchangeList,lotteryList);
						listView.setAdapter(adapter);
					}
					break;
				}
			}
		});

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_record);
    	StatusBarHelper.setStatusBar(true, false, this ,R.color.daohanglan);//设置状态栏颜色
		// Set before the first request so that the first failure shows the error state.
		firstLoad = true;
		initViews();
		// The loading view is found before loadRecords, since every branch of the handler may call
		// it.
		initLoadingView();
		loadRecords();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// hideContent runs on every pause, and nothing in this class reloads on resume.
		loadingStateView.hideContent();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
