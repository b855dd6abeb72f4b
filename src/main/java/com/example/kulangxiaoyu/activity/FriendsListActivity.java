/*
 * Shows the user's friends in a pull-to-refresh list fetched from the server, and opens a friend's
 * profile on tap. onCreate reads the forwarding extras, wires the views through initViews, then
 * calls loadFriends. loadFriends posts to the friends endpoint, parses the reply with Gson into
 * friendsList and installs a new adapter. Pulling down calls onRefresh, which repeats the load and
 * closes the header on a timer. Item taps read the tapped FriendsListData and start the profile
 * screen with its FriendID.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.beans.FriendsListBean;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import unnamed.FriendsListAdapter;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ResourceUtils;

/**
 * 加载好友列表数据，设置适配器，下拉刷新
 *
 */
public class FriendsListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,RefreshListView.OnRefreshListener{

	private RefreshListView listView;
	private TextView titleView;
	private ImageButton backButton;
	private ImageButton rightButton;
	private FriendsListAdapter adapter;
	/**
	 * Latest parsed server reply; replaced on every load, including refreshes.
	 */
	protected FriendsListBean friendsList;
	/**
	 * Fields of the last tapped friend, filled in onItemClick even when the tap is then dropped
	 * because of a drag.
	 */
	private String friendId;
	private String userName;
	private String icon;
	private String forwardMsgId;
	private boolean forward = false;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(ResourceUtils.getString2(this.getApplicationContext(), R.string.friends_head));
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);

		rightButton = (ImageButton) findViewById(R.id.ib_right);

		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);

		listView = (RefreshListView) findViewById(R.id.lv_friendslist);

		// Both listeners are this activity: a pull-down lands in onRefresh, a tap in onItemClick.
		listView.setonRefreshListener(this);
		listView.setOnItemClickListener(this);
	}
	private void loadFriends() {
		Gson gson = new Gson();
		// No body parameters are added; the reply is parsed as JSON into FriendsListBean, whose
		// errDesc list feeds the adapter rows.
		HttpHelper.post("https://appserv.brand.example/SnsController/getMyFriend", new HttpCallback() {

			@Override
			public void onResult(String string) {
				friendsList = gson.fromJson(string, FriendsListBean.class);
				// Each response builds the adapter from its own errDesc, so a refresh shows it.
				adapter = new FriendsListAdapter(getApplicationContext(), friendsList.errDesc);
				listView.setAdapter(adapter);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadFriends();
		// 一秒后收起下拉刷新头部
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FriendsListBean.FriendsListData friendsListitem = (FriendsListBean.FriendsListData) listView.getItemAtPosition(position);
		friendId = friendsListitem.FriendID;
		userName = friendsListitem.UserName;
		icon = friendsListitem.Icon;
		// While RefreshListView reports a drag in progress the tap is ignored; otherwise the
		// profile screen receives the friend's ID under the "ID" extra.
		if (!RefreshListView.isDragging) {
			Intent intent = new Intent(this, PersonmainActiviity1.class);
			intent.putExtra("ID", friendId);
			startActivity(intent);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// Pairs with the onResume call so the analytics SDK records this screen's session time.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
