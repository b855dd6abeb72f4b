/*
 * Renders a feed of posts. Each row shows the author, time, place, text, like, comment and share
 * counts, the device brand, and any photos, which are laid out as one large image, a single grid,
 * or, for five photos, a three-column strip above a two-column grid. Taps open a post action
 * dialog, the author's profile or the photo viewer. A like tap sends an add or delete request and,
 * on success, updates both the count view and the bound NewsData. The requestReady flag, shared by
 * all rows, lets only one like request run at a time, and share taps post a ListItem event on
 * EventBus.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.TrendingInfoBean.NewsData;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.NoScrollGridView;
import com.example.kulangxiaoyu.views.RippleView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TrendingAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read for display and changed in place by the like callbacks, which set isLike and
	 * responseLike.
	 */
	private List<NewsData> items;// 热帖"话题列表数据
	/**
	 * Scratch value shared by all rows and overwritten on every bind that has photos.
	 */
	private int columnCount;
	private HttpUtils httpUtils;
	/**
	 * screenWidth stays 1080 when no context is given. listType selects which share event is
	 * posted, and only 4, 5 and 6 post one.
	 */
	private int screenWidth = 1080, listType;
	/**
	 * While true, taps on the avatar are ignored.
	 */
	private boolean clickLocked = false;
	/**
	 * False while a like or unlike request is in flight; both request callbacks set it back to
	 * true.
	 */
	private boolean requestReady = true;
	/**
	 * Limits a single photo's height to three fifths of the screen width, so 1080 gives 648; it
	 * stays 1 when the context is null.
	 */
	private int imageMaxHeight = 1;// 适应图片的最大高度

	public TrendingAdapter(Context context, List<NewsData> items, int listType) {
		super();
		this.context = context;
		this.items = items;
		if (context != null) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			imageMaxHeight = screenWidth * 3 / 5;

		}
		this.listType = listType;
	}

	/**
	 * Passing true blocks the avatar from opening the profile page.
	 */
	public void setClickLocked(boolean canClick) {
		this.clickLocked = canClick;
	}

	/**
	 * photoGrid is declared as a GridView but holds the NoScrollGridView found in the layout.
	 */
	class TrendingViewHolder { // item view holder
		public TextView nameText, timeText, positionText, contentText,
				commentCount, likeCount, shareCount;
		public TextView deviceText;
		public GridView photoGrid;
		public NoScrollGridView smallPhotoGrid;
		ImageView albumImage;
		CircleImageView avatar;
		public RippleView likeButton;
		public View shareContainer;
		ImageView postImage;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TrendingViewHolder mHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.trands_list_item, null);
			mHolder = new TrendingViewHolder();
			mHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.imgHead); // 头像
			mHolder.nameText = (TextView) convertView.findViewById(R.id.trands_name); // 名字
			mHolder.timeText = (TextView) convertView
					.findViewById(R.id.trands_posttime); // 时间
			mHolder.positionText = (TextView) convertView
					.findViewById(R.id.trands_position); // 位置
			mHolder.contentText = (TextView) convertView
					.findViewById(R.id.trands_comment);// 文本内容
			mHolder.photoGrid = (NoScrollGridView) convertView
					.findViewById(R.id.trands_photo); // 图片列表
			mHolder.smallPhotoGrid = (NoScrollGridView) convertView
					.findViewById(R.id.trands_photo1); // 图片列表
			mHolder.commentCount = (TextView) convertView
					.findViewById(R.id.trands_commentnum); // 评论数
			mHolder.likeCount = (TextView) convertView
					.findViewById(R.id.trands_like); // 点赞数
			mHolder.shareCount = (TextView) convertView
					.findViewById(R.id.trands_share); // 分享数
			mHolder.deviceText = (TextView) convertView
					.findViewById(R.id.trands_device); // 设备信息
			mHolder.albumImage = (ImageView) convertView
					.findViewById(R.id.album_image); // 相册图片
			mHolder.postImage = (ImageView) convertView
					.findViewById(R.id.iv_post); // 更多操作按钮
			mHolder.likeButton = (RippleView) convertView
					.findViewById(R.id.rl_like); // 点赞布局
			mHolder.shareContainer = convertView.findViewById(R.id.rl_share); // 分享按钮

			convertView.setTag(mHolder);
		} else {
			mHolder = (TrendingViewHolder) convertView.getTag();
		}

		// Reset on each bind because the same TextView is reused across rows.
		mHolder.contentText.setMaxLines(6);
		// The item is final so the listeners created below can capture it; every listener is set
		// again on each bind, so a recycled row acts on its current item.
		final NewsData item = items.get(position);

		/** 更多操作 */
		mHolder.postImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog receives the author's user ID and the post ID.
				PostActionDialog dialog = new PostActionDialog(
						context, item.UserID, item.ID);
				dialog.show();
			}
		});

		// The logo placeholder is set first so a recycled row does not show the previous author's
		// avatar while the new one loads.
		mHolder.avatar.setImageResource(R.drawable.logosmall);
		ImageLoader.getInstance().displayImage(item.Icon, mHolder.avatar);// 获取用户头像

		/** 点击头像跳转到个人主页 */
		mHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!clickLocked) {
					openTargetPage("个人主页", 0, position);
				}

			}
		});

		mHolder.nameText.setText(item.UserName);

		String timeStr = "";
		// Only under a Chinese locale is an empty CreateTime replaced by the "just now" text;
		// other locales show the value as it is.
		if (MyApplication.getInstance().isChinaLocale) {
			timeStr = item.CreateTime;
			if (TextUtils.isEmpty(item.CreateTime)) {
				timeStr = "刚刚";
			}
		} else {
			timeStr = item.CreateTime;
		}
		mHolder.timeText.setText(timeStr);
		mHolder.positionText.setText(item.Position);

		// Content made only of whitespace hides the text view so no blank line is left.
		if (TextUtils.isEmpty(item.Content.trim())) { // 若是没有发表内容，则隐藏空行
			mHolder.contentText.setVisibility(View.GONE);
		} else {
			mHolder.contentText.setVisibility(View.VISIBLE);
			mHolder.contentText.setText(item.Content);
		}

		/** 点赞 */
		mHolder.likeCount.setText(item.responseLike);
		LogUtils.i("isLike===========" + item.isLike);
		// The enabled state of the count view records the like state: "0" (not yet liked) disables
		// it, and any other value enables it. The ripple listener reads this state back to decide
		// between liking and unliking.
		if ("0".equalsIgnoreCase(item.isLike)) { // 0为可点赞
			mHolder.likeCount.setEnabled(false);
		} else {
			mHolder.likeCount.setEnabled(true);
		}

		final TrendingViewHolder finalHolder = mHolder;
		mHolder.likeButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onRippleComplete(RippleView rippleView) { // 点赞或取消点赞
				// The flag is shared by every row, so a tap anywhere while a request is pending is
				// dropped until a callback resets it.
				if (requestReady) {
					requestReady = false;
					if (finalHolder.likeCount.isEnabled()) {
						cancelLike(finalHolder.likeCount,position);
					} else {
						addLike(1, finalHolder.likeCount,position);
					}
				}
			}
		});

		/** 评论 */
		mHolder.commentCount.setText(item.responseTotal);

		mHolder.albumImage.setImageResource(R.drawable.transparent);
		if (!item.brand.isEmpty()) {
			mHolder.deviceText.setText(item.brand);
		}

		/** 只有带了照片才显示图片列表 */
		if (item.File.size() > 0) {
			mHolder.smallPhotoGrid.setVisibility(View.VISIBLE);
			mHolder.photoGrid.setVisibility(View.VISIBLE);
			// Column count by photo count: 1→1, 2→2, 3→3, 4→2, 5→2, 6 or more→3.
			switch (item.File.size()) {
			case 1:
				columnCount = 1;
				break;
			case 2:
				columnCount = 2;
				break;
			case 3:
				columnCount = 3;
				break;
			case 4:
				columnCount = 2;
				break;
			case 5:
				columnCount = 2;
				break;
			case 6:
				columnCount = 3;
				break;
			default:
				columnCount = 3;
				break;
			}
			mHolder.photoGrid.setNumColumns(columnCount);
			mHolder.photoGrid.setHorizontalSpacing(10);
			mHolder.photoGrid.setVerticalSpacing(10);

			// Cell width for the main grid; with three columns on a 1080 screen it is 360.
			int confWidth = screenWidth / columnCount;

			// A single photo hides both grids and uses the full-width album image instead.
			if (item.File.size() == 1) {
				mHolder.smallPhotoGrid.setVisibility(View.GONE);
				mHolder.photoGrid.setVisibility(View.GONE);
				mHolder.albumImage.setImageResource(R.drawable.transparent);
				mHolder.albumImage.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams layoutParams = mHolder.albumImage
						.getLayoutParams();
				// The URL must carry "width=" followed by its digits and must end
				// with "height=<value>". For example, "...width=1024&height=768" gives 1024 and
				// 768.
				int imageWidth = NumberUtils.toIntAfter(item.File.get(0), "width=");
				// The offset of 7 skips the seven characters of "height=", so the substring starts
				// at the first digit of the height.
				int imageHeight = NumberUtils.toInt(item.File.get(0).substring(
						item.File.get(0).indexOf("height=") + 7,
						item.File.get(0).length()));
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

				layoutParams.width = screenWidth;
				// Height that keeps the aspect ratio at full screen width, capped at
				// imageMaxHeight: 768 * 1080 / 1024 = 810, cut to 648. A parsed width of 0 gives
				// imageMaxHeight.
				int com = imageWidth > 0 ? imageHeight * screenWidth / imageWidth : imageMaxHeight;
				if (com > imageMaxHeight) {
					layoutParams.height = imageMaxHeight;
				} else {
					layoutParams.height = com;
				}
				mHolder.albumImage.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(item.File.get(0), mHolder.albumImage);

				mHolder.albumImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPhotoViewer(position,
								(ArrayList<String>) item.File);
					}
				});
			} else if (item.File.size() == 5) {
				// Five photos: the first three go into the small grid with three columns, and the
				// last two go into the main grid with two columns.
				mHolder.albumImage.setVisibility(View.GONE);

				// On a 1080 screen this gives 1080 / 3 = 360 for the three-column strip, while
				// confWidth is 1080 / 2 = 540 for the lower grid.
				int confWidth2 = screenWidth / (columnCount + 1);

				mHolder.smallPhotoGrid.setVisibility(View.VISIBLE);
				mHolder.smallPhotoGrid.setNumColumns(columnCount + 1);
				mHolder.smallPhotoGrid.setHorizontalSpacing(10);
				mHolder.smallPhotoGrid.setVerticalSpacing(10);

				// subList(3, 5) is a view of the photos at indices 3 and 4 of the post's file
				// list.
				mHolder.photoGrid.setAdapter(new PhotoGridAdapter(context,
						item.File.subList(3, 5), confWidth));

				mHolder.smallPhotoGrid.setAdapter(new PhotoGridAdapter(context,
						item.File.subList(0, 3), confWidth2));
				mHolder.smallPhotoGrid
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int curPos, long id) {
								// PhotoGridAdapter shows its list in reverse, so cell 0 of the
								// strip shows photo 2; 2 - curPos maps the tap back to that index.
								openPhotoViewer(2 - curPos,
										(ArrayList<String>) item.File);
							}
						});
			} else {
				// All other counts of two or more put every photo in the main grid and hide the
				// other two views.
				mHolder.albumImage.setVisibility(View.GONE);
				mHolder.smallPhotoGrid.setVisibility(View.GONE);
				mHolder.photoGrid.setAdapter(new PhotoGridAdapter(context,
						item.File, confWidth));// 得到当前数据集合的图片数量，设置适配器
			}

			// Undoes the reversed display: with four photos, cell 0 opens index 3. In the
			// five-photo case, cell 0 of the two-photo grid shows index 4, and 5 - 1 - 0 gives
			// that same index. The inner position parameter shadows the row position here.
			mHolder.photoGrid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							openPhotoViewer(item.File.size() - 1 - position,
									(ArrayList<String>) item.File);
						}
					});
		} else {
			// Posts without photos hide all three photo views, so a recycled row does not keep
			// another post's images.
			mHolder.albumImage.setVisibility(View.GONE);
			mHolder.smallPhotoGrid.setVisibility(View.GONE);
			mHolder.photoGrid.setVisibility(View.GONE);
		}

		/** 分享 */
		mHolder.shareContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every share tap is recorded as an analytics event, even when listType posts no
				// share event.
				MobclickAgent.onEvent(context, "MomentsShare");
				if (listType == 4) {
					EventBus.getDefault().post(new ListItem(item, 1, 4));
				}
				else if (listType == 5) {
					EventBus.getDefault().post(new ListItem(item, 1, 5));
				}
				else if(listType == 6){
					EventBus.getDefault().post(new ListItem(item, 1, 6));
				}
			}
		});

		// Outside the Chinese locale, the share control is also made non-clickable.
		if( !MyApplication.getInstance().isChinaLocale) {
			mHolder.shareContainer.setVisibility(View.INVISIBLE); //隐藏，而非GONE
			mHolder.shareContainer.setClickable(false);
		}

		return convertView;
	} // end getView


	/**
	 * 点赞
	 * 
	 * @param type
	 *            点赞
	 * @param likeButton
	 *            赞的控件
	 */
	private void addLike(int type,final TextView likeButton,final int position) {
		// The add request sends the post ID, a content of "0", and the type value as both "like"
		// and "type"; the callers in this file always pass 1.
		RequestParams body = new RequestParams();
		body.addBodyParameter("postID", items.get(position).ID);
		body.addBodyParameter("content", "0");
		body.addBodyParameter("like", Integer.toString(type));
		body.addBodyParameter("type", Integer.toString(type));
		httpUtils = new HttpUtils();
		// Reuses the shared cookie store so the request carries the logged-in session.
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SnsController/addResponse", body,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only the gate is reopened; the count and the like state stay
						// as they were.
						requestReady = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Success is detected by finding "ret":"0" in the raw response text. The
						// count is parsed from the view's text, so a non-numeric text would throw
						// NumberFormatException.
						if (arg0.result.contains("\"ret\":\"0\"")) {
							likeButton.setEnabled(true);
							items.get(position).isLike = "1";
							int val = Integer.parseInt((likeButton.getText().toString())) + 1;
							likeButton.setText("" + val);
							items.get(position).responseLike = ""+ val;
							MobclickAgent.onEvent(context, "LikeCount");
						}
						// The gate reopens whether or not the server reported success.
						requestReady = true;
					}
				});
	}

	/**
	 * Opens the photo viewer with the URL list and the index to show first. The new-task flag is
	 * set because the context may not be an Activity.
	 */
	private void openPhotoViewer(int position, ArrayList<String> urlList) {
		Intent intent = new Intent(context, CheckPhotoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("urllist", urlList);
		intent.putExtra("position", position);

		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 取消点赞
	 */
	private void cancelLike(final TextView likeButton,final int position) {
		// Mirrors addLike but sends only the post ID to the deleteLike endpoint.
		RequestParams body = new RequestParams();
		body.addBodyParameter("postID", items.get(position).ID);
		httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SnsController/deleteLike", body,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						requestReady = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// On success, the like state is set back to not liked ("0") and the count
						// goes down by one, both in the view and in the item.
						if (arg0.result.contains("\"ret\":\"0\"")) {
							likeButton.setEnabled(false);
							items.get(position).isLike = "0";
							int val = Integer.parseInt(likeButton.getText()
									.toString()) - 1;
							likeButton.setText("" + val);
							items.get(position).responseLike = "" + val;
							MobclickAgent.onEvent(context, "LikeCount");
						}
						requestReady = true;
					}
				});

	}

	/**
	 * 跳转页面：个人首页、帖子详情
	 * 
	 * @param pageName
	 *            页面名称："个人主页" "话题详情"
	 */
	private void openTargetPage(String pageName, int sign, final int position) {
		Intent intent = new Intent();
		// Saves the row position under "currentItem" before navigating.
		PrefsUtil.putInt(context, "currentItem", position);
		/** 跳转到个人主页 */
		if ("个人主页".equalsIgnoreCase(pageName)) {
			intent.setClass(context, PersonmainActiviity1.class);
			intent.putExtra("ID", items.get(position).UserID);

			/** 跳转到话题详情 */
		} else if ("话题详情".equalsIgnoreCase(pageName)) {
			intent.setClass(context, TopicDetailActivity_New.class);
			intent.putExtra("postID", items.get(position).ID);
			intent.putExtra("sign", sign);

		}
		context.startActivity(intent);

	}

}
