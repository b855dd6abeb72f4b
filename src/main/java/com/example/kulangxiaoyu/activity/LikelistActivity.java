/*
 * Shows the users who liked a given post, loaded page by page from the server into the shared
 * likers list that LikelistAdapter renders as avatar, name and time. onCreate reads the post id
 * and the like count from the intent before building the views, because the title uses the count
 * and every request uses the id. Pull-to-refresh resets page to 1 and reloads after a one-second
 * delay, and load-more increments page. The response handler replaces the list on page 1 and
 * appends on later pages.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.LikelistBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ResourceUtils;

public class LikelistActivity extends Activity implements View.OnClickListener{

	private RefreshListView listView;
	private ImageView backButton;
	private TextView titleView;
	private Gson gson;
	protected LikelistAdapter adapter;
	/**
	 * Backing list read directly by LikelistAdapter and changed in place, so notifyDataSetChanged
	 * is enough to refresh the rows.
	 */
	List<LikelistBean.UserData> likers = new ArrayList<LikelistBean.UserData>();
	/**
	 * One-based page number shared by the refresh listener and the response handler.
	 */
	protected int page = 1;
	private String postId;
	/**
	 * Like count text from the intent, placed in front of a localized label in the title.
	 */
	private String likeCount;
	
	private void initViews() {
		listView = (RefreshListView) findViewById(R.id.informlist);
		listView.setFastScrollEnabled(false);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			 
			@Override
			public void onRefresh() {
				// Waits one second, then resets the header and fetches the first page again.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.resetHeader();
						page = 1;
						loadLikers();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request, so its response is appended rather than
				// replacing the list.
				page = page + 1;
				loadLikers();
			}
		});
		backButton = (ImageView) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_head);
		// Depends on onCreate having read likeCount from the intent before initViews runs.
		titleView.setText(likeCount + ResourceUtils.getString2(LikelistActivity.this, R.string.total_likes));
	}
 
	private void loadLikers() {
		gson = new Gson();
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", postId);
		// The language field comes from the application's locale flag: zh-cn for a China locale,
		// english otherwise.
		params.addBodyParameter("lang", MyApplication.getInstance().isChinaLocale ? "zh-cn" : "english");
		params.addBodyParameter("page", Integer.toString(page));
		HttpHelper.postWithParams("https://api.example/SnsController/getLikeListByPostID", params, new HttpCallback() {

			@Override
			public void onResult(String result) {
					LikelistBean userBean = gson.fromJson(result, LikelistBean.class);
					// Page 1 replaces the list and later pages append; for example, a refresh
					// after reaching page 3 leaves only page 1's likers.
					if (page == 1) {
						likers.clear();
						likers.addAll(userBean.errDesc);
					} else {
						likers.addAll(userBean.errDesc);
					}
					// The adapter is created and attached on the first response only; later
					// responses just notify it.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new LikelistAdapter();
						listView.setAdapter(adapter);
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
		// Reuses the notification screen's layout, which supplies the informlist list and the
		// title bar views looked up in initViews.
		setContentView(R.layout.activity_inform);
		Intent intent = getIntent();
		postId = intent.getStringExtra("postID");
		likeCount = intent.getStringExtra("likecount");
		
		initViews();
		loadLikers();
	}

	class LikelistViewHolder {
		public CircleImageView iconView;
		public TextView nameView;
		public TextView timeView;
	}

	class LikelistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return likers.size();
		}

		@Override
		public Object getItem(int position) {
			return likers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LikelistViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(LikelistActivity.this, R.layout.likelistview_item, null);
				viewHolder = new LikelistViewHolder();
				viewHolder.iconView = (CircleImageView) convertView.findViewById(R.id.icon);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_creattime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (LikelistViewHolder) convertView.getTag();
			}
			// CreateTime is shown exactly as the server sent it, without reformatting.
			LikelistBean.UserData userBean = likers.get(position);
			
			ImageLoader.getInstance().displayImage(userBean.Icon, viewHolder.iconView);
			viewHolder.nameView.setText(userBean.UserName);

			viewHolder.timeView.setText(userBean.CreateTime);
			return convertView;
		}

	}
}
