/*
 * Settings screen that shows four grouped lists (profile, guides, system, about), opens the
 * matching screens or actions on item taps, and talks to the connected device through the
 * application's dataSender. Clearing data and restoring settings take three steps: an item tap
 * opens a confirm popup and stores the command in pendingAction, the confirm button's onClick
 * builds a 20-byte packet with sendCommand and writes it through sendData, and the device's reply
 * arrives in onGattEvent, which checks the header and checksum and then dismisses the popup.
 * onResume makes this activity the dataSender callback, so device replies reach it only after that
 * registration. Logout clears cookies and the push registration, then restarts the process.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.AccountController;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.pageactivity.AnzhuangActivity;
import com.example.kulangxiaoyu.pageactivity.RumenActivity;
import com.example.kulangxiaoyu.views.ListViewInScrollView;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.aa;

import org.json.JSONException;

import unnamed.StoragePaths;
import unnamed.BleDeviceConnection.GattEventCallback;
import unnamed.FileUtils;
import unnamed.HardwareApi;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.SettingAdapter;
import unnamed.ShareUtil;
import unnamed.StatusBarHelper;

public class SettingActivity2 extends Activity implements OnClickListener, OnCheckedChangeListener, GattEventCallback {
	private ListViewInScrollView listViewProfile, listViewGuide, listViewSystem, listViewAbout;
	private Button exitButton;
	private ImageView backArrow;
	private TextView titleView;
	/**
	 * Full-screen overlay that starts hidden and is hidden again when it is clicked or after a
	 * share platform is chosen.
	 */
	private View overlayView;
	/**
	 * Created on the first showDialog call and reused afterwards; each later call swaps in a newly
	 * inflated view.
	 */
	private PopupWindow popupWindow;
	private MyApplication app;
	/**
	 * Both fields are reassigned from the newly inflated popup view on every showDialog call.
	 */
	private EditText deviceNameEdit;
	private View progressBar;
	/**
	 * 4 means clear data and 5 means restore settings; onClick reads it when the popup's confirm
	 * button is pressed.
	 */
	protected int pendingAction;
	private IWXAPI wxApi;

	/**
	 * Builds a 20-byte packet: three fixed header bytes, the command in byte 3, zeros in bytes 4
	 * to 18, and in byte 19 the value ProtocolUtils.checksum computes over a 19-byte array holding
	 * the same first four bytes. For cmd 0x04 the packet is 5f 60 a5 04, fifteen zeros, then that
	 * checksum.
	 */
	private void sendCommand(byte cmd) {
		byte[] dataToSend = new byte[19];
		dataToSend[0] = (byte) 0x5f;
		dataToSend[1] = (byte) 0x60;
		dataToSend[2] = (byte) 0xa5;
		dataToSend[3] = cmd;

		byte[] packetToSend = new byte[20];
		packetToSend[0] = (byte) 0x5f;
		packetToSend[1] = (byte) 0x60;
		packetToSend[2] = (byte) 0xa5;
		packetToSend[3] = cmd;
		packetToSend[19] = ProtocolUtils.checksum(dataToSend);
		// If no device sender exists, sendData shows a toast and nothing is written.
		sendData(packetToSend);
	}

	/**
	 * Opens the share library's dialog-mode editor for one platform with a fixed logo image;
	 * ShareUtil.postShareRecord runs as soon as show() returns, without waiting for any share
	 * result in this method.
	 */
	private void shareTo(String platform, String title, String content) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setImageUrl("http://appserv.vendor.example/images/app_logo.png");
		oks.setSilent(false); // 设置该参数为true，则编辑页面不会出现，直接分享
		oks.setDialogMode(); // 编辑页面以dialog的形式弹出
		// 启动分享
		oks.setPlatform(platform);
		oks.setTitle(title);
		oks.setText(content);
		oks.show(this);

		ShareUtil.postShareRecord();
	}

	/**
	 * Inflates a fresh popup view and fades it in. With iscleandata true the title is set and the
	 * content text hidden; with false the name field is hidden and the content shown. Every call
	 * in this file passes false with an empty title.
	 */
	private void showDialog(final String title, String content, final boolean iscleandata) {
		final View view = View.inflate(SettingActivity2.this, R.layout.popupwindow_dialog, null);
		Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		view.startAnimation(loadAnimation);
		progressBar = view.findViewById(R.id.myProgressBar1);
		deviceNameEdit = (EditText) view.findViewById(R.id.et_devicename);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		if (iscleandata) {
			tvTitle.setText(title);
			tvContent.setVisibility(View.GONE);
		} else {
			deviceNameEdit.setVisibility(View.GONE);
			// An empty title keeps whatever title the layout defines.
			if (!title.isEmpty()) {
				tvTitle.setText(title);
			}
			tvContent.setText(content);
		}
		Button sureButton = (Button) view.findViewById(R.id.bt_sure);
		Button noSureButton = (Button) view.findViewById(R.id.bt_nexttime);

		// 获取popupWindow
		if (popupWindow == null) {
			// 防止多次调用这个方法时，div变产生新的。
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		// Needed because the window is built only once with the first view; without this, later
		// calls would show the old view while the listeners below are bound to the new one.
		popupWindow.setContentView(view);
		popupWindow.setTouchable(true);
		// Returning false lets touches reach the window's normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果返回false，外部点击事件有效，返回true 外部点击事件无效
				return false;
			}
		});

		BitmapDrawable drawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.showAtLocation(tvTitle, Gravity.START, 0, 0);

		// Confirm goes to the activity's onClick, where pendingAction picks the command; cancel
		// fades the view out through goBack.
		sureButton.setOnClickListener(this);
		noSureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(view);
			}
		});

	}

	private void initViews() {
		backArrow = (ImageView) findViewById(R.id.ib_backarrow);
		backArrow.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_head);
		titleView.setText(ResourceUtils.getString2(this, R.string.setting));

		listViewProfile = (ListViewInScrollView) findViewById(R.id.activity_setting2_listview1);
		listViewGuide = (ListViewInScrollView) findViewById(R.id.activity_setting2_listview2);
		listViewSystem = (ListViewInScrollView) findViewById(R.id.activity_setting2_listview3);
		listViewAbout = (ListViewInScrollView) findViewById(R.id.activity_setting2_listview4);

		// The second argument selects which of the four sections the adapter fills; the click
		// handlers below depend on that item order.
		SettingAdapter profileAdapter = new SettingAdapter(this, 1);
		SettingAdapter guideAdapter = new SettingAdapter(this, 2);
		SettingAdapter systemAdapter = new SettingAdapter(this, 3);
		SettingAdapter aboutAdapter = new SettingAdapter(this, 4);

		listViewProfile.setAdapter(profileAdapter);
		listViewGuide.setAdapter(guideAdapter);
		listViewSystem.setAdapter(systemAdapter);
		listViewAbout.setAdapter(aboutAdapter);

		exitButton = (Button) findViewById(R.id.activity_setting2_btn_exit);
		exitButton.setOnClickListener(this);

		listViewProfile.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: // 个人资料
					Intent intent = new Intent(SettingActivity2.this, PersonaldataActivity.class);
					startActivity(intent);
					// Sets result code 102 on this activity, which the caller only receives once
					// this screen finishes.
					SettingActivity2.this.setResult(102, intent);
					break;
				case 1: // 周训练目标
					Intent weekTargetIntent = new Intent(SettingActivity2.this, WeekTargetActivity.class);
					startActivity(weekTargetIntent);
					MobclickAgent.onEvent(getApplicationContext(), "WeeklySportPlan");
					break;
				case 2: // 账号关联
					Intent accountIntent = new Intent(SettingActivity2.this, AccountController.class);
					startActivity(accountIntent);
					break;
				}
			}
		});

		listViewGuide.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: // 快速入门
					Intent intent = new Intent(SettingActivity2.this, RumenActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getApplicationContext(), "QuickStart");
					break;
				case 1: // 模块安装
					Intent intent2 = new Intent(SettingActivity2.this, AnzhuangActivity.class);
					startActivity(intent2);
					MobclickAgent.onEvent(getApplicationContext(), "Installation");
					break;
				case 2: // 常见问题
					Intent intent3 = new Intent(SettingActivity2.this, WebActivity.class);
					intent3.putExtra("url", "http://mp.weixin.qq.com/s?__biz=PLACEHOLDER_BIZ&mid=PLACEHOLDER_MID&idx=1&sn=PLACEHOLDER_SN&scene=18#wechat_redirect");
					intent3.putExtra("title", getString(R.string.question));
					intent3.putExtra("sign", "question");
					startActivity(intent3);
					MobclickAgent.onEvent(getApplicationContext(), "FAQ");
					break;
				}
			}
		});

		listViewSystem.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: // 清空数据
					// pendingAction is set after the popup opens; it only takes effect when
					// confirm is pressed.
					showDialog("", ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_clear), false);
					pendingAction = 4;
					MobclickAgent.onEvent(getApplicationContext(), "CacheClear");
					break;

				case 1: // 恢复设置
					showDialog("", ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_REVERSE), false);
					// Unless resetCode is "0003", the ff93 characteristic is read first;
					// onGattEvent handles the value that comes back.
					if (!StoragePaths.resetCode.contentEquals("0003")) {
						if (app.dataSender != null) {
							app.dataSender.readCharacteristic("ff90", "ff93");
						}
					}
					pendingAction = 5;
					MobclickAgent.onEvent(getApplicationContext(), "Reset");
					break;

				}
			}
		});

		listViewAbout.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: // 关于我们
					Intent intent = new Intent(SettingActivity2.this, WebActivity.class);
					// The locale flags are checked in this order; the final fallback opens the
					// same page as the other-locale branch.
					if (MyApplication.getInstance().isChinaLocale) {
						intent.putExtra("url", "http://www.vendor.example");
					} else if (MyApplication.getInstance().isOtherLocale) {
						intent.putExtra("url", "http://www.vendor-global.example");
					} else if (MyApplication.getInstance().isRussiaLocale) {
						intent.putExtra("url", "http://www.partner.example/smart-one-bt-40.html");
					} else {
						intent.putExtra("url", "http://www.vendor-global.example");
					}

					intent.putExtra("sign", "coollang");
					intent.putExtra("title", ResourceUtils.getString2(getApplicationContext(), R.string.activity_help_liaojie));
					startActivity(intent);
					MobclickAgent.onEvent(getApplicationContext(), "AboutCoollang");
					break;

				case 1: // 模块分享
					// Non-China locales open feedback here, while China locales open the invite
					// page.
					if (!app.isChinaLocale) {
						Intent intent2 = new Intent(SettingActivity2.this, FeedBackActivity.class);
						startActivity(intent2);
					} else {
						inviteFriends();
					}

					MobclickAgent.onEvent(getApplicationContext(), "InstallationShare");
					break;
				case 2: // 意见反馈
					// Outside the China locale this item only logs the analytics event.
					if (app.isChinaLocale) {
						Intent intent3 = new Intent(SettingActivity2.this, FeedBackActivity.class);
						startActivity(intent3);
					}

					MobclickAgent.onEvent(getApplicationContext(), "Feedback");
					break;
				case 3: // 解绑定
					HardwareApi.unbindHardware();
					break;
				}
			}
		});

		// The overlay is wired here but starts hidden.
		overlayView = findViewById(R.id.activity_setting2_view);
		overlayView.setVisibility(View.GONE);
		overlayView.setOnClickListener(this);
	}

	/**
	 * Opens the invite page in DataWebActivity, with title and sign set to the same label.
	 */
	private void inviteFriends() {
		Intent intent = new Intent(SettingActivity2.this, DataWebActivity.class);
		intent.putExtra("url", "https://appserv.vendor.example/InviteController/showInvitePage");
		intent.putExtra("title", "邀请好友");
		intent.putExtra("sign", "邀请好友");
		startActivity(intent);
	}

	private void initWeChat() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		// 微信分享 appId
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);

		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	// 重启程序
	public void restartApp() {
		// Starts the welcome screen in a new task, flushes analytics with onKillProcess, then
		// kills this process, so all in-memory state, including the application object, is lost
		// and no code after this call runs.
		Intent intent = new Intent(SettingActivity2.this, WelcomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		MobclickAgent.onKillProcess(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Handles two kinds of device events: a value read from the ff93 characteristic, and command
	 * replies whose characteristic name contains StoragePaths.resetCode.
	 */
	@Override
	public void onGattEvent(Context context, Intent intent, String deviceName, String serverName) {
		// 处理断点续传结果返回
		String action = intent.getAction();

		if (serverName != null) {
			byte[] mainBytes = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
			if (serverName.contains("ff93")) {
				// For byte 0 equal to 0x01 the restore popup is shown; any other value is
				// overwritten with 0x01, a toast is shown and the value is read again 3000 ms
				// later, so this read and write cycle repeats until the device reports 0x01.
				switch (mainBytes[0]) {
				case 0x01:
					showDialog("", ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_REVERSE), false);
					break;

				default:
					if (app.dataSender != null) {
						app.dataSender.writeCharacteristic("ff90", "ff93", new byte[]{0x01});
						Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.CheckMotionActivity_text2), Toast.LENGTH_LONG).show();
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (app.dataSender != null) {
								app.dataSender.readCharacteristic("ff90", "ff93");
							}
						}
					}, 3000);
					break;
				}
			}
		}

		// A reply counts only if bytes 0 to 2 match the header sendCommand writes and
		// ProtocolUtils.verifyChecksum passes; byte 3 echoes the command that was sent.
		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
			if (intent.getStringExtra("com.rfstar.kevin.service.characteristic").contains(StoragePaths.resetCode)) {
				byte[] mainBytes = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				if ((mainBytes[0] == (byte) 0x5f) && (mainBytes[1] == (byte) 0x60) && (mainBytes[2] == (byte) 0xA5) && (ProtocolUtils.verifyChecksum(mainBytes))) {
					switch (mainBytes[3]) {
					// Both clear (4) and restore (5) dismiss the popup and call
					// FileUtils.resetBreakPoint; only restore also sets the application's
					// isUploading flag.
					case (byte) 4:
						popupWindow.dismiss();
						FileUtils.resetBreakPoint(app);
						Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_clearing), Toast.LENGTH_SHORT).show();
						break;
					case (byte) 5:
						popupWindow.dismiss();
						FileUtils.resetBreakPoint(app);
						Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_REVERSEING), Toast.LENGTH_SHORT).show();
						MyApplication.getInstance().isUploading = true;
						break;
					default:
						break;
					}
				}
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The WeChat targets get lastDistrict, two spaces and the WeChat title; the QQ targets get
		// an empty title and the QQ text.
		String lastDistrict = MyApplication.getInstance().lastDistrict;
		switch (checkedId) {
		case R.id.rb_weixin:
			shareTo(Wechat.NAME, lastDistrict + "  " + ResourceUtils.getString2(this, R.string.share_app_wx_title), ResourceUtils.getString2(this, R.string.share_app_wx_content));
			break;
		case R.id.rb_qq:
			shareTo(QQ.NAME, "", ResourceUtils.getString2(this, R.string.share_app_qq));
			break;
		case R.id.rb_pengyouquanshare:
			shareTo(WechatMoments.NAME, lastDistrict + "  " + ResourceUtils.getString2(this, R.string.share_app_wx_title), ResourceUtils.getString2(this, R.string.share_app_wx_content));
			break;
		case R.id.rb_qzone:
			shareTo(QZone.NAME, "", ResourceUtils.getString2(this, R.string.share_app_qq));
			break;
		}

		overlayView.setVisibility(View.GONE);
	}

	/**
	 * Handles the header back arrow, the logout button, the overlay and the popup's confirm
	 * button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.activity_setting2_btn_exit:
			// Logout order matters: cookies are cleared and screens finished before restartApp
			// kills the process.
			PreferencesCookieStore cookieStore = new PreferencesCookieStore(getApplicationContext());
			cookieStore.clear();

			// Finishes this screen, then the application's current activity, which is cast to
			// MainActivity, then bottomActivity, whose reference is cleared.
			finish();
			((MainActivity) app.getCurrentActivity()).finish();
			if (app.bottomActivity != null) {
				app.bottomActivity.finish();
				app.bottomActivity = null;
			}
			MobclickAgent.onEvent(getApplicationContext(), "Logout");

			// 友盟推送
			try {
				// Removing the push alias keyed by userId under type "KU" is wrapped so that any
				// failure is only printed and logout continues.
				PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
				String pushAlias = MyApplication.getInstance().userId;
				mPushAgent.removeAlias(pushAlias, "KU");
			} catch (aa.e e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Push is disabled outside the try, so it runs even when alias removal fails.
			PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
			mPushAgent.disable();

			restartApp();
			break;
		case R.id.activity_setting2_view:
			overlayView.setVisibility(View.GONE);
			break;
		}

		// Only the confirm button sends the command chosen by pendingAction. pendingAction is not
		// reset, so a later confirm sends the same command again.
		if (v.getId() != R.id.bt_sure) {
			return;
		}
		switch (pendingAction) {
		case 4:
			// The device answers with the same command byte, which onGattEvent handles.
			sendCommand((byte) 0x04);
			break;
		case 5:
			sendCommand((byte) 0x05);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting2);
		StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);
		// app must be set before initViews and onResume, which both read it.
		app = (MyApplication) getApplication();
		initWeChat();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// With no dataSender, no device events reach onGattEvent for this screen.
		if (app.dataSender != null) {
			app.dataSender.setCallback(this);
		}
	}

	/**
	 * Uses the same two-argument characteristic write as the "ff90"/"ff93" calls, with
	 * StoragePaths.pauseCode and StoragePaths.resumeCode as the pair.
	 */
	public void sendData(byte[] data) {
		if (app.dataSender != null) {
			app.dataSender.writeCharacteristic(StoragePaths.pauseCode, StoragePaths.resumeCode, data);
		} else {
			Toast.makeText(SettingActivity2.this, ResourceUtils.getString2(getApplicationContext(), R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The popup is dismissed only in onAnimationEnd, so the fade-out finishes before the window is
	 * removed.
	 */
	public void goBack(final View view) {
		Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		loadAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				popupWindow.dismiss();
			}
		});
		view.startAnimation(loadAnimation);
	}

}
