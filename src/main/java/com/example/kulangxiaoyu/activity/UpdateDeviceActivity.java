/*
 * Runs a firmware upgrade for a connected Bluetooth device. It reads the device version from a
 * notification, asks a server for the latest version, downloads the image, then pushes it either
 * frame by frame over the app's own connection or through the DFU background service. GATT
 * notifications reach onGattEvent and are posted to the handler, which either parses a version
 * reply or passes the reply bytes to sendFirmwarePacket. DFU progress, error and log broadcasts
 * arrive through progressReceiver. A stall watchdog uses message 1111, which carries the
 * percentage shown when it was posted; the handler must exist, as built in onCreate, before any of
 * these callbacks post to it.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.example.kulangxiaoyu.views.RoundPrograssBar;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

import unnamed.BleDeviceConnection;
import unnamed.NumberUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.ReminderDialog;
import unnamed.ResourceUtils;
import unnamed.AppLog;
import unnamed.StoragePaths;
import unnamed.ToastUtils;

public class UpdateDeviceActivity extends Activity implements View.OnClickListener, BleDeviceConnection.GattEventCallback, PacketUtil.PacketWriter {

	/**
	 * Raw firmware image, read after the download succeeds. Its length in 128-byte blocks sets
	 * both the frame count and the progress arithmetic in sendFirmwarePacket.
	 */
	private byte[] firmwareBytes;
	private float angle;
	/**
	 * Phase of the frame-by-frame transfer: 0 before data frames, 1 while sending data frames, 2
	 * after the end-of-data command has been sent. Phase 2 returns to 0 when the transfer
	 * finishes.
	 */
	int state = 0;
	/**
	 * Index of the next frame passed to PacketUtil.buildFrame. It starts at 1 because frame 0 is
	 * sent separately on a "-43" reply in state 0, and it is reset to 1 once every data frame has
	 * gone out.
	 */
	int k = 1;
	private MyApplication app;
	private ImageButton backButton;
	private PopupWindow popupWindow;
	private TextView tipsTextView;
	private RoundPrograssBar progressBar;
	private TextView titleTextView;
	private TextView versionTextView;
	private TextView progressTextView;
	private LinearLayout checkLayout;
	private LinearLayout btLayout;
	private LinearLayout updateLayout;
	private TextView headTextView;
	private RelativeLayout progressLayout;
	private String deviceVersion = "";
	private String deviceAddress;
	private ImageButton rightButton;
	private TextView newVersionTextView;
	private Handler handler;
	/**
	 * Set by startUpdate; until then, replies that are not version replies are ignored by the
	 * handler.
	 */
	private boolean isUpdateStarted = false;
	/**
	 * Taken from the "Flag" intent extra. When it is non-null and non-empty, the screen downloads
	 * at once and starts the update as soon as the popup appears, skipping the confirm buttons.
	 */
	private String flag = "";
	/**
	 * Static, so the value is shared across instances. It is overwritten with the absolute path of
	 * the downloaded file and handed to the DFU service.
	 */
	public static String firmwareFilePath = StoragePaths.appDir
			+ "update/lc_ycool_app_sw_01.hex";
	private Button resultButton;
	/**
	 * Counts DFU restarts after errors. The check is retryCount <= 3 before incrementing, so
	 * counts 0 to 3 allow four retries, and the fifth failure gives up.
	 */
	private int retryCount = 0;
	/**
	 * Keeps the retry dialog from opening more than once per update; startUpdate clears it.
	 */
	private boolean isDialogShown = false;
	private ReminderDialog loadingDialog;
	/**
	 * Set once completion is reached so the watchdog stops raising the retry dialog; cleared
	 * whenever sending restarts.
	 */
	private boolean isCompleting = false;
	/**
	 * While true, the back arrow and the hardware back key only show a toast instead of closing
	 * the screen.
	 */
	private boolean isUpdating = false;
	/**
	 * Starts the DFU service and reschedules itself every 5 seconds. It keeps running until
	 * onDfuProgress removes it on the first positive progress value, or until onDestroy removes
	 * it.
	 */
	Runnable retryRunnable = new Runnable() {
		public void run() {
			startDfuService();
			handler.postDelayed(this, 5000);

		}
	};

	/** 下载地址 */
	protected String firmwareUrl;
	/** 最新版本号 */
	protected String firmwareVersion;
	/** 最新固件名字 */
	protected String firmwareFileName;
	/** 数据解析对象 */
	protected Gson gson;
	/**
	 * Set to 1 when the image length is a multiple of 128 and to 2 otherwise, so the bound
	 * length/128 + partFlag covers a partial last block. For 300 bytes: 2 + 2 = 4, so k runs from
	 * 1 to 3 and sends three data frames. For 256 bytes: 2 + 1 = 3, so it sends two.
	 */
	private int partFlag;

	/**
	 * 设备升级进度的广播接受者
	 */
	private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Dispatches on the three DFU actions registered by createDfuIntentFilter; any other
			// action is ignored.
			final String action = intent.getAction();
			LogUtils.w("==========" + action);
			if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
				final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT",
						1);
				final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
				LogUtils.i("progress===================" + progress);
				onDfuProgress(progress, currentPart, totalParts);
			} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
				final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				LogUtils.i("error===================" + error);
				// Only error codes 133 and 129 lead to a restart or to giving up; any other error
				// code is logged and nothing else happens.
				if (error == 133 || error == 129) {
					if (retryCount <= 3) {
						retryCount++;
						// Posted without delay; retryRunnable then keeps restarting the service
						// every 5 seconds until progress arrives.
						handler.post(retryRunnable);
					} else {
						ToastUtils.showToast(app, R.string.updatedevice_false,
								Toast.LENGTH_SHORT);
						app.isFrontmost = true;
						// After the last retry, Bluetooth is switched off, switched back on one
						// second later, and the screen closes.
						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();

							}
						}, 1000);
					}
				}
			} else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG".equals(action)) {
				final String mErrorMessage = intent
						.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_LOG_INFO");
				// A log line containing the remote DFU error text is handled like a retryable
				// error, but the restart waits 2 seconds.
				if (mErrorMessage.contains("Remote DFU error:")) {
					if (retryCount <= 3) {
						retryCount++;
						handler.postDelayed(retryRunnable, 2000);
					} else {
						ToastUtils.showToast(app, R.string.updatedevice_false,
								Toast.LENGTH_SHORT);
						app.isFrontmost = true;
						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();

							}
						}, 1000);
					}
				}
			}
		}
	};

	/**
	 * 更新进度显示信息
	 * 
	 * @param value       百分比
	 * @param currentPart 当前升级文件段号
	 * @param totalParts  文件总段数
	 */
	private void onDfuProgress(final int value, final int currentPart,
			final int totalParts) {
		// The value -6 is treated as completion: the finished UI is shown, and isCompleting
		// silences the watchdog. After 200 ms, notification 283 is cancelled, Bluetooth is cycled,
		// and the screen closes with result 100.
		if (value == -6) {
			progressLayout.setVisibility(View.GONE);
			resultButton.setClickable(true);
			resultButton.setText(ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.confirm));
			resultButton.setBackgroundResource(R.drawable.bgbutton);
			titleTextView.setText(ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.gujian_text8));
			tipsTextView.setVisibility(View.GONE);
			isCompleting = true;
			handler.postDelayed(new Runnable() {
				public void run() {
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(283);
					BluetoothAdapter.getDefaultAdapter().disable();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							BluetoothAdapter.getDefaultAdapter().enable();
							setResult(100);
							finish();

						}
					}, 1000);
				};
			}, 200);
		} else if (value == 1) {
			// A value of 1 only stops the restart loop; it does not update the progress display.
			handler.removeCallbacks(retryRunnable);
		} else if (value > 0) {
			handler.removeCallbacks(retryRunnable);
			// Integer arithmetic: a value of 50 gives 50 * 360 / 100 = 180 degrees on the ring.
			this.angle = (value * 360) / 100;
			progressTextView.setText(Integer.toString(value));
			progressBar.setDegree(this.angle);
			if (value != 0) {
				if (handler.hasMessages(1111)) {
					handler.removeMessages(1111);
				}
				// Re-arms the watchdog for 10 seconds. If the progress text still shows this same
				// value when the message arrives, the handler opens the retry dialog.
				Message msg = Message.obtain();
				msg.obj = Integer.toString(value);
				msg.what = 1111;
				handler.sendMessageDelayed(msg, 10000);
			} else {
				Message msg = Message.obtain();
				msg.obj = Integer.toString(value);
				msg.what = 1111;
				handler.sendMessageDelayed(msg, 60000);
			}
		}
	}

	/**
	 * 发送固件升级数据包
	 * 
	 * @param showData     接收的数据包
	 * @param firmOTABin   包含固件的byte数组
	 * @param fileNameText 固件文件名
	 */
	private void sendFirmwarePacket(byte[] showData, byte[] firmOTABin,
			String fileNameText) {
		isUpdating = true;
		isCompleting = false;
		// The reply is turned into a string with PacketUtil.bytesToHex and compared against fixed
		// reply patterns below; a reply matching none of them sends nothing.
		String showdata = PacketUtil.bytesToHex(showData);
		AppLog.info("UpdateDeviceActivity", "updateDevice-----i=" + state + ""
				+ k + "" + partFlag + "  showdata=" + showdata);
		if (progressTextView != null) {
			// Total steps are length/128 + 2. For a 1000-byte image that is 7 + 2 = 9, so k = 3
			// gives progress 33 and an angle of 120 degrees.
			angle = (float) (k * 360) / (firmwareBytes.length / 128 + 2);
			int progress = (k * 100) / (firmwareBytes.length / 128 + 2);
			progressTextView.setText(Integer.toString(progress));
			// The watchdog allows 30 seconds between progress changes, but 120 seconds while
			// progress is still 0.
			if (progress != 0) {
				if (handler.hasMessages(1111)) {
					handler.removeMessages(1111);
				}
				Message msg = Message.obtain();
				msg.obj = Integer.toString(progress);
				msg.what = 1111;
				handler.sendMessageDelayed(msg, 30000);
			} else {
				Message msg = Message.obtain();
				msg.obj = Integer.toString(progress);
				msg.what = 1111;
				handler.sendMessageDelayed(msg, 120000);
			}
			progressBar.setDegree(angle);
			if ((firmOTABin.length % 128) == 0) {
				partFlag = 1;
			} else {
				partFlag = 2;
			}
			// In state 0, this combined reply moves the transfer to state 1 and sends frame k,
			// provided k is still within the block bound.
			if (showdata.contentEquals("-06-43")) {
				switch (state) {
				case 0:
					state = 1;
					if (k < (firmOTABin.length / 128 + partFlag)) {
						LogUtils.i("111111111" + k);
						byte[] packetData = PacketUtil.buildFrame(firmOTABin, fileNameText,
								k);
						PacketUtil.sendChunked(packetData, this);
						k++;
					}

					break;

				default:
					break;
				}
			}
			if (showdata.contentEquals("-06")) {
				switch (state) {
				case 1:
					// In state 1, each "-06" reply sends the next frame. Once k reaches the bound,
					// an empty command is written, k returns to 1, and the transfer enters state
					// 2.
					if (k < (firmOTABin.length / 128 + partFlag)) {
						LogUtils.i("22222222" + k);
						byte[] packetData = PacketUtil.buildFrame(firmOTABin, fileNameText,
								k);
						PacketUtil.sendChunked(packetData, this);
						k++;
					} else {
						LogUtils.i("33333333" + k);
						k = 1;
						byte[] cmdPacket = {};
						sendToDevice(cmdPacket);

						state = 2;
					}

					break;
				case 2:
					// This 133-byte frame is all zeros except byte 0 (0x01) and byte 2 (0xFF).
					// After it is sent, the finished UI is shown, state returns to 0, and the
					// screen closes with result 100 one second later.
					byte[] packetData = new byte[133];
					packetData[0] = 0x01;
					packetData[2] = (byte) 0xFF;
					PacketUtil.sendChunked(packetData, this);

					progressLayout.setVisibility(View.GONE);
					resultButton.setClickable(true);
					resultButton.setText(ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.confirm));
					resultButton.setBackgroundResource(R.drawable.bgbutton);
					titleTextView.setText(ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.gujian_text8));
					tipsTextView.setVisibility(View.GONE);
					state = 0;
					byte[] cmdPacket = {};
					sendToDevice(cmdPacket);
					handler.postDelayed(new Runnable() {
						public void run() {
							setResult(100);
							finish();
						};
					}, 1000);
					break;

				default:
					break;
				}
			} else if (showdata.contentEquals("-15")) {
				LogUtils.i(k + "");
				// Frame k-1 is the frame sent most recently, because k is incremented after each
				// send, so this reply makes that frame go out again.
				byte[] packetData = PacketUtil.buildFrame(firmOTABin, fileNameText,
						k - 1);
				PacketUtil.sendChunked(packetData, this);

			}
			// In state 0 this reply sends frame 0; in state 1 it repeats the last frame; in state
			// 2 it is only logged.
			if (showdata.contentEquals("-43")) {
				switch (state) {
				case 0:
					byte[] packet1 = PacketUtil.buildFrame(firmOTABin, fileNameText, 0);
					PacketUtil.sendChunked(packet1, this);
					break;
				case 1:
					LogUtils.i("4444444" + k);
					byte[] packetData = PacketUtil.buildFrame(firmOTABin, fileNameText,
							k - 1);
					PacketUtil.sendChunked(packetData, this);

					break;
				case 2:
					LogUtils.i("55555555" + k);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * 初始化View控件和布局
	 */
	private void initViews() {
		// Binds the header and version views. The ll1 row is the tap target that starts a version
		// check.
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		headTextView = (TextView) findViewById(R.id.tv_head);
		versionTextView = (TextView) findViewById(R.id.tv_version);
		checkLayout = (LinearLayout) findViewById(R.id.ll1);
		headTextView.setText(ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.gujian_text3));
		rightButton.setVisibility(View.INVISIBLE);
		checkLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * 下载最新固件
	 */
	private void downloadFirmware() {
		// Removes any earlier file with the same name so the download writes a fresh copy.
		File tempFile = new File(StoragePaths.defaultDir + firmwareFileName);
		if (tempFile.exists()) {
			tempFile.delete();
		}
		new HttpUtils()
				.download(
						firmwareUrl,
						StoragePaths.defaultDir + firmwareFileName,
						true,
						true,
						new RequestCallBack<File>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								LogUtils.i(arg0.toString() + arg1);
								Toast.makeText(
										getApplicationContext(),
										ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.gujian_text4),
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								File file = arg0.result;
								// The path is stored before the popup opens, so a flag-driven
								// startUpdate and later DFU starts use the new file. The image
								// bytes are read right after the popup is shown.
								firmwareFilePath = file.getAbsolutePath();
								showUpdatePopup();
								firmwareBytes = PacketUtil.readRawBytes(0, file,
										getApplicationContext());

							}
						});
	}

	/**
	 * 往设备发送数据
	 * 
	 * @param data
	 */
	private void sendToDevice(byte[] data) {
		// When the app holds no connection, the data is dropped without any error.
		if (app.dataSender != null) {
			app.dataSender.writeValue(StoragePaths.pauseCode,
					StoragePaths.resumeCode, data);
		}
	}

	/**
	 * 开始升级
	 */
	private void startUpdate() {
		resultButton.setClickable(false);
		isDialogShown = false;
		isUpdateStarted = true;
		updateLayout.setVisibility(View.VISIBLE);
		// A five-byte command. Bytes 2 and 3 may be filled in from app.brandCode by the branches
		// below, and byte 4 is always the ProtocolUtils.checksum of bytes 0 to 3.
		byte[] verifyPackets1 = { 0x5F, 0x60, 0, 0, 0 };
		LogUtils.w("===========" + deviceVersion);
		if (NumberUtils.isNumeric(deviceVersion)
				&& (app.brandCode.contains("") || app.brandCode
						.contains(""))) {
			verifyPackets1[2] = 'A';
			if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 0;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 0;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 1;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 2;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 3;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 4;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 5;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 6;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 7;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 8;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 9;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 10;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 11;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 12;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 13;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 14;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 19;
			}
		}
		if (!"".equalsIgnoreCase(app.brandCode)) {
			if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 1;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 2;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 3;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 4;
			}else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 5;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 6;
			}else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 7;
			}else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 8;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 9;
			} else if ("".equalsIgnoreCase(app.brandCode)) {
				verifyPackets1[3] = 10;
			}
		}
		verifyPackets1[4] = ProtocolUtils.checksum(new byte[] { verifyPackets1[0],
				verifyPackets1[1], verifyPackets1[2], verifyPackets1[3] });
		sendToDevice(verifyPackets1);
		isUpdating = true;
		// With this reset code, the image goes through the DFU service. The device address is
		// saved, the app's own connection is closed and cleared after 1 second, and a 60-second
		// watchdog is armed at "0". The first service start comes after 15 seconds.
		if (StoragePaths.resetCode.contentEquals("0003")) {
			deviceAddress = app.dataSender.deviceAddress;
			handler.postDelayed(new Runnable() {
				public void run() {
					app.dataSender.close();
					app.dataSender = null;
				};
			}, 1000);
				Message msg = Message.obtain();
				msg.obj = Integer.toString(0);
				msg.what = 1111;
				handler.sendMessageDelayed(msg, 60000);
			handler.postDelayed(retryRunnable, 15000);
		}
	}

	/**
	 * 创建DFU广播过滤器
	 * 
	 * @return
	 */
	private static IntentFilter createDfuIntentFilter() {
		// Each action added here needs a matching branch in progressReceiver.onReceive, or its
		// broadcasts are ignored.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		filter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		return filter;
	}

	/**
	 * 点击检查固件更新获取当前手机品牌硬件号，查询网络版本号
	 */
	private void checkVersion() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		LogUtils.i(MyApplication.getInstance().brandCode);
		// Posts the current brand code to the version endpoint. The JSON reply supplies the latest
		// version, the forced-update flag and the download path.
		params.addBodyParameter("", MyApplication
				.getInstance().brandCode);
		utils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/VersionController/getLastVersion",
				params, new RequestCallBack<String>() {
					private String forceUpdate;

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(
								getApplicationContext(),
								ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.gujian_text5),
								Toast.LENGTH_SHORT).show();
						checkLayout.setFocusable(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						checkLayout.setFocusable(true);
						String textResp = arg0.result;
						if (gson == null) {
							gson = new Gson();
						}
						UpdatedeviceBean bean = (UpdatedeviceBean) NumberUtils.parseJson(textResp,
								new UpdatedeviceBean());
						if (bean != null) {
							firmwareVersion = bean.errDesc.Version;
							forceUpdate = bean.errDesc.ForceUpdate;
							firmwareUrl = bean.errDesc.Path;
							// The file name is the last path segment of the URL; for example,
							// ".../fw/app_v2.hex" gives "app_v2.hex".
							String[] strings = firmwareUrl.split("/");
							firmwareFileName = strings[strings.length - 1];
							// If no version has been read from the device, the download happens
							// only when a connection exists. Otherwise it happens only when
							// NumberUtils.needsUpdate reports the server version as newer.
							if (deviceVersion.contentEquals("")) {
								if (app.dataSender == null) {
									ToastUtils.showToast(app,
											R.string.gujian_text6,
											Toast.LENGTH_SHORT);
								}else {
									downloadFirmware();
								}
							} else {
								if (!NumberUtils.needsUpdate(deviceVersion,
										firmwareVersion)) {
									ToastUtils.showToast(app,
											R.string.gujian_text7,
											Toast.LENGTH_SHORT);
								} else {
									downloadFirmware();
								}
							}
						} else {
							ToastUtils.showToast(app, R.string.gujian_text7,
									Toast.LENGTH_SHORT);
						}

					}

				});
	}

	/**
	 * 弹出升级列表
	 */
	private void showUpdatePopup() {
		// The popup layout is inflated and the progress views are rebound on every call. The
		// PopupWindow itself is created only when none is held.
		View inflate = View.inflate(getApplicationContext(),
				R.layout.popupwindow_updatedevice, null);
		titleTextView = (TextView) inflate.findViewById(R.id.tv_title);
		titleTextView.setText(getString(R.string.jianchagengxin)
				+ deviceVersion);
		newVersionTextView = (TextView) inflate.findViewById(R.id.tv_1);
		newVersionTextView.setText(getString(R.string.zuixin) + "("
				+ firmwareVersion + ")");
		btLayout = (LinearLayout) inflate.findViewById(R.id.ll_bt);
		updateLayout = (LinearLayout) inflate
				.findViewById(R.id.ll_update);
		Button sureButton = (Button) inflate.findViewById(R.id.bt_sure);
		Button nextTimeButton = (Button) inflate
				.findViewById(R.id.bt_nexttime);
		progressBar = (RoundPrograssBar) inflate
				.findViewById(R.id.roundPrograssBar);
		progressLayout = (RelativeLayout) inflate
				.findViewById(R.id.rl_p);
		progressTextView = (TextView) inflate.findViewById(R.id.tv_progress);
		tipsTextView = (TextView) inflate.findViewById(R.id.tv_tips);
		resultButton = (Button) inflate.findViewById(R.id.bt_result);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(inflate,
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
					false);
		}
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches reach the popup's own views as usual.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(headTextView);
		sureButton.setOnClickListener(this);
		nextTimeButton.setOnClickListener(this);
		resultButton.setOnClickListener(this);
		// Launching with a flag hides the version line and buttons and starts the update without
		// asking the user.
		if (flag != null) {
			if (!("".equalsIgnoreCase(flag))) {
				newVersionTextView.setVisibility(View.GONE);
				btLayout.setVisibility(View.GONE);
				startUpdate();
			}
		}
	}

	/**
	 * 超时提示对话框
	 */
	private void showRetryDialog() {
		// The dialog is built once and reused. Both of its choices abort the same way: they send
		// the DFU action broadcast with extra value 2, unregister the receiver, dismiss the popup
		// and close with result 100.
		if (loadingDialog == null) {
			loadingDialog = new ReminderDialog(UpdateDeviceActivity.this,
					getResources().getString(R.string.on_loading_tips),
					getResources().getString(R.string.updatedevice_false),
					new ReminderDialog.ReminderListener() {

						@Override
						public void onConfirm() {
							LocalBroadcastManager manager = LocalBroadcastManager
									.getInstance(UpdateDeviceActivity.this);
							final Intent pauseAction = new Intent(
									"no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
							pauseAction
									.putExtra(
											"no.nordicsemi.android.dfu.extra.EXTRA_ACTION",
											2);
							manager.sendBroadcast(pauseAction);
							manager.unregisterReceiver(progressReceiver);
							app.isFrontmost = true;
							isUpdating = false;
							popupWindow.dismiss();
							setResult(100);
							finish();

						}

						@Override
						public void onCancel() {
							LocalBroadcastManager manager = LocalBroadcastManager
									.getInstance(UpdateDeviceActivity.this);
							final Intent pauseAction = new Intent(
									"no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
							pauseAction
									.putExtra(
											"no.nordicsemi.android.dfu.extra.EXTRA_ACTION",
											2);
							manager.sendBroadcast(pauseAction);
							manager.unregisterReceiver(progressReceiver);
							popupWindow.dismiss();
							isUpdating = false;
							app.isFrontmost = true;
							setResult(100);
							finish();
						}
					});
		}
		loadingDialog.show();
	}

	public String bytesToString(byte[] bytes) {
		String result = "";
		for (byte e : bytes) {
			result += (char) e;
		}
		return result;
	}
	private Uri fileUri = null;
	private String initFilePath = null;
	private Uri initFileUri = null;

	public void startDfuService() {
		// Clears isCompleting so the watchdog is active again for the new attempt.
		isUpdating = true;
		isCompleting = false;
		final Intent service = new Intent(this, DfuService.class);
		// The service gets the address saved in startUpdate and the downloaded path. fileUri,
		// initFilePath and initFileUri are never assigned here, so they travel as null.
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "");
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0x04);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", firmwareFilePath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", fileUri);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_PATH", initFilePath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_URI", initFileUri);
		startService(service);
	}

	@Override
	public void onGattEvent(Context context, Intent intent, String action,
			String cUID) {
		// Only data notifications whose characteristic UUID contains resetCode are forwarded. The
		// message keeps its default what value of 0, so the handler treats msg.obj as reply bytes.
		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
			String uuid = intent
					.getStringExtra("com.rfstar.kevin.service.characteristic");
			if (uuid.contains(StoragePaths.resetCode)) {
				byte[] value = intent
						.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				ProtocolUtils.hexDump(value);
				Message msg = Message.obtain();
				msg.obj = value;
				handler.sendMessage(msg);// 往Handler传递字节数组
			}

		}
	}

	@Override
	public void write(byte[] Data) {
		// Called back by PacketUtil.sendChunked for each chunk of a frame, so every chunk goes out
		// through sendToDevice.
		sendToDevice(Data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_backarrow) {
			if (isUpdating) {
				ToastUtils.showToast(app, R.string.toast_isUpdating,
						Toast.LENGTH_SHORT);
			} else {
				UpdateDeviceActivity.this.finish();
			}
		}
		// Sends the same empty packet as onCreate, then asks the server for the latest version;
		// focus on the row is restored when the request ends.
		if (v.getId() == R.id.ll1) {
			checkLayout.setFocusable(false);
			byte[] packet = {};
			sendToDevice(packet);
			checkVersion();
		}
		if (v.getId() == R.id.bt_sure) {
			newVersionTextView.setVisibility(View.GONE);
			btLayout.setVisibility(View.GONE);
			isUpdating = true;
			isCompleting = false;
			startUpdate();

		}
		// Clearing the reference makes the next showUpdatePopup build a new window.
		if (v.getId() == R.id.bt_nexttime) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (v.getId() == R.id.bt_result) {
			popupWindow.dismiss();
			setResult(100);
			isUpdating = false;
			// Bluetooth is switched off and back on one second later before the screen closes with
			// result 100.
			BluetoothAdapter.getDefaultAdapter().disable();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					BluetoothAdapter.getDefaultAdapter().enable();
					finish();

				}
			}, 1000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatedevice);
		initViews();
		app = (MyApplication) getApplication();
		// A null or empty flag leaves the download values unset until checkVersion fills them in.
		flag = getIntent().getStringExtra("Flag");
		if (flag != null) {
			if (!("".equalsIgnoreCase(flag))) {
				firmwareUrl = getIntent().getStringExtra("path");
				firmwareFileName = getIntent().getStringExtra("fileName");
				deviceVersion = getIntent().getStringExtra("version");
			}
		}
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Watchdog check: if no completion has been reached and the progress text still
				// equals the value carried by the message, the retry dialog opens once. Values
				// "100" and "99" never trigger it; for example, a "42" posted 30 seconds ago with
				// the text still at "42" does.
				if (msg.what == 1111) {
					if (!isCompleting && progressTextView.getText()
							.toString().equalsIgnoreCase((String) msg.obj)) {
						if (!isDialogShown) {
							if (!((String) msg.obj).equalsIgnoreCase("100")&&!((String) msg.obj).equalsIgnoreCase("99")) {
								showRetryDialog();
								isDialogShown = true;
							}
						}
					}
				} else if (msg.what == 1000) {
					// Message 1000 aborts the DFU service with the same broadcast the retry dialog
					// sends, then closes without setting a result.
					LocalBroadcastManager manager = LocalBroadcastManager
							.getInstance(UpdateDeviceActivity.this);
					final Intent pauseAction = new Intent(
							"no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
					pauseAction.putExtra(
							"no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2);
					manager.sendBroadcast(pauseAction);
					manager.unregisterReceiver(progressReceiver);
					app.isFrontmost = true;
					popupWindow.dismiss();
					finish();
				} else {
					byte[] showData = (byte[]) msg.obj;
					if (showData != null) {
						// A version reply starts with bytes 95, 96 and 48 and must pass
						// ProtocolUtils.verifyChecksum. Characters 4 to 9 form the six-character
						// version, which is saved to preferences and shown.
						if ((showData[0] == 95) && (showData[1] == 96)
								&& (showData[2] == 48)
								&& (ProtocolUtils.verifyChecksum(showData))) {
							deviceVersion = bytesToString(showData).substring(
									4, 10);
							PrefsUtil.putString(app, "deviceversion", deviceVersion);
							versionTextView.setText(ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.gujian_text1)
									+ deviceVersion);
						} else if (isUpdateStarted && firmwareBytes != null) {
							sendFirmwarePacket(showData, firmwareBytes,
									firmwareFileName);
						}
					}

				}
			}
		};
		if (flag != null) {
			if (!("".equalsIgnoreCase(flag))) {
				downloadFirmware();
			}
		}
		// Registered for the whole life of the screen and unregistered in onDestroy; the retry
		// dialog and message 1000 also unregister it on their way out.
		LocalBroadcastManager.getInstance(UpdateDeviceActivity.this)
				.registerReceiver(progressReceiver, createDfuIntentFilter());

		if (app.dataSender != null) {
			// Routes this connection's GATT events to onGattEvent before the empty packet is
			// written, so the reply reaches this screen.
			app.dataSender.setCallback(UpdateDeviceActivity.this);
			byte[] packet = {};
			sendToDevice(packet);
		} else {
			versionTextView.setText(ResourceUtils.getString2(UpdateDeviceActivity.this.getApplicationContext(), R.string.gujian_text2));
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the pending watchdog message and the restart loop so neither runs after the
		// screen is gone.
		if (handler.hasMessages(1111)) {
			handler.removeMessages(1111);
		}
		handler.removeCallbacks(retryRunnable);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				progressReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false swallows the back key while an update is running.
		if (isUpdating && keyCode == KeyEvent.KEYCODE_BACK) {
			ToastUtils.showToast(app,
					R.string.toast_isUpdating, Toast.LENGTH_SHORT);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Records a "FirmwareUpgrade" analytics event each time the screen resumes.
		MobclickAgent.onEvent(getApplicationContext(),
				"FirmwareUpgrade");
	}

	public void upload(View view) {
		// Starts the DFU service straight away with the current deviceAddress and
		// firmwareFilePath, without the 15-second delay used by startUpdate.
		startDfuService();
	}

}
