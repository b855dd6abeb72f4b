/*
 * Shows a paired device's name, brand, battery and firmware version, and decides whether the
 * upgrade screen may open. onCreate reads the DeviceName, Brand and Mac extras. onResume registers
 * this screen as the callback of the app-wide dataSender. If that connection's address, with
 * colons removed, equals Mac ignoring case, onResume also sends a battery query. A valid battery
 * reply in onGattEvent sends a firmware query, and a valid firmware reply starts an HTTP request
 * for the latest version, so the three steps run in that order. The upgrade screen is opened for a
 * result, and result code 100 closes and drops the shared connection.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import unnamed.BleDeviceConnection;
import unnamed.NumberUtils;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.StatusBarHelper;
import unnamed.StoragePaths;
import unnamed.ToastUtils;

/**
 * 设备信息界面
 */
public class DeviceInfoActivity extends Activity implements BleDeviceConnection.GattEventCallback{

	private TextView fittingName; //设备名
	private TextView fittingType; //品牌
	private TextView fittingBattery; //电量
	private TextView fittingVersion; //固件版本
	private TextView fittingUpgrade; // 更新
	protected String latestVersion; //最新的固件版本
	protected Gson gson;//gson解析
	private final int defaultState = 0;
	
	private String deviceName = "--";	//设备名称
	private String brand = "--";
	private String firmwareVersion = "--";//固件版本
	/**
	 * Last decoded battery value. It stays 0 until a battery reply arrives, and the upgrade row
	 * treats 0 to 20 as too low to open the upgrade screen.
	 */
	private int battery = 0;		//电池量
	private String mac = "";
	
	/**
	 * Only data-available intents whose characteristic UUID contains StoragePaths.resetCode are
	 * decoded. Replies are told apart by their first three bytes: 95, 96, then 40 for battery or
	 * 48 for firmware version. Each reply must also pass ProtocolUtils.verifyChecksum.
	 */
	@Override
	public void onGattEvent(Context context, Intent intent, String intentAction, String characteristicUUID) {

		if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
			String uuid = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
			if (uuid.contains(StoragePaths.resetCode)) {
				// 接收数据处理
				byte[] resultBytes = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
				
				// Frames of three bytes or fewer are ignored before any header byte is read.
				if (resultBytes.length > 3) {
					// 查询电池量
					if (resultBytes[0] == 95 && resultBytes[1] == 96 && resultBytes[2] == 40 && ProtocolUtils.verifyChecksum(resultBytes)) {
						// The level is decoded from bytes 3 and 4. A value of 85 shows as "85%",
						// while anything above 100 shows the sportfragment_text string instead of
						// a percentage.
						int battery = ProtocolUtils.bcdToInt(resultBytes[3], resultBytes[4]);
						this.battery = battery;
						if (battery > 100) {
							fittingBattery.setText(R.string.sportfragment_text);
						} else {
							fittingBattery.setText(battery + "%");
						}
						// The firmware query is sent only after a valid battery reply, so it
						// always follows the battery query.
						requestFirmwareVersion();
					}
					// 查询固件版本
					if(resultBytes[0] == 95 && resultBytes[1] == 96 && resultBytes[2] == 48 && ProtocolUtils.verifyChecksum(resultBytes)){
						// Each byte becomes one char, and the version is the six chars at indexes
						// 4 to 9, so this reply needs at least ten bytes.
						firmwareVersion = bytesToString(resultBytes).substring(4,10);
						fittingVersion.setText(firmwareVersion);
						// The latest-version check starts only once firmwareVersion is set,
						// because its answer is compared against that value.
						checkLatestVersion();
					}
				}
			}
		}
	
	}

	/**
	 * 固件升级界面返回结果处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used when the upgrade row opens DeviceUpdateActivity; result
		// code 100 from that screen leads to resetDevice.
		if (requestCode == 0 && resultCode == 100) {
			resetDevice();
		}
	}
		
	private void initViews() {
		initTitleBar();
		fittingName = (TextView) findViewById(R.id.tv_fittingname);
		fittingType = (TextView) findViewById(R.id.tv_fittingtype);
		// onCreate overwrites the "--" defaults with the intent extras before this runs. A missing
		// DeviceName extra therefore leaves null here, and both labels keep their layout text.
		if (deviceName != null) {
			fittingName.setText(deviceName);
			fittingType.setText(brand);
		}
		fittingBattery = (TextView) findViewById(R.id.tv_fittingbattery);
		fittingVersion = (TextView) findViewById(R.id.tv_fittingversion);
		fittingUpgrade = (TextView) findViewById(R.id.tv_fittingupgrade);
		
		findViewById(R.id.rl_devicename).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 跳转到修改蓝牙名称界面
				 */
				if(MyApplication.getInstance().dataSender!=null&&formatMac(MyApplication.getInstance().dataSender.deviceAddress).equalsIgnoreCase(mac)){
			    	Intent intent1 = new Intent(DeviceInfoActivity.this, ModifyDeviceNameActivity.class);
					intent1.putExtra("fittingname", fittingName.getText().toString());
					startActivity(intent1);
			    }
			}
		});
		findViewById(R.id.rl_device_upgrade).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connection state is read back from the battery label: resetDevice writes
				// sporthead_tv_head there, and that text means not connected.
				String not_connected = fittingBattery.getText().toString().trim();
				String connect = getResources().getString(R.string.sporthead_tv_head);
				String test_zuikai = getResources().getString(R.string.gujian_text7);
				if(not_connected.equalsIgnoreCase(connect)){
					ToastUtils.show(DeviceInfoActivity.this, R.string.CheckMotionActivity_text1, 0);
				}else{
					// A battery level from 0 to 20, including the initial 0 before any reply,
					// never opens the upgrade screen; it shows a toast only when the label equals
					// gujian_text7. For example, 15 stays here while 50 opens
					// DeviceUpdateActivity.
					if(battery<=20 && battery>=0){
						if (not_connected.equalsIgnoreCase(test_zuikai)){
							ToastUtils.show(DeviceInfoActivity.this, R.string.gujian_text7, 0);
						}
					}else{
						/**
						 * 跳转到固件升级界面
						 */
						Intent intent = new Intent(DeviceInfoActivity.this, DeviceUpdateActivity.class);
						// Request code 0 ties the result back to the check in onActivityResult.
						startActivityForResult(intent, 0);
					}
				}
			}
		});
	}


	
	private void initTitleBar() {
		ImageButton backIb = (ImageButton) findViewById(R.id.ib_backarrow);
		backIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleTv = (TextView) findViewById(R.id.tv_head);
		titleTv.setText(R.string.device_info);
	}
	
	//请求查询电量
	private void requestBattery(){
		// Command byte 40 is the same byte onGattEvent checks at index 2 of a battery reply.
		MyApplication.getInstance().sendBytes(0x06, (byte) 40);
	}
	
	//请求查询固件版本
	private void requestFirmwareVersion(){
		// Command byte 48 matches the firmware reply check in onGattEvent.
		MyApplication.getInstance().sendBytes(0x06, (byte) 48, (byte) 0x01);
	}
	private void checkLatestVersion() {
		HttpUtils httpUtils = new HttpUtils();
		String url = "https://api.example/VersionController/getLastVersion";
		RequestParams params = new RequestParams();
		LogUtils.i(MyApplication.getInstance().brandCode);
		// The request sends only the app's brandCode as oemType, so the answer depends on the
		// brand, not on this device's MAC.
		params.addBodyParameter("oemType",MyApplication.getInstance().brandCode);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// 请求失败时提示
				Toast.makeText(DeviceInfoActivity.this.getApplicationContext(),
						ResourceUtils.getString2(DeviceInfoActivity.this.getApplicationContext(), R.string.gujian_text5),
						0).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String jsonstr = response.result;
				if (gson == null) {
					gson = new Gson();
				}
				// A null parse result leaves the upgrade label unchanged.
				UpdatedeviceBean updatedeviceBean = (UpdatedeviceBean) NumberUtils.parseJson(jsonstr, new UpdatedeviceBean());
				if (updatedeviceBean != null) {
					// 最新版本
					latestVersion = updatedeviceBean.errDesc.Version;
					// When NumberUtils.needsUpdate reports no update, the label shows
					// gujian_text7. Otherwise it shows the latest version, wrapped in a Chinese
					// sentence when isChinaLocale is set.
					if (!NumberUtils.needsUpdate(firmwareVersion, latestVersion)) {
						fittingUpgrade.setText(R.string.gujian_text7);
					} else if(MyApplication.getInstance().isChinaLocale){
						fittingUpgrade.setText("可升级到" + latestVersion + "版本");
					}else{
						fittingUpgrade.setText(latestVersion);
					}
				}
				
			}
		});
	}
	
	// 重置从设备
	private void resetDevice() {
		// Closing and nulling the shared dataSender affects every screen that reads it. The labels
		// are set to sporthead_tv_head, which the upgrade row reads as not connected. Nothing
		// happens when no connection exists.
		if (MyApplication.getInstance().dataSender != null) {
			MyApplication.getInstance().dataSender.close();
			MyApplication.getInstance().dataSender = null;
			fittingBattery.setText(R.string.sporthead_tv_head);
			fittingVersion.setText(R.string.sporthead_tv_head);
			fittingUpgrade.setText(R.string.sporthead_tv_head);
		}
	}
	
	/**
	 * 
	 * MAC格式转换
	 * @param mac
	 * @return
	 */
	public String formatMac(String mac) {
        // Strips colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". A null address gives an
        // empty string, which matches only an empty Mac.
        String tmp = "";
        if (mac != null) {
        	tmp = mac.replaceAll(":", "");
        }
        return tmp;
	}
	
	public String bytesToString(byte[] bytes){
		// Casts each byte to a char without a charset: bytes 0 to 127 map to the same ASCII
		// characters, and negative bytes become chars from 0xFF80 upward.
		String str = "";
		for(byte b:bytes){
			str += (char)b;
		}
		return str;
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceinfo);
    	StatusBarHelper.setStatusBar(true, false, this ,R.color.daohanglan);//设置状态栏颜色
		Intent intent = getIntent();
		// A missing extra leaves the field null rather than the "--" default.
		deviceName = intent.getStringExtra("DeviceName");
		brand = intent.getStringExtra("Brand");
		mac = intent.getStringExtra("Mac");
		// initViews must follow the extras, since it shows deviceName and brand.
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every return to the screen, including from the rename and upgrade screens.
		// The name is refreshed and the battery-then-firmware chain starts again.
		if(MyApplication.getInstance().dataSender!=null){
			if(formatMac(MyApplication.getInstance().dataSender.deviceAddress).equalsIgnoreCase(this.mac)){
				fittingName.setText(MyApplication.getInstance().dataSender.deviceName.trim());
			}
			// Registering here routes the connection's notifications to onGattEvent.
			MyApplication.getInstance().dataSender.setCallback(this);
			
			
			if(mac.equalsIgnoreCase(formatMac(MyApplication.getInstance().dataSender.deviceAddress))){
				requestBattery();
			}
		}
	}

}
