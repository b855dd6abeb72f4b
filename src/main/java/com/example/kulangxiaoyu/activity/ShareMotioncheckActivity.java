/*
 * Shows the speed, radian and force of one swing, read from the launching Intent, and lets the
 * user share a card of them through a one-key share dialog. onCreate binds the views in FindbyId
 * before setData fills them, so the order of those two calls matters. The rg_share group sets
 * iskulang and swaps which of two layouts is visible, and showShare reads that flag to pick the
 * view it captures. The share group picks the platform, and onPause and onResume forward to the
 * analytics agent.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import unnamed.StoragePaths;

public class ShareMotioncheckActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageButton back;
	private View ll;
	RadioGroup share;
	// 微信 qq 朋友圈 qq空间
	private RadioButton  qqshare, qzonshare,
			weixinshare, pengyouquanshare;

	private TextView huipaisudu, tv_share, radianText, energyText, forceText,
			ratio;
	private ImageView iv_share;
	private int speed, Radian, Force;
	private CircleImageView touxiang;

	private RadioGroup rg_share;
	private LinearLayout ll_shareui;
	/**
	 * Set by the kulang listener. It is true while ll_shareui, with the application's bitmap, is
	 * shown, and that makes showShare capture ll_shareui instead of ll.
	 */
	private boolean iskulang = false;
	private ImageView im_share;
	private MyApplication app;
	private TextView rb_huipaisudu1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharemotioncheck);
		app = (MyApplication) getApplication();
		FindbyId();
		Intent intent = getIntent();

		speed = intent.getIntExtra("speed", 0);
		// Radian and Force default to 1 when the extra is missing, while speed defaults to 0.
		Radian = intent.getIntExtra("Radian", 1);
		Force = intent.getIntExtra("Force", 1);
		setData(speed, Radian, Force);
	}

	private void setData(int speed2, int radian2, int force2) {
		huipaisudu.setText(Integer.toString(speed2));
		rb_huipaisudu1.setText(Integer.toString(speed2));
		// Speed picks a message for 1–100, 101–200 or 201–400. A speed of 0, a negative speed or
		// one over 400 leaves tv_share with its layout text.
		if (speed > 0 && speed <= 100) {
			tv_share.setText(R.string.sharedialog100);
		} else if (100 < speed && speed <= 200) {
			tv_share.setText(R.string.sharedialog200);
		} else if (200 < speed && speed <= 400) {
			tv_share.setText(R.string.sharedialog300);
		}
		radianText.setText(Integer.toString(Radian));
		forceText.setText(Integer.toString(Force));
		// Integer math: a speed of 175 gives 175*800 = 140000, and 140000/350 = 400.
		energyText.setText(Integer.toString((speed2 * 800 / 350)));
		// A radian of 0 skips the ratio so the division cannot throw, and ratio keeps its layout
		// text. Example: force 3 and radian 4 give 600/4 = 150; any remainder is dropped.
		if(Radian!=0){
			ratio.setText(Integer.toString(((force2 * 200) / Radian)));
		}
	}

	private void showShare(String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		/**
		 * 分享 title
		 */
		oks.setTitle(getString(R.string.app_name_yinyo));
		// 分享图

		if (iskulang) {
			// Whichever layout is visible at share time is the one rendered into the shared image.
			oks.setViewToShare(ll_shareui);
		} else {
			oks.setViewToShare(ll);
		}
		oks.setText(getString(R.string.share_settext));
		// 设置dialog
		oks.setDialogMode();

		/**
		 * 单独分享格式 见各自官方文档
		 */
		oks.setPlatform(platform);
		oks.show(getApplicationContext());
	}

	private void FindbyId() {
		ll_shareui = (LinearLayout) findViewById(R.id.ll_shareui);
		rb_huipaisudu1 = (TextView) findViewById(R.id.tv_huipaisudu1);
		ll = findViewById(R.id.ll_share);
		rg_share = (RadioGroup) findViewById(R.id.rg_share);
		// This is checked before the kulang listener is attached at the end of this method, so the
		// initial choice does not run that listener.
		rg_share.check(R.id.rb_sharecontent);
		im_share = (ImageView) findViewById(R.id.im_share);
		back = (ImageButton) findViewById(R.id.backarrow);
		qqshare = (RadioButton) findViewById(R.id.rb_qzone);
		qzonshare = (RadioButton) findViewById(R.id.rb_qq);
		weixinshare = (RadioButton) findViewById(R.id.rb_weixin);

		pengyouquanshare = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
		share = (RadioGroup) findViewById(R.id.share_radio);
		tv_share = (TextView) findViewById(R.id.tv_share);
		huipaisudu = (TextView) findViewById(R.id.tv_huipaisudu);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		radianText = (TextView) findViewById(R.id.textView5);
		forceText = (TextView) findViewById(R.id.textView6);
		energyText = (TextView) findViewById(R.id.textView7);
		ratio = (TextView) findViewById(R.id.textView9);
		touxiang = (CircleImageView) findViewById(R.id.touxiang);
		// The avatar is decoded only when the saved image file exists; otherwise touxiang keeps
		// its layout image.
		File file = new File(StoragePaths.myImagePath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.myImagePath);
			touxiang.setImageBitmap(bitmap);
		}
		share.setOnCheckedChangeListener(this);
		back.setOnClickListener(this);
		rg_share.setOnCheckedChangeListener(kulang);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case unchecks the button that was just checked (the field bound to that id) before
		// opening the dialog, so the same platform can be picked again.
		switch (checkedId) {

		case R.id.rb_qq:
			qzonshare.setChecked(false);
			showShare(QQ.NAME);
			break;

		case R.id.rb_qzone:
			qqshare.setChecked(false);
			showShare(QZone.NAME);

			break;
		case R.id.rb_weixin:
			weixinshare.setChecked(false);
			showShare(Wechat.NAME);
			break;

		case R.id.rb_pengyouquanshare:
			pengyouquanshare.setChecked(false);
			showShare(WechatMoments.NAME);
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the preview layouts. rb_shareui shows ll_shareui filled from app.bitmap, and any other
	 * id, including a cleared check, brings back ll.
	 */
	RadioGroup.OnCheckedChangeListener kulang = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_shareui:
				iskulang = true;
				ll.setVisibility(View.GONE);
				ll_shareui.setVisibility(View.VISIBLE);
				// 设置图片
				im_share.setImageBitmap(app.bitmap);
				break;
			default:
				iskulang = false;
				ll.setVisibility(View.VISIBLE);
				ll_shareui.setVisibility(View.GONE);

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow closes the screen; other ids do nothing.
		case R.id.backarrow:
			this.finish();
			onDestroy();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
