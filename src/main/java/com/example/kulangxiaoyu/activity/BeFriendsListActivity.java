/*
 * Shows the friend list from the server in a pull-to-refresh list and opens a friend's profile on
 * tap. onCreate reads the forwarding extras, binds the views via initViews, then starts
 * loadFriends. The loadFriends callback parses the JSON with Gson and fills the list through
 * FriendsAdapter. Tapping a row stores that friend's id, name and icon, then starts
 * PersonmainActiviity1 with the id unless the list is being dragged.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.beans.BeFriendsListBean;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import unnamed.FriendsAdapter;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ResourceUtils;

/**
 * 好友信息列表界面
 */
public class BeFriendsListActivity extends Activity implements OnClickListener, OnItemClickListener,
		RefreshListView.OnRefreshListener {

	private RefreshListView listView;
	private ImageButton backButton;
	private ImageButton rightButton;
	private TextView titleText;
	private FriendsAdapter adapter;
	/**
	 * Read from the launching intent's "forward_msg_id" extra; it is null when the intent has no
	 * such extra.
	 */
	private String forwardMsgId;
	private String selectedUserName; // 选中的好友昵称
	private String selectedIcon; // 选中的好友头像
	private String selectedUserId; // 选中的好友ID
	protected BeFriendsListBean friendsData;
	/**
	 * Taken from the "forward" extra, defaulting to false when the intent has none.
	 */
	private boolean forward = false;

	private void initViews() {
		// 标题
		this.titleText = (TextView) findViewById(R.id.tv_head);
		this.titleText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.Befriends_head));
		this.backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		this.rightButton = (ImageButton) findViewById(R.id.ib_right);
		this.backButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);
		this.rightButton.setVisibility(View.GONE);
		this.listView = (RefreshListView) findViewById(R.id.lv_friendslist);
		// This activity receives both the refresh callbacks and the item clicks from the list.
		this.listView.setonRefreshListener(this);
		this.listView.setOnItemClickListener(this);
	}

	/**
	 * 请求好友列表数据,并绑定adapter.
	 */
	private void loadFriends() {
		final Gson gson = new Gson();
		HttpHelper.post("https://api.example/SnsController/getBeFriend", new HttpCallback() {

			@Override
			public void onResult(String json) {

				// Each response replaces friendsData as a whole; the list rows come from its
				// errDesc field.
				friendsData = gson.fromJson(json, BeFriendsListBean.class);
				// Only the first response builds the adapter; later responses just notify the
				// existing adapter of a change.
				if (adapter == null) {
					adapter = new FriendsAdapter(getApplicationContext(), friendsData.errDesc);
				} else {
					adapter.notifyDataSetChanged();
				}
				listView.setAdapter(adapter);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Reloads nothing: it only restores the list header after 1000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.resetHeader();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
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
		setContentView(R.layout.activity_friendslist);
		forwardMsgId = getIntent().getStringExtra("forward_msg_id");
		forward = getIntent().getBooleanExtra("forward", false);
		initViews();
		loadFriends();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BeFriendsListBean.BeFriendsListData item = (BeFriendsListBean.BeFriendsListData) listView.getItemAtPosition(position);
		// The tapped row's friend is kept in the selected fields even when the tap is ignored
		// below.
		this.selectedUserId = item.UserID;
		this.selectedUserName = item.UserName;
		this.selectedIcon = item.Icon;
		// isDragging is a static flag on RefreshListView; a tap that arrives while the list is
		// being dragged opens nothing.
		if (!RefreshListView.isDragging) {
			Intent intent = new Intent(this, PersonmainActiviity1.class);
			intent.putExtra("ID", selectedUserId);
			startActivity(intent);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so Umeng analytics records this page's visit.
		MobclickAgent.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

}
