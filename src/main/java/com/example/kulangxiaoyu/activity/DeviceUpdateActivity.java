/*
 * Runs a screen that updates the firmware of a BLE device. It asks a server for the latest
 * version, compares it with the version the device reports, and downloads the image. It then sends
 * the image either through a chunked write protocol driven by the device's replies or through the
 * Nordic DfuService. The int field state drives both the layout (setUiState) and navigation: 0
 * ready, 1 updating, 2 failed, 3 succeeded, 4 rescanning. One Handler carries two kinds of
 * message: BLE replies, and stall checks (what 1111), which fail the update if the progress text
 * has not moved. The shared app.dataSender connection is taken over, closed or replaced along
 * these paths, and Bluetooth is switched off and on again after success or after repeated failure.
 */
package com.example.kulangxiaoyu.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.example.kulangxiaoyu.views.CircleProgressBar;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.nrftoolbox.dfu.DfuService;

import unnamed.BleConnection;
import unnamed.BleDeviceConnection;
import unnamed.NumberUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.ToastUtils;
import unnamed.TipView;

public class DeviceUpdateActivity extends Activity implements View.OnClickListener, BleDeviceConnection.GattEventCallback, PacketUtil.PacketWriter {

	/**
	 * Screen state, read by the back key, the toolbar arrow and the update button: 0 ready, 1
	 * updating, 2 failed, 3 succeeded, 4 rescanning for the bound device.
	 */
	private int state = 0;
	private boolean updating = false;
	/**
	 * Set once a transfer completes; while true, pending stall checks (what 1111) are ignored.
	 */
	private boolean finished = false;
	private Context context;
	private MyApplication app;
	private CircleProgressBar progressBar;
	private TextView progressText;
	private TextView resultText;
	private ImageView resultImage;
	private TextView tipsText;
	private TextView updateButton;
	private Handler handler;
	private TipView tipView;
	/**
	 * Set only below API 24, where DfuService gets the file by path; from API 24 on, firmwareUri
	 * is set instead.
	 */
	public static String firmwarePath = null;
	private int retryCount = 0;
	private String deviceAddress;

	private Uri firmwareUri = null;
	private String initFilePath = null;
	private Uri initFileUri = null;
	/**
	 * Starts at "120" and is overwritten when the device's version reply arrives in handleMessage;
	 * checkLatestVersion compares it with the server's version.
	 */
	private String deviceVersion = "120";
	/**
	 * Downloaded image held in memory; sendFirmwareChunk counts it in 128-byte blocks.
	 */
	private byte[] firmwareBytes;
	/**
	 * Becomes true only after the download is read into firmwareBytes; until then the start button
	 * only shows a toast.
	 */
	private boolean firmwareReady = false;
	/**
	 * Set when the device is already current; it keeps the start button from starting an update.
	 */
	private boolean versionError = false;
	/**
	 * Set by prepareUpdate; before that, replies other than the version reply are not treated as
	 * transfer acknowledgements.
	 */
	private boolean preparing = false;
	private String latestVersion;
	private Gson gson;
	private String downloadPath;
	/**
	 * 1 when the image length is a multiple of 128, else 2; added to length / 128 to give the
	 * bound on frame indexes.
	 */
	private int lastPartFlag;
	private String fileName;
	File firmwareFile;

	// ==============================================================
	// chunked firmware transfer state
	int transferStage = 0;
	/**
	 * transferStage is 0 while waiting for the first acknowledgement, 1 while sending blocks, and
	 * 2 once every block is sent. chunkIndex is the next frame index to send and starts at 1;
	 * index 0 is used only for resends.
	 */
	int chunkIndex = 1;

	// ==============================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_device);
		context = this;
		app = MyApplication.getInstance();
		initViews();

		bindListeners();

		initHandlerAndReceivers();

	}

	@Override
	protected void onDestroy() {
		// Drops pending stall checks and the poller so that they don't touch views or restart
		// DfuService after the activity is gone.
		if (handler.hasMessages(1111))
			handler.removeMessages(1111);
		handler.removeCallbacks(progressPoller);

		// Pairs with the registration in initHandlerAndReceivers.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dfuReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same state table as the toolbar arrow. In states 1 and 4 (the default branch) the
			// screen can't be left. States 2 and 3 delete the downloaded file, return result 100
			// and finish.
			switch (state) {
			case 0:
				isKeyDown = super.onKeyDown(keyCode, event);
				break;
			case 1:
				ToastUtils.show(app, R.string.toast_isUpdating, 0);
				break;
			case 2:
				deleteFirmwareFile();
				setResult(100);
				app.isFrontmost = true;
				finish();
				isKeyDown = super.onKeyDown(keyCode, event);
				break;
			case 3:
				deleteFirmwareFile();
				setResult(100);
				app.isFrontmost = false;
				finish();
				break;
			default:
				ToastUtils.show(app, R.string.toast_isUpdating, 0);
			}
		}
		else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	private void initViews() {
		initToolbar();
		progressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
		progressText = (TextView) findViewById(R.id.tv_progress);
		resultText = (TextView) findViewById(R.id.tv_update_result);
		resultImage = (ImageView) findViewById(R.id.iv_update_result);
		tipsText = (TextView) findViewById(R.id.tv_update_tips);
		updateButton = (TextView) findViewById(R.id.bt_update_device);
		// state is still 0 here, so the screen opens in the ready layout.
		setUiState(state);
	}

	private void initToolbar() {
		ImageButton backarrow = (ImageButton) findViewById(R.id.ib_backarrow);
		backarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the back-key handling in onKeyDown.
				switch (state) {
				case 0:
					finish();
					break;
				case 1:
					ToastUtils.show(app, R.string.toast_isUpdating, 0);
					break;
				case 2:
					deleteFirmwareFile();
					setResult(100);
					app.isFrontmost = true;
					finish();
					break;
				case 3:
					deleteFirmwareFile();
					setResult(100);
					app.isFrontmost = false;
					finish();
					break;
				default:
					ToastUtils.show(app, R.string.toast_isUpdating, 0);
				}

			}
		});

		TextView head = (TextView) findViewById(R.id.tv_head);
		head.setText(R.string.device_update_title);
	}

	/**
	 * firmwareFile stays null until downloadFirmware runs, so nothing is deleted before a download
	 * starts.
	 */
	private void deleteFirmwareFile() {
		if (firmwareFile != null) {
			firmwareFile.delete();
		}
	}

	/**
	 * Resets the texts, visibility and clickability of each view for the given state. Values
	 * outside 0–4 leave the views as they are.
	 */
	private void setUiState(int state) {
		switch (state) {
		case 0:
			// prepare for update
			animateTextsIn();
			resultText.setText(R.string.device_update_prepare);
			progressText.setText("0%");
			progressText.setVisibility(View.VISIBLE);
			resultImage.setVisibility(View.GONE);
			tipsText.setText(R.string.device_update_power_tip);
			updateButton.setText(R.string.device_update_begin);
			updateButton.setVisibility(View.VISIBLE);
			updateButton.setClickable(true);
			updateButton.setSelected(true);
			break;
		case 1:
			// updating
			animateTextsIn();
			animateTextsOut();
			resultText.setText(R.string.device_update_updating);
			progressText.setText("0%");
			progressText.setTextColor(getResources().getColor(R.color.yellow_text));
			progressText.setVisibility(View.VISIBLE);
			resultImage.setVisibility(View.GONE);
			tipsText.setText(R.string.device_update_update_tip);
			updateButton.setVisibility(View.INVISIBLE);
			updateButton.setClickable(false);
			updateButton.setSelected(true);
			break;
		case 2:
			// update failure
			animateTextsIn();
			animateButtonIn();
			resultText.setText(R.string.device_update_false);
			progressText.setVisibility(View.GONE);
			progressBar.setProgress(0);
			resultImage.setBackgroundResource(R.drawable.update_error);
			resultImage.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.device_update_false_tip);
			updateButton.setText(R.string.device_update_again);
			updateButton.setVisibility(View.VISIBLE);
			updateButton.setClickable(true);
			updateButton.setSelected(true);
			break;
		case 3:
			// update sucess
			animateTextsIn();
			animateButtonIn();
			resultText.setText(R.string.device_update_sucess);
			progressText.setVisibility(View.GONE);
			resultImage.setBackgroundResource(R.drawable.update_sucess);
			resultImage.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.device_update_sucess_tip);
			updateButton.setText(R.string.device_update_finish);
			updateButton.setVisibility(View.VISIBLE);
			updateButton.setClickable(true);
			updateButton.setSelected(false);
			break;
		case 4:
			// scan updateMode device
			animateTextsIn();
			animateTextsOut();
			resultText.setText(R.string.device_update_scanble);
			// Highlights the result text from its first '.' to the end; the TipView is dismissed
			// in onPause.
			tipView = new TipView.Builder().highlight(resultText, resultText.getText().toString().indexOf('.'), resultText.getText().toString().length()).setAnimated(true).setDuration(1000).build();
			progressText.setText("0%");
			progressText.setTextColor(getResources().getColor(R.color.yellow_text));
			progressText.setVisibility(View.VISIBLE);
			resultImage.setVisibility(View.GONE);
			tipsText.setText(R.string.device_update_update_tip);
			updateButton.setVisibility(View.INVISIBLE);
			updateButton.setClickable(false);
			updateButton.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps DfuService progress broadcasts onto the views and the stall timer. -6 means 100%. Any
	 * other negative value is ignored. Non-negative values are shown as a percentage and re-arm
	 * the stall check: 60 s at 0, 10 s otherwise. For example, progress 40 posts a check holding
	 * "40"; if the text still reads "40%" ten seconds later, handleMessage switches to failure.
	 */
	private void onDfuProgress(int result, int part, int total) {
		if (result == -6) {// 进度100%
			progressBar.setProgress(100);
			state = 3;
			setUiState(state);
			finished = true;
			// After 200 ms this cancels notification 283 and turns Bluetooth off. One second later
			// it turns Bluetooth back on and sets result 100.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(283);
					BluetoothAdapter.getDefaultAdapter().disable();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							BluetoothAdapter.getDefaultAdapter().enable();
							setResult(100);
							app.isFrontmost = true;
						}
					}, 1000);

				}
			}, 200);
		}
		else {
			if (result == 1) {
				// A value of exactly 1 only stops the poller; the views are not updated for it.
				handler.removeCallbacks(progressPoller);
			}
			else if (result >= 0) {
				progressBar.setProgress(result);
				progressText.setText(result + "%");
				if (result == 0) {
					Message setmessage1 = Message.obtain();
					setmessage1.obj = Integer.toString(result);
					setmessage1.what = 1111;
					handler.sendMessageDelayed(setmessage1, 60 * 1000);
				}
				else {
					// Once real progress arrives, the poller stops restarting DfuService, and the
					// older stall check is replaced by one for the new value.
					handler.removeCallbacks(progressPoller);
					if (handler.hasMessages(1111)) {
						handler.removeMessages(1111);
					}
					Message setmessage2 = Message.obtain();
					setmessage2.obj = Integer.toString(result);
					setmessage2.what = 1111;
					handler.sendMessageDelayed(setmessage2, 10 * 1000);
				}
			}
		}
	}

	/**
	 * Sends the update command through prepareUpdate. Only when resetCode is "0003" does it also
	 * take the DfuService path: 1 s later the connection is closed, a 60 s stall check is armed,
	 * and from 15 s on progressPoller starts the service every 5 s. Otherwise the chunked transfer
	 * runs from the device replies that reach handleMessage.
	 */
	private void startUpdate() {
		prepareUpdate();
		if (StoragePaths.resetCode.contentEquals("0003")) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The address is read before close() because startDfuService sends
					// deviceAddress to the service.
					if (app.dataSender != null) {
						deviceAddress = app.dataSender.deviceAddress;
						app.dataSender.close();
						app.dataSender = null;
					}
					else {
						ToastUtils.show(context, R.string.device_is_null, 0);
					}
				}
			}, 1000);

			Message setmessage1 = Message.obtain();
			setmessage1.obj = Integer.toString(0);
			setmessage1.what = 1111;
			handler.sendMessageDelayed(setmessage1, 60 * 1000);
			handler.postDelayed(progressPoller, 15 * 1000);
		}

	}

	/**
	 * Holds the three Nordic DFU actions that dfuReceiver handles: progress, error and log.
	 */
	private static IntentFilter createDfuIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
		intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
		return intentFilter;
	}

	/**
	 * Builds the Handler on the thread running onCreate, registers the DFU receiver, and takes
	 * over the existing connection's callbacks. It then reads the download defaults from the
	 * intent and starts the server version check.
	 */
	private void initHandlerAndReceivers() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1111) {
					// progress has not moved since the message was posted: treat as failure
					if (!finished) {
						// A stall check fails the update only if the progress text still equals
						// the percentage captured when the check was posted.
						if (progressText.getText().toString().equalsIgnoreCase((String) msg.obj + "%")) {
							// msg.obj holds the number without '%'. A stall at 99 is never treated
							// as failure.
							if (!((String) msg.obj).equalsIgnoreCase("100%") && !((String) msg.obj).equalsIgnoreCase("99")) {
								handler.removeCallbacks(progressPoller);
								state = 2;
								setUiState(state);
							}
						}
					}
				}
				else {
					// Any other message is a raw BLE reply forwarded by onGattEvent.
					byte[] rawResponse = (byte[]) msg.obj;
					if (rawResponse != null) {

						// A version reply starts with 0x5F 0x60 0x30 and passes the checksum. Its
						// bytes are turned into characters one by one, and characters 4 to 9 are
						// kept as the version, so the reply must be at least 10 bytes long.
						if (rawResponse[0] == 0x5f && rawResponse[1] == 0x60 && rawResponse[2] == 0x30
								&& ProtocolUtils.verifyChecksum(rawResponse)) {
							String hexVersion = bytesToString(rawResponse);
							deviceVersion = hexVersion.substring(4, 10);
						}
						else if (preparing) {
							if (state != 3) {
								if (firmwareBytes != null) {
									sendFirmwareChunk(rawResponse, firmwareBytes, fileName);
								}
							}

						}
					}

				}
			}

		};

		LocalBroadcastManager.getInstance(this).registerReceiver(dfuReceiver, createDfuIntentFilter());

		// The connection opened elsewhere now reports to this activity. An empty payload is
		// written through it right away.
		if (app.dataSender != null) {
			deviceAddress = app.dataSender.deviceAddress;
			app.dataSender.setCallback(this);

			sendCommand(new byte[] {});
		}
		// Defaults taken from the intent; checkLatestVersion replaces both when the server answers
		// with a usable reply.
		downloadPath = getIntent().getStringExtra("downLoadPath");
		fileName = getIntent().getStringExtra("filePath");
		checkLatestVersion();
	}

	/**
	 * Every write to the device goes through here and is dropped when there is no connection.
	 */
	private void sendCommand(byte[] data) {
		if (app.dataSender != null) {
			app.dataSender.sendData(StoragePaths.pauseCode, StoragePaths.resumeCode, data);
		}
	}

	/**
	 * POSTs the brand code and parses the reply into UpdatedeviceBean. On a usable reply it
	 * records the latest version and the download path, and takes the file name from the last path
	 * segment, e.g. ".../fw/a.bin" gives "a.bin". It then downloads only if the device needs the
	 * update, or if no version is known and a connection exists.
	 */
	private void checkLatestVersion() {
		// check latest version from InternetData
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("", MyApplication.getInstance().brandCode);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.vendor.example/VersionController/getLastVersion", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), ResourceUtils.getString2(getApplicationContext(), R.string.gujian_text5), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String info = response.result;

				if (gson == null)
					gson = new Gson();
				UpdatedeviceBean UpdatedeviceBean = (UpdatedeviceBean) NumberUtils.parseJson(info, new UpdatedeviceBean());

				if (UpdatedeviceBean != null && UpdatedeviceBean.errDesc != null) {
					Logger.log("updater0901", info);
					latestVersion = UpdatedeviceBean.errDesc.Version;
					downloadPath = UpdatedeviceBean.errDesc.Path;
					String[] downloadPaths = downloadPath.split("/");
					fileName = downloadPaths[downloadPaths.length - 1];
					// With no device version known, the download goes ahead only if there is a
					// connection.
					if (deviceVersion.contentEquals("")) {
						if (app.dataSender == null) {
							ToastUtils.show(app, R.string.gujian_text6, 0);
						}
						else {
							downloadFirmware();
						}

					}
					else {
						// When no update is needed, versionError is set, and later presses of the
						// start button only show a toast.
						if (!NumberUtils.needsUpdate(deviceVersion, latestVersion)) {
							ToastUtils.show(app, R.string.gujian_text7, 0);
							versionError = true;
						}
						else {
							downloadFirmware();
						}
					}
				}
				else {
					ToastUtils.show(app, R.string.gujian_text7, 0);
				}

			}

		});

	}

	/**
	 * Stores the image at defaultDir + fileName. mkdirs then delete makes sure the parent
	 * directories exist and that nothing is left at the target path before the download writes
	 * there.
	 */
	private void downloadFirmware() {
		LogUtils.w("==文件下载路径==" + downloadPath);
		firmwareFile = new File(StoragePaths.defaultDir + fileName);
		firmwareFile.mkdirs();
		if (firmwareFile.exists())
			firmwareFile.delete();
		HttpUtils downLoadUtils = new HttpUtils();
		downLoadUtils.download(downloadPath, StoragePaths.defaultDir + fileName, true, true, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(context, R.string.gujian_text4, 0);
			}

			@Override
			public void onSuccess(ResponseInfo<File> response) {
				File mfile = response.result;
				// From API 24 the file is exposed to DfuService as a FileProvider content URI;
				// older versions pass the absolute path.
				if (Build.VERSION.SDK_INT >= 24) {
					Uri mUri = FileProvider.getUriForFile(DeviceUpdateActivity.this, "com.coollang.Russia.fileprovider", mfile);
					firmwareUri = mUri;
				}
				else {
					firmwarePath = mfile.getAbsolutePath();
				}
				// The whole image is loaded into memory for the chunked path; firmwareReady is set
				// only after that, which enables the start button.
				firmwareBytes = PacketUtil.readRawBytes(0, mfile, getApplicationContext());

				firmwareReady = true;

			}

		});
	}

	private void bindListeners() {
		updateButton.setOnClickListener(this);
	}

	/**
	 * Handles GATT events from the connection. Connect events are ignored. After service
	 * discovery, notifications are enabled, and 3 s later the transfer counters are reset and
	 * startUpdate runs, so each reconnect restarts a full transfer. Data events on the
	 * characteristic matching resetCode are posted to the handler with what 0.
	 */
	@Override
	public void onGattEvent(Context context, Intent intent, String deviceMac, String data) {
		final String action = intent.getAction();
		/**
		 * 蓝牙连接动作
		 */
		if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
			// nothing to do on connect
		}
		/**
		 * 蓝牙服务发现动作
		 */
		else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			if (DeviceUpdateActivity.this.app.dataSender != null) {
				DeviceUpdateActivity.this.app.dataSender.setNotification(StoragePaths.startCode, StoragePaths.endCode, true);
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					transferStage = 0;
					chunkIndex = 1;
					startUpdate();

				}
			}, 3000);

		}
		/**
		 * 蓝牙数据可用动作
		 */
		else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
			if (intent.getStringExtra("com.rfstar.kevin.service.characteristic").contains(StoragePaths.resetCode)) {
				byte[] rawResponse = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				ProtocolUtils.hexDump(rawResponse);
				Message obj = Message.obtain();
				obj.obj = rawResponse;
				handler.sendMessage(obj);
			}

		}
	}

	// Drives the chunked firmware transfer from the device's replies
	private void sendFirmwareChunk(byte[] response, byte[] patchBytes, String name) {
		// Each reply is turned into a hex string, and progress is chunkIndex * 100 / (len / 128 +
		// 2). For a 1000-byte image, len / 128 is 7 and lastPartFlag is 2, so frames 1 to 8 are
		// sent, and chunkIndex 3 shows 300 / 9 = 33%.
		updating = true;
		finished = false;
		String responseString = PacketUtil.bytesToHex(response);
		if (progressText != null) {
			int percentProgress = (chunkIndex * 100) / (firmwareBytes.length / 128 + 2);
			progressText.setText(percentProgress + "%");
			// At 0% the stall check waits 2 minutes; after that each reply re-arms it for 30 s.
			if (percentProgress == 0)
			{
				Message setmessage1 = Message.obtain();
				setmessage1.obj = Integer.toString(percentProgress);
				setmessage1.what = 1111;
				handler.sendMessageDelayed(setmessage1, 2 * 60 * 1000);
			}
			else {
				if (handler.hasMessages(1111))
					handler.removeMessages(1111);
				Message setmessage2 = Message.obtain();
				setmessage2.obj = Integer.toString(percentProgress);
				setmessage2.what = 1111;
				handler.sendMessageDelayed(setmessage2, 30 * 1000);
			}

			progressBar.setProgress(percentProgress);
			if (patchBytes.length % 128 == 0) {
				lastPartFlag = 1;
			}
			else {
				lastPartFlag = 2;
			}
			// In stage 0, the first "-06-43" sends frame 1 and moves to stage 1. Later ones in
			// stage 1 are ignored.
			if (responseString.contentEquals("-06-43")) {
				switch (transferStage) {
				case 0:
					transferStage = 1;
					if (chunkIndex < ((patchBytes.length / 128) + lastPartFlag))
					{
						LogUtils.i("111111111" + chunkIndex);
						PacketUtil.sendChunked(PacketUtil.buildFrame(patchBytes, name, chunkIndex), this);
						chunkIndex++;
					}
					break;
				case 1:
					break;
				}
			}
			// In stage 1, each "-06" sends the next frame. Past the last frame, chunkIndex is
			// reset to 1, an empty payload is written, and the stage moves to 2. In stage 2, the
			// next "-06" completes the transfer. A "-06" in stage 0 does nothing.
			if (responseString.contentEquals("-06")) {
				switch (transferStage) {
				case 1:
					if (chunkIndex < ((patchBytes.length / 128) + lastPartFlag))
					{
						PacketUtil.sendChunked(PacketUtil.buildFrame(patchBytes, name, chunkIndex), this);
						chunkIndex++;
					}
					else {
						chunkIndex = 1;
						sendCommand(new byte[] {});
						transferStage = 2;
					}

					break;
				case 2:
					// A 133-byte frame, all zero except byte 0 = 0x01 and byte 2 = 0xFF, sent as
					// the last write before success.
					byte[] resetCode = new byte[133];
					resetCode[0] = (byte) 0x01;
					resetCode[2] = (byte) 0xFF;
					PacketUtil.sendChunked(resetCode, this);
					transferStage = 0;
					sendCommand(new byte[] {});
					progressBar.setProgress(100);
					finished = true;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(283);
							BluetoothAdapter.getDefaultAdapter().disable();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									BluetoothAdapter.getDefaultAdapter().enable();
									setResult(100);
									app.isFrontmost = true;
								}
							}, 1000);

						}
					}, 200);
					state = 3;
					setUiState(state);
					break;
				}
			}
			else if (responseString.contentEquals("-15")) {
				byte[] resendCode = PacketUtil.buildFrame(patchBytes, name, chunkIndex - 1);
				PacketUtil.sendChunked(resendCode, this);
			}

			// In stage 0, frame 0 is resent; in stage 1, the last frame sent is resent.
			if (responseString.contentEquals("-43")) {
				switch (transferStage) {
				case 0:
					byte[] resendCode0 = PacketUtil.buildFrame(patchBytes, name, 0);
					PacketUtil.sendChunked(resendCode0, this);
					break;
				case 1:
					byte[] resendCode = PacketUtil.buildFrame(patchBytes, name, chunkIndex - 1);
					PacketUtil.sendChunked(resendCode, this);

					break;
				}
			}
		}
	}

	@Override
	public void write(byte[] packet) {
		sendCommand(packet);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_update_device) {
			switch (state) {
			case 0:
				if (versionError) {
					ToastUtils.show(context, R.string.gujian_text7, 0);
				}
				else {
					if (firmwareReady) {
						startUpdate();
					}
					else {
						ToastUtils.show(context, R.string.device_update_preparing, 0);
					}
				}

				break;
			case 1:
				break;
			case 2:
				updateButton.setClickable(false);
				animateTextsOut();
				state = 4;
				setUiState(state);
				startScan();
				break;
			case 3:
				deleteFirmwareFile();
				finish();
				app.isFrontmost = false;
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Starts DfuService again every 5 s until it is removed, by progress in onDfuProgress, by a
	 * stall failure or by onDestroy. Every run sends a fresh start intent.
	 */
	Runnable progressPoller = new Runnable() {

		@Override
		public void run() {
			startDfuService();
			handler.postDelayed(this, 5000);
		}
	};
	/**
	 * Used to retry the scan 2 s after asking the adapter to turn on.
	 */
	private Runnable scanRunnable = new Runnable() {

		@Override
		public void run() {
			startScan();
		}
	};

	List<String> deviceNames = new ArrayList<String>();
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			DeviceUpdateActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String basemac = PrefsUtil.getStringWithDefault(getApplicationContext(), "BINDDEVICEMAC", "");
					LogUtils.w(basemac + ":::::::::" + device.getAddress());
					boolean conflict = basemac.isEmpty() ? false : basemac.contentEquals(stripColons(device.getAddress()));
					if (conflict) {
						BluetoothAdapter.getDefaultAdapter().stopLeScan(DeviceUpdateActivity.this.leScanCallback);
						app.dataSender = new BleConnection(DeviceUpdateActivity.this, device);
						app.dataSender.setCallback(DeviceUpdateActivity.this);
					}
				}
			});

		}
	};

	/**
	 * Returns the address without colons, e.g. "AA:BB:CC" gives "AABBCC"; null gives an empty
	 * string.
	 */
	public String stripColons(String mac) {
		String result = "";
		if (mac != null) {
			result = mac.replaceAll(":", "");
		}
		return result;
	}

	/**
	 * If the adapter is off, asks it to turn on and checks again 2 s later, repeating until it is
	 * enabled.
	 */
	private void startScan() {
		final BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter.isEnabled()) {
			LogUtils.w("");
			startLeScan2();
		}
		else {
			mBtAdapter.enable();
			handler.postDelayed(scanRunnable, 2000);
		}
	}

	/**
	 * Closes any current connection before scanning, so that the bound device can be connected
	 * afresh by leScanCallback.
	 */
	@SuppressLint("NewApi")
	private void startLeScan2() {
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("AA");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("BB");
		deviceNames.add("");
		deviceNames.add("");
		deviceNames.add("");
		if (app.dataSender != null) {
			app.dataSender.close();
			app.dataSender = null;
		}

		BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);
	}

	/**
	 * Progress broadcasts are forwarded with defaults of 0 for progress and 1 for the part counts.
	 * Error codes 133 and 129 restart the service through progressPoller while retryCount is at
	 * most 3, which allows four retries. After that, a toast is shown, Bluetooth is turned off and
	 * back on 1 s later, and the screen closes.
	 */
	private final BroadcastReceiver dfuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS".equals(action)) {
				final int progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				final int currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1);
				final int totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1);
				onDfuProgress(progress, currentPart, totalParts);
			}
			else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR".equals(action)) {
				final int error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0);
				if (error == 133 || error == 129) {
					if (retryCount <= 3) {
						retryCount++;
						handler.post(progressPoller);
					}
					else {
						ToastUtils.show(DeviceUpdateActivity.this.context, R.string.updatedevice_false, 0);
						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();
								app.isFrontmost = true;
							}
						}, 1000);
					}
				}
			}
			else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG".equals(action)) {
				final String message = intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_LOG_INFO");
				// "REMOTE DFU INVALID STATE" starts a rescan after 2 s without using a retry.
				// Other remote errors share the retryCount budget with the error branch above.
				if (message.contains("Remote DFU error:")) {
					if (message.contains("REMOTE DFU INVALID STATE")) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								startScan();
							}
						}, 2000);
					}
					else if (retryCount <= 3) {
						retryCount++;
						handler.postDelayed(progressPoller, 2 * 1000);
					}
					else {
						ToastUtils.show(DeviceUpdateActivity.this.context, R.string.updatedevice_false, 0);
						BluetoothAdapter.getDefaultAdapter().disable();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								BluetoothAdapter.getDefaultAdapter().enable();
								finish();
								app.isFrontmost = true;
							}
						}, 1000);
					}
				}
			}
		}
	};

	/**
	 * Flips the result and tip texts in over 1 s: rotation 90, -15, 15, 0 and alpha 0.25 to 1.
	 */
	private void animateTextsIn() {
		PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat(View.ROTATION_X, 90, -15, 15, 0);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.25f, 0.5f, 0.75f, 1);
		ObjectAnimator resultAnimator = ObjectAnimator.ofPropertyValuesHolder(resultText, rotate, alpha);
		resultAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		resultAnimator.setDuration(1000).start();
		ObjectAnimator tipAnimator = ObjectAnimator.ofPropertyValuesHolder(tipsText, rotate, alpha);
		tipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		tipAnimator.setDuration(1000).start();
	}

	/**
	 * Collapses only the update button over 1 s by rotating it, fading it and scaling it to zero;
	 * the text views are not animated here.
	 */
	private void animateTextsOut() {
		PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat(View.ROTATION_X, 0, 90);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
		PropertyValuesHolder scalex = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0);
		PropertyValuesHolder scaley = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0);
		ObjectAnimator buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(updateButton, rotate, alpha, scalex, scaley);
		buttonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		buttonAnimator.setDuration(1000).start();
	}

	/**
	 * The reverse of animateTextsOut: the update button rotates back, fades in and scales up to
	 * full size.
	 */
	private void animateButtonIn() {
		PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat(View.ROTATION_X, 90, 0);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
		PropertyValuesHolder scalex = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1);
		PropertyValuesHolder scaley = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1);
		ObjectAnimator buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(updateButton, rotate, alpha, scalex, scaley);
		buttonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		buttonAnimator.setDuration(1000).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (tipView != null) {
			tipView.dismiss();
		}
	}

	/**
	 * Casts each byte to a char, so only ASCII bytes map to matching characters; negative bytes
	 * become chars in U+FF80–U+FFFF.
	 */
	public String bytesToString(byte[] d) {
		String str = "";
		for (byte b : d) {
			char c = (char) b;
			str += c;
		}
		return str;
	}

	/**
	 * Starts DfuService with file type 4 and the address taken from the closed connection. Both
	 * the file path and the URI are passed, and only one of them is set, depending on the API
	 * level.
	 */
	public void startDfuService() {
		updating = true;
		finished = false;
		final Intent service = new Intent(this, DfuService.class);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "");
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/octet-stream");
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4);
		service.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", firmwarePath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI", firmwareUri);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_PATH", initFilePath);
		service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_URI", initFileUri);

		startService(service);
	}

	/**
	 * send the update command
	 */
	public void prepareUpdate() {
		// From here on, device replies other than the version reply are routed to
		// sendFirmwareChunk.
		preparing = true;
		// Five-byte command with header 0x5F 0x60; bytes 2 and 3 start at zero and may be set from
		// the brand code below.
		final byte[] command = { 0x5F, 0x60, 0, 0, 0 };
		if (NumberUtils.isNumeric(deviceVersion) && (app.brandCode.contains("") || app.brandCode.contains(""))) {
			command[2] = 0x41;
			if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x00;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x00;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x01;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x02;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x03;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x04;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x05;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x06;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x07;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x08;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x09;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x0a;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x0b;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x0c;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x0d;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x0e;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x10;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x12;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x11;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x0f;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x13;
			}
		}
		if (!"".equalsIgnoreCase(app.brandCode)) {
			if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x01;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x02;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x03;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x04;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x05;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x06;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x07;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x08;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x09;
			}
			else if ("".equalsIgnoreCase(app.brandCode)) {
				command[3] = 0x0a;
			}
		}
		// Byte 4 is always the checksum of bytes 0 to 3, computed after every change to them.
		command[4] = ProtocolUtils.checksum(new byte[] { command[0], command[1], command[2], command[3] });
		sendCommand(command);
		updating = true;
		// Switches the screen to the updating layout; the back key and the arrow can no longer
		// leave it.
		state = 1;
		setUiState(state);
	}
}
