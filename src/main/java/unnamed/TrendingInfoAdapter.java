/*
 * Backs a feed of posts. Each row shows the author, time, location and post text, with a
 * "#subject#" prefix when there is a subject, or a bottom bar instead when the text is empty. It
 * also shows like, response and view counts, and the first attached image as a square sized from
 * the screen width. Taps on the header, text and chat button go through openPage, which saves the
 * position under "currentItem" before starting the target activity. A like tap calls likePost. An
 * image tap calls loadPostPhotos, which fetches all of the post's files and opens
 * CheckPhotoActivity at the first one. A disabled like button means the post is not liked yet.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PostDetailBean;
import com.example.kulangxiaoyu.beans.TrendingInfoBean.NewsData;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表adapter
 * 
 */
public class TrendingInfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced with a new instance by each likePost and loadPostPhotos call.
	 */
	private HttpUtils httpUtils;
	/**
	 * One list shared by all image taps. It is cleared and refilled before each viewer launch, and
	 * this same list is passed to the intent.
	 */
	private ArrayList<String> photoUrls = new ArrayList<String>();
	private List<NewsData> items;

	public TrendingInfoAdapter(Context context, List<NewsData> list) {
		this.context = context;
		items = list;
	}

	/**
	 * いいねリクエスト
	 */
	private void likePost(int type, final ImageView imgLike,
			final TextView tvCount, final int position) {

		// Posts the post ID; getView always passes type 1, which is sent as both the "like" and
		// the "type" fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", items.get(position).ID);
		params.addBodyParameter("content", "0");
		params.addBodyParameter("like", Integer.toString(type));
		params.addBodyParameter("type", Integer.toString(type));
		httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.sports.example/SnsController/addResponse",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.w("================" + responseInfo.result);
						// Success is recognised by the raw response text containing "ret":"0";
						// only then is the like applied, so on failure the row stays unliked.
						if (responseInfo.result.contains("\"ret\":\"0\"")) {
							// Enabling the button marks the post as liked, which makes the like
							// tap handler ignore later taps.
							imgLike.setEnabled(true);
							items.get(position).isLike = "1";
							// The new count is taken from the TextView, not the model; for
							// example, "5" becomes 6, which is written to both the view and
							// responseLike.
							int count = Integer.parseInt(tvCount.getText()
									.toString()) + 1;
							tvCount.setText("" + count);
							items.get(position).responseLike = "" + count;

							// Records an analytics event named "LikeCount" only after a successful
							// like.
							MobclickAgent.onEvent(context, "LikeCount");
						}
					}

				});
	}

	private void openPhotoViewer(int currentItem, ArrayList<String> urllist) {
		Intent intent = new Intent(context, CheckPhotoActivity.class);
		// 设置从非activity跳转activity
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("urllist", urllist);
		intent.putExtra("position", currentItem);
		context.startActivity(intent);
	}

	private void openPage(String title, int sign, int position) {
		Intent intent = new Intent();

		// The position is saved before either page is started.
		PrefsUtil.putInt(context, "currentItem", position);

		// The title picks the target: the personal-page title opens the user's page with their
		// UserID, and the topic-detail title opens topic detail with the post ID and the sign
		// value.
		if ("个人主页".equalsIgnoreCase(title)) {
			intent.setClass(context, PersonmainActiviity1.class);
			intent.putExtra("ID", items.get(position).UserID);
		} else if ("话题详情".equalsIgnoreCase(title)) {
			intent.setClass(context, TopicDetailActivity_New.class);
			intent.putExtra("postID", items.get(position).ID);
			intent.putExtra("sign", sign);

		}

		context.startActivity(intent);
	}

	private void loadPostPhotos(final int position) {
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", items.get(position).ID);
		// HttpHelper sends the post ID and passes the raw response text to onResult.
		HttpHelper.postWithParams(
				"https://api.sports.example/SnsController/getPostOf32",
				params, new HttpCallback() {

					@Override
					public void onResult(String message) {
						// With this builder Gson fills only the PostDetailBean fields annotated
						// with @Expose.
						Gson gson = new GsonBuilder()
								.excludeFieldsWithoutExposeAnnotation()
								.create();
						PostDetailBean result = gson.fromJson(message,
								PostDetailBean.class);

						if (photoUrls != null) {
							// Old URLs are removed so the viewer shows only this post's files.
							photoUrls.clear();
							for (int i = 0; i < result.errDesc.postDetail.File
									.size(); i++)
								photoUrls.add(result.errDesc.postDetail.File
										.get(i));
						} else {
							for (int i = 0; i < result.errDesc.postDetail.File
									.size(); i++)
								photoUrls.add(result.errDesc.postDetail.File
										.get(i));
						}
						// The viewer always opens at the first photo, whichever image was tapped.
						openPhotoViewer(0, photoUrls);

					}
				});
	}

	public NewsData getNewsData(int index) {
		return items.get(index);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getNewsData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 每个位置对应的视图
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		TrendingViewHolder holder = null;
		// 如果当前的view是空的，就去加载layout，减少不必要的view的加载
		if (view == null) {
			view = View.inflate(context, R.layout.listview_item_new, null);
			holder = new TrendingViewHolder();

			holder.rankLayout = (RelativeLayout) view
					.findViewById(R.id.rl_top_bar);
			holder.avatarView = (CircleImageView) view
					.findViewById(R.id.imgHead);
			holder.nameView = (TextView) view.findViewById(R.id.tv_user_name);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			holder.locationView = (TextView) view
					.findViewById(R.id.tv_location);
			holder.contentView = (TextView) view
					.findViewById(R.id.tv_msg_content);
			holder.imageView = (ImageView) view.findViewById(R.id.view_image);
			holder.bottomBar = (View) view.findViewById(R.id.bottom);
			holder.likeCountView = (TextView) view.findViewById(R.id.zan_new);
			holder.responseCountView = (TextView) view
					.findViewById(R.id.chat_new);
			holder.likeButton = (ImageView) view.findViewById(R.id.btn_zan);
			holder.likeLayout = (LinearLayout) view
					.findViewById(R.id.btn_zan_ll);
			holder.chatButton = (ImageView) view.findViewById(R.id.btn_chat);

			holder.viewCountView = (TextView) view.findViewById(R.id.view_new);

			view.setTag(holder);
		} else {
			holder = (TrendingViewHolder) view.getTag();
		}

		final NewsData item = items.get(position);
		// A placeholder is set before loading so a recycled row does not keep the previous
		// author's avatar.
		holder.avatarView.setImageResource(R.drawable.logosmall);
		ImageLoader.getInstance().displayImage(item.Icon, holder.avatarView);
		holder.rankLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPage("个人主页", 0, position);
			}
		});
		holder.likeCountView.setText(items.get(position).responseLike);
		holder.responseCountView.setText(items.get(position).responseTotal);
		holder.viewCountView.setText(item.ViewTimes);
		// An isLike of "0", in any letter case, disables the button, meaning the post is not
		// liked; any other value enables it.
		if ("0".equalsIgnoreCase(items.get(position).isLike)) {
			holder.likeButton.setEnabled(false);
		} else {
			holder.likeButton.setEnabled(true);
		}
		final TrendingViewHolder boundHolder = holder;
		holder.likeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a not-yet-liked post sends a request; the button stays disabled until the
				// server confirms.
				if (!boundHolder.likeButton.isEnabled()) {
					likePost(1, boundHolder.likeButton,
							boundHolder.likeCountView, position);
				}
			}
		});
		holder.chatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPage("话题详情", 1, position);
			}
		});
		holder.nameView.setText(item.UserName);
		// In test mode the raw CreateTime is shown, or "刚刚" when it is empty; otherwise
		// NumberUtils.formatTime formats it.
		if (MyApplication.getInstance().isTestMode()) {
			holder.timeView
					.setText(item.CreateTime.equals("") ? "刚刚" : item.CreateTime);
		} else {
			holder.timeView.setText(NumberUtils.formatTime(item.CreateTime));
		}
		holder.locationView.setText(item.Position);
		// Empty content hides the text and shows the bottom bar. Otherwise the subject is
		// prefixed, so Subject "abc" with Content "hi" shows "#abc#hi".
		if ("".contentEquals(items.get(position).Content)) {
			holder.contentView.setVisibility(View.GONE);
			holder.bottomBar.setVisibility(View.VISIBLE);
		} else {
			holder.bottomBar.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			String tag = "";
			if (!"".contentEquals(items.get(position).Subject))
				tag = "#" + item.Subject + "#";
			holder.contentView.setText(tag + item.Content);
		}
		holder.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPage("话题详情", 0, position);
			}
		});
		// A post with no files hides the image view, which a recycled row may still have visible.
		if (items.get(position).File.size() == 0) {
			holder.imageView.setVisibility(View.GONE);
		} else {

			// The context is cast to Activity to read the display metrics, so this adapter needs
			// an Activity context.
			DisplayMetrics outMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(outMetrics);
			// The image is a square of screen width minus 104dp; on a 1080px-wide screen where
			// 104dp is 312px, it is 768 by 768.
			int width = outMetrics.widthPixels
					- DensityUtils.dpToPx(context, 104.0F);
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			params.height = width;
			params.width = width;
			holder.imageView.setVisibility(View.VISIBLE);
			// A transparent placeholder clears the previous post's image from a recycled view
			// before the new one loads.
			holder.imageView.setImageResource(R.drawable.transparent);
			ImageLoader.getInstance().displayImage(items.get(position).File.get(0),
					holder.imageView);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fetches the post's full file list before the viewer opens; the displayed row
					// only holds the first file.
					loadPostPhotos(position);
					PrefsUtil.putInt(context, "currentItem", position);
				}
			});
		}
		return view;
	}

	class TrendingViewHolder {
		RelativeLayout rankLayout;
		CircleImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView locationView;
		TextView contentView;
		TextView likeCountView;
		TextView responseCountView;
		TextView viewCountView;

		ImageView likeButton;
		LinearLayout likeLayout;
		ImageView chatButton;

		View bottomBar;
		ImageView imageView;
	}
}
