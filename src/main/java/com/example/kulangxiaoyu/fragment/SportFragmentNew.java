/*
 * Shows one day's sport record from the local MainTable store: stroke counts by type, a duration
 * figure, calories, top speed, sessions, a derived play style and a week-completion ring. It also
 * drives a right-side drawer of device actions that go out as byte frames through
 * MainActivity.sendRaw, with replies arriving in onReceive. At startup it compares the server's
 * upload time with the local time sign and, when the server is newer, saves the fetched days in
 * one database transaction. It then reloads the week, and loadWeekData pushes rows still marked
 * IsUpLoaded "0" back to the server. Each applyDayData call posts LOAD_LATEST_RECORD, so
 * resumeSportList can start a detail sync from a breakpoint saved per user in preferences. While
 * that sync runs, app.isCancelled is true and onClick shows a loading tip instead of acting;
 * callbacks reach the UI through the Handler's message codes.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.example.kulangxiaoyu.activity.ChangNote;
import com.example.kulangxiaoyu.activity.CheckHistoryActivityNew;
import com.example.kulangxiaoyu.activity.DeviceUpdateActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.UpdateDeviceActivity;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DetailFlagBean;
import com.example.kulangxiaoyu.beans.GetUserUpdataTimeBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.SportMainBeansNew;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.LeftTips;
import com.example.kulangxiaoyu.views.MyHexagonView;
import com.example.kulangxiaoyu.views.PopSeekBarView;
import com.example.kulangxiaoyu.views.RightTips;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EnergyCalculator;
import unnamed.ProtocolUtils;
import unnamed.CustomDialog;
import unnamed.TimeUtils;
import unnamed.Logger;
import unnamed.DensityUtils;
import unnamed.DeviceCallback;
import de.greenrobot.event.EventBus;
import unnamed.StoragePaths;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ListItem;
import unnamed.LoadingTipDialog;
import unnamed.HardwareApi;
import unnamed.MathUtils;
import unnamed.SpeedListener;
import unnamed.NumberUtils;
import unnamed.PrefsUtil;
import unnamed.ResourceUtils;
import unnamed.ToastUtils;
import unnamed.TimeSignStore;

/**
 * 我的运动界面Fragment
 */
@SuppressLint("NewApi")
public class SportFragmentNew extends BaseFragment implements DrawerListener,
		OnClickListener, DeviceCallback {
	/**
	 * Message codes handled by the Handler built in onActivityCreated; each value selects one case
	 * there, so a new code needs a matching case or it falls to default and is dropped.
	 */
	private static final int SHOW_WEEK_TARGET = 99;
	private static final int CIRCLE_SCROLL = 100;
	private static final int LOAD_LATEST_RECORD = 101;
	private static final int DEVICE_LINKED = 102;
	private static final int POPUP_DISMISS = 1010;

	/**
	 * Indexed by updateBallStyle: index 3 when there were no smashes and no picks, 0 when smashes
	 * lead, 1 when picks lead, 2 for a mix. The order of entries must match those indexes.
	 */
	private int[] huipaiStringIds = { R.string.huipai_jingong,
			R.string.huipai_fangshou, R.string.huipai_gongshou1,
			R.string.huipai_unknown };// 所有的球风选项

	private DrawerLayout drawerLayout;// 右侧菜单
	/**
	 * Non-null while the ring animation runs. applyDayData starts a new thread only when this is
	 * null; the running thread rereads completionRate on every step, so it ends at whatever value
	 * was set last.
	 */
	private Thread animThread;// 百分比动画
	private MyApplication app;
	private MainActivity mainActivity;
	private TextView sportStyleText, dateText;// 球风

	private MyHexagonView hexagonView;
	private CountView highFarCount, smashCount, driveCount, cutCount,
			pickCount, parryCount;// 各类击球数
	private CountView returnTimeView, calorieView, percentView;// 回牌时间,热量，完成率
	private CountView maxSpeedView;// 最快扣杀
	private CountView timesCountView;// 回牌数
	/**
	 * Set only by initDate to the moment the fragment was created.
	 */
	private Date currentDate;// 当前日期
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressWarnings("unused")
	private long dateMillis;
	private CustomDialog dialog;
	/**
	 * openChangNote does nothing while this is true.
	 */
	protected boolean isBusy = false;// 防止双击事件
	private CountView sessionCountView;// 换场数
	private WeekDataBean weekData;// 当前日期的运动周数据
	/**
	 * Days shown by the arrows, sorted newest first by loadWeekData and showSportDay, so index 0
	 * is the latest day. The same list object is handed to the app through setSportList before
	 * opening detail screens.
	 */
	List<SportMainBean> sportBeans = new ArrayList<SportMainBean>();// 周运动数据，每一天的运动数据
	/**
	 * Position in sportBeans of the day on screen. The left arrow increments it (older day) and
	 * the right arrow decrements it (newer day).
	 */
	private int currentIndex;// 当前显示的天在列表中的索引
	private Gson gson;
	private Context context;
	private RelativeLayout changciLayout, sportTypeLayout, calorieLayout,
			totalTimesLayout;// 换场 ，球风 ，kcal，总击球数
	private RelativeLayout loadingLayout;// 数据加载
	private ImageView cancelIcon;// 取消加载图片
	private TextView loadingTipText;
	private NumberProgressBar loadingProgress;// 同步详情数据进度条
	private ImageButton leftArrow, rightArrow;// 向右，左箭头
	private ScrollView sportScroll;
	private int screenWidth;// 设备宽度
	private int screenHeight;// 设备高度

	// 本地没有上传的运动主数据
	private List<MainTable> unsyncedRecords;

	/**
	 * Week hours divided by the target. applyDayData computes the percent text from the raw ratio,
	 * then clamps this field to 1, so the text can pass 100 while the ring stops at full.
	 */
	private Float completionRate;// 本周完成率
	/**
	 * Hours from the server, capped at 10 in fetchWeekTarget; showWeekTargetPopup replaces 0 with
	 * 1 before dividing by it.
	 */
	private float weekTarget;// 本周运动目标（小时）

	/**
	 * True when the fetched target was created in the current week; passed to showWeekTargetPopup
	 * as its setted flag.
	 */
	private boolean showWeekPopup;// 本周是否已有目标
	private String targetDate;// 周目标创建日期
	private PopupWindow popupWindow;
	private Handler handler;
	private View rootView;// Fragment的根视图
	private LinearLayout shareLayout;// 分享
	private int totalHits;// 回击记录
	/**
	 * Breakpoint stroke offset chosen by resumeSportList when a saved breakpoint date exists.
	 */
	private int initialOffset = 0;
	/**
	 * Set by the popup's touch interceptor; once true, the delayed POPUP_DISMISS message no longer
	 * closes the popup.
	 */
	private boolean userTouchedPopup = false;
	private PopSeekBarView weekSeekBar;
	private int breakPointIndex = 0;
	private String breakPointDate;
	private int breakPointTotal;
	/**
	 * Days that resumeSportList turns into DetailFlagBean requests for
	 * MainActivity.loadDetailFlags.
	 */
	private List<SportMainBean> pendingSportBeans = new ArrayList<SportMainBean>();
	/**
	 * Denominator for the progress bar. Set by event row 12 and read by row 11, which skips the
	 * update while it is 0.
	 */
	private int syncTotal = 0;// 同步详情数据的总数
	private EditText deviceNameEdit;
	private View progressView;// 进度条
	private TextView updateDeviceText;
	private TextView stateText;// 设备状态
	private TextView setNameText;// 设置名称
	private TextView batteryLeftText;// 剩余电量
	private TextView batteryRightText;// 剩余电量
	private TextView restartText;// 重置设备
	private TextView closeDeviceText;// 断电
	private LinearLayout menuLayout1, menuLayout2, menuLayout3, menuLayout4,
			menuLayout5, menuLayout6;// 设备菜单项
	/**
	 * Action saved by a device-menu click before its confirm dialog shows; the dialog's bt_sure
	 * button passes it to handleDeviceMenuClick.
	 */
	int pendingActionId;
	/**
	 * Filled by sendDeviceName. onReceive copies the reply into it, so the accepted reply length
	 * equals the length of the name that was sent.
	 */
	byte[] deviceNameBytes;

	/**
	 * 记录断点，开始请求设备状态
	 */
	@Override
	public void onStatus(int currentIndex, int total) {
		// Clamps the index into the list. With an empty list, size minus one is -1, so index 0
		// becomes -1; the isEmpty check below keeps get from being called and stores a null date.
		if (currentIndex < 0) {
			currentIndex = 0;
		} else if (currentIndex > sportBeans.size() - 1) {
			currentIndex = sportBeans.size() - 1;
		}
		breakPointDate = sportBeans.isEmpty() ? null : sportBeans.get(currentIndex).date;

		// Keys include the user id so each account resumes its own breakpoint; resumeSportList
		// reads both values back.
		PrefsUtil.putString(context, app.userId + "_BREAK_POINT_DATE", breakPointDate);
		PrefsUtil.putInt(context, app.userId + "_BREAK_POINT_NUM", total);

		LogUtils.w(breakPointDate + ":::" + total);

		// Hiding the overlay and clearing isCancelled unlocks onClick. The status request is then
		// posted through the handler rather than sent inline.
		loadingLayout.setVisibility(View.GONE);
		app.isCancelled = false;
		handler.sendEmptyMessage(DEVICE_LINKED);
	}

	/**
	 * 关闭弹窗
	 * 
	 * @param popu
	 */
	public void dismissPopup(View popu) {
		// The popup is dismissed only in onAnimationEnd, so it stays on screen until the fade-out
		// finishes.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				popupWindow.dismiss();
			}
		});
		popu.startAnimation(anim);
		// The app update check starts at once, without waiting for the fade-out to end.
		UmengUpdateAgent.update(getActivity());
	}

	@Override
	public void onEnabled(boolean enabled) {
		// Only swaps the drawer's status label; no device state changes here.
		if (enabled) {
			stateText.setText(ResourceUtils.getString2(context,
					R.string.sportfragment_duankai));
		} else {
			stateText.setText(R.string.frag_training_text1);
		}
	}

	/**
	 * 收到设备数据
	 * 
	 * @param buffer
	 */
	@Override
	public void onReceive(byte[] buffer) {
		// Frames start with 0x5f, 0x60; byte 2 picks the command and the payload starts at byte 3,
		// matching the layout sendDeviceName and sendDeviceCommand build.
		if (buffer[0] == 0x5f) {
			if (buffer[1] == 0x60) {
				// The (byte) cast is needed because 0xa2 is above 127 and Java bytes are signed;
				// without it the comparison with an int never matches.
				if (buffer[2] == (byte) 0xa2) {
					// The reply is accepted only when the checksum holds and a rename was started.
					// With deviceNameBytes still null, the reply is ignored.
					if (ProtocolUtils.verifyChecksum(buffer) && deviceNameBytes != null) {
						// Copies exactly as many bytes as were sent. For example, a 5-byte name is
						// read from buffer[3] to buffer[7], so the buffer must hold at least 3
						// plus that many bytes.
						for (int i = 0; i < deviceNameBytes.length; i++) {
							deviceNameBytes[i] = buffer[i + 3];
						}
						// Decodes with the platform default charset, the same one getBytes used in
						// sendDeviceName, so the text round-trips.
						String text = new String(deviceNameBytes);
						app.dataSender.deviceName = text;
						mainActivity.headText.setText(text);
						popupWindow.dismiss();
						// Once the device confirms the new name, the pairing is posted to the
						// server with that name.
						bindUserToDevice();
					}
				} else if (buffer[2] == (byte) 0xa5) {
					if (ProtocolUtils.verifyChecksum(buffer)) {
						// Byte 3 echoes the idNum sent by sendDeviceCommand. Only 0x01 also tears
						// down the connection through resetDeviceState; codes not listed leave the
						// popup open.
						switch (buffer[3]) {
						case 0x01:// 关闭设备
							popupWindow.dismiss();
							resetDeviceState();
							Toast.makeText(
									context,
									ResourceUtils.getString2(context,
											R.string.sportfragment_tv_closedevicce),
									Toast.LENGTH_SHORT).show();
							break;
						case 0x02:
							popupWindow.dismiss();
							break;
						case 0x03:// 设备重启
							popupWindow.dismiss();
							break;
						case 0x06:
							popupWindow.dismiss();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 去掉字符串中的冒号
	 * 
	 * @param jsonString
	 * @return 为null时返回空字符串
	 */
	public String removeColons(String jsonString) {
		// replaceAll treats ":" as a regex, but a colon has no special meaning, so every colon is
		// removed: "AA:BB:CC" becomes "AABBCC".
		if (jsonString != null) {
			String hiterno = jsonString.replaceAll(":", "");
			return hiterno;
		}
		return "";
	}

	/**
	 * 设备与用户绑定
	 */
	protected void bindUserToDevice() {
		// Uses the shared ProtocolUtils cookie store so the request carries the same session
		// cookies as the other calls.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		RequestParams params = new RequestParams();
		params.addBodyParameter("",
				MyApplication.getInstance().brandCode);
		params.addBodyParameter("phoneType", "Android");
		params.addBodyParameter("mac",
				removeColons(MyApplication.getInstance().dataSender.deviceMac));
		// Trimmed so surrounding whitespace is not sent with the name.
		params.addBodyParameter("deviceName",
				MyApplication.getInstance().dataSender.deviceName.trim());

		httpUtils.send(HttpMethod.POST,
				"https://appserv.sportapp.example/HardwareController/bindUserOemType", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						if (json.contains("")) {
						}
					}
				});

	}

	/**
	 * 打开或关闭设备菜单
	 */
	@Override
	public void onConnected() {
		// Toggles the device drawer. When it is closed and a sync is running, a tip is shown
		// instead; otherwise the empty command goes out before the drawer opens.
		if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			if (app.isCancelled) {
				showLoadingDialog();
			} else {
				sendEmptyCommand();
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
		} else {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * 设备返回版本
	 */
	@Override
	public void onDevice(String curVersion) {
		// The week is reloaded first. The firmware check then runs only while app.isPaused is
		// false, and showUpdateDialog sets that flag once the user answers.
		loadWeekData();
		hv_version();
		if (!app.isPaused) {
			checkLatestVersion(curVersion);
		}

	}

	/**
	 * Only logs the current isPaused value.
	 */
	private void hv_version() {
		Logger.info("version", "" + app.isPaused);
	}

	/**
	 * 显示电量
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDisconnected() {
		// Chooses a battery background by 20-point bands from 1 to 100; for example, 45 falls in
		// 41–60 and uses bg_battery60. Above 100 the background is removed and a text shows
		// instead; 0 or less matches no band and leaves the label unchanged.
		if (app.index <= 20 && app.index > 0) {
			batteryRightText.setBackgroundResource(R.drawable.bg_battery20);
			batteryRightText.setText(Integer.toString(app.index) + "%");
		} else if (20 < app.index && app.index <= 40) {
			batteryRightText.setBackgroundResource(R.drawable.bg_battery40);
			batteryRightText.setText(Integer.toString(app.index) + "%");
		} else if (40 < app.index && app.index <= 60) {
			batteryRightText.setBackgroundResource(R.drawable.bg_battery60);
			batteryRightText.setText(Integer.toString(app.index) + "%");
		} else if (60 < app.index && app.index <= 80) {
			batteryRightText.setBackgroundResource(R.drawable.bg_battery80);
			batteryRightText.setText(Integer.toString(app.index) + "%");
		} else if (80 < app.index && app.index <= 100) {
			batteryRightText.setBackgroundResource(R.drawable.bg_battery100);
			batteryRightText.setText(Integer.toString(app.index) + "%");
		} else if (100 < app.index) {
			batteryRightText.setBackground(null);
			batteryRightText.setText(ResourceUtils.getString2(context,
					R.string.sportfragment_text));
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context and app come from the host activity, so this must run after attachment.
		// initViews reads rootView, which onCreateView has already set.
		mainActivity = (MainActivity) getActivity();
		context = mainActivity;
		app = (MyApplication) mainActivity.getApplication();

		// 获取屏幕尺寸，方便菜单的设置
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Views are bound before the handler is created, and the handler must exist before
		// showSportDay, because applyDayData posts LOAD_LATEST_RECORD to it.
		initViews();// 界面初始化
		handler = new Handler() {
			// Lives as long as the handler; each CIRCLE_SCROLL adds 2, so the tenth message moves
			// the button to 20.
			int count = 0;// 本周完成度动画循环次数

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_LATEST_RECORD:// 加载上一次断点记录
					// Resumes only with a device sender present and no sync already running, so
					// two detail syncs never overlap from this path.
					if (app.dataSender != null && !app.isCancelled) {
						resumeSportList();
					}
					break;
				case DEVICE_LINKED:
					requestDeviceStatus();// 请求设备状态
					break;
				case SHOW_WEEK_TARGET:
					showWeekTargetPopup(showWeekPopup);// 执行显示
					break;
				case CIRCLE_SCROLL:
					weekSeekBar.setmCircleButtonY(count += 2);
					break;
				case POPUP_DISMISS:
					// This delayed message comes from showWeekTargetPopup 5 seconds after it
					// shows. A touch in that time keeps the popup open and skips the update check.
					if (!userTouchedPopup) {
						popupWindow.dismiss();
						UmengUpdateAgent.update(MyApplication.getInstance());// 5秒没有操作周目标之后，检测程序更新
					}
					break;
				default:
					break;
				}
			}
		};

		// Registers this fragment with the activity, which then calls the DeviceCallback methods
		// above.
		mainActivity.setSportView(SportFragmentNew.this);
		mainActivity.linknRefresh(rootView);
		mainActivity.headText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						DeviceCotroller20160729.class);
				startActivity(intent);
			}
		});
		// initDate shows today first. showSportDay then shows index 0, the newest day, or loads
		// from the database when the list is still empty.
		initDate();// 初始化日期
		showSportDay(currentIndex);// 加载日志数据。
		// 首次进入APP，清除文件
		if (PrefsUtil.getBooleanWithDefault(context, "firstAsync", true)) {
			File file = new File(StoragePaths.rootDir + "sportapp");
			if (file.exists()) {
				file.delete();
			}
			PrefsUtil.putBoolean(context, "firstAsync", false);
		}
		// Both checks are asynchronous and update the screen from their callbacks.
		checkUploadTime(); // 检查云备份版本信息
		checkWeekTargetUpdate();// 检查本次登录时是否需要执行周目标刷新
		// 检查是否有crash文件需要上传
		if (PrefsUtil.getBooleanWithDefault(context, "", false)) {
			uploadCrashLog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because every view lookup and both popups anchor on this root view.
		rootView = inflater.inflate(R.layout.frag_sport_new, null, false);
		return rootView;
	}

	/**
	 * 上传crash文件到服务器上
	 */
	private void uploadCrashLog() {
		Log.e("CrashHandler", "");
		// Each value falls back to "1" when the preference is missing.
		String softVersion = PrefsUtil.getStringWithDefault(context, "LogsoftVersion", "1");
		String phoneSystem = PrefsUtil.getStringWithDefault(context, "LogPhoneSystem", "1");
		String hardwareVersion = PrefsUtil.getStringWithDefault(context, "LoghardwareVersion", "1");
		String phoneType = PrefsUtil.getStringWithDefault(context, "LogphoneType", "1");
		PrefsUtil.getStringWithDefault(context, "Logtime", "1");
		String location = PrefsUtil.getStringWithDefault(context, "Loglocationaddress", "1");

		Log.e("CrashHandler", "softVersion=" + softVersion
				+ ";hardwareVersion=" + hardwareVersion + ";phoneType="
				+ phoneType + ";LogPhoneSystem=" + phoneSystem);
		// A fixed zip path is sent as the "userfile" part along with the device and phone fields.
		final File crashZip = new File("/sdcard/sportapp/crash.zip");
		Log.e("CrashHandler", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userfile", crashZip);
		params.addBodyParameter("softVersion", softVersion);
		params.addBodyParameter("hardwareVersion", hardwareVersion);
		params.addBodyParameter("phoneType", phoneType);
		params.addBodyParameter("phoneSystem", phoneSystem);
		params.addBodyParameter("errorLoction", location);

		HttpHelper.postWithParams("https://appserv.sportapp.example/LogController/addLog", params, new HttpCallback() {
			@Override
			public void onFinish() {
				Log.e("CrashHandler", "");
				super.onFinish();
			}

			@Override
			public void onResult(String t) {
				Log.e("CrashHandler", "");
				// 清除数据
				crashZip.delete();
				PrefsUtil.putBoolean(context, "", false);
				File filename = new File("/sdcard/sportapp/crash");
				File[] listFiles = filename.listFiles();
				if (listFiles == null) {
					return;
				}
				for (int i = 0; i < listFiles.length; i++) {
					Log.e("CrashHandler", listFiles[i] + "");
					listFiles[i].delete();
				}
			}
		});
	}

	/**
	 * 需要刷新周目标时，重新获取周目标
	 */
	private void checkWeekTargetUpdate() {
		// The flag is consumed once: the week target is fetched and the flag is reset, so later
		// creations skip the fetch until it is set again.
		if (app.isDebugMode) {
			fetchWeekTarget();
			app.isDebugMode = false;// 状态归为原始值
		}
	}

	@Override
	public void onClick(View v) {// 如果同步详情，则独占，直到取消同步界面消失。
		// The cancel icon is checked first so it still works while a sync locks every other click.
		if (v.getId() == R.id.iv_loading_cancle) {
			sendEmptyCommand();
			hideLoading();
		} else if (app.isCancelled) {
			showLoadingDialog();
		} else {

			switch (v.getId()) {
			// The left arrow moves to an older day, which is a higher index in the newest-first
			// list. With 3 days, index 2 is the oldest, so a further press only toasts.
			case R.id.arrow_left:// 只能访问本周数据
				if (sportBeans.size() != 0) {
					if (currentIndex == sportBeans.size() - 1) {
						ToastUtils.show(context,
								R.string.no_more_this_week, Toast.LENGTH_SHORT);
					} else {
						currentIndex++;
						showSportDay(currentIndex);
					}
				} else {
					// With no days loaded, it reloads from the database; currentIndex is left as
					// is, and the toast shows if the reload is still empty.
					loadWeekData();
					if (sportBeans.size() == 0) {
						ToastUtils.show(context, R.string.no_more_this_week,
								Toast.LENGTH_SHORT);
					}
				}
				break;
			case R.id.arrow_right:
				// The right arrow moves to a newer day; index 0 is the newest, so it stops there.
				if (currentIndex == 0) {
					ToastUtils.show(context,
							R.string.no_more_this_week,
							Toast.LENGTH_SHORT);
				} else {
					currentIndex--;
					showSportDay(currentIndex);
				}
				break;
			case R.id.bt_sure:
				// The confirm button of showDeviceDialog runs the action saved in pendingActionId.
				handleDeviceMenuClick(pendingActionId);
				break;
			case R.id.ll_changci_num:// 换场详情
				MobclickAgent.onEvent(getActivity(), "GameRecord");
				openChangNote(2);
				break;
			case R.id.ll_sport_totletimes:// 总击球数详情
				MobclickAgent.onEvent(getActivity(), "GameRecord");
				openChangNote(0);

				break;
			case R.id.ll_calorie:// 热量详情
				MobclickAgent.onEvent(getActivity(), "Calorie");
				openChangNote(1);
				break;
			case R.id.myHexagonView:
				// The current list goes to the app before the history screen opens, and the screen
				// gets the date text on display.
				app.setSportList(sportBeans);
				Intent intent = new Intent(context,
						CheckHistoryActivityNew.class);
				String timeStemp = dateText.getText().toString();
				intent.putExtra("timeStemp", timeStemp);
				startActivity(intent);
				break;
			case R.id.ll_sport_type:
				MobclickAgent.onEvent(getActivity(), "TechniqueStyle");
				openChangNote(3);
				break;

			case R.id.ll2:
				showDeviceDialog(
						ResourceUtils.getString2(context,
								R.string.popuwindow_mydevice_text2),
						ResourceUtils.getString2(context,
								R.string.popuwindow_mydevice_text8),
						true);
				// Set right after the dialog is built, before the user can press its confirm
				// button, so the confirm runs the rename.
				pendingActionId = R.id.tv_setname;
				break;
			case R.id.ll3:
				sendEmptyCommand();
				break;

			case R.id.ll4://设备重启
				showDeviceDialog(
						"",
						getString(R.string.popuwindow_mydevice_text9),
						false);
				pendingActionId = R.id.tv_restart;
				break;
			case R.id.ll5:
				showDeviceDialog(
						"",
						getString(R.string.popuwindow_mydevice_text10),
						false);
				pendingActionId = R.id.tv_closedevicce;
				break;
			case R.id.ll6:// OTA升级
				// The sync is cancelled before any firmware update. A battery from 0 to 20
				// inclusive blocks the update with a toast.
				mainActivity.cancelSync();
				// 电量不超过20时提示，否则进行升级
				if (app.index <= 20 && app.index >= 0) {
					ToastUtils.show(context,
							R.string.Low_Battery,
							Toast.LENGTH_SHORT);
				} else {
					Intent intent5 = new Intent(mainActivity,
							DeviceUpdateActivity.class);
					startActivityForResult(intent5, 0);
				}
				break;

			}
		}
	}

	/******************************************* 数据同步 ************************************************/

	/**
	 * 加载详情数据提示
	 */
	private void showLoadingDialog() {
		new LoadingTipDialog(context,
				context.getResources().getString(
						R.string.on_loading_tips), context.getResources()
						.getString(R.string.onloading), null).show();
	}

	private void hideLoading() {
		// Clearing isCancelled together with the overlay unlocks onClick and lets
		// LOAD_LATEST_RECORD resume again.
		loadingLayout.setVisibility(View.GONE);
		app.isCancelled = false;
	}

	/**
	 * 发送空命令
	 */
	private void sendEmptyCommand() {
		// Sends a zero-length frame through MainActivity.sendRaw.
		byte[] command = {};
		mainActivity.sendRaw(command);
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {

		sportScroll = (ScrollView) rootView.findViewById(R.id.sportscroll);
		// Returning true consumes every touch, so the scroll view never scrolls and the log line
		// is the only effect.
		sportScroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.d("======================", "event.getAction= "
						+ event.getAction());
				return true;// 直接在ontouch返回true，将不滑动。
			}
		});
		loadingLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_loading_details);
		loadingTipText = (TextView) rootView.findViewById(R.id.tv_loading_tip);
		loadingProgress = (NumberProgressBar) rootView
				.findViewById(R.id.numberbar1);
		cancelIcon = (ImageView) rootView.findViewById(R.id.iv_loading_cancle);
		dateText = (TextView) rootView.findViewById(R.id.tv_date);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);
		highFarCount = (CountView) rootView.findViewById(R.id.tv_gaoyuan);
		smashCount = (CountView) rootView.findViewById(R.id.tv_kousha);
		parryCount = (CountView) rootView.findViewById(R.id.tv_pingdang);
		driveCount = (CountView) rootView.findViewById(R.id.tv_pingchou);
		pickCount = (CountView) rootView.findViewById(R.id.tv_tiaoqiu);
		cutCount = (CountView) rootView.findViewById(R.id.tv_cuoqiu);
		percentView = (CountView) rootView.findViewById(R.id.tv_persen);
		returnTimeView = (CountView) rootView.findViewById(R.id.tv_huipai_time);
		calorieView = (CountView) rootView.findViewById(R.id.tv_calori);
		maxSpeedView = (CountView) rootView.findViewById(R.id.max_speed);
		timesCountView = (CountView) rootView.findViewById(R.id.times_num);

		// Outside the China locale, the top-speed label, unit and value are shrunk to fixed scaled
		// sizes.
		if (!MyApplication.getInstance().isChinaLocale) {// 此处调整字体不一致问题。
			TextView max_sp_s = (TextView) rootView
					.findViewById(R.id.tv_max_speed);
			TextView max_ms_u = (TextView) rootView
					.findViewById(R.id.max_speed_unit);
			max_sp_s.setTextSize(DensityUtils.scaleTextSize(context, 5));
			max_ms_u.setTextSize(DensityUtils.scaleTextSize(context, 5));
			maxSpeedView.setTextSize(DensityUtils.scaleTextSize(context, 7));
		}
		sportStyleText = (TextView) rootView.findViewById(R.id.sport_stype);
		sessionCountView = (CountView) rootView
				.findViewById(R.id.tv_changci_num);
		leftArrow = (ImageButton) rootView.findViewById(R.id.arrow_left);
		rightArrow = (ImageButton) rootView.findViewById(R.id.arrow_right);
		hexagonView = (MyHexagonView) rootView.findViewById(R.id.myHexagonView);

		changciLayout = (RelativeLayout) rootView
				.findViewById(R.id.ll_changci_num);
		sportTypeLayout = (RelativeLayout) rootView
				.findViewById(R.id.ll_sport_type);
		calorieLayout = (RelativeLayout) rootView.findViewById(R.id.ll_calorie);
		totalTimesLayout = (RelativeLayout) rootView
				.findViewById(R.id.ll_sport_totletimes);

		hexagonView.setOnClickListener(this);
		changciLayout.setOnClickListener(this);
		sportTypeLayout.setOnClickListener(this);
		calorieLayout.setOnClickListener(this);
		totalTimesLayout.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		cancelIcon.setOnClickListener(this);
		gson = new Gson();
		drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
		// The drawer fills the screen size measured in onActivityCreated.
		drawerLayout.getLayoutParams().width = screenWidth;
		drawerLayout.getLayoutParams().height = screenHeight;
		// Locked closed so the user cannot swipe it open; only openDrawer in onConnected opens it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		stateText = (TextView) rootView.findViewById(R.id.tv_state);
		setNameText = (TextView) rootView.findViewById(R.id.tv_setname);
		batteryLeftText = (TextView) rootView
				.findViewById(R.id.tv_battery_left);
		batteryRightText = (TextView) rootView
				.findViewById(R.id.tv_battery_right);
		restartText = (TextView) rootView.findViewById(R.id.tv_restart);
		closeDeviceText = (TextView) rootView
				.findViewById(R.id.tv_closedevicce);
		menuLayout1 = (LinearLayout) rootView.findViewById(R.id.ll1);
		menuLayout2 = (LinearLayout) rootView.findViewById(R.id.ll2);
		menuLayout3 = (LinearLayout) rootView.findViewById(R.id.ll3);
		menuLayout4 = (LinearLayout) rootView.findViewById(R.id.ll4);
		menuLayout5 = (LinearLayout) rootView.findViewById(R.id.ll5);
		menuLayout6 = (LinearLayout) rootView.findViewById(R.id.ll6);
		updateDeviceText = (TextView) rootView
				.findViewById(R.id.tv_updatedevice);
		menuLayout1.setOnClickListener(this);
		menuLayout2.setOnClickListener(this);
		menuLayout3.setOnClickListener(this);
		menuLayout4.setOnClickListener(this);
		menuLayout5.setOnClickListener(this);
		menuLayout6.setOnClickListener(this);

	}

	/**
	 * 加载本周运动数据
	 */
	@SuppressWarnings("unchecked")
	private void loadWeekData() {
		LogUtils.i("initWeekData");
		// The week key comes from today's date, and rows match on WeekofYear. The lookup depends
		// on this key having the same form SaveRecordsTask stores (year, dash, week).
		String[] args = { TimeUtils.getWeekOfYear(TimeUtils.getDateString()) };
		LogUtils.i("--------------" + args[0]);
		List<MainTable> beanList = (List<MainTable>) DataBaseUtils.selectOfWhere(
				MainTable.class, "WeekofYear = ?", args);
		// weekData and sportBeans are rebuilt from scratch on each load, so stale days never stay
		// in the list.
		weekData = new WeekDataBean();
		sportBeans.clear();
		if (beanList.size() > 0) {// 本周有数据
			for (MainTable mainTable : beanList) {
				sportBeans.add(ProtocolUtils.toSportMainBean(mainTable));
			}
			// Sums the SportDuration column of this week's rows; values are converted by
			// NumberUtils.toInt.
			weekData.weekSportTime = 0;
			List<String> dates = DataBaseUtils.selectForrow(MainTable.class,
					"SportDuration", "WeekofYear = ?", args);
			for (String time : dates) {
				weekData.weekSportTime += NumberUtils.toInt(time);// 求和
			}
			// Sorted newest first, then index 0 is shown whatever currentIndex holds.
			Collections.sort(sportBeans, new SportDateComparator());// 降序排序
			applyDayData(sportBeans.get(0).data);// 本地数据给数据赋值
		} else {
			// With no rows this week, the most recent stored row is shown so the screen is not
			// blank. sumWeekDuration skips it if it is from an earlier week.
			MainTable lastRecord = (MainTable) DataBaseUtils
					.selectLastItem(MainTable.class);
			if (lastRecord != null) {
				sportBeans.add(ProtocolUtils.toSportMainBean(lastRecord));
				applyDayData(sportBeans.get(0).data);// 本地数据给数据赋值
			}

		}
		// Each load also pushes any rows not yet uploaded.
		uploadUnsyncedRecords();
	}

	/**
	 * 请求设备状态
	 */
	private void requestDeviceStatus() {
		byte[] command = {};
		mainActivity.sendRaw(command);
	}

	/**
	 * 按断点记录开始同步详情数据
	 */
	private void resumeSportList() {
		// Reads the breakpoint date and stroke count saved by onStatus for this user.
		String breakDate = PrefsUtil.getString(context, app.userId
				+ "_BREAK_POINT_DATE");
		int breakNum = PrefsUtil.getInt(context, app.userId
				+ "_BREAK_POINT_NUM");
		breakPointTotal = 0;
		List<DetailFlagBean> flagList = new ArrayList<DetailFlagBean>();
		if (breakDate != null) {
			LogUtils.w("==断点续传===断点时间" + breakDate + "" + breakNum);
			// Keeps each pending day for which isAfterDate(breakDate, day) is false, plus today.
			// The total sums the strokes of every kept day.
			for (int i = 0; i < pendingSportBeans.size(); i++) {
				if (!TimeUtils.isAfterDate(breakDate, pendingSportBeans.get(i).date,
						"yyyy-MM-dd")
						|| TimeUtils.isToday(pendingSportBeans.get(i).date)) {
					LogUtils.w("==============" + pendingSportBeans.get(i).date);
					SportMainBean bean = pendingSportBeans.get(i);
					DetailFlagBean flag = new DetailFlagBean();
					flag.date = bean.date;
					flag.total = countSportTimes(bean);
					breakPointTotal += flag.total;
					flagList.add(flag);
				}
			}
			// The offset restarts at 0 in three cases: a stored -1, a breakpoint from today when
			// the device is not the same one, or an offset beyond the strokes to fetch (for
			// example 200 when the kept days hold 150).
			if (breakNum == -1) {
				breakNum = 0;
			} else if (TimeUtils.isToday(breakDate) && !app.isSameDevice) {
				LogUtils.w("断点时间为今日且设备换了");
				breakNum = 0;
			} else if (breakNum > breakPointTotal) {
				breakNum = 0;
			}
			initialOffset = breakNum;
			// A sync starts only when at least one day was kept. isCancelled locks the UI and the
			// overlay shows before MainActivity receives the days and the offset.
			if (flagList.size() != 0) {
				app.isCancelled = true;
				loadingLayout.setVisibility(View.VISIBLE);
				mainActivity = (MainActivity) getActivity();
				mainActivity.loadDetailFlags(flagList, breakNum);
			}
		} else {
			// Without a breakpoint, every pending day is requested from offset 0; initialOffset is
			// not changed on this path.
			LogUtils.w("===开始常规加载======");
			if (pendingSportBeans != null && pendingSportBeans.size() > 0) {
				for (int i = 0; i < pendingSportBeans.size(); i++) {
					LogUtils.w("==============" + pendingSportBeans.get(i).date);
					SportMainBean bean = pendingSportBeans.get(i);
					DetailFlagBean flag = new DetailFlagBean();
					flag.date = bean.date;
					flag.total = countSportTimes(bean);
					breakPointTotal += flag.total;
					flagList.add(flag);
				}
			}
			if (flagList.size() != 0) {
				app.isCancelled = true;
				loadingLayout.setVisibility(View.VISIBLE);
				mainActivity = (MainActivity) getActivity();
				mainActivity.loadDetailFlags(flagList, 0);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SportFragmentScreen"); // 统计页面
		MobclickAgent.onEvent(getActivity(), "SportPage");
		// Registration is paired with onPause, so onEventMainThread receives events only while the
		// fragment is resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SportFragmentScreen"); // 统计页面
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(ListItem listItem) {
		// row selects the sync event: 10 reloads, 11 moves the progress bar, 12 starts it, 13
		// reports failure and reloads, 14 hides the overlay.
		switch (listItem.row) {
		case 10:
			loadWeekData();
			break;
		case 11:// 同步进度条更新
			if (syncTotal != 0) {
				// Integer percent of syncTotal: column 50 of 200 gives 25. The zero check avoids a
				// division by zero before row 12 has set the total.
				loadingProgress.setProgress(listItem.column * 100 / syncTotal);
			}
			break;
		case 12:
			loadingLayout.setVisibility(View.VISIBLE);
			// The total is the parsed text minus column; for example, "300" with column 100 gives
			// 200. Integer.parseInt throws if the text is not numeric.
			syncTotal = Integer.parseInt(listItem.text) - listItem.column;
			break;
		case 13:
			loadWeekData();
			LogUtils.w("");
			Toast.makeText(context, R.string.tips_try_again,
					Toast.LENGTH_SHORT).show();
			loadingLayout.setVisibility(View.GONE);
			break;
		case 14:// 隐藏loading界面
			loadingLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void saveSyncedData(SportMainBeansNew bean, String maxTime) {
		// The database writes run in SaveRecordsTask off the main thread; its onPostExecute
		// refreshes the screen.
		new SaveRecordsTask(bean, maxTime).execute();
	}

	/**
	 * 获取最新固件版本，需要强制更新时弹出升级提示
	 * 
	 * @param curVersion
	 */
	private void checkLatestVersion(final String curVersion) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		LogUtils.i(MyApplication.getInstance().brandCode);
		params.addBodyParameter("", MyApplication.getInstance().brandCode);
		httpUtils.send(HttpMethod.POST,
				"https://appserv.sportapp.example/VersionController/getLastVersion", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(
								context.getApplicationContext(),
								ResourceUtils.getString2(context.getApplicationContext(),
										R.string.gujian_text5),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String resulte = arg0.result;
						LogUtils.w("=================" + resulte);
						Logger.info("version", "" + resulte);
						// Created lazily when it is still null at callback time.
						if (gson == null)
							gson = new Gson();
						if (resulte.contains("")) {
							// 是否强制“1”：强制“0”不强制
							UpdatedeviceBean updatadevice = gson.fromJson(
									resulte, UpdatedeviceBean.class);
							if (updatadevice.errDesc != null) {
								String firorce = updatadevice.errDesc.ForceUpdate;
								String version = updatadevice.errDesc.Version;
								LogUtils.i(updatadevice.errDesc.Path);
								String dataPath = updatadevice.errDesc.Path;
								final String path = dataPath;

								// The file name is the last path segment: a path ending in
								// "/fw.bin" gives "fw.bin".
								String[] split = path.split("/");
								final String fileName = split[split.length - 1];
								Logger.info("version", ""
										+ NumberUtils.needsUpdate(curVersion, version)
										+ firorce);
								// 出强制更新弹窗，设备电量需在20以上。
								if (NumberUtils.needsUpdate(curVersion,
										version)) {
									if (firorce.equalsIgnoreCase("1")) {
										if (app.index >= 20) {
											if (dialog == null
													|| !dialog.isShowing()) {
												showUpdateDialog(path, fileName,
														version);
											}
										}
									}
								}
							}
						}
					}
				});
	}

	@SuppressLint("SimpleDateFormat")
	private void initDate() {
		try {
			dateMillis = dateFormat.parse("").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Today's date shows until applyDayData replaces it with the record's SportDate.
		currentDate = new Date();

		// 把当前的时间显示到TextView上
		dateText.setText(dateFormat.format(currentDate));
	}

	/**
	 * 给数据赋值
	 * 
	 * @param data
	 */
	private void applyDayData(SportMainBean.data data) {
		LogUtils.w("====未连接赋值setEveryDayData====");
		// The shown date is also stored as "currentDay".
		dateText.setText(data.SportDate);
		PrefsUtil.putString(context, "currentDay", dateText.getText().toString());
		// Counts use Integer.parseInt, so a null or non-numeric field throws here, unlike
		// countSportTimes, which goes through NumberUtils.toInt.
		int high = Integer.parseInt(data.SportTypeAmount.HighFarTimes);
		int smash = Integer.parseInt(data.SportTypeAmount.SmashTimes);
		int drive = Integer.parseInt(data.SportTypeAmount.DriveTimes);
		int cut = Integer.parseInt(data.SportTypeAmount.CutTimes);
		int pick = Integer.parseInt(data.SportTypeAmount.PickTimes);
		int parry = Integer.parseInt(data.SportTypeAmount.ParryTimes);
		int totalTime = high + smash + drive + cut + pick + parry;
		LogUtils.w("" + data.SportDuration);
		// The duration is divided by 60 and rounded half-up to one decimal: 95 gives 1.583, shown
		// as 1.6.
		double sportTimeTemp = ((double) Integer.parseInt(data.SportDuration)) / 60;

		BigDecimal b = new BigDecimal(sportTimeTemp);

		float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		returnTimeView.animateToFloat(f1);
		// Calories come from profile preferences with defaults: gender 1, age 30, weight 60, fuel
		// factor 0.4.
		int gender = PrefsUtil.getIntWithDefault(context, "", 1);
		int age = PrefsUtil.getIntWithDefault(context, "age", 30);
		int weight = PrefsUtil.getIntWithDefault(context, "weight", 60);
		float sportfuel = PrefsUtil.getFloat(context, "sportfuel", 0.4f);
		int Calori = EnergyCalculator.estimateCalories(gender, age, weight,
				Integer.parseInt(data.SportDuration), sportfuel);
		calorieView.animateToInt(Calori);
		highFarCount.animateToInt(high);
		smashCount.animateToInt(smash);
		driveCount.animateToInt(drive);
		cutCount.animateToInt(cut);
		pickCount.animateToInt(pick);
		parryCount.animateToInt(parry);
		maxSpeedView.animateToInt(Integer.parseInt(data.MaxSpeed));
		timesCountView.animateToInt(totalTime);
		totalHits = totalTime;
		// A null Session shows "0". Values of 20 or more leave the view unchanged. A 0 with more
		// than 100 strokes is set to "0" without animation; every other value animates.
		if (data.Session != null) {
			if (Integer.parseInt(data.Session) < 20) {// 回牌换场回数显示限制
				if (Integer.parseInt(data.Session) == 0 && totalTime > 100) {// 连续数据却没有分段数据
					sessionCountView.setText("0");
				} else {
					sessionCountView.animateToInt(Integer.parseInt(data.Session));
				}
			}
		} else {
			sessionCountView.setText("0");
		}

		// The values just shown are also stored in preferences under fixed keys.
		PrefsUtil.putString(context, "sporttime", String.valueOf(f1));
		PrefsUtil.putString(context, "totaltimes", String.valueOf(totalTime));
		PrefsUtil.putString(context, "maxspeed", data.MaxSpeed);
		PrefsUtil.putString(context, "calori", String.valueOf(Calori));
		PrefsUtil.putString(context, "sessionReport", data.Session);

		// A missing, empty or "0" target becomes "1". "0.0" passes this string test but parses to
		// 0, so the float check below still divides by 1.
		String target = PrefsUtil.getString(context, "target_time");
		if (target == null || "".equalsIgnoreCase(target)
				|| "0".equalsIgnoreCase(target)) {
			target = "1";
		}
		double sportWeekTimeTemp = ((double) sumWeekDuration()) / 60;
		BigDecimal b2 = new BigDecimal(sportWeekTimeTemp);
		float weekTime = b2.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		Logger.info("goal", "String goal=" + target);
		if (Float.parseFloat(target) != 0) {
			// For example, 3.0 week hours against a target of "2" gives 1.5: the percent shows 150
			// and the ring is clamped to 1.0.
			completionRate = weekTime / Float.parseFloat(target);
		} else {// 目标时间为0时，按照目标为1计算。
			completionRate = weekTime / 1;
		}
		// completionRate was just assigned, so this branch always runs the percent path.
		if (completionRate != null) {
			Double time = completionRate * 100.0;
			double d = new BigDecimal(time).setScale(0,
					BigDecimal.ROUND_HALF_UP).doubleValue();

			percentView.animateToInt((int) d);
			PrefsUtil.putString(context, "percent", String.valueOf(d));
		} else {
			percentView.animateToInt(0);
		}
		if (completionRate > 1) {// 最大设置为1
			completionRate = 1.0f;
		}

		// A new ring animation starts only when none is running; the hexagon is reset to empty
		// first.
		if (animThread == null) {
			hexagonView.reset();
			startProgressThread();
		}
		// The style is chosen from the smash and pick counts alone.
		updateBallStyle(smash, pick);// 更新球风
		LogUtils.w("====主页面请求并赋值完成=详情详情数据=======");
		// Posting after every display lets a breakpoint sync check follow each day shown, once the
		// screen already holds data.
		handler.sendEmptyMessage(LOAD_LATEST_RECORD);// 数据显示之后，加载断点记录
	}

	/**
	 * A raw Comparator that casts both arguments to SportMainBean, so the list must hold only that
	 * type.
	 */
	public class SportDateComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			SportMainBean user0 = (SportMainBean) arg0;
			SportMainBean user1 = (SportMainBean) arg1;
			int flag = compareByDateDesc(user0, user1);// 时间降序排序
			return flag;
		}

		/*** 时间降序 */
		public int compareByDateDesc(SportMainBean user0, SportMainBean user1) {
			// Arguments are reversed, which gives descending order. Comparison is by string, which
			// matches date order for zero-padded yyyy-MM-dd text.
			return user1.date.compareTo(user0.date);
		}
	}

	/**
	 * 计算一天的总击球数
	 * 
	 * @param bean
	 */
	private int countSportTimes(SportMainBean bean) {

		int total = 0;
		// Returns 0 when the bean, its data or its stroke counts are null; each count goes through
		// NumberUtils.toInt.
		if (bean != null && bean.data != null
				&& bean.data.SportTypeAmount != null) {
			total += NumberUtils.toInt(bean.data.SportTypeAmount.CutTimes)
					+ NumberUtils.toInt(bean.data.SportTypeAmount.DriveTimes)
					+ NumberUtils.toInt(bean.data.SportTypeAmount.SmashTimes)
					+ NumberUtils.toInt(bean.data.SportTypeAmount.HighFarTimes)
					+ NumberUtils.toInt(bean.data.SportTypeAmount.ParryTimes)
					+ NumberUtils.toInt(bean.data.SportTypeAmount.PickTimes);
		}
		return total;
	}

	/**
	 * 恢复为正常设备的起始界面
	 */
	private void resetDeviceState() {
		// Disconnecting and clearing dataSender makes the LOAD_LATEST_RECORD guard skip
		// resumeSportList from then on.
		if (app.dataSender != null) {
			app.dataSender.disconnect();
			app.dataSender = null;
		}
		// This static flag is read by onDrawerStateChanged to keep the drawer closed.
		MainActivity.isConnected = false;// 表示未连接上设备
		stateText.setText(ResourceUtils.getString2(context,
				R.string.frag_training_text1));
		// This is reached from the device menu while the drawer is open, so onConnected takes its
		// closing branch.
		onConnected();
		mainActivity.headText.setText(ResourceUtils.getString2(context,
				R.string.sporthead_tv_head));
		// The top-right button image depends on the locale flag.
		if (!MyApplication.getInstance().isChinaLocale) {
			mainActivity.rightTopButton
					.setBackgroundResource(R.drawable.mydevice_selector_us);
		} else {
			mainActivity.rightTopButton
					.setBackgroundResource(R.drawable.xiaoyu_new);
		}
	}

	private void startProgressThread() {
		// 每20毫秒增加1%，直到本周完成率
		animThread = new Thread() {
			private float progress;

			@Override
			public void run() {
				// Raises the percent by 0.01 every 20 ms: a rate of 0.5 takes about 51 steps, or
				// roughly one second. The final call sets the exact value that float stepping may
				// miss.
				for (progress = 0; progress <= completionRate; progress += 0.01f) {
					hexagonView.setPercent(progress);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				hexagonView.setPercent(completionRate);
				// Clearing the field lets the next applyDayData start a fresh animation.
				animThread = null;
			}
		};

		animThread.start();
	}

	/**
	 * 更新球风的展示
	 * 
	 * @param Smash
	 *            kousha
	 * @param Pick
	 *            tiaoqiu
	 */
	private void updateBallStyle(int Smash, int Pick) {
		// The zero checks come first. Smash 10 with pick 30 gives 10 < 15, so index 1; smash 20
		// with pick 30 gives index 2; smash 0 with pick 5 gives index 1.
		if (Smash + Pick == 0) {
			sportStyleText.setText(huipaiStringIds[3]);
		} else if (Smash == 0) {
			sportStyleText.setText(huipaiStringIds[1]);
		} else if (Pick == 0) {
			sportStyleText.setText(huipaiStringIds[0]);
		} else if (Smash > Pick) {// 进攻
			sportStyleText.setText(huipaiStringIds[0]);
		} else if (Smash < 0.5 * Pick) {// 防守
			sportStyleText.setText(huipaiStringIds[1]);
		} else {// 攻守兼备
			sportStyleText.setText(huipaiStringIds[2]);
		}
		// The style text on display is stored as "ballStyle".
		PrefsUtil.putString(context, "ballStyle", sportStyleText.getText().toString());
	}

	/**
	 * 显示更新提示框
	 * 
	 * @param path
	 * @param fileName
	 * @param version
	 */
	private void showUpdateDialog(final String path, final String fileName,
			final String version) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				context);
		builder.setMessage(
				ResourceUtils.getString2(context.getApplicationContext(),
						R.string.tips_update_device))
				.setNegativeButton(ResourceUtils.getString2(
						context.getApplicationContext(), R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Both buttons set isPaused, which makes onDevice skip later
								// firmware checks.
								app.isPaused = true;
								dialog.dismiss();
							}

						})
				.setPositiveButton(ResourceUtils.getString2(context
						.getApplicationContext(), R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								app.isPaused = true;
								dialog.dismiss();
								openUpdateDeviceActivity(path, fileName, version);
							}
						});// 点击确定，打开升级界面

		// Kept in a field so checkLatestVersion can avoid stacking a second dialog while this one
		// shows.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 跳转到升级界面
	 * 
	 * @param path
	 * @param fileName
	 * @param version
	 */
	private void openUpdateDeviceActivity(String path, String fileName,
			String version) {
		Intent intent = new Intent(context, UpdateDeviceActivity.class);
		intent.putExtra("Flag", "update");
		intent.putExtra("path", path);
		intent.putExtra("fileName", fileName);
		intent.putExtra("version", version);
		startActivityForResult(intent, 0);
	}

	/**
	 * 打开详情界面
	 * 
	 * @param currentIndex2
	 */
	private void openChangNote(int currentIndex2) {
		// The index picks the detail tab; onClick passes 0 for total strokes, 1 for calories, 2
		// for sessions and 3 for style. The shown counts travel as extras.
		if (!isBusy) {
			Intent intent = new Intent(context, ChangNote.class);
			String timeStemp = dateText.getText().toString();
			app.setSportList(sportBeans);
			intent.putExtra("timeStemp", timeStemp);
			intent.putExtra("index", currentIndex2);
			intent.putExtra("huipaiNum", Integer.toString(totalHits));
			intent.putExtra("calorie", calorieView.getText().toString());
			intent.putExtra("changciNum", sessionCountView.getText().toString());
			startActivity(intent);
		}
	}

	/**
	 * 展示本周目标界面
	 */
	private void showWeekTargetPopup(boolean setted) {
		final View popuView = View.inflate(context, R.layout.week_target_popu, null);
		// 无目标时执行设置。有目标时不执行设置
		TextView title = (TextView) popuView
				.findViewById(R.id.activity_train_tv_time_range);
		// The title is this week's date range, built from today's date.
		title.setText(TimeUtils.getWeekDuration(TimeUtils.getDateString(), "yyyy-MM-dd", "MM/dd"));
		weekSeekBar = (PopSeekBarView) popuView
				.findViewById(R.id.psk);
		// setted switches the seek bar between setting mode and display mode.
		weekSeekBar.setSetted(setted);
		final RightTips rightTips = (RightTips) popuView
				.findViewById(R.id.right);
		final LeftTips leftTips = (LeftTips) popuView.findViewById(R.id.left);
		final ImageView celsePopup = (ImageView) popuView
				.findViewById(R.id.activity_train_iv_close);
		Button setTarget = (Button) popuView
				.findViewById(R.id.activity_weektarget_btn_sure);
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.activity_train_iv_close:
					dismissPopup(popuView);
					break;

				case R.id.activity_weektarget_btn_sure:
					// A zero value is not uploaded and shows a hint; the popup fades out in both
					// cases.
					if (leftTips.getValue() != 0) {
						uploadWeekTarget(leftTips.getValue());
					} else {
						ToastUtils.show(context,
								R.string.set_week_target_tip, 0);
					}
					dismissPopup(popuView);
					break;
				}
			}
		};
		celsePopup.setOnClickListener(clickListener);
		setTarget.setOnClickListener(clickListener);
		// Seek bar movement is mirrored to both tip views.
		weekSeekBar.setOnSeekListener(new SpeedListener() {
			@Override
			public void onProgress(float weekTarget12, int flag) {
				leftTips.setCurrentHeight(weekTarget12, flag);
				rightTips.setCurrentHeight(weekTarget12, flag);
			}
		});
		if (setted) {// 有目标时，为展示模式。
			rightTips.setSetting(false);
			leftTips.setHaveTitle(false, null);// 此种情况不显示标题

			// weekData is created here when no week load has happened yet.
			if (weekData == null) {
				weekData = new WeekDataBean();
				weekData.weekSportTime = 0;
			}
			// Uses the same divide-by-60, one-decimal rounding as applyDayData, so both screens
			// agree.
			double weekTimeTemp = ((double) sumWeekDuration()) / 60;
			BigDecimal b2 = new BigDecimal(weekTimeTemp);
			float weekTime = b2.setScale(1, BigDecimal.ROUND_HALF_UP)
					.floatValue();
			if (weekTarget == 0) {
				weekTarget = 1;
			}
			// For example, 3.0 week hours against a target of 4 gives 75, formatted with at most
			// one decimal.
			float weekRate = ((weekTime / weekTarget) * 100);
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(1);
			String format = nf.format(weekRate);
			Logger.info("target0901", "" + format + ";float="
					+ NumberUtils.toFloat(format));
			leftTips.setSetted(true, NumberUtils.toFloat(format));
			// The target is turned into circle steps: 5 hours gives 0.5, then 50, so 25
			// CIRCLE_SCROLL messages move the button to 50.
			scheduleCircleSteps((MathUtils.roundFloat((weekTarget/10f),2)).floatValue()*100);
			// 隐藏设置目标的按钮
			setTarget.setVisibility(View.INVISIBLE);
			setTarget.setClickable(false);
		} else {// 没有目标展示本周目标
			celsePopup.setVisibility(View.VISIBLE);
		}
		popupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch marks the popup as used and reveals the close icon; returning false
				// lets the touch reach the popup's views.
				userTouchedPopup = true;
				celsePopup.setVisibility(View.VISIBLE);
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Only setting mode shows the window here and schedules the 5-second auto-dismiss; with
		// setted true the window is built but not shown by this method.
		if (!setted) {
			popupWindow.showAtLocation(rootView, Gravity.START, 0, 0);
			handler.sendEmptyMessageDelayed(POPUP_DISMISS, 5000);// 如果没有动作，5秒之后消失.
		}
	}

	/**
	 * 根据目标设置圆形按钮移动的步数
	 * 
	 * @param d
	 *            目标换算后的高度
	 */
	private void scheduleCircleSteps(float d) {
		// Sends ceil(d / 2) messages 30 ms apart: d = 50 gives 25, and d = 5 gives 3.
		for (int i = 0; i < d / 2; i++) {
			handler.sendEmptyMessageDelayed(CIRCLE_SCROLL, 30 * i);// 一个接一个执行
		}
	}

	/**
	 * 上传运动目标到服务器
	 * 
	 * @param hours
	 *            周运动目标时间
	 */
	private void uploadWeekTarget(final float hours) {
		RequestParams params = new RequestParams();
		// The hours are sent as text: 2.5 becomes "2.5".
		params.addBodyParameter("hour", "" + hours);
		HttpHelper.postWithParams("https://appserv.sportapp.example/UserConfigController/setWeekTarget", params, new HttpCallback() {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onResult(String json) {
				MobclickAgent.onEvent(context, "WeekPlanCount");
				// The local target is stored only once the server call reaches onResult.
				PrefsUtil.putString(context, "target_time", "" + hours);
				ToastUtils.show(context,
						R.string.set_week_target_sucess, Toast.LENGTH_SHORT);

			}
		});
	}

	/**
	 * 请求本周目标数据，之后显示本周目标界面
	 */
	private void fetchWeekTarget() {

		HttpHelper.post("https://appserv.sportapp.example/UserConfigController/getWeekTarget", new HttpCallback() {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onResult(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					String errDesc = obj.getString("errDesc");
					// "[]" means no target is stored; otherwise errDesc holds an object with
					// Duration and CreateTime.
					if (!"[]".equals(errDesc)) {
						JSONObject objTemp = new JSONObject(errDesc);
						weekTarget = Float.parseFloat(objTemp
								.getString("Duration"));// (h)
						// Targets above 10 hours are capped at 10.
						if (weekTarget > 10) {
							weekTarget = 10;
						}

						String realDate = objTemp.getString("CreateTime");
						// Only the date part before the first space is kept.
						String[] dateArray = realDate.split(" ");
						targetDate = dateArray[0];
						PrefsUtil.putString(context, "target_time",
								"" + weekTarget);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// showWeekPopup is updated only when a target date exists; otherwise it keeps its
				// previous value.
				if (!"".equalsIgnoreCase(targetDate) && targetDate != null) {
					showWeekPopup = TimeUtils.isCurrentWeek(targetDate + "main.sportapp");
				}

				// The popup is shown through the handler, so it is built in the handler's
				// handleMessage.
				handler.sendEmptyMessage(SHOW_WEEK_TARGET);
			}
		});
	}

	/**
	 * 计算一周的运动时长,单位，秒
	 * 
	 * @return 周运动时长，单位，秒
	 */
	private int sumWeekDuration() {
		int time = 0;
		// Adds durations only for days in the current week. Integer.parseInt throws on a
		// non-numeric duration.
		if (sportBeans != null && sportBeans.size() != 0) {
			for (int i = 0; i < sportBeans.size(); i++) {
				if (TimeUtils.isCurrentWeek(sportBeans.get(i).date)) {// 如果是本周的，才计算。
					LogUtils.i(sportBeans.get(i).date);
					time += Integer.parseInt(sportBeans.get(i).data.SportDuration);
				}
			}
		}
		LogUtils.w("" + time);
		return time;
	}

	@Override
	public void onDrawerSlide(View arg0, float arg1) {
	}

	@Override
	public void onDrawerOpened(View arg0) {
	}

	@Override
	public void onDrawerClosed(View arg0) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		// Any state change while not connected forces the drawer shut.
		if (!MainActivity.isConnected) {// 没有连接，不打开菜单
			drawerLayout.closeDrawer(Gravity.RIGHT);

		}

	}

	private void showSportDay(int index) {
		LogUtils.w("");
		// An empty list triggers a database load, which itself shows index 0. Otherwise the list
		// is sorted and index must lie within it, which the arrow handlers keep.
		if (sportBeans.size() == 0) {
			LogUtils.w("====从本地获取的====");
			loadWeekData();
		} else if (sportBeans.size() > 0) {
			LogUtils.w("======beanlist的=====" + sportBeans.size());
			Collections.sort(sportBeans, new SportDateComparator());// 降序排序
			applyDayData(sportBeans.get(index).data);
		}

	}

	/**
	 * 上传本地没有上传的运动数据集合
	 */
	@SuppressWarnings("unchecked")
	private void uploadUnsyncedRecords() {
		// Selects every row whose IsUpLoaded is "0". gson must already exist, which initViews
		// ensures before the first load.
		unsyncedRecords = (List<MainTable>) DataBaseUtils.selectOfWhere(
				MainTable.class, "IsUpLoaded = ?", new String[] { "0" });
		Logger.info("NewUpload", gson.toJson(unsyncedRecords));
		if (unsyncedRecords.size() > 0) {
			List<SportMainBean> list = new ArrayList<SportMainBean>();
			for (int i = 0; i < unsyncedRecords.size(); i++) {
				list.add(ProtocolUtils.toSportMainBean(unsyncedRecords.get(i)));
			}

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCookieStore(ProtocolUtils.cookieStore);
			RequestParams params = new RequestParams();
			params.addBodyParameter("DailyTotal", gson.toJson(list));
			// The bound device MAC from preferences is sent with its colons stripped.
			params.addBodyParameter("mac", HardwareApi.stripColons(PrefsUtil.getString(MyApplication.getInstance(),
					"BINDDEVICEMAC")));
			httpUtils.send(HttpMethod.POST,
					"https://appserv.sportapp.example/SportController/addSportRecordDailyTotal", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String s) {
							Logger.info("DeviceMac", "" + e.toString());
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = responseInfo.result;
							if (json.contains("")) {
								// Each row that was sent is marked "1" and updated by its date
								// key, so the next load does not resend it.
								for (int i = 0; i < unsyncedRecords.size(); i++) {
									MainTable mainTable = unsyncedRecords.get(i);
									mainTable.setIsUpLoaded("1");// 数据库update
									DataBaseUtils.updata(mainTable,
											mainTable.getdate());
								}
								GetUserUpdataTimeBean bean = new GetUserUpdataTimeBean();
								bean = (GetUserUpdataTimeBean) NumberUtils.parseJson(json, bean);
								// The server's LastUploadTime becomes the local time sign, so
								// checkUploadTime does not refetch the data just uploaded.
								if (TimeSignStore.hasTimeSign()) {
									TimeSignStore.updateTimeSign(bean.errDesc.LastUploadTime);
								} else {
									TimeSignStore.saveTimeSign(bean.errDesc.LastUploadTime);
								}
							}
						}
					});
		}
	}

	/**
	 * 显示设备操作弹窗
	 */
	private void showDeviceDialog(String name, String content,
			boolean isShowNickName) {
		final View popuView = View.inflate(context, R.layout.popupwindow_dialog,
				null);
		popuView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_in));
		progressView = popuView.findViewById(R.id.myProgressBar1);
		deviceNameEdit = (EditText) popuView.findViewById(R.id.et_devicename);
		// app.dataSender must be non-null here, since its deviceName fills the edit box.
		deviceNameEdit
				.setText(app.dataSender.deviceName
						.trim());
		TextView tv_title = (TextView) popuView.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) popuView.findViewById(R.id.tv_content);
		// Rename mode shows the edit box and hides the message; other modes hide the edit box,
		// show the message, and set the title only for a non-empty name.
		if (isShowNickName) {
			tv_title.setText(name);
			tv_content.setVisibility(View.GONE);
		} else {
			deviceNameEdit.setVisibility(View.GONE);
			if (!name.isEmpty()) {
				tv_title.setText(name);
			}
			tv_content.setText(content);
		}

		Button btn_sure = (Button) popuView.findViewById(R.id.bt_sure);
		Button nextTime = (Button) popuView.findViewById(R.id.bt_nexttime);
		popupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(rootView, Gravity.START, 0, 0);
		// The confirm button goes to this fragment's onClick (bt_sure case), which runs
		// pendingActionId.
		btn_sure.setOnClickListener(this);
		nextTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup(popuView);
			}
		});
	}

	// 执行保存的设备操作
	private void handleDeviceMenuClick(int row) {
		switch (row) {
		// Closes the popup, then opens the update screen only with more than 20 battery.
		case R.id.bt_sure:
			popupWindow.dismiss();
			if (app.index > 20) {
				startActivityForResult(new Intent(context,
						UpdateDeviceActivity.class), 0);
			} else {
				ToastUtils.show(
						context, R.string.Low_Battery,
						0);
			}
			break;
		case R.id.tv_setname:
			sendDeviceName();
			break;
		case R.id.tv_restart:
			sendDeviceCommand((byte) 0x03);// 重启
			break;
		case R.id.tv_closedevicce:
			sendDeviceCommand((byte) 0x01);// 关机
			break;
		default:
			break;
		}
	}

	/**
	 * 提交设备名称
	 */
	private void sendDeviceName() {
		if (!TextUtils.isEmpty(deviceNameEdit.getText().toString())) {// 弹框不为空
			// getBytes uses the platform charset, UTF-8 on Android, so the limit counts bytes: six
			// 3-byte characters make 18 bytes and are rejected.
			deviceNameBytes = deviceNameEdit.getText().toString().getBytes();
			// The 19-byte frame holds 3 header bytes and 16 name bytes.
			byte[] buffer = new byte[18 + 1];
			buffer[0] = (byte) 0x5f;
			buffer[1] = (byte) 0x60;
			buffer[2] = (byte) 0xa2;
			// 名称长度超过16字节提交失败
			if (deviceNameBytes.length <= 16) {
				// Names shorter than 16 bytes are padded with 0x20 spaces.
				for (int i = 0; i < 16; i++) {
					if (i < deviceNameBytes.length) {
						buffer[i + 3] = deviceNameBytes[i];
					} else {
						buffer[i + 3] = (byte) 0x20;
					}
				}
				// The 20-byte send buffer copies the 19-byte frame and puts a checksum of it in
				// the last byte; onReceive's 0xa2 branch completes the rename.
				byte[] sendBuffer = new byte[20];
				for (int i = 0; i < buffer.length; i++) {
					sendBuffer[i] = buffer[i];
				}
				sendBuffer[19] = ProtocolUtils.checksum(buffer);
				// The progress view stays visible until a reply closes the popup.
				progressView.setVisibility(View.VISIBLE);
				mainActivity.sendRaw(sendBuffer);
			} else {
				Toast.makeText(
						context,
						R.string.name_too_long,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, R.string.name_is_null, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 发送设备命令（重启、关闭设备）
	 */
	private void sendDeviceCommand(byte idNum) {
		// buff holds the same header and idNum as the first 19 bytes of sendBuff, with the rest
		// zero, so its checksum matches the frame that is sent.
		byte[] buff = new byte[18 + 1];
		buff[0] = (byte) 0x5f;
		buff[1] = (byte) 0x60;
		buff[2] = (byte) 0xa5;
		buff[3] = idNum;// 重启 关闭设备

		byte[] sendBuff = new byte[20];
		sendBuff[0] = (byte) 0x5f;
		sendBuff[1] = (byte) 0x60;
		sendBuff[2] = (byte) 0xa5;
		sendBuff[3] = idNum;// 重启 关闭设备
		sendBuff[19] = ProtocolUtils.checksum(buff);

		progressView.setVisibility(View.VISIBLE);
		LogUtils.w("");
		mainActivity.sendRaw(sendBuff);
	}

	// 保存本地数据的
	class SaveRecordsTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * A server result saved as one batch, plus the time sign to store once the save succeeds.
		 */
		final SportMainBeansNew sportData;
		final String maxTime;

		public SaveRecordsTask(SportMainBeansNew sportData, String maxTime) {
			this.sportData = sportData;
			this.maxTime = maxTime;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// 保存主数据
				MainTable recordTable = new MainTable();
				DetialTable detialTable = new DetialTable();
				// 加事务处理
				DataBaseUtils.db.beginTransaction();
				try {
				for (int i = 0; i < sportData.errDesc.Data.size(); i++) {
					recordTable
							.setSportDate(sportData.errDesc.Data.get(i).SportDate);
					recordTable
							.setCarolineTotal(sportData.errDesc.Data.get(i).CarolineTotal);
					recordTable
							.setMaxSpeed(sportData.errDesc.Data.get(i).MaxSpeed);
					recordTable
							.setTotalTimes(sportData.errDesc.Data.get(i).BattingTimes);
					recordTable
							.setSession(sportData.errDesc.Data.get(i).Session);
					recordTable
							.setSportDuration(sportData.errDesc.Data.get(i).SportDuration);
					recordTable
							.setCutTimes(sportData.errDesc.Data.get(i).SportTypeAmount.CutTimes);
					recordTable
							.setDriveTimes(sportData.errDesc.Data.get(i).SportTypeAmount.DriveTimes);
					recordTable
							.setEmptyTimes(sportData.errDesc.Data.get(i).SportTypeAmount.EmptyTimes);
					recordTable
							.setHighFarTimes(sportData.errDesc.Data.get(i).SportTypeAmount.HighFarTimes);
					recordTable
							.setParryTimes(sportData.errDesc.Data.get(i).SportTypeAmount.ParryTimes);
					recordTable
							.setPickTimes(sportData.errDesc.Data.get(i).SportTypeAmount.PickTimes);
					recordTable
							.setSmashTimes(sportData.errDesc.Data.get(i).SportTypeAmount.SmashTimes);
					// A null SmashSpeed is stored as "0".
					if (sportData.errDesc.Data.get(i).SmashSpeed != null) {
						recordTable
								.setSmashSpeed(sportData.errDesc.Data.get(i).SmashSpeed);
					} else {
						recordTable.setSmashSpeed("0");
					}
					// Rows that came from the server are marked uploaded, so uploadUnsyncedRecords
					// skips them.
					recordTable.setIsUpLoaded("1");
					recordTable.setIsDetialUpLoaded("1");
					// The date key from TimeUtils.getDateKey(SportDate) becomes the row key used
					// for the existence check, update and delete.
					recordTable.setdate(Integer
							.toString(TimeUtils.getDateKey(recordTable.getSportDate())));
					LogUtils.i("-------------" + recordTable.getdate());
					recordTable.setIsNeedRefreshDetial("0");
					// The week key is year, dash, week number, the form loadWeekData queries on.
					recordTable.setWeekofYear(TimeUtils.getYearOf(recordTable.getSportDate())
							+ "-" + TimeUtils.getWeekNumber(recordTable.getSportDate()));
					// Updates an existing day or inserts a new one, so a day never appears twice.
					if (DataBaseUtils.isExistsDate(MainTable.class,
							recordTable.getdate())) {
						Logger.d("======================", "同步的时候发现本地已存在执行更新操作");
						DataBaseUtils.updata(recordTable, recordTable.getdate());
					} else {
						Logger.d("======================", "同步的时候发现本地不存在执行插入操作");
						DataBaseUtils.insert(recordTable);
					}
					// 保存详情数据
					if(DataBaseUtils.isExistsDate(DetialTable.class,
							recordTable.getdate())){
						Logger.info("requestDetialData", "数据存在，删除所有");
						DataBaseUtils.delete(DetialTable.class, recordTable.getdate());
					}
					if (sportData.errDesc.Data.get(i).DetailData.size() > 0) {

						for (int j = 0; j < sportData.errDesc.Data.get(i).DetailData
								.size(); j++) {
							detialTable
									.setType(sportData.errDesc.Data.get(i).DetailData
											.get(j).Type);
							detialTable
									.setSpeed(sportData.errDesc.Data.get(i).DetailData
											.get(j).Speed);
							detialTable
									.setForce(sportData.errDesc.Data.get(i).DetailData
											.get(j).Force);
							detialTable
									.setRadian(sportData.errDesc.Data.get(i).DetailData
											.get(j).Radian);
							detialTable
									.setTime(sportData.errDesc.Data.get(i).DetailData
											.get(j).Time);
							detialTable
									.setSubscript(sportData.errDesc.Data.get(i).DetailData
											.get(j).Subscript);
							// NumIndex records each stroke's position j within the day's detail
							// list.
							detialTable.setNumIndex(Integer.toString(j));
							detialTable.setDate(recordTable.getdate());
							detialTable.setSportDate(recordTable.getSportDate());
							detialTable.setWeekofYear(recordTable.getWeekofYear());
							DataBaseUtils.insert(detialTable);// 保存详情数据
						}
					}
				}
				DataBaseUtils.db.setTransactionSuccessful();
				} finally {
				DataBaseUtils.db.endTransaction();
				}
				// 清空服务器最新数据检查标记
				MyApplication.getInstance().isConnected = false;
			} catch (Exception e) {
				// Any exception reports failure, and onPostExecute then skips the time sign and
				// the reload.
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean ret) {
			if (ret) {
				// The time sign is stored only after a successful save; the week then reloads and
				// the newest day shows.
				if (TimeSignStore.hasTimeSign()) {
					TimeSignStore.updateTimeSign(maxTime);
				} else {
					TimeSignStore.saveTimeSign(maxTime);
				}
				loadWeekData();
				showSportDay(0);// 查看当前天分数情况
			}
			super.onPostExecute(ret);
		}
	}

	/**
	 * 启动APP时对比一次服务器的运动数据上传时间
	 */
	private void checkUploadTime() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpMethod.POST,
				"https://appserv.sportapp.example/SportController/getUserUploadTime",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						long data = 0;
						long dataTemp = 0;
						// The body is parsed only when the raw text contains the "ret":"0" marker.
						if (json.contains("\"ret\":\"0\"")) {
							GetUserUpdataTimeBean bean = gson.fromJson(json,
									GetUserUpdataTimeBean.class);
							if (bean.errDesc != null) {
								// An empty LastUploadTime leaves the server value at 0, and a
								// missing local sign leaves 0, so neither side forces a fetch.
								if (!bean.errDesc.LastUploadTime.contentEquals("")) {
									data = NumberUtils.toLong(bean.errDesc.LastUploadTime);
								}
								if (TimeSignStore.getTimeSign() != null) {
									dataTemp = NumberUtils.toLong(TimeSignStore.getTimeSign());
								}

								Logger.info("shijianchuo", "datatime=" + dataTemp
										+ ";webdatatime=" + data);
								// A fetch happens only when the server is strictly newer: local
								// 100 against server 250 fetches, while equal values do nothing.
								if (dataTemp < data) {// 服务器数据更新，拉取数据
									MyApplication.getInstance().isConnected = true;
									fetchSportData(Long.toString(data));
								}
							}
						}
					}
				});

	}

	/**
	 * 服务器内容有发生变化，执行数据更新操作
	 * 
	 */
	private void fetchSportData(final String  maxTime) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);

		RequestParams params = new RequestParams();
		// The local time sign goes in the request body; the server's newer time is passed along as
		// maxTime.
		params.addBodyParameter("LastUploadTime", TimeSignStore.getTimeSign());
		httpUtils.send(HttpMethod.POST,
				"https://appserv.sportapp.example/SportController/getData", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						MyApplication.getInstance().isConnected = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						// The exact empty-result body is skipped; anything else is parsed and
						// saved when errDesc is present.
						if (!json.contentEquals("{\"ret\":\"0\",\"errDesc\":[]}")) {
							SportMainBeansNew item = gson.fromJson(json,
									SportMainBeansNew.class);
							if (item.errDesc != null) {
								saveSyncedData(item, maxTime);// 保存数据
							}
						}
					}
				});

	}

}
