/*
 * Renames a connected Bluetooth device and then registers the new name with the server. The
 * entered name is packed into a fixed 20-byte frame and written through the application's
 * dataSender. onResume registers this activity as the GATT event callback, so onGattEvent receives
 * disconnect notices and the device's reply frames. sendNewName fills nameBytes, and onGattEvent
 * later overwrites it from a matching reply, so a reply is only handled meaningfully after a send.
 * bindDevice then posts the brand code, platform, colon-free MAC and new name, and closes the
 * screen when the response reports success.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import unnamed.BleDeviceConnection;
import unnamed.ProtocolUtils;
import unnamed.StoragePaths;

public class ModifyDeviceNameActivity extends Activity implements BleDeviceConnection.GattEventCallback {

	private byte[] nameBytes;
	private String originalName;
	private EditText nameEdit;

	private void initViews() {
		initTitleBar();
		nameEdit = (EditText) findViewById(R.id.et_modifydevicename);
		nameEdit.setText(originalName);
		// Places the cursor after the prefilled name.
		nameEdit.setSelection(nameEdit.getText().length());

		((ImageButton) findViewById(R.id.ib_clearname)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameEdit.setText("");
			}
		});
	}

	private void initTitleBar() {
		((ImageButton) findViewById(R.id.ib_backarrow)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_head)).setText(R.string.modify_devicename);

		ImageButton configButton = (ImageButton) findViewById(R.id.ib_right);
		configButton.setVisibility(View.VISIBLE);
		configButton.setBackgroundResource(R.drawable.zixun);
		configButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String entered = nameEdit.getText().toString().trim();
				// An empty name, or one equal to the current name ignoring case, is rejected with
				// the same toast.
				if (entered.equalsIgnoreCase(originalName) || entered.isEmpty()) {
					Toast.makeText(ModifyDeviceNameActivity.this, R.string.popuwindow_mydevice_text11, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Sends only while MainActivity's shared flag reports a connection;
					// onGattEvent clears that flag on disconnect.
					if (MainActivity.isConnected) {
						sendNewName();
					} else {
						Toast.makeText(ModifyDeviceNameActivity.this, R.string.CheckMotionActivity_text1, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void sendNewName() {
		if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
			// 将设备名称转换为字节数组
			nameBytes = nameEdit.getText().toString().getBytes();
			// 组装发送给设备的数据
			byte[] dataBytes = new byte[19];
			dataBytes[0] = (byte) 0x5f;
			dataBytes[1] = (byte) 0x60;
			dataBytes[2] = (byte) 0xa2;// 设置设备名称
			// For example, "Pad" (3 bytes) fills indexes 3 to 5 and spaces fill indexes 6 to 18,
			// while a 17-byte name is refused with a toast.
			if (nameBytes.length <= 16) {
				// 将新的设备名称填充为16个字节,不足部分用空格填充
				for (int i = 0; i < 16; i++) {
					if (i < nameBytes.length) {
						dataBytes[3 + i] = nameBytes[i];
					} else {
						dataBytes[3 + i] = 0x20;// 空格
					}
				}
				byte[] data = new byte[20];
				for (int i = 0; i < dataBytes.length; i++) {// 先将校验码前的放好
					data[i] = dataBytes[i];
				}
				// 计算校验码
				data[data.length - 1] = ProtocolUtils.checksum(dataBytes);
				sendToDevice(data);
			} else {
				Toast.makeText(this, R.string.name_too_long, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.name_is_null, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 去掉：号 e8:e6:7c:ac:ff:6d => e8e67cacff6d
	 */
	public String stripColons(String oldString) {
		// Null input yields an empty string rather than null.
		if (oldString != null) {
			String newString = oldString.replaceAll(":", "");
			return newString;
		} else {
			return "";
		}
	}

	protected void bindDevice() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		RequestParams params = new RequestParams();
		params.addBodyParameter("oemType", MyApplication.getInstance().brandCode);
		params.addBodyParameter("phoneType", "Android");
		params.addBodyParameter("mac", stripColons(MyApplication.getInstance().dataSender.deviceAddress));

		params.addBodyParameter("deviceName", MyApplication.getInstance().dataSender.deviceName.trim());

		httpUtils.send(HttpRequest.HttpMethod.POST, //
				"https://api.example/HardwareController/bindUserOemType", //
				params, //
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Success is detected by a ret field of "0" in the raw JSON text; any
						// other result, and any failure, leaves the screen open.
						if (arg0.result.contains("\"ret\":\"0\"")) {
							finish();
						}
					}
				});
	}

	/**
	 * 接收到蓝牙连接情况的改变及设备数据的回调
	 */
	@Override
	public void onGattEvent(Context context, Intent intent, String device_name, String device_address) {
		String action = intent.getAction();
		if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
			// Clears the shared connection flag so a later save attempt shows the not-connected
			// toast.
			MainActivity.isConnected = false;
		}
		// 收到数据的广播
		final byte[] data = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
		// Any event without a data array, including a disconnect, closes the screen.
		if (data != null) {

			// Only replies with the same three header bytes as the outgoing frame, and a checksum
			// that verifies, are processed.
			if (data[0] == (byte) 0x5f && data[1] == (byte) 0x60) {
				if (data[2] == (byte) 0xa2) {
					if (ProtocolUtils.verifyChecksum(data)) {// 校验码合格了
						// Copies back only as many bytes as were sent, so the padding spaces in
						// the reply are dropped; nameBytes must already have been set by
						// sendNewName.
						for (int i = 0; i < nameBytes.length; i++) {
							nameBytes[i] = data[3 + i];
						}
						String newName = new String(nameBytes);
						MyApplication.getInstance().dataSender.deviceName = newName;
						// bindDevice sends the name that was just stored on dataSender.
						bindDevice();
					}
				}
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifydevicename);
		originalName = getIntent().getStringExtra("fittingname");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens on every resume, and only when a dataSender exists.
		if (MyApplication.getInstance().dataSender != null) {
			MyApplication.getInstance().dataSender.setCallback(this);
		}
	}

	public void sendToDevice(byte[] data) {
		if (MyApplication.getInstance().dataSender != null) {
			// The frame is written together with two codes taken from StoragePaths; without a
			// dataSender the not-connected toast is shown instead.
			MyApplication.getInstance().dataSender.write(StoragePaths.pauseCode, StoragePaths.resumeCode, data);
		} else {
			Toast.makeText(this, getString(R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
		}
	}
}
