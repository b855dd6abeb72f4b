/*
 * Binds a list of social-feed posts to recycled row views, showing the author, time, place, text,
 * like and comment counts, device brand and up to a grid of photos. getView fills each row from a
 * PostListData and wires its clicks: the avatar and detail routes go through handleItemClick,
 * photo taps go through openPhotoPreview, and the like area calls addLike or cancelLike, which
 * post to the server and, on a "ret":"0" reply, update both the row's TextView and the post
 * object. The like buttons of all rows share one canRequest flag, so only one like request runs at
 * a time. Share taps post a ListItem event on EventBus instead of acting directly.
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
import com.example.kulangxiaoyu.beans.PushedBeans.PushedData.PostListData;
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

public class TrendsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Fallback width used when no Context is given; replaced by the real display width in the
	 * constructor.
	 */
	private int screenWidth =1080;
	private List<PostListData> posts;
	private HttpUtils httpUtils;
	private boolean profileClickLocked = false;
	private int columnCount;
	/**
	 * Shared by every row: set false when a like request starts and set true again in the request
	 * callbacks, so taps on any row are ignored while one request is pending.
	 */
	private boolean canRequest = true;
	/**
	 * Height cap for a single post image, three fifths of the screen width; for a 1080-pixel
	 * screen that is 648.
	 */
	private int imageMaxHeight = 1;
	private int listType;

	public TrendsAdapter(Context cxt, List<PostListData> ls, int ltype) {
		this.context = cxt;
		posts = ls;
		if(cxt!=null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			imageMaxHeight = screenWidth*3/5;
		}
		listType = ltype;
	}

	/**
	 * Caches a row's child views on the row's tag so recycled rows skip findViewById; photoGrid is
	 * filled from a NoScrollGridView lookup.
	 */
	class ViewHolder {
		CircleImageView head;
		public TextView userName;
		public TextView device;
		public TextView postTime;
		public TextView position;
		public TextView comment;
		public TextView commentCount;
		public TextView shareCount;
		public TextView likeCount;
		public RippleView likeLayout;
		public GridView photoGrid;
		public NoScrollGridView photoGrid1;
		ImageView singleImage;
		public View shareLayout;
		ImageView postImage;
	}

	/**
	 * Posts a like for row nItem, sending postType as both the "like" and "type" fields. On
	 * success it marks the post liked and enables the count view, which is how getView and the
	 * ripple listener read the liked state.
	 */
	private void addLike(int postType, final TextView nLike, final int nItem) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", posts.get(nItem).getID());
		params.addBodyParameter("content", "0");
		params.addBodyParameter("like", Integer.toString(postType));
		params.addBodyParameter("type", Integer.toString(postType));
		httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		String requestUrl = "https://appserv.example/SnsController/addResponse";
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						canRequest = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info.result.contains("\"ret\":\"0\"")) {
							nLike.setEnabled(true);
							posts.get(nItem).setIsLike("1");
							// The new count is taken from the displayed text, not from the post,
							// then written back to the post so a recycled row redraws the same
							// number.
							int n = Integer.parseInt(nLike.getText().toString());
							n += 1;
							nLike.setText("" + n);
							posts.get(nItem).setResponseLike("" + n);
							canRequest = true;
							MobclickAgent.onEvent(context, "LikeCount");
						}
					}
				});
	}

	/**
	 * Opens the photo viewer on picture n of the whole list. The new-task flag is what Android
	 * requires to start an activity from a Context that is not an Activity.
	 */
	private void openPhotoPreview(int n, ArrayList<String> photoList) {
		Intent intent = new Intent(context, CheckPhotoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("urllist", photoList);
		intent.putExtra("position", n);
		intent.putExtras(new Bundle());
		context.startActivity(intent);
	}

	/**
	 * Mirror of addLike: removes the like, decrements the shown count and disables the count view,
	 * which marks the post as not liked.
	 */
	private void cancelLike(final TextView nLike, final int nItem) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", posts.get(nItem).getID());
		httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		String requestUrl = "https://appserv.example/SnsController/deleteLike";
		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						canRequest = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (info.result.contains("\"ret\":\"0\"")) {
							posts.get(nItem).setIsLike("0");
							int n = Integer.parseInt(nLike.getText().toString());
							n -= 1;
							nLike.setText("" + n);
							posts.get(nItem).setResponseLike("" + n);
							nLike.setEnabled(false);
							canRequest = true;
							MobclickAgent.onEvent(context, "LikeCount");
						}
					}
				});

	}

	/**
	 * Opens the author's profile or the post's detail screen, chosen by comparing target with the
	 * two fixed strings used by the callers. The row index is saved in preferences under
	 * "currentItem" before the activity starts.
	 */
	private void handleItemClick(String target, int postViewType, int nItem) {
		Intent intent = new Intent();
		PrefsUtil.putInt(context,"currentItem", nItem);
		if("个人主页".equalsIgnoreCase(target)) {
			intent.setClass(context, PersonmainActiviity1.class);
			intent.putExtra("ID", posts.get(nItem).getUserID());
		}
		else if("话题详情".equalsIgnoreCase(target)) {
			intent.setClass(context, TopicDetailActivity_New.class);
			intent.putExtra("postID", posts.get(nItem).getID());
			intent.putExtra("sign", postViewType);
		}
		context.startActivity(intent);
	};

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return posts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Every view state is set on each call, not only when inflating, because a recycled row still
	 * holds the previous post's visibility, images and listeners.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		int nPos = position;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.trands_list_item, null);
			holder = new ViewHolder();
			holder.head = (CircleImageView) convertView.findViewById(R.id.imgHead);
			holder.userName = (TextView) convertView.findViewById(R.id.trands_name);
			holder.postTime = (TextView) convertView.findViewById(R.id.trands_posttime);
			holder.position = (TextView) convertView.findViewById(R.id.trands_position);
			holder.comment = (TextView) convertView.findViewById(R.id.trands_comment);
			holder.photoGrid = (NoScrollGridView) convertView.findViewById(R.id.trands_photo);
			holder.photoGrid1 = (NoScrollGridView) convertView.findViewById(R.id.trands_photo1);
			holder.commentCount = (TextView) convertView.findViewById(R.id.trands_commentnum);
			holder.likeCount = (TextView) convertView.findViewById(R.id.trands_like);
			holder.shareCount = (TextView) convertView.findViewById(R.id.trands_share);
			holder.device= (TextView) convertView.findViewById(R.id.trands_device);
			holder.singleImage = (ImageView) convertView.findViewById(R.id.album_image);
			holder.postImage = (ImageView) convertView.findViewById(R.id.iv_post);
			holder.likeLayout = (RippleView) convertView.findViewById(R.id.rl_like);
			holder.shareLayout = convertView.findViewById(R.id.rl_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset here because a recycled row may have been expanded elsewhere.
		holder.comment.setMaxLines(6);

		final PostListData pd = posts.get(nPos);
		holder.postImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new PostActionDialog(context, pd.getUserID(), pd.getID()).show();
			}
		});
		// The placeholder is set first so a recycled avatar does not show the previous author
		// while the new icon loads.
		holder.head.setImageResource(R.drawable.logosmall);
		ImageLoader.getInstance().displayImage(pd.getIcon(), holder.head);
		holder.head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(profileClickLocked) return;
				handleItemClick("个人主页", 0, nPos);
			}
		});
		holder.userName.setText(pd.getUserName());
		String strTime;
		// Only the China-locale branch swaps an empty creation time for a fixed fallback string;
		// elsewhere the raw value is shown.
		if(MyApplication.getInstance().isChinaLocale)
			strTime = !TextUtils.isEmpty(pd.getCreateTime()) ? pd.getCreateTime() : "刚刚";
		else
			strTime = pd.getCreateTime();
		holder.postTime.setText(strTime);
		holder.position.setText(pd.getPosition());

		if(TextUtils.isEmpty(pd.getContent())) {
			holder.comment.setVisibility(View.GONE);
		}
		else {
			holder.comment.setVisibility(View.VISIBLE);
			holder.comment.setText(pd.getContent());
		}

		holder.likeCount.setText(pd.getResponseLike());
		LogUtils.i("isLike==========="+pd.getIsLike());
		// Any value other than "0", including null, counts as liked.
		if ("0".equalsIgnoreCase(pd.getIsLike()))
			holder.likeCount.setEnabled(false);
		else
			holder.likeCount.setEnabled(true);

		// An enabled like count means the post is already liked
		holder.likeLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onRippleComplete(RippleView rippleView) {
				// Claim the shared flag before sending, so a second tap during the request returns
				// early.
				if(!canRequest) return;
				canRequest = false;
				if (holder.likeCount.isEnabled()) {
					cancelLike(holder.likeCount, nPos);
				} else {
					addLike(1, holder.likeCount, nPos);
				}
			}
		});

		holder.commentCount.setText(pd.getResponseTotal());
		holder.singleImage.setImageResource(R.drawable.transparent);

		// The device text is only written when a brand exists, so an empty brand leaves whatever
		// the view already shows.
		if(!pd.getBrand().isEmpty())
			holder.device.setText(pd.getBrand());

		if (pd.getFile().size() > 0) {
			holder.photoGrid1.setVisibility(View.VISIBLE);
			holder.photoGrid.setVisibility(View.VISIBLE);

			// Columns by photo count: 1 gives 1, 2 gives 2, 3 gives 3, 4 gives 2 (a 2×2 grid), 5
			// gives 2 for the top row, 6 or more gives 3.
			switch (pd.getFile().size()) {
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
				default :
					columnCount = 3;
					break;
			}

			holder.photoGrid.setNumColumns(columnCount);
			holder.photoGrid.setHorizontalSpacing(10);
			holder.photoGrid.setVerticalSpacing(10);
			// Cell width handed to the grid adapters; for 4 photos on 1080 pixels it is 540.
			int imageWidth = screenWidth / columnCount;

			// One photo uses the full-width ImageView instead of the grids, sized from the
			// dimensions stored in its URL.
			if (pd.getFile().size() == 1) {
				holder.photoGrid1.setVisibility(View.GONE);
				holder.photoGrid.setVisibility(View.GONE);
				holder.singleImage.setImageResource(R.drawable.transparent);
				holder.singleImage.setVisibility(View.VISIBLE);
				android.view.ViewGroup.LayoutParams lp = holder.singleImage.getLayoutParams();
				// The image size is read from the "width=" and "height=" parts of the URL
				int imgWidth = NumberUtils.toIntAfter(pd.getFile().get(0), "width=");
				int imgHeight = NumberUtils.toInt(
						pd.getFile().get(0).substring(pd.getFile().get(0).indexOf("height=") + 7,(pd.getFile().get(0)).length())
				);
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.width = screenWidth;
				// Scales the stored height to the screen width, or uses the cap when the width is
				// unknown. Example on 1080 pixels: an 800×600 image gives 600*1080/800 = 810,
				// which is above 648, so the height becomes 648.
				int path = imgWidth > 0 ? imgHeight * screenWidth / imgWidth : imageMaxHeight;
				if(path > imageMaxHeight) {
				   
					lp.height=imageMaxHeight;
				}
				else {
					lp.height=path;
				}
				holder.singleImage.setLayoutParams(lp);
				ImageLoader.getInstance().displayImage(pd.getFile().get(0), holder.singleImage);
				holder.singleImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						openPhotoPreview(0, (ArrayList)pd.getFile());
					}
				});

			}

			else if (pd.getFile().size() == 5) {
				holder.singleImage.setVisibility(View.GONE);

				int imageWidth2 = screenWidth / (columnCount + 1);
				holder.photoGrid1.setVisibility(View.VISIBLE);
				holder.photoGrid1.setNumColumns(columnCount + 1);
				holder.photoGrid1.setHorizontalSpacing(10);
				holder.photoGrid1.setVerticalSpacing(10);
				holder.photoGrid.setAdapter(new PhotoGridAdapter(context, pd.getFile().subList(0, 2), imageWidth));
				holder.photoGrid1.setAdapter(new PhotoGridAdapter(context, pd.getFile().subList(2, 5), imageWidth2));
				holder.photoGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
						// The bottom grid holds photos 2 to 4, so its positions are shifted by 2
						// to index the full list.
						openPhotoPreview(position + 2, (ArrayList)pd.getFile());
					}
				});

			} else {
				// For 2 to 4 and 6 or more photos the single grid shows the whole list.
				holder.singleImage.setVisibility(View.GONE);
				holder.photoGrid1.setVisibility(View.GONE);
				holder.photoGrid.setAdapter(new PhotoGridAdapter(context, pd.getFile(), imageWidth));
			}

			// Top-grid positions match the full list directly because this grid always starts at
			// photo 0.
			holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					openPhotoPreview(position, (ArrayList)pd.getFile());
				}
			});

		} else {
			holder.singleImage.setVisibility(View.GONE);
			holder.photoGrid1.setVisibility(View.GONE);
			holder.photoGrid.setVisibility(View.GONE);
		}

		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(context, "MomentsShare");

				// List type 4 is sent with event code 34; types 5, 6 and 36 pass their own value;
				// any other list type posts nothing.
				if(listType == 4)
					EventBus.getDefault().post(new ListItem(pd, 1, 34));
				else if(listType == 5)
					EventBus.getDefault().post(new ListItem(pd, 1, 5));
				else if(listType == 6)
					EventBus.getDefault().post(new ListItem(pd, 1, 6));
				else if(listType == 36)
					EventBus.getDefault().post(new ListItem(pd, 1, 36));
			}
		});

		// Outside the China locale the share area stays in the layout but is hidden and not
		// clickable.
		if(!MyApplication.getInstance().isChinaLocale) {
			holder.shareLayout.setVisibility(View.INVISIBLE);
			holder.shareLayout.setClickable(false);
		}

		return convertView;
	}
}
