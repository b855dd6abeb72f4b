/*
 * Runs a screen that finds, connects to and manages a Bluetooth LE sports sensor, and shows its
 * battery level and name. A tap on the connect area checks location permission, power-cycles the
 * Bluetooth adapter and, five seconds later, builds the scan callback and scans for 30 seconds
 * into an RSSI-sorted list. Tapping a result, or finding the bound MAC after a firmware update,
 * picks the model's protocol codes, opens a connection stored on the application object and
 * reports the device to the server. GATT events and notification bytes come back through
 * onGattEvent and the Handler, which parse replies that start with 0x5f 0x60 and update the
 * battery ring, name field and popups. Device commands go out as 20-byte packets whose last byte
 * is a checksum over the first 19.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.DeviceUpdateActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.WebActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UpdatedeviceBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DeviceConnectNoteTable;
import com.example.kulangxiaoyu.pageactivity.AnzhuangActivity;
import com.example.kulangxiaoyu.pageactivity.RumenActivity;
import com.example.kulangxiaoyu.views.DeviceBetrryCircleProgress;
import com.example.kulangxiaoyu.views.RaderView;
import com.example.kulangxiaoyu.views.RarderViewSeach;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import unnamed.StoragePaths;
import unnamed.BleConnection;
import unnamed.BleDeviceConnection;
import unnamed.BluetoothDeviceInfo;
import unnamed.DeviceListAdapter;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.ProtocolUtils;
import unnamed.ReminderDialog;
import unnamed.ResourceUtils;
import unnamed.PrefsUtil;
import unnamed.StatusBarHelper;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import de.greenrobot.event.EventBus;

/**
 * Registers itself as the GATT callback of the shared connection on creation, on resume and after
 * each new connection, so events reach whichever screen set it last.
 */
public class DeviceCotroller20160729 extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        BleDeviceConnection.GattEventCallback {
    /**
     * Holds the action picked on the first pager page until the popup's confirm button reads it: 2
     * sends command byte 3, 3 sends byte 1, 4 sends byte 4 and 5 sends byte 5.
     */
    protected int pendingCommand;
    private RelativeLayout restartLayout;
    private RelativeLayout closeLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout clearLayout;
    private RelativeLayout resetLayout;
    private RelativeLayout qtLayout;
    private RelativeLayout rumenLayout;
    private RelativeLayout installLayout;

    private ViewPager devicePager;
    private RarderViewSeach searchView;
    private ListView resultList;
    private DeviceListAdapter deviceAdapter;
    private RaderView radarView;
    private TextView connectText;
    private DeviceBetrryCircleProgress batteryProgress;
    private TextView disconnectText;
    private RelativeLayout connectLayout;
    private LinearLayout dotsLayout;

    private EditText deviceNameEdit;
    /**
     * Set by sendDeviceName to the bytes just sent; the 0xa2 reply in the Handler overwrites it in
     * place, so a rename reply must not arrive before sendDeviceName has run at least once.
     */
    byte[] deviceNameBytes;
    private PopupWindow popupWindow;
    private View popupProgressBar;
    private EditText popupNameEdit;
    private RssiComparator rssiComparator;
    public Handler handler;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private boolean scanning = false;
    /**
     * True only from API 18, where BluetoothAdapter.startLeScan exists; when false, no scan
     * callback is built and scanning and resetting do nothing.
     */
    private boolean bleSupported = false;
    /**
     * Scan results shared with deviceAdapter; the scan callback sorts it strongest signal first,
     * and scanLeDevice2 clears it at each scan start.
     */
    private List<BluetoothDeviceInfo> devices = new ArrayList<BluetoothDeviceInfo>();
    /**
     * Two-character model codes compared with the code taken from each scan record; initDeviceList
     * appends to it on each call.
     */
    List<String> supportedModels = new ArrayList<>();
    /**
     * Recomputed for every scan result; true when any code found in that record is not in
     * supportedModels, and only then is the device listed or auto-connected.
     */
    private boolean hasTargetDevice = false;
    private String bindMac = null;
    private final int initialStep = 0;
    ReminderDialog reminderDialog;
    /**
     * When true, the scan callback stops listing devices and instead connects as soon as it sees
     * the MAC saved under BINDDEVICEMAC; onActivityResult sets it and the callback clears it after
     * the match.
     */
    private boolean connectOnScan = false;
    /**
     * Once the NH interval reply has arrived, the Handler stops re-sending the NH battery request
     * on each later packet.
     */
    private boolean intervalNoticeReceived = false;

    public DeviceCotroller20160729() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_controller);
        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
        // SDK_INT above 17 means API 18 or later, the level the @TargetApi annotations on the scan
        // methods name.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 17) {
            bleSupported = true;
        }
        // Receives two kinds of message: empty ones (what 22 starts the search, what 1 carries no
        // work) and ones whose obj is a notification packet forwarded from onGattEvent, each
        // packet checked against several reply types in turn.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Empty messages have no obj, so data is null and the packet checks below are
                // skipped.
                byte[] data = (byte[]) msg.obj;
                if (msg.what == 1) {

                }
                // Sent five seconds after the Bluetooth reset so the adapter has been re-enabled
                // before startSearch tests isEnabled.
                if (msg.what == 22) {
                    initDeviceList();
                    startSearch();
                }
                if (data != null) {
                    Logger.log("devlog0901", "data=" + ProtocolUtils.hexDump(data));
                    // Rename reply: copies the echoed name from offset 3 into deviceNameBytes,
                    // bounded by both lengths; for a name sent as 6 bytes, data[3..8] are copied
                    // and padding spaces beyond them are ignored.
                    if (data[0] == 0x5f && data[1] == 0x60 && data[2] == (byte) 0xa2 && ProtocolUtils.verifyChecksum(data)) {
                        for (int i = 0; i < deviceNameBytes.length && i + 3 < data.length; i++) {
                            deviceNameBytes[i] = data[i + 3];
                        }
                        String deviceName = new String(deviceNameBytes);
                        MyApplication.getInstance().dataSender.deviceName = deviceName;
                        deviceNameEdit.setText(deviceName);

                        // Saves the new name in the local connection record keyed by the trimmed
                        // device address, then reports the model to the server under the new name.
                        DeviceConnectNoteTable deviceConnectNoteTable = new DeviceConnectNoteTable();
                        deviceConnectNoteTable.setDeviceName(MyApplication.getInstance().dataSender.deviceName);
                        DataBaseUtils.updataDeviceAddress(deviceConnectNoteTable, MyApplication.getInstance().dataSender.deviceAddress.trim());
                        Toast.makeText(DeviceCotroller20160729.this, getString(R.string.modifyok), Toast.LENGTH_SHORT).show();

                        bindUserOemTypeCurrent();
                    }
                    // A status reply (third byte 0x02) with a non-zero fourth byte shows a warning
                    // toast; a zero fourth byte passes silently.
                    if (data[0] == 0x5f && data[1] == 0x60 && data[2] == 0x02 && ProtocolUtils.verifyChecksum(data) && data[3] != 0x00) {
                        Toast.makeText(DeviceCotroller20160729.this, getString(R.string.mainactivity_text8), Toast.LENGTH_SHORT).show();
                    }
                    // Matches the same bytes requestBatteryNH sends (0xd5 0x00 0x14); receiving it
                    // marks the interval notice as seen and switches to the ordinary battery
                    // request.
                    if (data.length > 4 && data[0] == 0x5f && data[1] == 0x60 && data[2] == (byte) 0xd5 && data[3] == 0x00 && data[4] == 0x14 && ProtocolUtils.verifyChecksum(data)) {
                        intervalNoticeReceived = true;
                        Logger.log("devlog0901", "收到蓝牙连接间隔");
                        requestBattery();
                    }
                    // Third byte 40 is 0x28, the command requestBattery sends; bytes 3 and 4 go
                    // through ProtocolUtils.bcdToInt into the shared battery index that the whole
                    // app reads.
                    if (data.length > 4 && data[0] == 0x5f && data[1] == 0x60 && data[2] == 40 && ProtocolUtils.verifyChecksum(data)) {
                        MyApplication.getInstance().index = ProtocolUtils.bcdToInt(data[3], data[4]);
                        // Values above 100 show a text label at size 20 instead of a percentage;
                        // 100 and below show for example "85%" at size 46.
                        if (MyApplication.getInstance().index > 100) {
                            connectText.setText(getString(R.string.sportfragment_text));
                            connectText.setTextSize(20);
                        } else {
                            connectText.setText(MyApplication.getInstance().index + "%");
                            connectText.setTextSize(46);
                        }
                        showConnectedUi();
                        batteryProgress.setCurCount(MyApplication.getInstance().index, 100);
                        connectText.setTypeface(MyApplication.getInstance().mTextTypeface);
                        // Below 20 a low-battery reminder is shown, but never a second one while
                        // one is still on screen; a closed dialog is replaced by a new instance.
                        if (ProtocolUtils.bcdToInt(data[3], data[4]) < 20) {
                            if (reminderDialog != null) {
                                if (!reminderDialog.isShowing()) {
                                    showReminder();
                                }
                            } else {
                                showReminder();
                            }

                        }
                    }
                    // Until the interval notice arrives, every packet received while the brand
                    // code contains "NH" repeats the NH request; brandCode must already be set
                    // here, since contains is called on it.
                    if (!intervalNoticeReceived) {
                        if (MyApplication.getInstance().brandCode.contains("NH")) {
                            requestBatteryNH();
                        }
                    }
                }
            }

            // Builds the text from the current shared index and stores the dialog so the next low
            // reading can test whether it is still showing.
            private void showReminder() {
                reminderDialog = new ReminderDialog(DeviceCotroller20160729.this, getString(R.string.mainactivity_text9),
                        getString(R.string.mainactivity_text10) + String.valueOf(MyApplication.getInstance().index) + "% " +
                                getResources().getString(R.string.dialog_reminder_tv_content1), null);
                reminderDialog.show();
            }
        };
        initViews();
        // The caller receives RESULT_OK whichever path the screen takes afterwards.
        setResult(RESULT_OK);
        // Not connected leads to the permission check, Bluetooth reset and search; already
        // connected shows the cached battery and name without scanning.
        if (!MainActivity.isConnected) {
            checkLocationPermission();
        } else {
            showConnectedUi();
            // Here only 120 shows the text label; any other value above 100 is shown as "100%",
            // unlike the Handler, which shows the label for every value above 100.
            if (MyApplication.getInstance().index > 100) {
                if (MyApplication.getInstance().index == 120) {
                    connectText.setText(getString(R.string.sportfragment_text));
                    connectText.setTextSize(20);
                } else {
                    connectText.setText("100%");
                    connectText.setTextSize(46);
                }
            } else {
                connectText.setText(MyApplication.getInstance().index + "%");
                connectText.setTextSize(46);
            }


            batteryProgress.setCurCount(MyApplication.getInstance().index, 100);
            connectText.setTypeface(MyApplication.getInstance().mTextTypeface);
            if (MyApplication.getInstance().dataSender != null) {
                // The name is read without a null check, so a connection object must carry a
                // non-null deviceName at this point.
                deviceNameEdit.setText(MyApplication.getInstance().dataSender.deviceName.trim());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the scan results so the list held by the adapter is empty when the screen goes
        // away.
        devices.clear();
        super.onDestroy();
    }

    /**
     * Both arrays start 0x5f 0x60 0xa5 and the command byte with zeros after, so the checksum over
     * the 19-byte array equals one over the packet's first 19 bytes; it is stored at index 19 of
     * the 20-byte packet.
     */
    private void sendCommandByte(byte commandByte) {
        byte[] data = new byte[19];
        data[0] = 0x5f;
        data[1] = 0x60;
        data[2] = (byte) 0xa5;
        data[3] = commandByte;
        byte[] temp = new byte[20];
        temp[0] = 0x5f;
        temp[1] = 0x60;
        temp[2] = (byte) 0xa5;
        temp[3] = commandByte;
        byte xor = ProtocolUtils.checksum(data);
        temp[19] = xor;
        sendData(temp);
    }


    /**
     * With isBig the title and name field are shown and the content hidden; otherwise the name
     * field is hidden, the message fills the content and the title changes only when s is
     * non-empty, as with every call in this screen.
     */
    private void showPopup(String s, String message, boolean isBig) {
        final View customView = View.inflate(this, R.layout.popupwindow_dialog, null);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.fade_in);
        customView.startAnimation(animation);
        popupProgressBar = customView.findViewById(R.id.myProgressBar1);
        popupNameEdit = (EditText) customView.findViewById(R.id.et_devicename);
        TextView tv_title = (TextView) customView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) customView.findViewById(R.id.tv_content);
        if (isBig) {
            tv_title.setText(s);
            tv_content.setVisibility(View.GONE);
        } else {
            popupNameEdit.setVisibility(View.GONE);
            if (!s.isEmpty()) {
                tv_title.setText(s);
            }
            tv_content.setText(message);
        }
        Button button1 = (Button) customView.findViewById(R.id.bt_sure);
        Button button2 = (Button) customView.findViewById(R.id.bt_nexttime);
        // Full-screen and focusable so the popup takes input while it is shown.
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // A non-null background is what lets touches outside the window dismiss it on older
        // Android versions, together with the interceptor returning false.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(tv_title, Gravity.START, 0, 0);
        button1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Turns the pending action into a device command; any other value sends nothing,
                // but the popup still fades out.
                switch (pendingCommand) {
                    case 2:
                        sendCommandByte((byte) 3);
                        break;
                    case 3:
                        sendCommandByte((byte) 1);
                        // Power-off also switches the screen to its disconnected state two seconds
                        // later, since the device is expected to stop answering.
                        resetUiDelayed();

                        break;
                    case 4:
                        sendCommandByte((byte) 4);
                        break;
                    case 5:

                        sendCommandByte((byte) 5);
                        break;
                }

                goBack(customView);
            }

        });
        button2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                goBack(customView);
            }

        });
    }


    /**
     * Starting a scan first removes any pending timeout so only one stop is ever scheduled, then
     * clears old results; stopping just ends the scan.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    //扫描蓝牙设备
    private void scanLeDevice2(final boolean enable, long timeout) {
        if (bleSupported) {
            if (enable) {
                handler.removeCallbacks(scanTimeoutTask);
                handler.postDelayed(scanTimeoutTask, timeout);
                devices.clear();
                BluetoothAdapter.getDefaultAdapter().startLeScan(scanCallback);
            } else {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
            }
            invalidateOptionsMenu();
        }
    }

    /**
     * Runs when the scan timeout expires: stops the scan and brings back the radar and its message
     * if nothing was found or no device is connected; a connected screen with results is left as
     * it is.
     */
    Runnable scanTimeoutTask = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void run() {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
            if (devices.isEmpty()) {
                radarView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                connectText.setVisibility(View.VISIBLE);
                connectText.setText(getString(R.string.device_controller_text12));
                connectText.setTextSize(14);
            } else {
                if (!MainActivity.isConnected) {
                    radarView.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    connectText.setVisibility(View.VISIBLE);
                    connectText.setText(getString(R.string.device_controller_text12));
                    connectText.setTextSize(14);
                }
            }
        }
    };

    /**
     * Matches on address ignoring case; a null device counts as already present so the scan
     * callback skips it.
     */
    private boolean containsDevice(BluetoothDevice device) {
        if (device != null) {
            for (int i = 0; i < devices.size(); i++) {
                BluetoothDevice listDev = (devices.get(i)).getDevice();
                if (listDev.getAddress().equalsIgnoreCase(device.getAddress())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        devicePager = (ViewPager) findViewById(R.id.device_viewpager);
        devicePager.setAdapter(new DevicePagerAdapter());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCotroller20160729.this.finish();
            }
        });
        // Keeps the two page dots in step with the selected pager page.
        devicePager.setOnPageChangeListener(new MyOnPageChangeListener());
        batteryProgress = (DeviceBetrryCircleProgress) findViewById(R.id.handpro);
        searchView = (RarderViewSeach) findViewById(R.id.seach_view);
        radarView = (RaderView) findViewById(R.id.rader_view);
        connectLayout = (RelativeLayout) findViewById(R.id.connect);
        connectText = (TextView) findViewById(R.id.connect_text);
        disconnectText = (TextView) findViewById(R.id.descennect);
        resultList = (ListView) findViewById(R.id.seach_result);
        deviceNameEdit = (EditText) findViewById(R.id.Device_name);
        dotsLayout = (LinearLayout) findViewById(R.id.lownote);
        resultList.setOnItemClickListener(this);
        connectLayout.setOnClickListener(this);
        disconnectText.setOnClickListener(this);
        disconnectText.setVisibility(View.GONE);
        // Any editor action, such as the keyboard's done key, sends the typed name; returning
        // false leaves the default handling of the action in place.
        deviceNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                sendDeviceName();
                return false;
            }
        });
        deviceNameEdit.clearFocus();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 0, 0);
        // One dot per pager page, matching DevicePagerAdapter.getCount of 2; the pressed state
        // marks the current page, starting with the first.
        for (int i = 0; i < 2; i++) {
            ImageView dot = new ImageView(getApplicationContext());
            dot.setBackground(getResources().getDrawable(R.drawable.ad_selector));
            dot.setLayoutParams(params);
            dotsLayout.addView(dot);
        }
        dotsLayout.getChildAt(0).setPressed(true);
        dotsLayout.getChildAt(1).setPressed(false);
    }

    /**
     * Asks for both location permissions only when neither is granted; with either one granted it
     * goes straight to resetting Bluetooth and queues the search. Request code 2 ties the request
     * to onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.log("devlog0901", "重新申请打开定位权限");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        } else {
            Logger.log("devlog0901", "定位权限已开");
            resetBluetooth();
            handler.sendEmptyMessageDelayed(22, 5000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 2 is the location permission request
        if (requestCode == 2) {
            // Both permissions must come back granted; any refusal or a shorter result array only
            // shows a denial toast, and no scan starts.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                resetBluetooth();
                handler.sendEmptyMessageDelayed(22, 5000);
                Logger.log("devlog0901", "重新申请后打开定位");
            } else {
                Toast.makeText(DeviceCotroller20160729.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void resetBluetooth() {
        if (bleSupported) {
            String no_ble = ResourceUtils.getString2(getApplicationContext(), R.string.Binding_nobelu);
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                String hongniu = ResourceUtils.getString2(getApplicationContext(), R.string.Binding_belu);
                Toast.makeText(DeviceCotroller20160729.this, hongniu, Toast.LENGTH_SHORT).show();
            }
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(DeviceCotroller20160729.this, no_ble, Toast.LENGTH_SHORT).show();
            } else {
                BluetoothAdapter.getDefaultAdapter().disable();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothAdapter.getDefaultAdapter().enable();
                    }
                }, 1000);

            }

        }
    }

    /**
     * Drops any existing connection before scanning so the shared connection is rebuilt only from
     * a new selection; the 30-second scan runs only if the adapter is already on, but the list
     * adapter is always attached.
     */
    private void startSearch() {
        Logger.log("devlog0608", "SeachDevice()" + BluetoothAdapter.getDefaultAdapter().isEnabled());
        if (MyApplication.getInstance().dataSender != null) {
            MyApplication.getInstance().dataSender.close();
            MyApplication.getInstance().dataSender = null;
        }
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            scanLeDevice2(true, 30000);
            Logger.log("devlog0608", "scanLeDevice()");
        }
        deviceAdapter = new DeviceListAdapter(this, devices);
        resultList.setAdapter(deviceAdapter);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initDeviceList() {
        if (bleSupported) {
            supportedModels.add("A1");
            supportedModels.add("A2");
            supportedModels.add("A3");
            supportedModels.add("A4");
            supportedModels.add("A5");
            supportedModels.add("A6");
            supportedModels.add("A7");
            supportedModels.add("A8");
            supportedModels.add("A9");
            supportedModels.add("AA");
            supportedModels.add("AB");
            supportedModels.add("M1");
            supportedModels.add("M2");
            supportedModels.add("M4");
            supportedModels.add("M5");
            supportedModels.add("M6");
            supportedModels.add("M7");
            supportedModels.add("M8");
            supportedModels.add("M9");
            supportedModels.add("MA");
            supportedModels.add("MB");
            supportedModels.add("N1");
            supportedModels.add("N2");
            supportedModels.add("N4");
            supportedModels.add("N5");
            supportedModels.add("N6");
            supportedModels.add("N7");
            supportedModels.add("N8");
            supportedModels.add("N9");
            supportedModels.add("NA");
            supportedModels.add("NB");
            supportedModels.add("T0");
            supportedModels.add("T1");
            supportedModels.add("TS");
            supportedModels.add("S0");
            supportedModels.add("BB");
            supportedModels.add("B0");
            supportedModels.add("R0");
            supportedModels.add("t0");
            rssiComparator = new RssiComparator();
            scanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    // Moves each result onto the UI thread, so the result list, flags and adapter
                    // are only touched there.
                    runOnUiThread(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                        @Override
                        public void run() {
                            String oemCode = null;
                            hasTargetDevice = false;
                            // Looks for a 0xFF byte preceded by 0x07 or 0x0D, with two bytes after
                            // it; the bounds test keeps i-1 and i+2 inside the record. The two
                            // bytes are read in reverse: 0x07, 0xFF, 'B', 'A' gives the code "AB".
                            // The last match sets oemCode.
                            for (int i = 0; i < scanRecord.length; i++) {
                                if (scanRecord[i] != (byte) -1 || i < 1 || i + 2 >= scanRecord.length) {
                                } else {
                                    if (scanRecord[i - 1] != (byte) 0x07 && scanRecord[i - 1] != (byte) 0x0D) {
                                    } else {
                                        byte[] codeBytes = {0, 0};
                                        codeBytes[0] = scanRecord[i + 2];
                                        codeBytes[1] = scanRecord[i + 1];
                                        oemCode = new String(codeBytes);
                                        if (!supportedModels.contains(oemCode)) {
                                            hasTargetDevice = true;
                                        }
                                    }
                                }
                            }
                            // Re-read on every result, so a MAC saved while the scan runs is used
                            // at once; it is stored without colons.
                            bindMac = PrefsUtil.getStringWithDefault(getApplicationContext(), "BINDDEVICEMAC", "");
                            if (!connectOnScan) {
                                // Listing mode: skips results already in the list, null or unnamed
                                // devices and records with no qualifying code.
                                if (containsDevice(device) || device == null || device.getName() == null || !hasTargetDevice) {
                                    return;
                                }

                                BluetoothDeviceInfo info = new BluetoothDeviceInfo(device, rssi, oemCode);
                                devices.add(info);
                                // Re-sorts the whole list after each addition so the strongest
                                // signal is always on top.
                                Collections.sort(devices, rssiComparator);
                                if (deviceAdapter != null) {
                                    deviceAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Auto-connect mode: only the bound MAC, compared after
                                // stripColons, triggers a connection. Scanning stops first, the
                                // protocol codes are set from the code, and the connection object
                                // is created 500 ms later with this screen as its callback.
                                if (hasTargetDevice && !bindMac.isEmpty() && bindMac.contentEquals(stripColons(device.getAddress()))) {
                                    connectOnScan = false;
                                    BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
                                    setOemType(oemCode);
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            MyApplication.getInstance().dataSender = new BleConnection(MyApplication.getInstance(), device);
                                            MyApplication.getInstance().dataSender.setCallback(DeviceCotroller20160729.this);
                                        }
                                    }, 500);
                                    bindUserOemType(oemCode, device);
                                }
                            }
                        }
                    });
                }

            };
        }

    }

    /**
     * Returns the address without separators, for example "12:34:56:78:9A:BC" becomes
     * "123456789ABC"; null gives an empty string.
     */
    private String stripColons(String input) {
        String output = "";
        if (input != null) {
            output = input.replaceAll(":", "");
        }
        return output;
    }

    /**
     * Builds the two control pages on demand; the first page holds restart, power-off, update,
     * clear, reset and help, the second holds guides that open other activities. Its onClick
     * either opens a confirm popup and records pendingCommand or starts an activity directly.
     */
    class DevicePagerAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                view = View.inflate(getApplicationContext(), R.layout.device_controller_view_one, null);
                restartLayout = (RelativeLayout) view.findViewById(R.id.restart);
                closeLayout = (RelativeLayout) view.findViewById(R.id.close);
                updateLayout = (RelativeLayout) view.findViewById(R.id.updata);
                clearLayout = (RelativeLayout) view.findViewById(R.id.clear);
                resetLayout = (RelativeLayout) view.findViewById(R.id.reset);
                qtLayout = (RelativeLayout) view.findViewById(R.id.qt);
                // INVISIBLE rather than GONE keeps the hidden help entry's space in the layout.
                if (!MyApplication.getInstance().showQuestion) {
                    qtLayout.setVisibility(View.INVISIBLE);
                }
                restartLayout.setOnClickListener(this);
                closeLayout.setOnClickListener(this);
                updateLayout.setOnClickListener(this);
                clearLayout.setOnClickListener(this);
                resetLayout.setOnClickListener(this);
                qtLayout.setOnClickListener(this);
                container.addView(view);
            } else if (position == 1) {
                view = View.inflate(getApplicationContext(), R.layout.device_controller_view_two, null);
                rumenLayout = (RelativeLayout) view.findViewById(R.id.rumen);
                installLayout = (RelativeLayout) view.findViewById(R.id.install);
                rumenLayout.setOnClickListener(this);
                installLayout.setOnClickListener(this);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.restart:
                    // The popup is created before pendingCommand is set, which is fine because the
                    // confirm button reads the field only when tapped later.
                    showPopup("", getString(R.string.popuwindow_mydevice_text9), false);
                    pendingCommand = 2;//重启
                    break;
                case R.id.close:
                    showPopup("", getString(R.string.popuwindow_mydevice_text10), false);
                    pendingCommand = 3;//关机
                    break;
                case R.id.updata:
                    // Refuses the firmware update when the battery index is between 0 and 20;
                    // request code 0 is what onActivityResult checks for the update result.
                    if (MyApplication.getInstance().index <= 20 && MyApplication.getInstance().index >= 0) {
                        ToastUtils.show(getApplicationContext(), R.string.Low_Battery, Toast.LENGTH_SHORT);
                    } else {
                        Intent intent_update = new Intent(DeviceCotroller20160729.this.getApplicationContext(),
                                DeviceUpdateActivity.class);
                        DeviceCotroller20160729.this.startActivityForResult(intent_update, 0);
                    }
                    break;
                case R.id.clear:
                    showPopup("", ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_clear), false);
                    pendingCommand = 4;//清除
                    break;
                case R.id.reset:
                    showPopup("", ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_REVERSE), false);
                    // On models whose resetCode is not "0003" (the A and N families get that code
                    // from setOemType) a command goes out at once, before the user confirms the
                    // popup.
                    if (!StoragePaths.resetCode.contentEquals("0003") && MyApplication.getInstance().dataSender != null) {
                        MyApplication.getInstance().dataSender.sendCommand("ff90", "ff93");
                    }
                    pendingCommand = 5;//恢复出厂设置
                    break;
                case R.id.qt:
                    intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra("url", "http://mp.weixin.qq.com/s/2eu_yEATVBw70vu9E-JpAA");
                    intent.putExtra("title", getString(R.string.question));
                    intent.putExtra("sign", "question");
                    startActivity(intent);
                    break;
                case R.id.rumen:
                    intent = new Intent(getApplicationContext(), RumenActivity.class);
                    startActivity(intent);
                    break;
                case R.id.install:
                    intent = new Intent(getApplicationContext(), AnzhuangActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Shows the battery ring, disconnect link, control pager and dots, and hides the search
     * animation and result list.
     */
    private void showConnectedUi() {
        batteryProgress.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        disconnectText.setVisibility(View.VISIBLE);
        connectText.setVisibility(View.VISIBLE);
        radarView.setVisibility(View.GONE);
        devicePager.setVisibility(View.VISIBLE);
        dotsLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
    }

    /**
     * Its reply, with third byte 0x28, is parsed by the Handler into the battery index.
     */
    private void requestBattery() {
        MyApplication.getInstance().sendBytes(0x06, (byte) 0x28);
    }

    /**
     * The device echoes these bytes, which the Handler treats as the interval notice before moving
     * on to requestBattery.
     */
    private void requestBatteryNH() {
        MyApplication.getInstance().sendBytes(0x14, (byte) 0xd5, (byte) 0x00, (byte) 0x14);
    }

    /**
     * Closes and drops the shared connection and clears the global connected flag before resetting
     * the views to the search state.
     */
    private void showDisconnectedUi() {
        if (MyApplication.getInstance().dataSender != null) {
            MyApplication.getInstance().dataSender.close();
            MyApplication.getInstance().dataSender = null;
        }
        MainActivity.isConnected = false;
        devicePager.setVisibility(View.GONE);
        dotsLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        batteryProgress.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        radarView.setVisibility(View.VISIBLE);
        connectText.setText(getString(R.string.device_controller_text11));
        connectText.setTextSize(14);
        deviceNameEdit.setText(getString(R.string.sporthead_tv_head));
        disconnectText.setVisibility(View.GONE);
    }

    /**
     * Name bytes use the platform default charset, so the 16-byte limit counts bytes, not
     * characters. The packet is 0x5f 0x60 0xa2 then the name padded with spaces to 16 bytes, 19
     * bytes checksummed into index 19; "Racket" gets 10 padding spaces.
     */
    private void sendDeviceName() {
        if (!TextUtils.isEmpty(deviceNameEdit.getText().toString())) {
            deviceNameBytes = deviceNameEdit.getText().toString().getBytes();
            byte[] orginBytes = new byte[19];
            orginBytes[0] = 0x5f;
            orginBytes[1] = 0x60;
            orginBytes[2] = (byte) 0xa2;
            if (deviceNameBytes.length <= 16) {
                for (int i = 0; i < 16; i++) {
                    if (i < deviceNameBytes.length) {
                        orginBytes[i + 3] = deviceNameBytes[i];
                    } else {
                        orginBytes[i + 3] = ' ';
                    }
                }
                byte[] temp = new byte[20];
                for (int i = 0; i < orginBytes.length; i++) {
                    temp[i] = orginBytes[i];
                }
                temp[19] = ProtocolUtils.checksum(orginBytes);
                sendData(temp);
            } else {
                Toast.makeText(getApplicationContext(), R.string.name_too_long, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.name_is_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delays the disconnected state by two seconds on the Handler.
     */
    public void resetUiDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDisconnectedUi();
            }
        }, 2000);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onGattEvent(Context context, Intent intent, String serviceUuid, String characteristicUuid) {
        final String action = intent.getAction();

        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
            Logger.log("devlog0608", "连接成功");
        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            // A disconnect that follows a factory reset shows a reset toast and clears the flag;
            // every disconnect then frees list taps and clears both connected flags.
            if (MyApplication.getInstance().isResetting) {
                ToastUtils.show(MyApplication.getInstance(), R.string.reset, Toast.LENGTH_SHORT);
                showDisconnectedUi();
                MyApplication.getInstance().isResetting = false;
            }
            Logger.log("devlog0608", "断开连接");
            itemClickBusy = false;
            MainActivity.isConnected = false;
            MyApplication.getInstance().isConnected = false;
            showDisconnectedUi();
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // Setup is skipped while a reset is in progress, so the device is not treated as
            // freshly connected.
            if (!MyApplication.getInstance().isResetting) {
                if (MyApplication.getInstance().dataSender != null && MyApplication.getInstance().dataSender.deviceName != null && !TextUtils.isEmpty(MyApplication.getInstance().dataSender.deviceName.trim())) {

                }
                Logger.log("devlog0608", "服务连接成功");
                itemClickBusy = false;
                connectText.setVisibility(View.GONE);
                MainActivity.isConnected = true;
                Toast.makeText(DeviceCotroller20160729.this, getString(R.string.mainactivity_text1), Toast.LENGTH_SHORT).show();
                if (MyApplication.getInstance().dataSender != null) {
                    // Turns on notifications for the start and end codes chosen by setOemType,
                    // then fills the name field from the local record when it has a MAC, else from
                    // the connection's own name.
                    MyApplication.getInstance().dataSender.setNotification(StoragePaths.startCode, StoragePaths.endCode, true);
                    if (MyApplication.getInstance().dataSender.deviceName == null)
                        MyApplication.getInstance().dataSender.deviceName = "";
                    DeviceConnectNoteTable deviceConnectNoteTable = (DeviceConnectNoteTable) DataBaseUtils.selectTimeOfDevice(DeviceConnectNoteTable.class, MyApplication.getInstance().dataSender.deviceAddress.trim());
                    if (deviceConnectNoteTable.getDeviceMac() != null) {
                        deviceNameEdit.setText(deviceConnectNoteTable.getDeviceName().trim());
                    } else {
                        deviceNameEdit.setText(MyApplication.getInstance().dataSender.deviceName.trim());
                    }
                    // The default "1" never equals a real address, so the first connection always
                    // counts as a device change, marks data unsynced and saves the address and
                    // change time.
                    if (!PrefsUtil.getStringWithDefault(DeviceCotroller20160729.this, "MyHisDeviceMac", "1").contentEquals(MyApplication.getInstance().dataSender.deviceAddress)) {
                        MyApplication.getInstance().isSynced = false;
                        PrefsUtil.putString(DeviceCotroller20160729.this, "MyHisDeviceMac", MyApplication.getInstance().dataSender.deviceAddress);
                        PrefsUtil.putString(DeviceCotroller20160729.this, "MyMacChangeTime", TimeUtils.getTimeString());
                        PrefsUtil.putInt(MyApplication.getInstance(), "changedevicetime", (int) (TimeUtils.getCurrentTimeMillis() / 86400L));
                    }
                    PrefsUtil.putString(context, "BINDDEVICENAME", MyApplication.getInstance().dataSender.deviceName.trim());
                    // A device advertising the name "KL_DFU" only triggers the firmware check and
                    // returns, so no battery request, record update or event follows.
                    if (MyApplication.getInstance().dataSender.deviceName != null && MyApplication.getInstance().dataSender.deviceName.contentEquals("KL_DFU")) {
                        checkFirmwareUpdate();
                        return;
                    }
                }
                if (!MyApplication.getInstance().skipBatteryRequest) {
                    // Waits one second before asking for the battery so the notification setup
                    // above can finish.
                    handler.postDelayed(oemCheckTask, 1000);
                }
                if (MyApplication.getInstance().dataSender != null) {
                    DeviceConnectNoteTable deviceConnectNoteTable = new DeviceConnectNoteTable();
                    deviceConnectNoteTable.setDeviceMac(MyApplication.getInstance().dataSender.deviceAddress.trim());
                    deviceConnectNoteTable.setDeviceName(MyApplication.getInstance().dataSender.deviceName);
                    deviceConnectNoteTable.setLastConTime(Long.toString(new Date().getTime()));
                    DataBaseUtils.updataDeviceAddress(deviceConnectNoteTable, MyApplication.getInstance().dataSender.deviceAddress.trim());
                }

                handler.sendEmptyMessageDelayed(1, 2000);
                EventBus.getDefault().post(new ListItem("", 1, 61));
            }
        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action) && intent.getStringExtra("com.rfstar.kevin.service.characteristic").contains(StoragePaths.resetCode)) {
            byte[] value = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
            if (value.length > 3) {
                Message message = Message.obtain();
                message.obj = value;
                handler.sendMessage(message);

            }
            if (value.length > 3 && value[0] == 0x5f && value[1] == 0x60 && value[2] == (byte) 0xa5 && ProtocolUtils.verifyChecksum(value)) {
                switch (value[3]) {
                    case 0x04:
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_clearing), Toast.LENGTH_SHORT).show();
                        break;
                    case 0x05:
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.SettingActivity_REVERSEING), Toast.LENGTH_SHORT).show();
                        // Marks the reset so the disconnect that follows shows the reset toast and
                        // skips setup on reconnection.
                        MyApplication.getInstance().isResetting = true;
                        break;
                }
            }
        }
    }

    /**
     * Blocks further list taps from the moment one is accepted until the connection reports
     * services discovered or a disconnect.
     */
    private boolean itemClickBusy = false;

    /**
     * Posts the colon-free MAC with the shared cookie store and saves it under BINDDEVICEMAC only
     * when the response contains "ret":"0"; failures are ignored.
     */
    public void bindHardware(final Context context, final String mac, String deviceName) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mac", stripColons(mac));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/HardwareController/bindHardware", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (arg0.result.contains("\"ret\":\"0\"")) {
                    PrefsUtil.putString(context, "BINDDEVICEMAC", stripColons(mac));
                }
            }
        });
    }

    //根据型号设置蓝牙服务与特征值
    public void setOemType(String oemType) {
        MyApplication.getInstance().brandCode = oemType;
        if (oemType != null) {
            if (oemType.startsWith("A") || oemType.startsWith("N")) {
                StoragePaths.startCode = "1000";
                StoragePaths.endCode = "3000";
                StoragePaths.resetCode = "0003";
                StoragePaths.pauseCode = "1000";
                StoragePaths.resumeCode = "2000";
            } else if (oemType.contains("KU") || oemType.contains("M")) {
                StoragePaths.startCode = "ffe0";
                StoragePaths.endCode = "ffe4";
                StoragePaths.pauseCode = "ffe5";
                StoragePaths.resumeCode = "ffe9";
                StoragePaths.resetCode = "ffe4";
            }
        }
    }

    /**
     * Reports model, phone type, colon-free MAC and trimmed device name to the server; the request
     * is not awaited and its outcome changes nothing here.
     */
    protected void bindUserOemType(String oemType, BluetoothDevice device) {
        String strNickname = device.getName();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("oemType", oemType);
        params.addBodyParameter("phoneType", "Android");
        params.addBodyParameter("mac", stripColons(device.getAddress()));
        params.addBodyParameter("deviceName", strNickname != null ? strNickname.trim() : "");
        LogUtils.i(strNickname + "  ");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/HardwareController/bindUserOemType", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.i(arg0.result);
                if (arg0.result.contains("\"ret\":\"0\"")) {
                }
            }
        });
    }

    /**
     * Writes through the shared connection using the pause and resume codes picked by setOemType;
     * with no connection the packet is dropped and a toast shown.
     */
    public void sendData(byte[] info) {
        if (MyApplication.getInstance().dataSender != null) {
            MyApplication.getInstance().dataSender.writeCharacteristic(StoragePaths.pauseCode, StoragePaths.resumeCode, info);
        } else {
            Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same report as bindUserOemType but built from the current connection, so it requires a
     * non-null connection with a device name.
     */
    protected void bindUserOemTypeCurrent() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("oemType", MyApplication.getInstance().brandCode);
        params.addBodyParameter("phoneType", "Android");
        params.addBodyParameter("mac", stripColons(MyApplication.getInstance().dataSender.deviceAddress));
        params.addBodyParameter("deviceName", MyApplication.getInstance().dataSender.deviceName.trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/HardwareController/bindUserOemType", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (arg0.result.contains("\"ret\":\"0\"")) {
                }
            }
        });
    }

    /**
     * Posted one second after services are discovered; brand codes containing "NH" get the NH
     * request and all others the ordinary battery request.
     */
    Runnable oemCheckTask = new Runnable() {

        @Override
        public void run() {
            if (!MyApplication.getInstance().brandCode.contains("NH")) {
                Logger.log("devlog0901", "BU是NH");
                requestBattery();
            } else {
                Logger.log("devlog0901", "是NH");
                requestBatteryNH();
            }

        }
    };

    /**
     * Asks the server for the latest firmware of the current brand code; on "ret":"0" it reads the
     * version and takes the last path segment, for example "a/b/fw.bin" gives "fw.bin", and a
     * failed request shows a toast.
     */
    private void checkFirmwareUpdate() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("oemType", MyApplication.getInstance().brandCode);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/VersionController/getLastVersion", requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                LogUtils.w("=================" + result);
                Logger.log("version", "提醒1" + result);
                Gson gson = new Gson();
                if (result.contains("\"ret\":\"0\"")) {
                    UpdatedeviceBean updatedeviceBean = gson.fromJson(result, UpdatedeviceBean.class);
                    if (updatedeviceBean.errDesc != null) {
                        String version = updatedeviceBean.errDesc.Version;
                        LogUtils.i(updatedeviceBean.errDesc.Path);
                        String[] urls = updatedeviceBean.errDesc.Path.split("/");
                        String path = urls[urls.length - 1];
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), ResourceUtils.getString2(getApplicationContext(), R.string.gujian_text5), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dismisses the popup only when the fade-out ends, so the animation plays on a window that is
     * still shown.
     */
    public void goBack(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        view.startAnimation(animation);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // An update activity returning 100 starts an automatic reconnect: the callback is switched
        // to bound-MAC mode, the old connection closed, and a simulated tap on the connect area
        // starts the permission check and scan.
        if (requestCode == 0) {
            if (responseCode == 100) {
                connectOnScan = true;
                showDisconnectedUi();
                connectLayout.performClick();
                Logger.log("devlog0608", "onActivityResult");
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Presses the dot for the selected page and releases the other; only pages 0 and 1 exist.
         */
        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    dotsLayout.getChildAt(0).setPressed(true);
                    dotsLayout.getChildAt(1).setPressed(false);
                    break;
                case 1:
                    dotsLayout.getChildAt(1).setPressed(true);
                    dotsLayout.getChildAt(0).setPressed(false);
                    break;
            }

        }
    }

    /**
     * Accepts a tap only for a position still in the list and while no other connection attempt is
     * running.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (devices.size() > position && !itemClickBusy) {
            itemClickBusy = true;
            final BluetoothDeviceInfo info = (BluetoothDeviceInfo) devices.get(position);
            if (info != null) {
                final BluetoothDevice device = info.getDevice();
                // The protocol codes are set before the connection is created 500 ms later, so the
                // connection uses the codes for this device's model.
                setOemType(info.getName());
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MyApplication.getInstance().dataSender = new BleConnection(MyApplication.getInstance(), device);
                        MyApplication.getInstance().dataSender.setCallback(DeviceCotroller20160729.this);
                    }
                }, 500);
                bindUserOemType(info.getName(), info.getDevice());
                // A MAC different from the saved one binds the hardware on the server, marks the
                // app unbound and unsynced, and saves the new MAC at once instead of waiting for
                // the server reply.
                if (!stripColons(device.getAddress()).equalsIgnoreCase(PrefsUtil.getString(DeviceCotroller20160729.this, "BINDDEVICEMAC"))) {
                    bindHardware(getApplicationContext(), device.getAddress(), device.getName());
                    MyApplication.getInstance().hardwareBound = false;
                    MyApplication.getInstance().isSynced = false;
                    PrefsUtil.putString(MyApplication.getInstance(), "BINDDEVICEMAC", stripColons(device.getAddress()));
                    PrefsUtil.putInt(MyApplication.getInstance(), "changedevicetime", (int) (TimeUtils.getCurrentTimeMillis() / 86400L));
                }
                Logger.log("devlog0608", "点击连接");
                connectText.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                radarView.setVisibility(View.VISIBLE);
                connectText.setText(R.string.connecting);
                connectText.setTextSize(14);
            }
        }
    }

    @Override
    protected void onResume() {
        // Takes back the connection's callback, which another activity may have set, and refreshes
        // the battery if a device is connected.
        if (MyApplication.getInstance().dataSender != null) {
            MyApplication.getInstance().dataSender.setCallback(this);
        }
        if (MainActivity.isConnected) {
            requestBattery();
        }
        super.onResume();
    }

    /**
     * Orders devices by RSSI descending, so a device at -40 comes before one at -70; equal values
     * compare as 0.
     */
    @SuppressWarnings("rawtypes")
    class RssiComparator implements Comparator {

        private RssiComparator() {
        }

        public int compareRssi(BluetoothDeviceInfo d1, BluetoothDeviceInfo d2) {
            int rssi1 = d1.getRssi();
            int rssi2 = d2.getRssi();
            if (rssi1 > rssi2) {
                return -1;
            } else if (rssi1 < rssi2) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object dev1, Object dev2) {
            return compareRssi((BluetoothDeviceInfo) dev1, (BluetoothDeviceInfo) dev2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect:
                // Taps are ignored while ProtocolUtils.isWithinInterval(2000) reports true, and
                // also when a device is already connected.
                if (!ProtocolUtils.isWithinInterval(2000)) {
                    if (!MainActivity.isConnected) {
                        radarView.setVisibility(View.GONE);
                        searchView.setVisibility(View.VISIBLE);
                        connectText.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                        devicePager.setVisibility(View.GONE);
                        dotsLayout.setVisibility(View.GONE);
                        // Only shows the search animation here; the list fills after the
                        // permission check, Bluetooth reset and the delayed message 22.
                        checkLocationPermission();
                    }
                }
                break;
            case R.id.descennect:
                // The disconnect link acts only when a connection object exists.
                if (MyApplication.getInstance().dataSender != null) {
                    showDisconnectedUi();
                }
                break;
        }
    }
}
