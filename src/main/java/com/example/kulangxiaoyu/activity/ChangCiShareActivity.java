/*
 * Shows the summary of one session from the extras it is launched with, and shares it as an image.
 * onCreate reads the ChangCiData, time label and sport type from the Intent, then initViews finds
 * the widgets and bindData fills them. Half a second later the eight stat tiles fan out around the
 * centre icon; tapping that icon toggles them back in and out, with the current state held in
 * menuExpanded. Choosing a share option captures shareLayout as a bitmap, with the back arrow and
 * bottom menu hidden during the capture. The bitmap goes either to ShareSDK's OnekeyShare for a
 * platform or into the in-app post screen.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ChangCiData;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.PrefsUtil;
import unnamed.ShareUtil;
import unnamed.TimeUtils;
import unnamed.ProtocolUtils;
import unnamed.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChangCiShareActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {
	private Context context;
	private RadioButton weixinButton;
	private RadioButton qqButton;
	private RadioButton momentsButton;
	private RadioButton kulangButton;
	private RadioGroup shareRadio;

	private RelativeLayout shareIconLayout;
	private RelativeLayout totalGoalLayout;
	private RelativeLayout daqiuTypeLayout;
	private RelativeLayout duikangLayout;
	private RelativeLayout maxSpeedLayout;
	private RelativeLayout fanyingLayout;
	private RelativeLayout baofaLayout;
	private RelativeLayout naiLiLayout;
	private RelativeLayout huipaiTimeLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout bottomMenu;
	private ImageButton backArrow;

	private TextView totalGoalTitle;
	private TextView daqiuTypeTitle;
	private TextView duikangTitle;
	private TextView maxSpeedTitle;
	private TextView fanyingTitle;
	private TextView baofaTitle;
	private TextView naiLiTitle;
	private TextView huipaiTimeTitle;

	private TextView timeText;
	private TextView usernameText;
	private TextView huipaiNumText;
	private TextView totalGoalText;
	private TextView daqiuTypeText;
	private TextView duikangGoalText;
	private TextView maxSpeedText;
	private TextView fanyingGoalText;
	private TextView baofaGoalText;
	private TextView naiLiGoalText;
	private TextView huipaiTimeText;
	private TextView pingjiaText;

	private ImageView iconBgView;
	private CircleImageView userIcon;

	/**
	 * Whether the tiles are fanned out. expandMenu and collapseMenu flip it only after they start
	 * their animations, so flyIn, flyOut and spin all see the state from before the toggle.
	 */
	private boolean menuExpanded = false;
	/**
	 * Fan radius in dp. It is converted to pixels with DensityUtils.dpToPx inside flyIn and
	 * flyOut.
	 */
	private int shareRadius = 130;

	private ChangCiData changCiData;
	private String timeStamp;
	/**
	 * Set from the "sportTypeID" extra, which defaults to 0. Only 0, 1 and 2 change the type
	 * label.
	 */
	private int sportType;
	private int goal;
	/**
	 * Cached JPEG passed to the post screen. onActivityResult deletes it once that screen returns.
	 */
	private File shareFile;

	// 界面数据绑定
	private void bindData() {
		// timeStamp already ends in three spaces (added in onCreate), so the start time appears
		// after a gap.
		timeText.setText(timeStamp + TimeUtils.formatTime(changCiData.startTime, false));
		usernameText.setText(PrefsUtil.getStringWithDefault(context,
				"currentUsername", ""));
		huipaiNumText.setText(changCiData.battingTimes + "");
		// Kept in a field because the rating chain below compares against it.
		goal = changCiData.goal;
		totalGoalText.setText(goal + "");

		// 运动类型显示
		switch (sportType) {
		case 0:
			daqiuTypeText.setText(R.string.huipai_jingong);
			break;
		case 1:
			daqiuTypeText.setText(R.string.huipai_fangshou);
			break;
		case 2:
			// Only the third type's label gets a smaller text size set here.
			daqiuTypeText.setTextSize(DensityUtils.toTextSize(context, 5.0F));
			daqiuTypeText.setText(R.string.huipai_gongshou);
			break;
		}

		// 数据显示
		duikangGoalText.setText(changCiData.enduranceGoal + "");
		maxSpeedText.setText(changCiData.maxSpeed + "");
		fanyingGoalText.setText(changCiData.reactionGoal + "");
		baofaGoalText.setText(changCiData.explosiveGoal + "");
		naiLiGoalText.setText(changCiData.confrontationGoal + "");
		// The duration goes through TimeUtils.formatDuration instead of being shown raw like the
		// other stats.
		huipaiTimeText.setText((TimeUtils.formatDuration(changCiData.duration)));

		// 评价显示
		if (goal >= 40 && goal < 50) {
			pingjiaText.setText(R.string.changci_pingjia01);
		} else if (goal >= 50 && goal < 60) {
			pingjiaText.setText(R.string.changci_pingjia02);
		} else if (goal >= 60 && goal < 70) {
			pingjiaText.setText(R.string.changci_pingjia03);
		} else if (goal >= 70 && goal < 80) {
			pingjiaText.setText(R.string.changci_pingjia04);
		} else if (goal >= 80 && goal < 90) {
			pingjiaText.setText(R.string.changci_pingjia05);
		} else if (goal >= 90 && goal < 95) {
			pingjiaText.setText(R.string.changci_pingjia06);
		} else if (goal >= 85 && goal < 100) {
			pingjiaText.setText(R.string.changci_pingjia07);
		} else{
			pingjiaText.setText(R.string.changci_pingjia08);
		}
		// The icon URL is read from preferences under "currentIcon", and ImageLoader loads it into
		// the view asynchronously.
		ImageLoader.getInstance().displayImage(
				PrefsUtil.getString(context, "currentIcon"), userIcon);
	}

	// 分享图片
	private void shareBitmap(Bitmap bitmap) {
		// The fixed file name means every screenshot share overwrites the same cache file under
		// StoragePaths.appDir.
		shareFile = new File(StoragePaths.appDir
				+ "MyChangCiShareImgcache.jpg");
		// saveBitmap returns the same File it was given, even if writing failed, so a path is
		// always attached below.
		shareFile = saveBitmap(bitmap, shareFile);
		Intent intent = new Intent(this,
				PostActivity0608.class);
		ImageItem image = new ImageItem();
		image.sourcePath = shareFile.getAbsolutePath();
		Logger.debug("sharelog0608", "image.sourcePath=" + image.sourcePath);
		image.isSelected = true;
		// The image is registered in the application-wide selectedImages and pathList before the
		// post screen starts. This is how that screen receives the picture, since the Intent only
		// carries the size limit and the title.
		MyApplication.getInstance().selectedImages.add(image);
		MyApplication.getInstance().pathList.add(image.sourcePath);
		intent.putExtra("can_add_image_size", 8);
		intent.putExtra("title", "");
		// Request code 100 is what onActivityResult matches to clean up shareFile and post the
		// share record.
		startActivityForResult(intent, 100);
	}

	// 扇形退出动画
	@SuppressLint("NewApi")
	private final void flyOut(View view, int quadrant, int radus, int duration) {
		// Each slot step adds 45 degrees, from 0 for slot 1 to 315 for slot 8. Any other value
		// stays at 0, the same as slot 1.
		float Sum = 0.0F;
		switch (quadrant) {
		case 1:
			Sum = Sum + 0.0F;
			break;
		case 2:
			Sum = Sum + 45F;
			break;
		case 3:
			Sum = Sum + 90F;
			break;
		case 4:
			Sum = Sum + 135F;
			break;
		case 5:
			Sum = Sum + 180F;
			break;
		case 6:
			Sum = Sum + 225F;
			break;
		case 7:
			Sum = Sum + 270F;
			break;
		case 8:
			Sum = Sum + 315F;
			break;
		}
		float f = (float) (Sum * 3.141592653589793D / 180D);
		// The slot angle is measured from the vertical axis, so x uses sin and y uses cos. Slot 5
		// (180°) gives x≈0 and y=-radius px, which is straight up. Slot 3 (90°) gives x=+radius
		// and y≈0, which is to the right.
		Float xOrigin = (float) DensityUtils.dpToPx(context, radus) * (float) Math.sin(f);
		float f2 = DensityUtils.dpToPx(context, radus);
		Float yOrigin = (float) Math.cos(f) * f2;
		AnimationSet localAnimationSet = new AnimationSet(true);
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		// This runs in reverse of flyIn: the translation starts at the fanned offset and ends at
		// the view's laid-out position, while alpha and scale shrink to 0.
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				xOrigin.floatValue(), 0.0F, yOrigin.floatValue(), 0.0F);
		ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, 0.0F,
				1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
		RotateAnimation localRotateAnimation = new RotateAnimation(0.0F,
				720.0F, 1, 0.5F, 1, 0.5F);
		localAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		localAnimationSet.setDuration(duration);
		// collapseMenu calls this while menuExpanded is still true, so fillAfter is false and the
		// final frame is not held after the set ends.
		localAnimationSet.setFillAfter(!menuExpanded);
		localAnimationSet.addAnimation(localRotateAnimation);
		localAnimationSet.addAnimation(localAlphaAnimation);
		localAnimationSet.addAnimation(localScaleAnimation);
		localAnimationSet.addAnimation(localTranslateAnimation);
		// View animations only move the drawing. The click area of each tile stays at its laid-out
		// position.
		view.startAnimation(localAnimationSet);
	}

	// 中心icon旋转动画
	@SuppressLint("NewApi")
	private void spin(View view, boolean open) {
		// Both callers pass menuExpanded before it changes. Expanding (false) spins the icon
		// -720°, collapsing (true) spins it +720°, and neither rotation is held afterwards.
		if (open) {
			RotateAnimation localRotateAnimation = new RotateAnimation(0.0F,
					720.0F, 1, 0.5F, 1, 0.5F);
			localRotateAnimation.setFillAfter(false);
			localRotateAnimation.setDuration(400L);
			view.startAnimation(localRotateAnimation);
		} else {
			RotateAnimation localRotateAnimationBack = new RotateAnimation(
					0.0F, -720F, 1, 0.5F, 1, 0.5F);
			localRotateAnimationBack.setFillAfter(false);
			localRotateAnimationBack.setDuration(400L);
			view.startAnimation(localRotateAnimationBack);
		}
	}

	/**
	 * 分享新样式
	 * 
	 * @param platformType
	 *            分享平台
	 */
	private void shareImage(String platformType) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// The back arrow and bottom menu are hidden during the capture so they are not in the
		// shared picture. They are shown again at the end whether or not the share went ahead.
		backArrow.setVisibility(View.GONE);
		bottomMenu.setVisibility(View.GONE);
		// 本地图片插入Sd卡
		File file = new File(StoragePaths.shareImagePath);
		// Any old file is deleted first, so the exists() check below reflects only this capture.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			// The live shareLayout is captured and written as a JPEG at quality 90. Unlike
			// saveBitmap, this path never lowers the quality to reduce size.
			ProtocolUtils
					.captureView(shareLayout)
					.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			// 保存图片
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the file could not be created, the share is skipped and a failure toast is shown
		// instead.
		if (file.exists()) {
			oks.setImagePath(StoragePaths.shareImagePath);
			// 令编辑页面显示为Dialog模式
			oks.setDialogMode();
			oks.setPlatform(platformType);
			oks.show(getApplicationContext());
			// The share record is posted as soon as the share UI is shown, not when the share
			// completes.
			ShareUtil.postShareRecord();

		} else {
			ToastUtils.showToast(this,
					R.string.share_fail, 0);
		}
		backArrow.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.VISIBLE);
	}

	// 初始化控件
	private void initViews() {
		// Each stat tile and the centre icon are given this activity as their click listener.
		// onClick tells them apart by view id.
		shareIconLayout = (RelativeLayout) findViewById(R.id.share_icon);
		shareIconLayout.setOnClickListener(this);
		totalGoalLayout = (RelativeLayout) findViewById(R.id.rl_total_goal);
		totalGoalLayout.setOnClickListener(this);
		daqiuTypeLayout = (RelativeLayout) findViewById(R.id.rl_daqiu_type);
		daqiuTypeLayout.setOnClickListener(this);
		duikangLayout = (RelativeLayout) findViewById(R.id.rl_duikang);
		duikangLayout.setOnClickListener(this);
		maxSpeedLayout = (RelativeLayout) findViewById(R.id.rl_maxspeed);
		maxSpeedLayout.setOnClickListener(this);
		fanyingLayout = (RelativeLayout) findViewById(R.id.rl_fanying);
		fanyingLayout.setOnClickListener(this);
		baofaLayout = (RelativeLayout) findViewById(R.id.rl_baofa);
		baofaLayout.setOnClickListener(this);
		naiLiLayout = (RelativeLayout) findViewById(R.id.rl_naili);
		naiLiLayout.setOnClickListener(this);
		huipaiTimeLayout = (RelativeLayout) findViewById(R.id.rl_huipai_time);
		huipaiTimeLayout.setOnClickListener(this);
		backArrow = (ImageButton) findViewById(R.id.ib_backarrow);
		backArrow.setOnClickListener(this);
		bottomMenu = (RelativeLayout) findViewById(R.id.rl_bottom_menu);
		shareRadio = (RadioGroup) findViewById(R.id.share_radio);
		shareRadio.setOnCheckedChangeListener(this);
		weixinButton = (RadioButton) findViewById(R.id.rb_weixin);
		qqButton = (RadioButton) findViewById(R.id.rb_qq);
		momentsButton = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
		kulangButton = (RadioButton) findViewById(R.id.rb_kulangshare);
		// shareLayout is the view that every share path captures as a bitmap.
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		// 标题
		totalGoalTitle = (TextView) findViewById(R.id.total_goal_title);
		duikangTitle = (TextView) findViewById(R.id.duikang_title);
		daqiuTypeTitle = (TextView) findViewById(R.id.daqiu_type_title);
		maxSpeedTitle = (TextView) findViewById(R.id.maxspeed_title);
		fanyingTitle = (TextView) findViewById(R.id.fanying_title);
		baofaTitle = (TextView) findViewById(R.id.baofa_title);
		naiLiTitle = (TextView) findViewById(R.id.naili_title);
		huipaiTimeTitle = (TextView) findViewById(R.id.huipai_time_title);
		// 数据
		timeText = (TextView) findViewById(R.id.tv_time);
		usernameText = (TextView) findViewById(R.id.tv_username);
		huipaiNumText = (TextView) findViewById(R.id.tv_huipai_num);
		totalGoalText = (TextView) findViewById(R.id.total_goal);
		daqiuTypeText = (TextView) findViewById(R.id.daqiu_type);
		duikangGoalText = (TextView) findViewById(R.id.duikang_goal);
		maxSpeedText = (TextView) findViewById(R.id.maxspeed);
		fanyingGoalText = (TextView) findViewById(R.id.fanying_goal);
		baofaGoalText = (TextView) findViewById(R.id.baofa_goal);
		naiLiGoalText = (TextView) findViewById(R.id.naili_goal);
		huipaiTimeText = (TextView) findViewById(R.id.huipai_time);
		pingjiaText = (TextView) findViewById(R.id.tv_pingjia);
		iconBgView = (ImageView) findViewById(R.id.icon_bg);
		userIcon = (CircleImageView) findViewById(R.id.user_icon);
	}

	// 扇形进行动画
	@SuppressLint("NewApi")
	private final void flyIn(View view, int quadrant, int radus, int duration) {
		float Sum = 0.0F;
		switch (quadrant) {
		case 1:
			Sum = Sum + 0.0F;
			break;
		case 2:
			Sum = Sum + 45F;
			break;
		case 3:
			Sum = Sum + 90F;
			break;
		case 4:
			Sum = Sum + 135F;
			break;
		case 5:
			Sum = Sum + 180F;
			break;
		case 6:
			Sum = Sum + 225F;
			break;
		case 7:
			Sum = Sum + 270F;
			break;
		case 8:
			Sum = Sum + 315F;
			break;
		}
		float f = (float) (Sum * 3.141592653589793D / 180D);
		Float xOrigin = (float) DensityUtils.dpToPx(context, radus) * (float) Math.sin(f);
		float f2 = DensityUtils.dpToPx(context, radus);
		Float yOrigin = (float) Math.cos(f) * f2;
		// A tile that is GONE is made visible first, or the animation would have nothing to draw.
		if (view.getVisibility() == View.GONE)
			view.setVisibility(View.VISIBLE);
		AnimationSet localAnimationSet = new AnimationSet(true);
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		// The translation runs from the laid-out position out to the offset. With expandMenu,
		// menuExpanded is still false, so fillAfter keeps each tile at its fanned spot.
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				0.0F, xOrigin.floatValue(), 0.0F, yOrigin.floatValue());
		ScaleAnimation localScaleAnimation = new ScaleAnimation(0.0F, 1.0F,
				0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
		RotateAnimation localRotateAnimation = new RotateAnimation(0.0F,
				720.0F, 1, 0.5F, 1, 0.5F);
		localAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		localAnimationSet.setDuration(duration);
		localAnimationSet.setFillAfter(!menuExpanded);
		localAnimationSet.addAnimation(localRotateAnimation);
		localAnimationSet.addAnimation(localAlphaAnimation);
		localAnimationSet.addAnimation(localScaleAnimation);
		localAnimationSet.addAnimation(localTranslateAnimation);
		view.startAnimation(localAnimationSet);
	}

	// 分享文字
	private void shareText(String platformType) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(getString(R.string.app_name_yinyo));
		backArrow.setVisibility(View.GONE);
		bottomMenu.setVisibility(View.GONE);
		// 分享文本
		oks.setText(getString(R.string.share_settext));
		// ShareUtil.shareViewImage captures shareLayout while the chrome is hidden, then the
		// chrome is restored right after the call returns.
		ShareUtil.shareViewImage(context, platformType, oks,
				shareLayout);
		backArrow.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.VISIBLE);
	}

	private void expandMenu() {
		spin(iconBgView, menuExpanded);
		// The durations rise by 100 ms per tile, from 400 to 1100, so the tiles land one after
		// another. The slot order 5,4,3,2,1,6,7,8 sweeps from the top through the right side and
		// round the left.
		flyIn(totalGoalLayout, 5, shareRadius, 400);
		flyIn(daqiuTypeLayout, 4, shareRadius, 500);
		flyIn(duikangLayout, 3, shareRadius, 600);
		flyIn(maxSpeedLayout, 2, shareRadius, 700);
		flyIn(fanyingLayout, 1, shareRadius, 800);
		flyIn(baofaLayout, 6, shareRadius, 900);
		flyIn(naiLiLayout, 7, shareRadius, 1000);
		flyIn(huipaiTimeLayout, 8, shareRadius, 1100);
		menuExpanded = true;
	}

	private void collapseMenu() {
		spin(iconBgView, menuExpanded);
		// Uses the same slots and timings as expandMenu, so each tile retracts along the path it
		// came out on.
		flyOut(totalGoalLayout, 5, shareRadius, 400);
		flyOut(daqiuTypeLayout, 4, shareRadius, 500);
		flyOut(duikangLayout, 3, shareRadius, 600);
		flyOut(maxSpeedLayout, 2, shareRadius, 700);
		flyOut(fanyingLayout, 1, shareRadius, 800);
		flyOut(baofaLayout, 6, shareRadius, 900);
		flyOut(naiLiLayout, 7, shareRadius, 1000);
		flyOut(huipaiTimeLayout, 8, shareRadius, 1100);
		menuExpanded = false;
	}

	// 分享截图
	private void shareScreenshot() {
		// The chrome is hidden only for the capture and restored before the post screen opens.
		bottomMenu.setVisibility(View.GONE);
		backArrow.setVisibility(View.GONE);
		Bitmap b = ProtocolUtils
				.captureView(shareLayout);
		backArrow.setVisibility(View.VISIBLE);
		bottomMenu.setVisibility(View.VISIBLE);
		shareBitmap(b);
	}

	/**
	 * Each loop pass re-encodes at the current quality and then lowers it by 10, so the pass
	 * qualities are 90, 80, 70 and so on. The loop stops once the size in whole kilobytes is at
	 * most 500, so up to 500×1024+1023 bytes passes, or when the quality reaches 0.
	 */
	public File saveBitmap(Bitmap bitmap, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 500 && options > 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		FileOutputStream fos;
		try {
			// Write errors are only printed. The caller still gets the File back and cannot tell
			// whether the write succeeded.
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// This runs for any result code from the post screen. The cached screenshot is deleted and
		// a share record is posted even if the user backed out.
		case 100:
			if (shareFile != null) {
				shareFile.delete();
			}
			ShareUtil.postShareRecord();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each handled button is unchecked right away so the group never stays selected, which
		// lets the same option be tapped again. WeChat and Moments go through shareText, QQ
		// through shareImage, and the in-app option through shareScreenshot.
		if (checkedId == R.id.rb_weixin) {
			weixinButton.setChecked(false);
			shareText(Wechat.NAME);
		}
		if (checkedId == R.id.rb_qq) {
			qqButton.setChecked(false);
			shareImage(QQ.NAME);
		}
		if (checkedId == R.id.rb_pengyouquanshare) {
			momentsButton.setChecked(false);
			shareText(WechatMoments.NAME);
		}
		if (checkedId == R.id.rb_kulangshare) {
			kulangButton.setChecked(false);
			shareScreenshot();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_icon:
			// The centre icon toggles the fan based on menuExpanded.
			if (menuExpanded) {
				collapseMenu();
			} else {
				expandMenu();
			}
			break;
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.rl_total_goal:
			// Tapping a tile enables its title view. Nothing here disables it again.
			totalGoalTitle.setEnabled(true);
			break;
		case R.id.rl_daqiu_type:
			daqiuTypeTitle.setEnabled(true);
			break;
		case R.id.rl_duikang:
			duikangTitle.setEnabled(true);
			break;
		case R.id.rl_maxspeed:
			maxSpeedTitle.setEnabled(true);
			break;
		case R.id.rl_fanying:
			fanyingTitle.setEnabled(true);
			break;
		case R.id.rl_baofa:
			baofaTitle.setEnabled(true);
			break;
		case R.id.rl_naili:
			naiLiTitle.setEnabled(true);
			break;
		case R.id.rl_huipai_time:
			huipaiTimeTitle.setEnabled(true);
			break;
		}
		// The click sound plays for every view routed here, including the back arrow.
		v.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device model string picks one of two layouts. Both must define every id that
		// initViews looks up.
		if (Build.MODEL.contains("HUAWEI")) {
			setContentView(R.layout.activity_changci_virtrual_share);
		} else {
			setContentView(R.layout.activity_changci_share);
		}
		context = this;
		// The session data comes in as a Serializable under "changciInfo". bindData reads its
		// fields directly, so it must be present.
		changCiData = (ChangCiData) getIntent().getSerializableExtra(
				"changciInfo");
		timeStamp = getIntent().getStringExtra("timeStemp") + "   ";
		sportType = getIntent().getIntExtra("sportTypeID", 0);
		// initViews has to run before bindData, because bindData writes into the views it finds.
		initViews();
		bindData();
		Handler localHandler = new Handler();
		// The first expansion waits 500 ms, posted on a Handler bound to the main thread, so the
		// fan animates once the screen is shown.
		localHandler.postDelayed(new Runnable() {
			public void run() {
				ChangCiShareActivity.this.expandMenu();
			}
		}, 500L);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics session is paused and resumed in step with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
