/*
 * Lists the user's notifications, fetched page by page from the server, and opens the related post
 * when a row is tapped. Each row shows an avatar, a post thumbnail, the user name highlighted
 * before an action suffix, and a reformatted time. loadMessages posts the current page number and
 * parses the JSON with Gson into MessageBean. Page 1 replaces the shared messages list and later
 * pages append to it, and MessageAdapter reads that list directly. Pull-to-refresh resets page to
 * 1 and load-more increments it, so page is the shared state that decides between replacing and
 * appending. A FailLoadViewNew overlay switches between a network-error look and an empty-inbox
 * look.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.MessageBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.FailLoadViewNew;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.ResourceUtils;
import unnamed.StatusBarHelper;

@SuppressLint("SimpleDateFormat")
public class InformActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RefreshListView listView;
	private FailLoadViewNew failView;
	private ImageView backButton;
	private TextView titleView;
	private Gson gson;
	protected MessageAdapter adapter;
	protected MessageBean message;
	/**
	 * Parses the server's timestamp text; displayDateFormat then renders it as month, day and time
	 * for each row.
	 */
	SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("M月dd日 HH:mm");
	/**
	 * 是否是初始化加载软件时加载 程序打开时首先进行加载消息
	 */
	private boolean initalLoad;
	/**
	 * Backing list for MessageAdapter; it is changed in place, so the adapter, which is created
	 * once, sees every update.
	 */
	List<MessageBean.MessageData> messages = new ArrayList<MessageBean.MessageData>();
	/**
	 * One-based page index sent with each request; it is reset to 1 on refresh and incremented on
	 * load-more.
	 */
	private int page = 1;

	private void initFailView() {
		failView = (FailLoadViewNew) findViewById(R.id.failloadviewnew);
		failView.setVisible(false);
		failView.setLineOneText(getString(R.string.progressActivityErrorTitlePlaceholder));
		failView.setTopImageResoure(R.drawable.ic_none_net);
		// Retry requests whatever page is currently set.
		failView.setOnReloadClickListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMessages();
			}
		});
	}

	private void initListView() {
		listView = (RefreshListView) findViewById(R.id.informlist);
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(false);
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits one second before resetting the header and fetching page 1 again.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.resetHeader();
						page = 1;
						loadMessages();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request, so the response lands in the append
				// branch of onResult.
				page = page + 1;
				loadMessages();
			}
		});
		backButton = (ImageView) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(ResourceUtils.getString2(this, R.string.inform));
	}

	private void loadMessages() {
		gson = new Gson();
		RequestParams params = new RequestParams();
		// Fixed type and state filters are sent as form body fields together with the page number.
		params.addBodyParameter("type", "0");
		params.addBodyParameter("state", "0");
		params.addBodyParameter("page", Integer.toString(page));
		HttpHelper.postWithParams("https://api.example/SnsController/getMessage", params, new HttpCallback() {
			@Override
			public void onFinish() {
				super.onFinish();
				Logger.log("inform_debug", "通知失败=");
				// Shows the network-error view; onResult hides it again whenever a response is
				// parsed.
				failView.setVisible(true);
			}
			@Override
			public void onResult(String result) {
				Logger.log("inform_debug", "result=" + result);
				failView.setVisible(false);
				message = gson.fromJson(result, MessageBean.class);
				// Page 1 replaces the contents and later pages append; for example, a refresh
				// after loading three pages leaves only page 1's items.
				if (page == 1) {
					messages.clear();
					messages.addAll(message.errDesc);
				} else {
					messages.addAll(message.errDesc);
				}
				// A non-empty merged list hides the fail view, while an empty one switches the
				// view to the no-messages look only on the first load, so later empty pages leave
				// the view unchanged.
				if (messages != null && messages.size() > 0) {
					failView.setVisible(false);
					initalLoad = false;
				} else {
					// initalLoad is set to true in onCreate and cleared here or in the branch
					// above, so the empty-inbox look can appear at most once.
					if (initalLoad) {
						initalLoad = false;
						failView.setVisible(true);
						failView.setLineOneText(getString(R.string.nomsg));
						failView.setTopImageResoure(R.drawable.nomsg);
						failView.setLineTwoTextVis(false);
					}
				}
				// The adapter is created and attached on the first response only; later responses
				// just notify it, since it reads messages directly.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MessageAdapter();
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
		setContentView(R.layout.activity_inform);
		StatusBarHelper.setStatusBar(true,false,this, R.color.daohanglan);
		initListView();
		loadMessages();
		initFailView();
		// Marks the first load, so an empty first result shows the no-messages view.
		initalLoad = true;
	}

	/**
	 * Holds a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class MessageViewHolder {
		public CircleImageView iconView;
		public ImageView messageImage;
		public TextView nameView;
		public TextView contentView;
		public TextView timeView;
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder viewHolder;
			// A new row is inflated and its views cached only when there is no recycled view to
			// reuse.
			if (convertView == null) {
				convertView = View.inflate(InformActivity.this, R.layout.message_item, null);
				viewHolder = new MessageViewHolder();
				viewHolder.iconView = (CircleImageView) convertView.findViewById(R.id.message_icon);
				viewHolder.messageImage = (ImageView) convertView.findViewById(R.id.message_img);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.message_name);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.message_content);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.message_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MessageViewHolder) convertView.getTag();
			}
			MessageBean.MessageData messageData = messages.get(position);
			// The placeholder is set before the asynchronous load so a recycled row does not keep
			// showing the previous item's picture.
			viewHolder.iconView.setImageResource(R.drawable.logosmall);
			ImageLoader.getInstance().displayImage(messageData.Icon, viewHolder.iconView);
			viewHolder.messageImage.setImageResource(R.drawable.logosmall);
			ImageLoader.getInstance().displayImage(messageData.PostIcon, viewHolder.messageImage);
		// Background and text are reset every time because a recycled row may still carry a like
		// icon or an old comment.
		viewHolder.contentView.setBackgroundResource(R.drawable.transparent);
			viewHolder.contentView.setText("");

			String contentString = "";
			// Type arrives as text and is parsed here. Types 4 and 6 show the comment body with a
			// comment suffix, type 3 shows a like icon with a like suffix, and any other type
			// leaves the content empty and adds no suffix.
			switch (Integer.parseInt(messageData.Type)) {
			case 4:
				contentString = "的评论";
				viewHolder.contentView.setText(messageData.Content);
				break;
			case 6:
				contentString = "的评论";
				viewHolder.contentView.setText(messageData.Content);
				break;
			case 3:
				contentString = "的点赞";
				viewHolder.contentView.setBackgroundResource(R.drawable.like);

				break;
			}
		// Both spans cover exactly the user-name characters; for example, the name "Ann" gets
		// color and 12dp size on indexes 0 to 3, and the suffix keeps the default style.
		SpannableString contentSpannableString=new SpannableString(messageData.UserName+contentString);
		contentSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f16509")), 0, messageData.UserName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		contentSpannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, messageData.UserName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			viewHolder.nameView.setText(contentSpannableString);

			Date inputDate = null;
			try {
				inputDate = serverDateFormat.parse(messageData.CreateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			viewHolder.timeView.setText(displayDateFormat.format(inputDate));
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while RefreshListView's static dragging flag is set.
		if (!RefreshListView.isDragging) {
			RequestParams params = new RequestParams();
			// The list position is one ahead of the messages index, so tapping position 1 uses
			// messages.get(0).
			params.addBodyParameter("id", messages.get(position - 1).ID);
			// Marks the message as read on the server; the response is only logged.
			HttpHelper.postWithParams("https://api.example/SnsController/readMessage", params, new HttpCallback() {
				@Override
				public void onResult(String result) {
					Logger.log("inform_debug", "result=" + result);
					if (result.contains("\"ret\":\"0\"")) {
					}

				}
			});
			Intent intent = new Intent();
			intent.setClass(this, TopicDetailActivity_New.class);
			Logger.log("inform_debug", "MainID=" + messages.get(position - 1).MainID);
			// Opens the post this notification refers to, identified by its MainID.
			intent.putExtra("postID", messages.get(position - 1).MainID);

			startActivity(intent);
		}

	}
}
