/*
 * Shows another user's social profile and lets the viewer follow or unfollow them. onCreate reads
 * the user's ID, name and icon URL from the intent, binds the views, arms a 10-second timeout and
 * sends the profile request through loadUserInfo. The first window focus shows a full-screen
 * loading popup, which the profile callback, the timeout or a touch dismisses. The callback fills
 * the views and sets isFriend, which onClick reads to choose between the add-friend and
 * delete-friend requests. Tapping the avatar opens a photo preview, and tapping the moments row
 * opens TopicActivity for this user.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.UserInfoBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;

public class PersonmainActiviity extends Activity implements
		View.OnClickListener {
	private HttpUtils httpUtils;
	private Gson gson;
	private ImageButton backButton;
	private ImageButton rightButton;
	private CircleImageView avatarView;
	private TextView headTitle;
	private TextView nameText;
	private ImageView sexIcon;
	private TextView signatureText;

	private TextView placeText;
	private TextView postCountText;
	private TextView messageButton;
	private TextView postsTitleText;
	private TextView followTitleText;
	private TextView followCountText;
	private TextView fansTitleText;
	private TextView fansCountText;
	private TextView followButton;
	/**
	 * Null until the profile response is parsed, so onClick checks it before opening the moments
	 * screen.
	 */
	private UserInfoBean userInfo;
	private TextView dynamicText;
	private LinearLayout dynamicLayout;
	private LoadingView loadingView;
	private PopupWindow loadingPopup;
	private String iconUrl;
	private TextView sportCountText;
	private TextView battingText;
	private TextView calorieText;
	/**
	 * Set in onCreate and cleared after the popup is first shown, so focus changes after that do
	 * not create a second popup.
	 */
	private boolean popupPending;
	private String userId;
	private String userName;
	/**
	 * Holds only the icon URL that onCreate adds; it is the list the avatar preview shows.
	 */
	ArrayList<String> photoUrls = new ArrayList<String>();
	RelativeLayout headLayout;
	LinearLayout rootLayout;
	/**
	 * "1" means the viewer already follows this user. It stays null until the profile arrives, so
	 * follow-button taps before then do nothing.
	 */
	String isFriend;

	/**
	 * Must run after setContentView so that findViewById can resolve these ids. Only the avatar
	 * gets its click listener here; loadUserInfo wires the other listeners.
	 */
	private void initViews() {

		rootLayout = (LinearLayout) this.findViewById(R.id.personalmain);
		headLayout = (RelativeLayout) this.findViewById(R.id.ll_personalhead);
		headTitle = (TextView) this.findViewById(R.id.tv_head);
		backButton = (ImageButton) this.findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) this.findViewById(R.id.ib_right);
		avatarView = (CircleImageView) this.findViewById(R.id.touxiang);
		avatarView.setOnClickListener(this);
		sexIcon = (ImageView) this.findViewById(R.id.im_sex);
		nameText = (TextView) this.findViewById(R.id.mingzi);
		placeText = (TextView) this.findViewById(R.id.tv_place);
		messageButton = (TextView) this.findViewById(R.id.tv_sixin);
		followButton = (Button) this.findViewById(R.id.tv_guanzhu);
		postsTitleText = (TextView) this.findViewById(R.id.tatiezi);
		postCountText = (TextView) this.findViewById(R.id.tv_tiezi);
		followTitleText = (TextView) this.findViewById(R.id.taguanzhu);
		followCountText = (TextView) this.findViewById(R.id.tv_guanzhushu);
		fansTitleText = (TextView) this.findViewById(R.id.tafans);
		fansCountText = (TextView) this.findViewById(R.id.tv_fans);
		dynamicText = (TextView) this.findViewById(R.id.tadongtai);
		signatureText = (TextView) this.findViewById(R.id.tv_qianming);
		battingText = (TextView) this.findViewById(R.id.huipailiang);
		calorieText = (TextView) this.findViewById(R.id.kaluli);
		sportCountText = (TextView) this.findViewById(R.id.yundongliang);
		dynamicLayout = (LinearLayout) this.findViewById(R.id.ll_dongtai);
	}

	/**
	 * Hands the URL list to CheckPhotoActivity under the "urllist" key with a fixed "position" of
	 * 1.
	 */
	private void openPhotoPreview(ArrayList<String> photoUrls) {
		Intent intent = new Intent(this, CheckPhotoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("urllist", photoUrls);
		intent.putExtra("position", 1);
		startActivity(intent);
	}

	@SuppressLint("ResourceAsColor")
	private void loadUserInfo() {
		headTitle
				.setText(ResourceUtils
						.getString2(getApplicationContext(),
								R.string.activity_personalmain_text2));
		backButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);
		dynamicLayout.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		httpUtils = new HttpUtils();
		gson = new Gson();
		// The avatar comes straight from the intent's icon URL, so it can appear before the
		// profile response arrives.
		ImageLoader.getInstance().displayImage(iconUrl, avatarView);

		// The profile is requested by the userId taken from the intent, together with fixed client
		// fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("phoneType", "1");
		params.addBodyParameter("version", "2.2.1");
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		HttpHelper.postWithParams("https://appserv.example/SnsController/getUserSnsInfo",
				params, new HttpCallback() {

					@Override
					public void onResult(String result) {
						// Each later field is read from the parsed bean's errDesc object.
						userInfo = (UserInfoBean) gson.fromJson(result,
								UserInfoBean.class);
						nameText.setText(userName);
						// Compares the stored "myselfid" preference with the shown user's ID. On a
						// match the profile is the viewer's own, so follow and message are hidden
						// and the own-moments title is used.
						String myUserId = PrefsUtil.getStringWithDefault(
								getApplicationContext(), "myselfid", "");
						if (myUserId.contentEquals(userId)) {
							followButton.setVisibility(View.GONE);
							messageButton.setVisibility(View.GONE);
							dynamicText
									.setText(ResourceUtils
											.getString2(
													getApplicationContext(),
													R.string.activity_moment_head));
						} else {
							followButton.setVisibility(View.VISIBLE);
							messageButton.setVisibility(View.VISIBLE);
							// A Sex of "0" selects the female icon and the "她的帖子" posts title. Any
							// other value takes the male branch.
							if (userInfo.errDesc.Sex.contentEquals("0")) {
								sexIcon.setImageResource(R.drawable.female);
								fansTitleText
										.setText(ResourceUtils
												.getString2(
														getApplicationContext(),
														R.string.activity_personalmain_tafans));
								followTitleText
										.setText(ResourceUtils
												.getString2(
														getApplicationContext(),
														R.string.activity_personalmain_taguanzhu));
								postsTitleText.setText("她的帖子");
								dynamicText
										.setText(ResourceUtils
												.getString2(
														getApplicationContext(),
														R.string.activity_personalmain_ftadongtai));
							} else {
								sexIcon.setImageResource(R.drawable.male);
								fansTitleText
										.setText(ResourceUtils
												.getString2(
														getApplicationContext(),
														R.string.activity_personalmain_tafans));
								followTitleText
										.setText(ResourceUtils
												.getString2(
														getApplicationContext(),
														R.string.activity_personalmain_taguanzhu));
								postsTitleText.setText("他的帖子");
								dynamicText
										.setText(ResourceUtils
												.getString2(
														getApplicationContext(),
														R.string.activity_personalmain_tadongtai));
							}
						}

						placeText.setText(userInfo.errDesc.Address);
						postCountText.setText(userInfo.errDesc.PostCount);
						// The fans label shows FriendCount and the follow label shows
						// BeFriendCount, as these two lines map them.
						fansCountText.setText(userInfo.errDesc.FriendCount);
						followCountText
								.setText(userInfo.errDesc.BeFriendCount);

						sportCountText
								.setText(userInfo.errDesc.WeekSportTimes);
						// Storing this enables the follow button's branch in onClick.
						isFriend = userInfo.errDesc.IsFriend;
						calorieText.setText(userInfo.errDesc.CarolineTotal);
						battingText.setText(userInfo.errDesc.BattingCount);
						signatureText.setText(userInfo.errDesc.Signature);
						// Only "1" switches the label to the delete-friend text. Otherwise the
						// layout's default label stays.
						if (userInfo.errDesc.IsFriend.contentEquals("1")) {
							followButton
									.setText(ResourceUtils
											.getString2(
													getApplicationContext(),
													R.string.activity_topicdetail_bt_delfriend));
						}
						// Closes the popup only if it already exists. If the response comes before
						// the first window focus, the popup is created afterwards and is closed by
						// the timeout or a touch.
						if (loadingPopup != null) {
							loadingPopup.dismiss();
							loadingView.setVisibility(View.GONE);
						}
					}

				});
	}

	/**
	 * Inflates the loading layout into a popup that fills the screen, since -1 is MATCH_PARENT for
	 * both width and height. A touch anywhere on its content closes it.
	 */
	private void showLoadingPopup() {
		View loadingView = View.inflate(getApplicationContext(),
				R.layout.layout_loading_popu, null);

		this.loadingView = (LoadingView) loadingView
				.findViewById(R.id.loadView);

		loadingView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				loadingPopup.dismiss();
				PersonmainActiviity.this.loadingView.setVisibility(View.GONE);
				return false;
			}
		});

		// The final true makes the popup focusable, so it takes input while it is open.
		loadingPopup = new PopupWindow(loadingView, -1, -1, true);
		this.loadingPopup.setTouchable(true);
		// Returning false lets each touch reach the content's own listener, which dismisses the
		// popup.
		this.loadingPopup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		this.loadingPopup.setBackgroundDrawable(new BitmapDrawable());
		// 17 is Gravity.CENTER. headTitle serves only as the anchor that supplies the window to
		// attach to.
		this.loadingPopup.showAtLocation(this.headTitle, 17, 0, 0);
		this.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.touxiang) {

			openPhotoPreview(photoUrls);

		}

		if (v.getId() == R.id.ib_backarrow) {

			this.finish();
			this.onDestroy();
		}

		// userInfo must be present because the moments screen is passed the Sex value from the
		// profile.
		if (v.getId() == R.id.ll_dongtai && userInfo != null) {
			Intent intent0 = new Intent(getApplicationContext(),
					TopicActivity.class);
			intent0.putExtra("isOther", true);
			intent0.putExtra("Sex", userInfo.errDesc.Sex);
			intent0.putExtra("ID", userId);
			intent0.putExtra("UserName", userName);
			startActivity(intent0);
		}

		if (v.getId() == R.id.tv_sixin) {
		}

		// isFriend selects the request: any value other than "1" sends addFriend, and "1" sends
		// delFriend. The callback then flips the label and isFriend, so the next tap sends the
		// opposite request.
		if (v.getId() == R.id.tv_guanzhu && isFriend != null) {
			if (!isFriend.contentEquals("1")) {

				RequestParams params = new RequestParams();
				params.addBodyParameter("userID", userId);
				httpUtils.configCookieStore(ProtocolUtils.cookieStore);
				HttpHelper.postWithParams("https://appserv.example/SnsController/addFriend", params,
						new HttpCallback() {

							@Override
							public void onResult(String result) {
								// The parsed InfoBean is not inspected, so the label and state
								// change on any callback result.
								InfoBean infoBean = gson.fromJson(result,
										InfoBean.class);
								followButton
										.setText(ResourceUtils
												.getString2(
														getApplicationContext(),
														R.string.activity_topicdetail_bt_delfriend));
								isFriend = "1";
							}

						});

				// The toast is shown right after the request is sent, before its callback runs.
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								ResourceUtils
										.getString2(
												getApplicationContext(),
												R.string.activity_personalmain_tv_guanzhu1),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Mirrors the add branch against the delete endpoint, resetting isFriend to "0" in
				// the callback.
				RequestParams params = new RequestParams();
				params.addBodyParameter("userID", userId);
				httpUtils.configCookieStore(ProtocolUtils.cookieStore);
				HttpHelper.postWithParams("https://appserv.example/SnsController/delFriend", params,
						new HttpCallback() {

							@Override
							public void onResult(String result) {
								InfoBean infoBean = gson.fromJson(result,
										InfoBean.class);
								followButton
										.setText(ResourceUtils
												.getString2(
														getApplicationContext(),
														R.string.activity_topicdetail_bt_addfriend));
								isFriend = "0";
							}

						});

				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								ResourceUtils
										.getString2(
												getApplicationContext(),
												R.string.activity_personalmain_tv_guanzhu2),
								Toast.LENGTH_SHORT);
				// 设置Toast显示的位置，居中
				toast.setGravity(Gravity.CENTER, 0, 0);
				// 显示Toast
				toast.show();

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personmain);

		// getStringExtra returns null for any missing extra, so an absent "Icon" adds null to
		// photoUrls.
		Intent intent = getIntent();
		this.userId = intent.getStringExtra("ID");
		this.userName = intent.getStringExtra("UserName");
		iconUrl = intent.getStringExtra("Icon");
		this.photoUrls.add(iconUrl);
		// initViews must run before loadUserInfo, which sets text and listeners on these views.
		initViews();
		// The popup is deferred until onWindowFocusChanged because showing it here would have no
		// attached window.
		this.popupPending = true;

		// Close the loading popup after 10 seconds at the latest
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingView.setVisibility(View.GONE);
				}
			}
		}, 10000L);

		// Sent last, after the views and the timeout exist, so the callback always finds its
		// target views bound.
		loadUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent.onPause and onResume are paired on every visibility change so that the
		// analytics session for this screen is timed.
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
		// The popup needs an attached window, so show it on the first focus
		if (this.popupPending) {
			// The flag is cleared only after the popup has been shown, so any later focus change
			// leaves it alone.
			showLoadingPopup();
			this.popupPending = false;
		}
	}
}
