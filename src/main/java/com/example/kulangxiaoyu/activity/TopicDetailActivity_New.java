/*
 * Shows one social post in detail: it reads the post ID from the launching intent, fetches the
 * post with its replies and likers from the server, and fills the header, photo grids, reply list
 * and liker avatars from the parsed PostDetailBean. onCreate wires the views through initViews and
 * then calls loadPost, while a full-screen loading popup is shown on the first window focus and
 * dismissed when the post result arrives. Likes are toggled through the addResponse and deleteLike
 * endpoints, with the like label's enabled state standing for "already liked". Replies go through
 * postComment, which reloads the whole post on success, and the reply target is kept in
 * replyUserName and parentId, set by tapping a reply and cleared after a post.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.PostDetailBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.ListViewInScrollView;
import com.example.kulangxiaoyu.views.NoScrollGridView;
import com.example.kulangxiaoyu.views.RippleView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PhotoGridAdapter;
import unnamed.PostActionDialog;
import unnamed.ListItem;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.ResponseAdapter;
import unnamed.ShareDialog2;
import unnamed.StatusBarHelper;

/**
 * Implements OnClickListener so that the back arrow, share area and send button, which initViews
 * registers with this, all route into the one onClick switch.
 */
public class TopicDetailActivity_New extends Activity implements OnClickListener
{
	private TextView nameText;
	private TextView timeText;
	private TextView positionText;
	private TextView contentText;
	private NoScrollGridView photoGrid;
	private NoScrollGridView photoGrid2;
	private TextView commentCountText;
	private TextView likeText;
	private TextView shareText;
	private RippleView likeRipple;
	private CircleImageView headImage;
	/**
	 * Number of columns chosen for the main photo grid from the photo count in bindPostDetail;
	 * also used to size each grid cell as screenWidth / columnCount.
	 */
	private int columnCount;
	private RelativeLayout shareLayout;
	private String shareUrl;
	private String shareUserName;
	private String shareContent;
	private TextView deviceText;
	private ImageView albumImage;
	private ImageView postImage;
	private ImageView hPostImage;
	/**
	 * Cap for the single-photo height, set in initViews to three fifths of the screen width, for
	 * example 648 px on a 1080 px screen.
	 */
	private int maxImageHeight;
	// 第一次获得焦点
	private boolean firstFocus = true;
	private GridView likeGrid;
	private TextView likeCountText;
	private LoadingView loadingView;
	/**
	 * Copied from the "sign" intent extra, default 0; when it is 1, loadPost focuses the comment
	 * box and opens the keyboard once the post has loaded.
	 */
	private int sign = 0;
	/**
	 * Set to true after every post response, whether or not ret was "0"; the share handler does
	 * nothing until it is true.
	 */
	private boolean loaded = false;
	LinearLayout rootLayout;
	private RelativeLayout noResponseLayout;
	/**
	 * Replaced by the server's reply list in bindPostDetail; the reply click listener indexes into
	 * it, so it must match what the response list shows.
	 */
	private List<PostDetailBean.errDesc.Response> responses = new ArrayList<PostDetailBean.errDesc.Response>();
	/**
	 * ID of the reply being answered, sent as parentID with each comment; empty means a top-level
	 * comment, and it is reset to empty after a successful post.
	 */
	private String parentId = "";
	// 上下文
	private Context context;
	// Post内容
	protected PostDetailBean postDetail;
	// 子布局
	RelativeLayout personalHeadLayout;
	// 自定义额头的语言描述
	private TextView headText;
	// 左上图标
	private ImageButton backButton;
	// 右上图标
	private ImageButton rightButton;
	// 发送按钮
	private Button sendButton;
	// 贴子内容编辑框
	private EditText contentEdit;
	// 回复列表
	private ListViewInScrollView responseListView;
	// http网络插件
	private HttpUtils httpUtils;
	private String userId;
	private String isFriend;
	private String userName;
	private String icon;
	private String postId;
	protected String replyUserName = "";
	private String device;
	// 贴子回复列表
	private ResponseAdapter responseAdapter;
	// 弹出窗
	private PopupWindow loadingPopup;
	// 大图的照片集
	private ArrayList<String> photoUrls;
	// 屏幕宽度
	private int screenWidth;

	// 显示Loading面板
	private void showLoading()
	{
		// Builds a fresh popup each time it is called; the popup content itself dismisses the
		// popup and hides the spinner on any touch, so the user can always close it by tapping.
		View view = View.inflate(getApplicationContext(), com.coollang.Russia.R.layout.layout_loading_popu, null);
		// 加载视图
		loadingView = (LoadingView) view.findViewById(com.coollang.Russia.R.id.loadView);
		view.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				loadingPopup.dismiss();
				loadingView.setVisibility(View.GONE);
				return false;
			}
		});
		// loading动画
		loadingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		// The popup is created focusable and full screen, so while it is shown it takes all
		// touches; the interceptor returns false so they still reach the content's own listener.
		loadingPopup.setTouchable(true);
		loadingPopup.setTouchInterceptor(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				return false;
			}
		});
		// A non-null background drawable is set on the popup as well as the touch interceptor.
		loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		// headText only serves as the anchor that supplies the window token; this is why the popup
		// is first shown from onWindowFocusChanged, once the activity window is attached.
		loadingPopup.showAtLocation(headText, Gravity.CENTER, 0, 0);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 底部点赞按钮事件
	 */
	private void sendLike(int type, final TextView likeView, String postId)
	{
		// Likes reuse the addResponse endpoint: content is "0" and the same type value is sent as
		// both "like" and "type", with 1 passed in from the like ripple.
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", postId);
		params.addBodyParameter("content", "0");
		params.addBodyParameter("like", Integer.toString(type));
		params.addBodyParameter("type", Integer.toString(type));
		// A new HttpUtils is made per request and given the shared login cookie store, so the
		// request carries the user's session.
		httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpMethod.POST, "https://appserv.example/SnsController/addResponse", params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				// Clicks were disabled before the request; they are re-enabled on both success and
				// failure so the button never stays locked.
				likeView.setClickable(true);
				// Success is detected by the raw text "ret":"0" in the body rather than by parsing
				// JSON; any other reply leaves the label and count unchanged.
				if (arg0.result.contains("\"ret\":\"0\""))
				{
					likeView.setEnabled(true);
					// The current count is parsed back from the label text, so that text must hold
					// a plain integer; for example "12" becomes "13" and the label turns enabled,
					// meaning liked.
					int likeCount = Integer.parseInt(likeView.getText().toString());
					likeCount++;
					likeView.setText(likeCount + "");
					MobclickAgent.onEvent(context, "LikeCount");
					// Broadcasts a ListItem with column 65 on the EventBus after a like; the
					// unlike path posts column 64.
					EventBus.getDefault().post(new ListItem("", 1, 65));
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				likeView.setClickable(true);
			}
		});
	}

	/*
	 * 图片具体点击处理 参数说明： index当前图片所在集合下标 photos当前贴子全部图片集合
	 */
	private void showPhotos(int index, ArrayList<String> photos)
	{
		Intent checkPic = new Intent(this, CheckPhotoActivity.class);
		// NEW_TASK is set on the intent even though it starts from this activity.
		checkPic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The viewer gets the full URL list plus the index to open first.
		checkPic.putStringArrayListExtra("urllist", photos);
		checkPic.putExtra("position", index);
		startActivity(checkPic);
	}

	/*
	 * 底部取消点赞事件
	 */
	private void cancelLike(final TextView likeView, String postId)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", postId);
		httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpMethod.POST, "https://appserv.example/SnsController/deleteLike", params, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				likeView.setClickable(true);
				// Same text match on "ret":"0" as sendLike; on success the label turns disabled,
				// meaning not liked, and the count drops by one, for example "13" to "12".
				if (arg0.result.contains("\"ret\":\"0\""))
				{
					likeView.setEnabled(false);
					int likeCount = Integer.parseInt(likeView.getText().toString());
					likeCount--;
					likeView.setText(likeCount + "");
					MobclickAgent.onEvent(context, "LikeCount");
					EventBus.getDefault().post(new ListItem("", 1, 64));
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				likeView.setClickable(true);
			}
		});
	}

	/**
	 * 显示Post内容, 主要是头部显示的内容
	 * 
	 * @param postDetail
	 */
	private void bindPostDetail(final PostDetailBean postDetail)
	{
		// For each post photo not yet in photoUrls, the whole File list is appended to it.
		for(int i=0;i<postDetail.errDesc.postDetail.File.size();i++){
			if(!photoUrls.contains(postDetail.errDesc.postDetail.File.get(i))){
				photoUrls.addAll(postDetail.errDesc.postDetail.File);
			}
		}

		// userId feeds the avatar click, the post action dialog and the friend request, so these
		// only work after a post has been bound.
		this.userId = postDetail.errDesc.postDetail.UserID;
		this.userName = postDetail.errDesc.postDetail.UserName;
		this.icon = postDetail.errDesc.postDetail.Icon;

		/**
		 * 点击好友图标，个人资料界面
		 */
		ImageLoader.getInstance().displayImage(icon, this.headImage);
		headImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击时不做判断，直接跳转
				Intent personmainActivity = new Intent(getApplicationContext(), PersonmainActiviity1.class);
				personmainActivity.putExtra("ID", userId);
				startActivity(personmainActivity);
			}
		});
		this.nameText.setText(this.userName);
		String newTime = postDetail.errDesc.postDetail.CreateTime;
		// An empty Brand hides the device label with INVISIBLE, which keeps its space in the
		// layout.
		if (!TextUtils.isEmpty(postDetail.errDesc.postDetail.Brand))
		{
			this.deviceText.setText(postDetail.errDesc.postDetail.Brand);
		} else
		{
			this.deviceText.setVisibility(View.INVISIBLE);
		}

		this.timeText.setText(newTime);
		this.positionText.setText(postDetail.errDesc.postDetail.Position);
		if (TextUtils.isEmpty(postDetail.errDesc.postDetail.Content))
		{
			this.contentText.setVisibility(View.GONE);
		} else
		{
			this.contentText.setVisibility(View.VISIBLE);
			this.contentText.setText(postDetail.errDesc.postDetail.Content);
		}
		// likeCount arrives as a string and is shown as is; sendLike and cancelLike later parse it
		// back, so it must be numeric.
		this.likeText.setText(postDetail.errDesc.likeCount);
		// isLike "0" means not liked, so the label is disabled; any other value enables it. The
		// ripple handler reads this enabled flag to choose between liking and unliking.
		if ("0".equalsIgnoreCase(postDetail.errDesc.isLike))
		{
			this.likeText.setEnabled(false);
		} else
		{
			this.likeText.setEnabled(true);
		}
		// 底部赞按钮
		this.likeRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
		{
			@Override
			public void onRippleComplete(RippleView rippleView)
			{
				// Taps are blocked until the request's callback runs, so a fast second tap cannot
				// send two like or unlike requests at once.
				likeText.setClickable(false);
				if (likeText.isEnabled())
				{
					cancelLike(likeText, postDetail.errDesc.postDetail.ID);
				} else
				{
					sendLike(1, likeText, postDetail.errDesc.postDetail.ID);
				}

			}
		});
		// 评论数
		this.commentCountText.setText(postDetail.errDesc.responseCount);

		// 根据FILE数量确定GRIDVIEW列数
		if (postDetail.errDesc.postDetail.File.size() > 0)
		{
			switch (postDetail.errDesc.postDetail.File.size())
			{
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
			photoGrid.setNumColumns(columnCount);
			photoGrid.setHorizontalSpacing(10);
			photoGrid.setVerticalSpacing(10);
			// Cell width for the main grid; for example a 1080 px screen with 3 columns gives 360
			// px per photo.
			int itemWidth = screenWidth / columnCount;

			// A lone photo skips both grids and goes into albumImage at full screen width, with
			// its height worked out from the size written in its URL.
			if (postDetail.errDesc.postDetail.File.size() == 1)
			{
				photoGrid2.setVisibility(View.GONE);
				photoGrid.setVisibility(View.GONE);
				albumImage.setImageResource(com.coollang.Russia.R.drawable.transparent);
				albumImage.setVisibility(View.VISIBLE);
				LayoutParams lp = albumImage.getLayoutParams();
				// 取出1个图片并解析他的宽高
				int width = NumberUtils.toInt(postDetail.errDesc.postDetail.File.get(0).substring(
						postDetail.errDesc.postDetail.File.get(0).indexOf("width=") + 6,
						postDetail.errDesc.postDetail.File.get(0).indexOf("width=") + 10));
				int height = NumberUtils.toInt(postDetail.errDesc.postDetail.File.get(0).substring(
						postDetail.errDesc.postDetail.File.get(0).indexOf("height=") + 7,
						postDetail.errDesc.postDetail.File.get(0).length()));
				lp.height = LayoutParams.WRAP_CONTENT;
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.width = screenWidth;
				// The height is scaled to the screen width; with width 1080, height 720 and a 1080
				// px screen this gives 720, which is above a 648 px cap and so becomes 648. A
				// width of 0 or less falls back to the cap.
				int imageHeight = width > 0 ? height * screenWidth / width : maxImageHeight;
				if (imageHeight > maxImageHeight)
				{
					lp.height = maxImageHeight;
				} else
				{
					lp.height = imageHeight;
				}
				albumImage.setLayoutParams(lp);

				ImageLoader.getInstance().displayImage(postDetail.errDesc.postDetail.File.get(0), albumImage);
				albumImage.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						showPhotos(0, (ArrayList<String>) postDetail.errDesc.postDetail.File);
					}
				});
			} else if (postDetail.errDesc.postDetail.File.size() == 5)
			{
				// Five photos are split into a 2-column grid holding photos 0 and 1 and a 3-column
				// second grid holding photos 2 to 4, each with its own cell width.
				int itemWidth2 = screenWidth / (columnCount + 1);
				photoGrid2.setVisibility(View.VISIBLE);
				photoGrid2.setNumColumns(columnCount + 1);
				photoGrid2.setHorizontalSpacing(10);
				photoGrid2.setVerticalSpacing(10);
				photoGrid.setAdapter(new PhotoGridAdapter(this, postDetail.errDesc.postDetail.File.subList(0, 2),
						itemWidth));
				photoGrid2.setAdapter(new PhotoGridAdapter(this, postDetail.errDesc.postDetail.File.subList(2, 5),
						itemWidth2));
				photoGrid2.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						// Positions in the second grid are shifted by 2 so the viewer opens at the
						// matching index in the full list, for example the first cell there opens
						// photo 2.
						showPhotos(arg2 + 2, (ArrayList<String>) postDetail.errDesc.postDetail.File);
					}
				});
			} else
			{
				photoGrid2.setVisibility(View.GONE);
				photoGrid.setAdapter(new PhotoGridAdapter(this, postDetail.errDesc.postDetail.File, itemWidth));
			}

			// This listener is attached for every count above zero; in the single-photo case the
			// grid is hidden, so albumImage's own listener handles taps instead.
			photoGrid.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					showPhotos(arg2, (ArrayList<String>) postDetail.errDesc.postDetail.File);
				}
			});
		}
		// 遍历回复列表 并通过adapter加载
		this.responses = postDetail.errDesc.responseList;
		// A null or empty list shows the "no replies" layout and leaves any adapter from an
		// earlier load in place.
		if (responses == null || responses.size() == 0)
		{
			noResponseLayout.setVisibility(View.VISIBLE);
		} else
		{
			noResponseLayout.setVisibility(View.GONE);
			responseAdapter = new ResponseAdapter(getApplicationContext(), postDetail.errDesc.responseList);
			this.responseListView.setAdapter(responseAdapter);
			// The list sits inside a scroll view, so its height is fixed to the sum of its rows;
			// both helpers measure every row and set the same kind of height.
			setListHeight(this.responseListView);
			setListHeightByChildren(this.responseListView);
		}
		// 点赞头像展示
		if (postDetail.errDesc.likeCount.equalsIgnoreCase("0"))
		{
			this.findViewById(com.coollang.Russia.R.id.like_root).setVisibility(View.GONE);
		} else
		{
			this.findViewById(com.coollang.Russia.R.id.like_root).setVisibility(View.VISIBLE);
			likeGrid.setAdapter(new LikeListAdapter(postDetail));
			likeCountText.setText(postDetail.errDesc.likeCount + getResources().getString(com.coollang.Russia.R.string.total_likes));
		}
	}

	OnItemClickListener responseItemClickListener = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Guards against a position beyond the current replies, since the list is replaced on
			// each reload.
			if (responses.size() > position)
			{
				replyUserName = responses.get(position).UserName;
				// The name is HTML-escaped before going into the font tag, so markup in a user
				// name is shown as text; the coloured "@name:" prefix is what the send handler
				// later strips.
				String nameString = "<font color='#f16509'>@" + TextUtils.htmlEncode(responses.get(position).UserName) + ":</font>";
				contentEdit.setText(Html.fromHtml(nameString));
				// The tapped reply's ID becomes the parent of the next comment, until a comment
				// posts successfully.
				parentId = responses.get(position).ID;
				contentEdit.setFocusable(true);
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so it opens the keyboard only when it
				// is currently hidden.
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				moveCursorToEnd(contentEdit);
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	private void initViews()
	{
		// 子布局
		noResponseLayout = (RelativeLayout) findViewById(com.coollang.Russia.R.id.rl_no_response);
		rootLayout = (LinearLayout) findViewById(com.coollang.Russia.R.id.ll_root);
		personalHeadLayout = (RelativeLayout) findViewById(com.coollang.Russia.R.id.ll_personalhead);
		// 自定义头
		headText = (TextView) findViewById(com.coollang.Russia.R.id.tv_head);
		headText.setText(getString(com.coollang.Russia.R.string.topicdetailactivity_text1_new));
		backButton = (ImageButton) findViewById(com.coollang.Russia.R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(com.coollang.Russia.R.id.ib_right);
		rightButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		// 拓展区
		contentEdit = (EditText) findViewById(com.coollang.Russia.R.id.et_content);
		shareLayout = (RelativeLayout) findViewById(com.coollang.Russia.R.id.rl_share);
		// The share entry is hidden outside the China locale but keeps its click listener.
		if (!MyApplication.getInstance().isChinaLocale)
		{
			shareLayout.setVisibility(View.GONE);
		}
		shareLayout.setOnClickListener(this);
		sendButton = (Button) findViewById(com.coollang.Russia.R.id.ib_send);
		// Screen width comes from the default display and drives every photo size; maxImageHeight
		// depends on it, so both must be set before any post is bound.
		screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		maxImageHeight = screenWidth * 3 / 5;
		sendButton.setOnClickListener(this);
		// 回复列表
		responseListView = (ListViewInScrollView) findViewById(com.coollang.Russia.R.id.lv_responselist);
		responseListView.setOnItemClickListener(responseItemClickListener);

		// 点击非输入框区域时隐藏键盘
		setupUI(findViewById(com.coollang.Russia.R.id.ll_root));

		// 滚动区控件
		headImage = (CircleImageView) findViewById(com.coollang.Russia.R.id.imgHead);
		nameText = (TextView) findViewById(com.coollang.Russia.R.id.trands_name);
		deviceText = (TextView) findViewById(com.coollang.Russia.R.id.trands_device);
		timeText = (TextView) findViewById(com.coollang.Russia.R.id.trands_posttime);
		positionText = (TextView) findViewById(com.coollang.Russia.R.id.trands_position);
		contentText = (TextView) findViewById(com.coollang.Russia.R.id.trands_comment);
		photoGrid = (NoScrollGridView) findViewById(com.coollang.Russia.R.id.trands_photo);
		photoGrid2 = (NoScrollGridView) findViewById(com.coollang.Russia.R.id.trands_photo1);
		commentCountText = (TextView) findViewById(com.coollang.Russia.R.id.trands_commentnum);
		likeText = (TextView) findViewById(com.coollang.Russia.R.id.trands_like);
		shareText = (TextView) findViewById(com.coollang.Russia.R.id.trands_share);
		likeRipple = (RippleView) findViewById(com.coollang.Russia.R.id.rl_like);
		albumImage = (ImageView) findViewById(com.coollang.Russia.R.id.album_image);
		postImage = (ImageView) findViewById(com.coollang.Russia.R.id.iv_post);
		hPostImage = (ImageView) findViewById(com.coollang.Russia.R.id.iv_hpost);
		likeGrid = (GridView) findViewById(com.coollang.Russia.R.id.gv_likelist);
		likeCountText = (TextView) findViewById(com.coollang.Russia.R.id.tv_likecounts);
		Button moreLikesBtn = (Button) findViewById(com.coollang.Russia.R.id.btn_more_likes);
		postImage.setVisibility(View.GONE);
		hPostImage.setVisibility(View.VISIBLE);
		hPostImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the post action dialog with the author's ID and the post ID; userId is
				// null until a post has been bound.
				PostActionDialog dialog = new PostActionDialog(TopicDetailActivity_New.this, userId, postId);
				dialog.show();
			}
		});
		// 查看更过likelist
		moreLikesBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, LikelistActivity.class);
				intent.putExtra("postID", postId);
				// Passes the like count from the last loaded postDetail, so this needs a loaded
				// post.
				intent.putExtra("likecount", postDetail.errDesc.likeCount);
				startActivity(intent);
			}
		});
	}

	// 动态调整listview高度
	public static void setListHeightByChildren(ListView l)
	{
		// Casts the adapter to ResponseAdapter, so it only suits lists backed by that adapter; a
		// list without an adapter is left unchanged.
		ResponseAdapter listAdapter = (ResponseAdapter) l.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		Logger.debug("len============", "" + listAdapter.getCount());
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{
			View listItem = listAdapter.getView(i, null, l);
			// Measuring with 0, 0 means an unspecified size for both width and height, so each row
			// reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = l.getLayoutParams();
		int i2 = l.getDividerHeight();
		// Adds one divider between each pair of rows; for example 3 rows of 100 px with 2 px
		// dividers give 304 px.
		params.height = totalHeight + (listAdapter.getCount() - 1) * i2;
		Logger.debug("BasedOnChildren============", "" + params.height);
		l.setLayoutParams(params);
	}

	// 加载所有的回复信息
	private void loadPost()
	{
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", postId);
		// The lang parameter picks the content language: zh_cn for the China locale, indonesia for
		// the other locale flag, and english in every other case.
		if (MyApplication.getInstance().isChinaLocale)
		{
			params.addBodyParameter("lang", "zh_cn");
		} else if (MyApplication.getInstance().isOtherLocale)
		{
			params.addBodyParameter("lang", "indonesia");
		} else
		{
			params.addBodyParameter("lang", "english");
		}
		HttpHelper.postWithParams("https://appserv.example/SnsController/getPostOf32", params, new HttpCallback()
		{
			@Override
			public void onFinish()
			{
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						finish();

					}
				}, 2000);

				super.onFinish();
			}

			@Override
			public void onResult(String result)
			{
				Logger.debug("topic0901", "连接服务器成功" + result);
				// The popup is dismissed only if it was already created; if the reply arrives
				// before the first window focus there is nothing to dismiss yet.
				if (loadingPopup != null)
				{
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					if (sign == 1)
					{
						contentEdit.requestFocus(); // 让这个EditText获取焦点
						InputMethodManager m = (InputMethodManager) contentEdit.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				GsonBuilder builder = new GsonBuilder();
				// Only fields marked with Gson's Expose annotation are read from the JSON; fields
				// without it stay at their defaults.
				Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
				postDetail = gson.fromJson(result, PostDetailBean.class);
				// isFriend is copied before the ret check, so it is set even when the post is not
				// bound.
				isFriend = postDetail.errDesc.isFriend;
				if (postDetail.ret.contentEquals("0"))
				{
					bindPostDetail(postDetail);
				}
				loaded = true;
			}
		});
	}

	public void postComment(int type, String content)
	{
		// Shows the loading popup before the request; onFinish dismisses it and hides the spinner.
		showLoading();
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", postId);
		params.addBodyParameter("content", content);
		params.addBodyParameter("like", Integer.toString(type));
		params.addBodyParameter("type", Integer.toString(type));
		// parentId is empty for a top-level comment or holds the tapped reply's ID for a threaded
		// one.
		params.addBodyParameter("parentID", parentId);
		HttpHelper.postWithParams("https://appserv.example/SnsController/addResponse", params, new HttpCallback()
		{

			@Override
			public void onFinish()
			{
				if (loadingPopup != null)
				{
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
				}
				super.onFinish();
			}

			@Override
			public void onResult(String result)
			{
				// Type 0 is a text comment: the reply target and edit box are cleared, the
				// keyboard is hidden, and loadPost refreshes the whole post with the new reply.
				if (type == 0)
				{
					replyUserName = "";
					contentEdit.setText("");
					parentId = "";
					// 隐藏键盘
					hideKeyboard(TopicDetailActivity_New.this);
					loadPost();
					MobclickAgent.onEvent(context, "CommentCount");
				}
				// Type 1 is a like sent through the same endpoint; it dismisses the popup and
				// records a LikeCount analytics event.
				if (type == 1)
				{
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
					Drawable nav_up = getResources().getDrawable(com.coollang.Russia.R.drawable.new_img_zaned);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					MobclickAgent.onEvent(context, "LikeCount");
				}

				// The "Comment" event is recorded for every result, whatever the type.
				MobclickAgent.onEvent(getApplicationContext(), "Comment");
			}
		});
	}

	public static void hideKeyboard(Activity activity)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the token of the view that currently has focus to close the keyboard.
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	public void moveCursorToEnd(final EditText editText)
	{
		CharSequence text = editText.getText();

		// Moving the selection needs a Spannable text; an EditText normally holds an Editable,
		// which is one, so the cursor lands after the "@name:" prefix.
		if (text instanceof Spannable)
		{
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	public void setListHeight(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			Logger.debug("totalHeight============", "" + totalHeight);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Same sum as setListHeightByChildren but works with any ListAdapter.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		Logger.debug("params.height ============", "" + params.height);
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case com.coollang.Russia.R.id.rl_share:
			// 处理分享功能
			if (loaded)
			{
				// The share link is built from the post ID with share=1 added; it is only built
				// after a post response has set loaded.
				shareUrl = "http://appserv.example/Share/post/" + postDetail.errDesc.postDetail.ID + "?share=1";
				shareUserName = postDetail.errDesc.postDetail.UserName;
				// An empty post text is replaced by a fixed string resource after "name:"; the
				// first photo is used as the share image, or an empty string when there are none.
				if (postDetail.errDesc.postDetail.Content.contentEquals(""))
				{
					shareContent = shareUserName + ":" + getApplicationContext().getString(com.coollang.Russia.R.string.share_string_content);
				} else
				{
					shareContent = shareUserName + ":" + postDetail.errDesc.postDetail.Content;
				}
				String sharePic = "";
				if (postDetail.errDesc.postDetail.File.size() > 0)
				{
					sharePic = postDetail.errDesc.postDetail.File.get(0);
				}

				ShareDialog2 shareDialog = new ShareDialog2(context, shareUrl, shareUserName, shareContent, sharePic);
				shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				shareDialog.show();
			}
			break;
		case com.coollang.Russia.R.id.ib_backarrow:
			finish();
			break;
		case com.coollang.Russia.R.id.touxiang:
			Intent personmainActivity = new Intent(getApplicationContext(), PersonmainActiviity1.class);
			personmainActivity.putExtra("ID", userId);
			startActivity(personmainActivity);
			break;
		case com.coollang.Russia.R.id.relative:
			Intent personmainActivity2 = new Intent(getApplicationContext(), PersonmainActiviity1.class);
			personmainActivity2.putExtra("ID", userId);
			startActivity(personmainActivity2);
			break;
		// 添加好友
		case com.coollang.Russia.R.id.bt_addfriend:
			// When isFriend is "1" the addFriend endpoint is called and the flag becomes "0",
			// otherwise delFriend is called and it becomes "1"; the flag flips on any result, so
			// repeated taps alternate between the two calls.
			if (isFriend.contentEquals("1"))
			{
				RequestParams params = new RequestParams();
				params.addBodyParameter("userID", postDetail.errDesc.postDetail.UserID);
				HttpHelper.postWithParams("https://appserv.example/SnsController/addFriend", params, new HttpCallback()
				{
					@Override
					public void onResult(String result)
					{
						Gson gson = new Gson();
						InfoBean infoBean = gson.fromJson(result, InfoBean.class);
						isFriend = "0";
					}
				});
			} else
			{
				RequestParams params = new RequestParams();
				params.addBodyParameter("userID", postDetail.errDesc.postDetail.UserID);
				HttpHelper.postWithParams("https://appserv.example/SnsController/delFriend", params, new HttpCallback()
				{
					@Override
					public void onResult(String result)
					{
						Gson gson = new Gson();
						InfoBean infoBean = gson.fromJson(result, InfoBean.class);
						isFriend = "1";
					}
				});
			}
			break;
		case com.coollang.Russia.R.id.news_pic:
			showPhotos(1, photoUrls);
			break;
		case com.coollang.Russia.R.id.tv_zan:
			// 点赞与addresponse关联
			postComment(1, "0");
			break;
		case com.coollang.Russia.R.id.tv_huifu:
			// 可以对他发送评论
			contentEdit.requestFocus(); // 让这个EditText获取焦点
			InputMethodManager m = (InputMethodManager) contentEdit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case com.coollang.Russia.R.id.ib_send:
			String string = contentEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(string))
			{
				// The "@name:" prefix is matched using the current replyUserName. The text is then
				// split at its first colon and the rest is posted, so "@Tom:hello" sends "hello";
				// if the rest is empty, the empty-text toast is shown.
				if (string.contains("@" + replyUserName + ":"))
				{
					String[] strings = string.split(":", 2);
					if (!strings[1].contentEquals(""))
					{
						postComment(0, strings[1]);
					} else
					{
						Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), com.coollang.Russia.R.string.kong_text1),
								Toast.LENGTH_SHORT).show();
					}
				} else
				{
					// Text without the prefix is posted whole; parentId still holds any reply
					// target that was chosen earlier.
					postComment(0, string);
				}
			} else
			{
				Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), com.coollang.Russia.R.string.kong_text1),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and photoUrls must exist before
		// loadPost, because bindPostDetail adds to it.
		setContentView(com.coollang.Russia.R.layout.activity_topicdetail_new);
		StatusBarHelper.setup(true, false, this, com.coollang.Russia.R.color.daohanglan);
		context = this;
		// The check avoids registering twice, which EventBus would reject; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		Intent intent = getIntent();
		postId = intent.getStringExtra("postID");
		sign = intent.getIntExtra("sign", 0);
		device = intent.getStringExtra("Device");
		photoUrls = new ArrayList<String>();
		initViews();
		loadPost();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers this on the main thread; an event with column 62 and row 1 closes the
	 * activity, and all other events are ignored.
	 */
	public void onEventMainThread(ListItem event)
	{
		if (event.column == 62)
		{
			switch (event.row)
			{
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(getApplicationContext(), "MomentsDetail");
	}

	/**
	 * PopupWindow needs an attached window to show, so the first loading popup waits for the first
	 * focus instead of being shown in onCreate.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (firstFocus)
		{
			showLoading();
			firstFocus = false;
		}
	}

	public void setupUI(View view)
	{

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText))
		{

			// The listener returns false, so the touch still reaches the view's normal handling;
			// the keyboard is only hidden on ACTION_UP.
			view.setOnTouchListener(new OnTouchListener()
			{

				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						hideKeyboard(TopicDetailActivity_New.this);

					}
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup)
		{

			// Recurses through every child so nested layouts also get the listener; EditText views
			// are skipped, but their children would still be visited if they had any.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	/**
	 * Supplies the liker avatars for likeGrid from the post passed in at construction, capped at
	 * nine items.
	 */
	public class LikeListAdapter extends BaseAdapter
	{
		PostDetailBean postDetail;

		public LikeListAdapter(PostDetailBean postDetail)
		{
			this.postDetail = postDetail;
		}

		@Override
		public int getCount()
		{
			// Shows at most nine likers; for example 14 likes in the list show 9 avatars, and the
			// full list is reached through the more-likes button.
			return (postDetail.errDesc.likeList.size() <= 9) ? postDetail.errDesc.likeList.size() : 9;
		}

		@Override
		public Object getItem(int arg0)
		{
			return postDetail.errDesc.likeList.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2)
		{
			// A new row is inflated on every call without reusing the recycled view, which is
			// acceptable with at most nine items.
			View view = View.inflate(context, com.coollang.Russia.R.layout.item_likelist, null);
			CircleImageView likeIcon = (CircleImageView) view.findViewById(com.coollang.Russia.R.id.likelist_icon);
			LogUtils.i(postDetail.errDesc.likeList.get(arg0).Icon);
			ImageLoader.getInstance().displayImage(postDetail.errDesc.likeList.get(arg0).Icon, likeIcon);
			return view;
		}
	}
}
