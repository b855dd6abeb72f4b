/*
 * Runs the main screen: a bottom radio group picks a page index, and switchTab has a
 * FragmentStatePagerAdapter create that page's fragment and attach it inside one FrameLayout. The
 * activity also scans for Bluetooth LE devices and connects automatically to the MAC bound to the
 * account, then receives GATT events from the connection kept in MyApplication. Notification bytes
 * are filtered in onGattEvent and posted to the UI Handler, which dispatches frames that start
 * with 95, 96 by their third byte, mostly to the DeviceCallback held in sportView. Download state
 * for detail records is shared between loadDetailFlags, the Handler's message 1111 and
 * saveAndUploadDetail. sportView has to be set through setSportView before connection events
 * arrive, and onCreate builds handler and the views before the first tab and the scan run.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShakeListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.DetailFlagBean;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.UserConfigBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.fragment.AthleticsFragment;
import com.example.kulangxiaoyu.fragment.QuanziFragment;
import com.example.kulangxiaoyu.fragment.NewAthleticsFragment;
import com.example.kulangxiaoyu.fragment.NewExchangeFragment;
import com.example.kulangxiaoyu.fragment.NewsFragmentNew;
import com.example.kulangxiaoyu.fragment.PersonalFragment1;
import com.example.kulangxiaoyu.fragment.RankFragment20160425;
import com.example.kulangxiaoyu.fragment.RankingFragment;
import com.example.kulangxiaoyu.fragment.SportFragmentNew;
import com.example.kulangxiaoyu.fragment.TrainingFragment;
import com.example.kulangxiaoyu.fragment.TrainingFragment20160729;
import com.example.kulangxiaoyu.fragment.TrainingFragmentNew;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.views.RefreshableView;
import com.example.kulangxiaoyu.views.RippleView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ApiRequests;
import unnamed.BleDeviceAdapter;
import unnamed.ReminderDialog;
import unnamed.UserApiImpl;
import unnamed.HttpHelper;
import unnamed.ConnectionListener;
import unnamed.HttpCallback;
import unnamed.Refreshable;
import unnamed.DeviceCallback;
import unnamed.BleDeviceConnection;
import unnamed.BleConnection;
import unnamed.BluetoothDeviceInfo;
import unnamed.ActivityNavigator;
import unnamed.HardwareApi;
import unnamed.ListItem;
import unnamed.ResourceUtils;
import unnamed.Logger;
import unnamed.StoragePaths;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ShareUtil;
import unnamed.TimeUtils;
import unnamed.ProtocolUtils;
import unnamed.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

/**
 * The activity implements the media-completion, share-radio-group, pull-to-refresh and GATT
 * listeners itself, so this one instance is registered with each source; the bottom tabs use the
 * separate radioChangeListener field instead.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class MainActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener,
        RadioGroup.OnCheckedChangeListener, RefreshableView.OnRefreshListener, Refreshable,
        BleDeviceConnection.GattEventCallback {

    public RadioButton personalButton;
    // Static, so other code can reach the bottom tab group; it holds the group of the most
    // recently created instance, and checkedListener uses it to select the sport tab.
    public static RadioGroup radioGroupMain;

    private AlertDialog.Builder exitDialogBuilder;
    private int detailCount;
    private DetailDataBean detailData;
    // Raw audio ids filled in loadSoundResources: positions 0 to 10 hold the clips for zero to
    // ten, then hundred, then two more clips.
    private ArrayList<Integer> soundIds;
    public MediaPlayer mediaPlayer;
    public FrameLayout contentLayout;
    private RadioButton kulangShareButton, weixinButton, qqButton, momentsButton;
    public Button rightTopButton;
    private RippleView shakeShareRipple;
    private LinearLayout coverView;
    private Context context;
    private RadioGroup shareRadioGroup;
    public ShakeListener shakeListener = null;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private PushAgent pushAgent;
    public Handler handler;
    public boolean bleSupported;
    // Static connection flag that sendRaw, onRefresh and switchTab read; it becomes true only
    // after GATT services are discovered and is set false on disconnect, on result 3333 and in
    // resetConnection.
    public static boolean isConnected = false;
    public TextView headText;
    // Two-character model codes filled once in initBluetoothScan; the scan callback compares the
    // code read from each advertisement against this list.
    List<String> supportedDeviceCodes;
    // True while the first scan should connect straight to the bound MAC; it is cleared on a match
    // or 16 s after window focus, and from then on scan results go into foundDevices instead.
    boolean autoConnect;
    public RelativeLayout rootLayout;
    private BleDeviceAdapter deviceAdapter;
    public PopupWindow waitPopup;
    private TextView bindingText;
    CompoundButton.OnCheckedChangeListener checkedListener;

    Runnable pollRunnable;
    // Delay in ms between repeated sends by pollRunnable; the constructor sets it to 3000.
    private final int pollIntervalMs;

    private MyApplication app;
    private DeviceCallback sportView;
    private ConnectionListener connectionListener;

    boolean started = false;
    protected int startMode;
    // Page index passed to switchTab and then to pagerAdapter.getItem; the listeners here set 0,
    // 5, 15, 16, 18 and 19.
    int tabMode;
    // Milliseconds between the last two taps on the personal tab, cast to int.
    private int timeDelta;
    long lastTick;
    long lastTime;

    private RadioButton newsButton;

    private RadioButton practiceButton;
    private RadioButton sportButton;
    private RadioButton achieveButton;

    float sensorValues[] = new float[] { 0, 0, 0, 0 };

    private File shareImageFile;

    Fragment currentFragment;
    private List<BluetoothDeviceInfo> foundDevices;
    protected int pendingRequest;

    private RefreshableView refreshView;
    private RippleView rightRipple;

    // Set again for each advertisement; true when the code in the manufacturer field is not in
    // supportedDeviceCodes, and once autoConnect is off only such devices enter foundDevices.
    private boolean hasTargetDevice;

    private RssiComparator rssiComparator;
    private Vibrator vibrator;
    public boolean isVisible;

    /**
     * RadioGroup切换页面
     */
    RadioGroup.OnCheckedChangeListener radioChangeListener;
    FragmentStatePagerAdapter pagerAdapter;

    /**
     * 扫描蓝牙超时的线程
     */
    Runnable scanTimeoutRunnable;
    // MAC bound to the user. fetchUserConfig sets it in the server's form, but the scan callback
    // overwrites it with the prefs copy, which is stored without colons.
    String bindMacAddress = null;
    protected int lastPage = -1;
    private boolean refreshing = false;
    // Posted 15 s after a pull-to-refresh starts; if a type-32 frame removes it first, the spinner
    // stops there instead, otherwise refresh() ends the wait anyway.
    Runnable refreshTimeoutRunnable;
    // True for 2 s after the first back press; a second press while it is set exits the process.
    boolean exitPending;
    protected int refreshState;
    private boolean initialState;
    private boolean receivedIntervalRequest;
    private boolean timeoutFired;
    private boolean scanActive;

    /**
     * 同步设备的时间
     */
    Runnable syncTimeRunnable;
    int bufferLimit;
    private boolean syncInProgress;
    private Handler mainHandler;
    private int totalExpected;
    // Start index of a partial resend; message 1111 saves the buffered records only when its
    // Integer payload equals this value.
    private int resendOffset;
    private int savedCount;
    // Number of records still requested in the current download: the last flag's total minus the
    // count the device already confirmed.
    private int remainingTotal;
    private int lastIndex;
    private int resendStart;
    ArrayList<Integer> pendingIdsA;
    ArrayList<Integer> pendingIdsB;

    private List<DetailFlagBean> detailFlags;

    private LinearLayout introduceLayout;
    private View includeView;
    private boolean introducedFlag;

    private boolean inTabZero;//判断是否在首页,是否切换到了别的页面

    private boolean mediaIdle = true;

    private String hardwareVersion = "";
    String errorText;
    String reminderTitle;
    String reminderContent;

    // Plays no further clip by itself; it only posts message 8 when mediaIdle has been set false.
    @Override
    public void onCompletion(MediaPlayer player) {
        if (!mediaIdle) {
            handler.sendEmptyMessage(8);
        }
    }

    // Runs before onCreate, so handler, the views and app are still null here; the runnables and
    // listeners built below touch them only later, when they fire.
    public MainActivity() {
        pollIntervalMs = 3000;
        startMode = 1;
        tabMode = 0;
        timeDelta = 0;
        lastTick = 0;
        foundDevices = new ArrayList<BluetoothDeviceInfo>();
        pendingRequest = 0;
        bleSupported = false;
        supportedDeviceCodes = new ArrayList<String>();
        hasTargetDevice = false;
        autoConnect = true;
        // Checking switches to page 5 and selects the sport radio button; unchecking returns to
        // page 0 only while page 5 is showing, then schedules a time sync 1 s later.
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioGroupMain.check(R.id.rb_sport);
                    tabMode = 5;
                    switchTab(contentLayout, tabMode);
                } else {
                    if (tabMode == 5) {
                        tabMode = 0;
                        switchTab(contentLayout, tabMode);
                        handler.postDelayed(syncTimeRunnable, 1000);
                    }
                }
            }
        };
        // Reposts itself before sending, so an exception in the send still keeps the 3 s cycle
        // running until the runnable is removed; sendRaw shows a toast instead of writing when not
        // connected.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.postDelayed(this, pollIntervalMs);
                    byte[] mac = new byte[] { 0x5f, 0x60, 0x03, 0x03, 0, (byte) 197 };
                    sendRaw(mac);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        };
        // Maps each bottom button to a page index and marks exactly that button selected, then
        // always calls switchTab; an unknown id keeps the current tabMode, so the same page is
        // attached again.
        radioChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                case R.id.rb_sport:
                    tabMode = 0;
                    newsButton.setSelected(false);
                    practiceButton.setSelected(false);
                    sportButton.setSelected(true);
                    achieveButton.setSelected(false);
                    personalButton.setSelected(false);
                    break;
                case R.id.rb_practice:
                    tabMode = 19;

                    newsButton.setSelected(false);
                    practiceButton.setSelected(true);
                    sportButton.setSelected(false);
                    achieveButton.setSelected(false);
                    personalButton.setSelected(false);
                    // Switching to the practice tab may show its guide overlay, at most once for
                    // each version gate.
                    showTrainIntroduceIfNeeded();
                    break;
                case R.id.rb_news:
                    tabMode = 15;
                    newsButton.setSelected(true);
                    practiceButton.setSelected(false);
                    sportButton.setSelected(false);
                    achieveButton.setSelected(false);
                    personalButton.setSelected(false);
                    break;
                case R.id.rb_achieve:
                    tabMode = 18;

                    newsButton.setSelected(false);
                    practiceButton.setSelected(false);
                    sportButton.setSelected(false);
                    achieveButton.setSelected(true);
                    personalButton.setSelected(false);
                    break;
                case R.id.rb_personal:
                    tabMode = 16;
                    // lastTick keeps the time of the previous tap, so two taps 3000 ms apart give
                    // timeDelta 3000.
                    lastTime = TimeUtils.nowMillis();
                    timeDelta = (int) (lastTime - lastTick);
                    lastTick = lastTime;

                    newsButton.setSelected(false);
                    practiceButton.setSelected(false);
                    sportButton.setSelected(false);
                    achieveButton.setSelected(false);
                    personalButton.setSelected(true);
                    break;
                default:
                    break;
                }
                switchTab(contentLayout, tabMode);
            }

        };
        // Used without a ViewPager: switchTab calls instantiateItem, setPrimaryItem and
        // finishUpdate on it directly, with contentLayout as the container. getCount reports 11,
        // but getItem accepts indexes up to 19; for 6, 7 and 10 to 14 the default branch returns
        // whichever fragment currentFragment held last.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 11;
            }

            @Override
            public Fragment getItem(int i) {
                switch (i) {
                /**
                 * 首页
                 */
                case 0:
                    currentFragment = new SportFragmentNew();
                    break;
                /**
                 * 排行
                 */
                case 1:
                    currentFragment = new RankingFragment();
                    break;
                /**
                 * 竞技
                 */
                case 2:
                    currentFragment = new AthleticsFragment();
                    break;
                /**
                 * 社区
                 */
                case 3:
                    currentFragment = new QuanziFragment();
                    break;
                case 4:
                    currentFragment = new PersonalFragment1();
                    break;
                /**
                 * 跟踪训练
                 */
                case 5:
                    currentFragment = new TrainingFragment();

                    break;
                /**
                 * 资料
                 */

                case 9:
                    currentFragment = new NewsFragmentNew();
                    break;
                case 15:
                    currentFragment = new NewExchangeFragment();
                    break;
                case 16:
                    currentFragment = new PersonalFragment1();
                    break;
                case 17:
                    currentFragment = new NewAthleticsFragment();
                    break;
                case 18:
                    currentFragment = new RankFragment20160425();
                    break;
                case 19:
                    currentFragment = new TrainingFragment20160729();
                    break;
                case 8:
                    currentFragment = new TrainingFragmentNew();
                    break;
                default:
                    break;
                }

                return currentFragment;
            }
        };
        timeoutFired = false;
        isVisible = false;
        // Ends a scan after the delay given to setScanning. With no device found it shows the
        // no-binding text and posts message 110; otherwise it shows the prompt text for the found
        // list. bindingText may be null, hence the checks.
        scanTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(MainActivity.this.leScanCallback);
                if (MainActivity.this.foundDevices.isEmpty()) {
                    if (bindingText != null) {
                        bindingText.setText(R.string.Binding_nobind);
                    }
                    handler.sendEmptyMessage(110);
                } else {
                    if (bindingText != null) {
                        bindingText.setText(R.string.popuwindow_link_text1);
                    }
                }
            }
        };

        bindMacAddress = null;
        lastPage = -1;

        refreshing = false;
        refreshTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        };
        exitPending = false;
        refreshState = 1;
        initialState = true;
        receivedIntervalRequest = false;

        syncTimeRunnable = new Runnable() {
            @Override
            public void run() {
                syncTime();
            }
        };
        bufferLimit = 100;
        syncInProgress = false;
        mainHandler = new Handler();
        totalExpected = 0;
        resendOffset = 0;
        savedCount = 0;
        remainingTotal = 0;
        lastIndex = 0;
        resendStart = 0;
        pendingIdsA = new ArrayList<Integer>();
        pendingIdsB = new ArrayList<Integer>();
        introducedFlag = false;
    }

    // Replaces any guide already shown with the newly inflated layout. When realTimeVisible is
    // set, three images are swapped by locale flag: the other-locale set is checked first, the
    // default version keeps the layout's own images, and otherwise the Russian or the English set
    // is used.
    private void showIntroduceLayout(int resId, boolean realTimeVisible) {
        introduceLayout.removeAllViews();
        View introduceView = LayoutInflater.from(MainActivity.this).inflate(resId, null);
        if (realTimeVisible) {

            ImageView ivRealTime = (ImageView) introduceView.findViewById(R.id.realtime_left);
            ImageView ivDevice = (ImageView) introduceView.findViewById(R.id.device_right);
            ImageView ivDeviceBottom = (ImageView) introduceView.findViewById(R.id.introduce_bottom_button);

            if (MyApplication.getInstance().isOtherLocale) {
                ivRealTime.setImageResource(R.drawable.img_introduce_main_left_in);
                ivDevice.setImageResource(R.drawable.img_introduce_main_right_in);
                ivDeviceBottom.setImageResource(R.drawable.img_trian_main_bottom_in);
            } else {
                if (MyApplication.getInstance().isDefaultVersion) {
                    // 不做操作
                } else {
                    if (MyApplication.getInstance().isRussiaLocale) {// 俄语版引导页图片
                        ivRealTime.setImageResource(R.drawable.p_realtime);
                        ivDevice.setImageResource(R.drawable.p_device);
                        ivDeviceBottom.setImageResource(R.drawable.p_yes);
                    } else {
                        ivRealTime.setImageResource(R.drawable.img_introduce_main_left_en);
                        ivDevice.setImageResource(R.drawable.img_introduce_main_right_en);
                        ivDeviceBottom.setImageResource(R.drawable.img_trian_main_bottom_en);
                    }
                }

            }

        }
        introduceLayout.addView(introduceView);
        introduceLayout.setVisibility(View.VISIBLE);
    }

    // Compresses the capture into a cache JPEG under appDir, adds it to app.selectedImages as a
    // selected item, and opens the post screen with request 100; onActivityResult deletes the file
    // when that screen returns.
    private void sharePostImage(Bitmap bmp) {
        shareImageFile = new File(StoragePaths.appDir + "MyShareImgcache.jpg");
        shareImageFile = compressBitmapToFile(bmp, shareImageFile);
        ImageItem addedImage = new ImageItem();
        addedImage.sourcePath = shareImageFile.getAbsolutePath();
        addedImage.isSelected = true;
        app.selectedImages.add(addedImage);
        Intent intent = new Intent(MainActivity.this, PostActivity0608.class);
        intent.putExtra("can_add_image_size", 8);// 可选择图片的数量
        intent.putExtra("title", "");
        startActivityForResult(intent, 100);
    }

    // Does nothing without BLE. Starting arms the timeout and empties the result list before
    // scanning; stopping only stops the scan, and the pending timeout still fires later.
    private void setScanning(boolean isScanning, long postDelay) {
        if (!bleSupported)
            return;
        if (isScanning) {
            // Removing first leaves a single pending timeout even when a scan is restarted before
            // the last one ended.
            handler.removeCallbacks(scanTimeoutRunnable);
            handler.postDelayed(scanTimeoutRunnable, postDelay);
            scanActive = true;
            // Cleared before startLeScan, so results from an earlier scan never mix with the new
            // one.
            foundDevices.clear();
            BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);
        } else {
            scanActive = false;
            BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
        }
        invalidateOptionsMenu();
    }

    // Linear search by address, ignoring case, so a device that the scan reports again and again
    // is added only once.
    private boolean containsDevice(BluetoothDevice targetDevice) {
        boolean containFlag = false;

        for (int i = 0; i < foundDevices.size(); i++) {
            BluetoothDevice currentDevice = foundDevices.get(i).getDevice();
            String currentAdress = currentDevice.getAddress();
            if (currentAdress.equalsIgnoreCase(targetDevice.getAddress())) {

                containFlag = true;
                break;
            }
        }
        return containFlag;

    }

    // Hides the share bar and the cover, gives contentLayout the background drawable so the
    // capture is opaque, writes the capture as a quality-90 JPEG to shareImagePath, then shares
    // that file; the background is cleared again at the end.
    private void shareImageToPlatform(String platName) {

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.roll_down));
        shareRadioGroup.setVisibility(View.GONE);
        coverView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_out));
        coverView.setVisibility(View.GONE);
        contentLayout.setBackgroundResource(R.drawable.bg);

        FileOutputStream fos = null;
        File sharefile = new File(StoragePaths.shareImagePath);
        // The old file is deleted first, so the exists() check further down shows whether this
        // capture was actually written.
        if (sharefile.exists()) {
            sharefile.delete();
        }
        try {
            fos = new FileOutputStream(sharefile);
            Bitmap bm = ProtocolUtils.captureView(contentLayout);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Sharing, and recording the share, happen only when the file exists; a failed write shows
        // the share-failed toast instead.
        if (sharefile.exists()) {
            oks.setImagePath(StoragePaths.shareImagePath);
            oks.setDialogMode();
            oks.setPlatform(platName);
            oks.show(getApplicationContext());
            ShareUtil.postShareRecord();
        } else {
            ToastUtils.showToast(MainActivity.this, R.string.share_fail, 0);
        }

        // Removing the background restores the transparent content area that the normal screen
        // uses after the capture.
        contentLayout.setBackground(null);
    }

    // Same hide-and-capture steps as shareImageToPlatform, but ShareUtil.shareViewImage captures
    // and shares the view itself, so no file path is handled here.
    private void shareScreenToPlatform(String platName) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.app_name_yinyo));
        shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.roll_down));
        shareRadioGroup.setVisibility(View.GONE);
        coverView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_out));
        coverView.setVisibility(View.GONE);
        contentLayout.setBackgroundResource(R.drawable.bg);
        ShareUtil.shareViewImage(this.context, platName, oks, contentLayout);
        contentLayout.setBackground(null);
    }

    // Wraps the single JSON object in brackets, so the data field carries a one-element array, and
    // sends it with the shared cookie store; a failed request is silent and a reply whose ret is
    // not 0 shows an error toast.
    private void uploadSportData(String json) {

        HttpUtils httpUtil = new HttpUtils();
        httpUtil.configCookieStore(ProtocolUtils.cookieStore);
        RequestParams params = new RequestParams();

        String postData = "[" + json + "]";
        params.addBodyParameter("data", postData);
        String url = "https://appserv.example/SportController/addSportDetailTotal";

        httpUtil.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                Gson gson = new Gson();
                InfoBean Infobean = gson.fromJson(info.result, InfoBean.class);
                if (Infobean != null && Infobean.ret.contentEquals("0")) {

                } else {
                    if (Infobean != null) {
                        ToastUtils.showToast(context, R.string.onerror, 0);
                    }
                }

            }
        });
    }

    /**
     * 推送
     */
    private void handlePushAndInform() {

        // Both flags are consumed once: each is reset right after its screen starts, so the next
        // launch won't open that screen again.
        if (PrefsUtil.getBooleanWithDefault(context, "mStartInbform", false)) {
            Intent intent = new Intent(MainActivity.this, InformActivity.class);
            startActivity(intent);
            PrefsUtil.putBoolean(context, "mStartInbform", false);
        }
        if (!PrefsUtil.getStringWithDefault(context, "mPushUrl", "").isEmpty()) {
            Intent intent = new Intent(MainActivity.this, DataWebActivity.class);
            intent.putExtra("url", PrefsUtil.getStringWithDefault(context, "mPushUrl", ""));
            intent.putExtra("title", "AcmeSport");
            intent.putExtra("sign", "buy");
            startActivity(intent);
            PrefsUtil.putString(context, "mPushUrl", "");
        }

    }

    /**
     * 添加推送别名
     */
    private void registerPushAlias() {
        // The alias and tag are only registered when a user id is present; any exception from the
        // push agent is printed and ignored.
        pushAgent = PushAgent.getInstance(this);
        if (!MyApplication.userId.isEmpty()) {
            try {
                pushAgent.addAlias(MyApplication.userId, "KU");
                MainActivity.AddTagTask addTagTask = new MainActivity.AddTagTask();
                addTagTask.execute(new Void[0]);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * 获得个人值设置
     */
    private void fetchUserConfig() {

        // Stores the config in app.userConfig and saves the bound MAC without colons under
        // BINDDEVICEMAC, the form the scan callback compares against formatMac of each device;
        // bindMacAddress keeps the form the server sent.
        HttpHelper.post("https://appserv.example/UserConfigController/getUserConfig",
                new HttpCallback() {

                    @Override
                    public void onResult(String result) {
                        Gson gson = new Gson();
                        UserConfigBean userConfigBean = gson.fromJson(result, UserConfigBean.class);
                        app.userConfig = userConfigBean;
                        PrefsUtil.putString(
                                getApplicationContext(),
                                "BINDDEVICEMAC",
                                HardwareApi.stripColons(userConfigBean.errDesc.BindMac.Mac));
                        bindMacAddress = userConfigBean.errDesc.BindMac.Mac;
                    }
                });

    }

    // Builds the model list and the scan callback but does not scan; scanning is started by
    // setScanning from onWindowFocusChanged. Returns early without BLE, leaving leScanCallback
    // null.
    private void initBluetoothScan() {
        if (!bleSupported)
            return;
        supportedDeviceCodes.add("A1");
        supportedDeviceCodes.add("A2");
        supportedDeviceCodes.add("A3");
        supportedDeviceCodes.add("A4");
        supportedDeviceCodes.add("A5");
        supportedDeviceCodes.add("A6");
        supportedDeviceCodes.add("A7");
        supportedDeviceCodes.add("A8");
        supportedDeviceCodes.add("A9");
        supportedDeviceCodes.add("AA");
        supportedDeviceCodes.add("AB");

        supportedDeviceCodes.add("M1");
        supportedDeviceCodes.add("M2");
        supportedDeviceCodes.add("M4");
        supportedDeviceCodes.add("M5");
        supportedDeviceCodes.add("M6");
        supportedDeviceCodes.add("M7");
        supportedDeviceCodes.add("M8");
        supportedDeviceCodes.add("M9");
        supportedDeviceCodes.add("MA");
        supportedDeviceCodes.add("MB");

        supportedDeviceCodes.add("N1");
        supportedDeviceCodes.add("N2");
        supportedDeviceCodes.add("N4");
        supportedDeviceCodes.add("N5");
        supportedDeviceCodes.add("N6");
        supportedDeviceCodes.add("N7");
        supportedDeviceCodes.add("N8");
        supportedDeviceCodes.add("N9");
        supportedDeviceCodes.add("NA");
        supportedDeviceCodes.add("NB");

        supportedDeviceCodes.add("T0");
        supportedDeviceCodes.add("T1");
        supportedDeviceCodes.add("TS");

        supportedDeviceCodes.add("S0");
        supportedDeviceCodes.add("BB");
        supportedDeviceCodes.add("B0");
        supportedDeviceCodes.add("R0");
        supportedDeviceCodes.add("t0");
        rssiComparator = new RssiComparator();
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                // The scan callback can arrive off the main thread, so the list, the adapter and
                // the bound-MAC check all run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String currentBrandCode = null;
                        hasTargetDevice = false;
                        // 在广播数据中查找 0xFF 厂商字段，其后两个字节倒序即为型号代码
                        for (int n = 1; n + 2 < scanRecord.length; n++) {
                            // A byte of -1 is 0xFF and the byte before it must be 7 or 13.
                            // Example: bytes 07 FF 31 41 give the String from 0x41, 0x31, that is
                            // "A1".
                            if (scanRecord[n] == -1) {
                                if ((scanRecord[n - 1] == 7) || (scanRecord[n - 1] == 13)) {
                                    currentBrandCode = new String(new byte[] { (byte) scanRecord[n + 2],
                                            (byte) scanRecord[n + 1] });
                                    if (!supportedDeviceCodes.contains(currentBrandCode)) {
                                        hasTargetDevice = true;
                                    }
                                }
                            }

                        }
                        // Read again on every callback, so a MAC that fetchUserConfig saves after
                        // scanning started is still matched.
                        bindMacAddress = PrefsUtil.getStringWithDefault(getApplicationContext(), "BINDDEVICEMAC", "");

                        if (autoConnect) {

                            // Compared without colons, matching the form in which the MAC was
                            // stored.
                            if (!bindMacAddress.isEmpty()
                                    && bindMacAddress.contentEquals(formatMac(device.getAddress()))) {

                                // Stops the scan and clears autoConnect before connecting, so
                                // later callbacks take the list branch instead of connecting a
                                // second time.
                                BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                                autoConnect = false;
                                setDeviceType(currentBrandCode);

                                // The connection object lives in MyApplication so other screens
                                // can use it; this activity registers itself as its GATT callback.
                                app.dataSender = new BleConnection(app, device);
                                app.dataSender.setCallback(MainActivity.this);
                                bindDevice(currentBrandCode, device);
                                showWaitPopup();
                            }
                        } else {
                            // List mode adds only new devices that have a name: the bound device
                            // goes to the front without sorting, others are appended and the list
                            // is sorted again by RSSI, strongest first.
                            if (!containsDevice(device) && (device != null) && device.getName() != null) {
                                if (PrefsUtil.isBoundDeviceMac(context, formatMac(device.getAddress()), false)
                                        && hasTargetDevice) {
                                    BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(device, rssi,
                                            currentBrandCode);
                                    foundDevices.add(0, deviceInfo);
                                    if (deviceAdapter != null)
                                        deviceAdapter.notifyDataSetChanged();
                                } else {
                                    if (hasTargetDevice) {
                                        BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(device, rssi,
                                                currentBrandCode);
                                        foundDevices.add(deviceInfo);
                                        Collections.sort(foundDevices, rssiComparator);
                                        if (deviceAdapter != null)
                                            deviceAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    // Builds every storage path from the external storage root, or internal storage when none is
    // mounted; appDir nests under ProtocolUtils.uid, so each user id gets its own folders. It runs
    // in onCreate before any path is used.
    private void initPaths() {
        StoragePaths.rootDir = getSdcardPath() + "/";
        StoragePaths.appDir = StoragePaths.rootDir + "acmesport/" + ProtocolUtils.uid + "/";
        StoragePaths.myImagePath = StoragePaths.appDir + "MyImg.jpg";
        StoragePaths.shareImagePath = StoragePaths.appDir + "MyShareImg.jpg";
        StoragePaths.updateDir = StoragePaths.appDir + "update/";
        StoragePaths.dataDir = StoragePaths.appDir + "data/";
        StoragePaths.mainDataDir = StoragePaths.appDir + "maindata/";
        StoragePaths.mainDataListDir = StoragePaths.appDir + "maindatalist/";
        StoragePaths.weekDataSetsDir = StoragePaths.appDir + "/weekdataslist/";
        StoragePaths.weekDataListDir = StoragePaths.appDir + "weekdatalist";

        StoragePaths.newsDataListDir = StoragePaths.appDir + "newsdatalist/";
        StoragePaths.trailListDir = StoragePaths.appDir + "traillist/";

        StoragePaths.modelDir = StoragePaths.appDir + "3d/";

    }

    // The list order matters to whoever reads soundIds by index: the digit clips sit at the
    // position of their value.
    private void loadSoundResources() {

        soundIds = new ArrayList<Integer>();
        soundIds.add(R.raw.zero);
        soundIds.add(R.raw.one);
        soundIds.add(R.raw.two);
        soundIds.add(R.raw.three);
        soundIds.add(R.raw.four);
        soundIds.add(R.raw.five);
        soundIds.add(R.raw.six);
        soundIds.add(R.raw.seven);
        soundIds.add(R.raw.eight);
        soundIds.add(R.raw.nine);
        soundIds.add(R.raw.ten);
        soundIds.add(R.raw.hundred);// 百

        soundIds.add(R.raw.km);
        soundIds.add(R.raw.shisu);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    // Only when BLE is supported: it warns when LE is not a system feature, warns when there is no
    // adapter, and otherwise turns the adapter on.
    private void checkBluetooth() {
        if (bleSupported) {
            String btUnsupported = ResourceUtils.getString2(this.getApplicationContext(), R.string.Binding_nobelu);
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.Binding_belu),
                        Toast.LENGTH_SHORT).show();
            }
            final BluetoothAdapter hardwareAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE))
                    .getAdapter();
            if (hardwareAdapter == null) {
                Toast.makeText(this, btUnsupported, Toast.LENGTH_SHORT).show();
            } else {
                // enable() switches Bluetooth on directly, so the later scan finds an active
                // adapter.
                BluetoothAdapter.getDefaultAdapter().enable();
            }
        }
    }

    // Shows the main guide once per version. Example: versionCode 12, saved version 10, both flags
    // false: the main guide shows and its flag is set, but save_version stays 10 until the train
    // guide has also been seen, then becomes 12.
    private void showMainIntroduceIfNeeded() {
        int versionCode = getVersionCode();
        if (versionCode == 0) {

            return;
        }
        int spVersionCode = PrefsUtil.getInt(this, "save_version");
        boolean introducedFlag = PrefsUtil.getBoolean(this, "introduce_main");
        if (versionCode > spVersionCode && !introducedFlag) {
            showIntroduceLayout(R.layout.layout_introduce_main, true);
            PrefsUtil.putBoolean(MainActivity.this, "introduce_main", true);
            if (PrefsUtil.getBoolean(this, "introduce_train")) {
                PrefsUtil.putInt(this, "save_version", versionCode);
            }
        }
    }

    // Mirror of showMainIntroduceIfNeeded for the training guide, without the locale image swap;
    // whichever of the two guides is seen second stores the new version.
    private void showTrainIntroduceIfNeeded() {
        int versionCode = getVersionCode();
        if (versionCode == 0) {
            return;
        }
        int spVersionCode = PrefsUtil.getInt(this, "save_version");
        boolean introducedFlag = PrefsUtil.getBoolean(this, "introduce_train");
        if (versionCode > spVersionCode && !introducedFlag) {
            showIntroduceLayout(R.layout.layout_introduce_train_main, false);
            PrefsUtil.putBoolean(MainActivity.this, "introduce_train", true);
            if (PrefsUtil.getBoolean(this, "introduce_main")) {
                PrefsUtil.putInt(this, "save_version", versionCode);
            }
        }
    }

    // The value is the difference between nowMillis and the parsed 1970 string, turned into bytes
    // by longToBytes.
    private void syncTime() {
        long now = TimeUtils.nowMillis();
        long target = TimeUtils.parseDateTime("1970-01-01 00:00:00");
        long seconds = now - target;
        LogUtils.i("发送时间戳校准========" + seconds);
        byte temp[] = ProtocolUtils.longToBytes(seconds);
        // Only the first four bytes of that result are sent, in order, after the arguments 8 and
        // 2.
        app.sendBytes(8, (byte) 2, temp[0], temp[1], temp[2], temp[3]);

    }

    // Reports the auto-connected device with its model code, colon-free MAC and trimmed name,
    // using the shared cookie store; neither the reply nor a failure changes any state here.
    protected void bindDevice(String oemType, BluetoothDevice deviceInfo) {
        HttpUtils httpUtil = new HttpUtils();
        httpUtil.configCookieStore(ProtocolUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("oemType", oemType);
        params.addBodyParameter("phoneType", "Android");
        params.addBodyParameter("mac", formatMac(deviceInfo.getAddress()));
        params.addBodyParameter("deviceName", deviceInfo.getName().trim());
        LogUtils.i(deviceInfo.getName().trim());
        String url = "https://appserv.example/HardwareController/bindUserOemType";
        httpUtil.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                LogUtils.i(info.result);
                if (info.result.contains("\"ret\":\"0\"")) {

                }
            }
        });
    }

    // Sets up a detail download from the last flag: its total is the number of records,
    // receiveverifyFailCount the number already held. Total 0 reports done at once; a count from 1
    // to total-1 reloads the saved day file and asks for the rest; 0 asks for everything; a count
    // above total restarts from 0; a count equal to total reports status without sending. Example:
    // total 50, count 20 gives resendOffset 20, remainingTotal 30 and the request (lastIndex+1,
    // 20, 30).
    public void loadDetailFlags(List<DetailFlagBean> targetFlags, int receiveverifyFailCount) {
        detailFlags = targetFlags;
        resendOffset = 0;
        if (pendingIdsA != null) {
            pendingIdsA.clear();
        }
        if (pendingIdsB != null) {
            pendingIdsB.clear();
        }
        detailCount = targetFlags.size();

        // targetFlags must not be empty: lastIndex would be -1 and get(-1) would throw.
        lastIndex = detailCount - 1;
        remainingTotal = targetFlags.get(lastIndex).total;
        totalExpected = targetFlags.get(lastIndex).total;

        if (remainingTotal == 0) {
            sportView.onStatus(lastIndex, 0);
        } else if (lastIndex > targetFlags.size() - 1) {
            sportView.onStatus(lastIndex, receiveverifyFailCount);
        } else {
            // A partial resend keeps records already saved for that day, so the saved file is
            // parsed back into detailData before requesting the rest.
            if (receiveverifyFailCount != 0 && receiveverifyFailCount < remainingTotal) {
                Gson gson = new Gson();
                String json = ProtocolUtils.readStringFromFile(StoragePaths.dataDir + targetFlags.get(lastIndex).date
                        + ".acmesport");
                detailData = gson.fromJson(json, DetailDataBean.class);
                if (detailData == null) {
                    detailData = new DetailDataBean();
                    detailData.Data = new ArrayList<>();
                }
                resendOffset = receiveverifyFailCount;
                remainingTotal = targetFlags.get(lastIndex).total - receiveverifyFailCount;
                resendStart = receiveverifyFailCount;

                // Byte 3 of the frame is lastIndex+1, so the flag at index 0 is requested as 1.
                sendCommand((byte) (lastIndex + 1),
                        PacketUtil.intToBytes(receiveverifyFailCount),
                        PacketUtil.intToBytes(targetFlags.get(lastIndex).total - receiveverifyFailCount));

            } else if (receiveverifyFailCount == 0) {
                if (detailData == null) {
                    detailData = new DetailDataBean();
                    detailData.Data = new ArrayList<>();
                }

                sendCommand((byte) (lastIndex + 1), PacketUtil.intToBytes(receiveverifyFailCount),
                        PacketUtil.intToBytes(remainingTotal));
            } else if (receiveverifyFailCount > remainingTotal) {
                resendStart = 0;
                if (detailData == null) {
                    detailData = new DetailDataBean();
                    // 重新初始化DetailData
                    detailData.Data = new ArrayList<>();
                }

                sendCommand((byte) (lastIndex + 1), PacketUtil.intToBytes(0),
                        PacketUtil.intToBytes(remainingTotal));
            } else {
                sportView.onStatus(lastIndex, receiveverifyFailCount);
            }

        }

    }

    // Writes through the shared connection using the characteristic codes chosen in setDeviceType;
    // when not connected it only shows a toast, so callers do not check the connection first.
    public void sendRaw(byte[] data) {
        if ((app.dataSender != null) && isConnected) {
            app.dataSender.writeData(StoragePaths.pauseCode, StoragePaths.resumeCode, data);
        } else {
            Toast.makeText(this, getString(R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
        }
    }

    // Strips colons, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; null becomes "" so the
    // comparisons that use it don't throw.
    public String formatMac(String MacAddress) {
        if (MacAddress != null) {
            return MacAddress.replaceAll(":", "");
        } else {
            return "";
        }

    }

    // Two-press exit. The first press sets exitPending and shows a hint; a second press within 2 s
    // closes the connection, finishes bottomActivity, reports the exit to analytics, sends the
    // user to the home screen and kills the process.
    public void onBackExit() {
        LogUtils.w("====执行返回====" + exitPending);
        if (!exitPending) {
            LogUtils.w("====isExit====" + exitPending);
            exitPending = true;
            Toast.makeText(getApplicationContext(), getString(R.string.mainactivity_text3),
                    Toast.LENGTH_SHORT).show();
            // Message 8888 clears exitPending after 2 s, which closes the window for the second
            // press.
            handler.sendEmptyMessageDelayed(8888, 2000);
        } else {
            LogUtils.w("====isExit====" + exitPending);
            if (isConnected) {
                if (app.dataSender != null) {
                    app.dataSender.close();
                }
                app.dataSender = null;
            }

            if (app.bottomActivity != null) {
                app.bottomActivity.finish();
                app.bottomActivity = null;
            }
            if (exitDialogBuilder != null) {
                AlertDialog tempDialog = exitDialogBuilder.create();
                tempDialog.dismiss();
                exitDialogBuilder = null;
            }

            // Analytics is told first, because nothing after killProcess runs.
            MobclickAgent.onKillProcess(MainActivity.this);
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        }
    }

    // Reads a BCD number from bytes 5 and 6 and picks one of four texts by the unsigned byte 4;
    // any other value leaves the text empty.
    public void handleStatus(byte data[]) {
        int start = ProtocolUtils.bcdToInt(data[5], data[6]);
        String currentStatus = "";

        switch (PacketUtil.toUnsignedByte(data[4])) {
        case 0:
            currentStatus = getString(R.string.mainactivity_text4);
            break;

        case 1:
            currentStatus = getString(R.string.mainactivity_text5);
            break;
        case 2:
            currentStatus = getString(R.string.mainactivity_text6);

            break;
        case 3:
            currentStatus = getString(R.string.mainactivity_text7);
            break;
        default:
            break;
        }
    }

    // Each byte becomes one char by sign extension, so only values 0 to 127 map to ASCII; e.g.
    // 0x56, 0x31 gives "V1".
    public String bytesToString(byte[] data) {
        String str = "";
        for (byte c : data) {
            str += (char) c;
        }
        return str;
    }

    // Saves detailData as JSON under dataDir, named by its Date plus the .acmesport suffix,
    // uploads it, reports the record count to sportView, then clears the counters and the pending
    // lists and starts a fresh buffer for the next download.
    public void saveAndUploadDetail() {
        Gson gson = new Gson();
        String json = gson.toJson(detailData);// 运动过程中存储的一个json文件

        if (json != null) {
            ProtocolUtils.saveStringToFile(json, StoragePaths.dataDir + detailData.Date + ".acmesport");
            uploadSportData(json);
            LogUtils.w("======保存并上传到服务器========" + StoragePaths.dataDir + detailData.Date + ".acmesport");
            // sportView gets the size before the buffer is replaced two lines below.
            sportView.onStatus(lastIndex, detailData.Data.size());
            savedCount = 0;
            pendingIdsA.clear();
            pendingIdsB.clear();
            detailData = new DetailDataBean();
            detailData.Data = new ArrayList<>();
        } else {
            LogUtils.w("=====json空未存储====");
            sportView.onStatus(lastIndex, detailData.Data.size());
        }

    }

    public void cancelSync() {
        handler.removeCallbacks(syncTimeRunnable);
    }

    // The pattern starts with 500 ms off, and -1 plays it once without repeating.
    public void vibrate() {
        long[] pattern = { 500, 200, 500, 200 }; // OFF/ON/OFF/ON...
        vibrator.vibrate(pattern, -1);
    }

    // Ends any sync wait: clears the refreshing guard so the next pull can start, stops the
    // spinner and closes the wait popup. Callers include the 15 s timeout, the KL_DFU branch, the
    // skipTimeSync branch and a short frame whose first byte is 67.
    @Override
    public void refresh() {
        refreshing = false;
        refreshState = 1;
        refreshView.finishRefresh();
        if (waitPopup != null && waitPopup.isShowing()) {
            waitPopup.dismiss();
        }
    }

    // Returns 0 when the package lookup fails; both guide checks skip their guide on 0.
    public int getVersionCode() {
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    // A caller passes a view that contains refresh_root so pulls reach onRefresh; refreshView
    // stays null until then, yet refresh() and showWaitPopup use it.
    public void linknRefresh(View defaultView) {
        if (defaultView != null) {
            refreshView = (RefreshableView) defaultView.findViewById(R.id.refresh_root);
            refreshView.setRefreshListener(this);
        }
    }

    // 100 returns from the post screen opened by sharePostImage; 104 returns from the device
    // controller opened by the right-hand button and starts a refresh when connected; 3333 marks
    // the device disconnected.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

        case 100:
            if (shareImageFile != null) {
                shareImageFile.delete();
            }
            ShareUtil.postShareRecord();
            break;
        case 104:
            Logger.debug("devlog0901", "刷新");
            if (isConnected && refreshView != null) {
                refreshView.startRefreshing();
                app.isSynced = false;
            }
            break;
        case 3333:
            isConnected = false;
            sportView.onEnabled(isConnected);
            headText.setText(R.string.mainactivity_text2);
            rightTopButton.setBackgroundResource(R.drawable.device_controller_selector);
            break;
        default:
            break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Each share button is unchecked at once so the same button can fire again; the Wechat and
    // WechatMoments platforms use the direct view share, QQ the file-based share, and the
    // remaining button opens the post screen.
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_weixin) {

            weixinButton.setChecked(false);
            shareScreenToPlatform(Wechat.NAME);
        }
        if (checkedId == R.id.rb_qq) {

            qqButton.setChecked(false);
            shareImageToPlatform(QQ.NAME);

        }
        if (checkedId == R.id.rb_pengyouquanshare) {

            momentsButton.setChecked(false);
            shareScreenToPlatform(WechatMoments.NAME);

        }
        if (checkedId == R.id.rb_kulangshare) {
            kulangShareButton.setChecked(false);
            shareScreenshot();

        }
    }

    // Order matters: paths are set before any file use, handler exists before the scan callback or
    // switchTab can post to it, and the views are found before switchTab shows the first page.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorText = getString(R.string.mainactivity_text8);
        reminderTitle = getString(R.string.mainactivity_text9);
        reminderContent = getString(R.string.mainactivity_text10);
        applyStatusBar(true, false);
        setContentView(R.layout.activity_main);

        context = this;
        MobclickAgent.updateOnlineConfig(this);

        // BLE is off on API 17 and below; checkBluetooth, initBluetoothScan and setScanning then
        // do nothing.
        if (android.os.Build.VERSION.SDK_INT > 17) {
            bleSupported = true;
        }

        app = MyApplication.getInstance();
        app.setCurrentActivity(this);
        PushAgent.getInstance(this).onAppStart();

        initPaths();

        // Handles timer messages (8888, 3333, 1111) and frames that onGattEvent posts with what 0
        // and a byte[] in obj.
        handler = new Handler() {
            // Flips on each valid type-32 frame, so only every other one ends the refresh wait;
            // the wait popup is dismissed on each of them.
            private boolean connectionToggle = true;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 8888) {
                    exitPending = false;
                }

                if (msg.what == 3333) {
                    timeoutFired = true;
                }
                if (msg.what == 110) {

                }
                // obj is an Integer; saving happens only when it equals resendOffset and
                // detailData already holds at least that many entries. Every 1111 message returns
                // before the frame handling below.
                if (msg.what == 1111) {
                    LogUtils.w((((Integer) msg.obj).intValue() + "====补发中断监听======" + resendOffset + "====total值"
                            + totalExpected));

                    if (((Integer) msg.obj).intValue() == resendOffset) {
                        if (detailData.Data.size() >= resendOffset) {
                            saveAndUploadDetail();

                            return;

                        } else {

                            return;
                        }

                    } else {
                        return;
                    }

                }
                // Messages without obj, such as 8888, 3333 or 110, end here because response is
                // null.
                byte[] response = (byte[]) msg.obj;
                if (response != null) {
                    // Frames whose third byte is -94, -95 or -91 go straight to sportView without
                    // header or checksum checks.
                    if ((response[2] == -94) || (response[2] == -95) || (response[2] == -91)) {
                        sportView.onReceive(response);
                    }

                    // The other frames start with 95, 96 and are dispatched by byte 2; most
                    // branches act only when verifyChecksum passes.
                    if ((response[0] == 95) && (response[1] == 96) && (response[2] == 2)) {
                        if (ProtocolUtils.verifyChecksum(response)) {
                            if (response[3] != 0) {
                                Toast.makeText(MainActivity.this, errorText, Toast.LENGTH_SHORT).show();

                            }
                        }
                    }

                    if ((response[0] == 95) && (response[1] == 96) && (response[2] == 7)) {
                        ProtocolUtils.verifyChecksum(response);
                    }

                    // Type 8 frames stop here, so none of the later branches sees them.
                    if ((response[0] == 95) && (response[1] == 96) && (response[2] == 8)) {
                        ProtocolUtils.verifyChecksum(response);
                        return;
                    }

                    // Type 32 with status byte 0 and a valid checksum ends the refresh wait: the
                    // timeout is removed and the spinner stops 500 ms later.
                    if ((response[0] == 95) && (response[1] == 96) && (response[2] == 32) && (response[3] == 0)
                            && ProtocolUtils.verifyChecksum(response)) {

                        if (connectionToggle) {
                            connectionToggle = false;
                            refreshing = false;
                            removeCallbacks(refreshTimeoutRunnable);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshView.finishRefresh();
                                }

                            }, 500);
                        } else {
                            connectionToggle = true;
                        }
                        if (waitPopup != null) {
                            waitPopup.dismiss();
                        }
                    }
                    // Bytes 3 and 4 are BCD and stored in app.index; below 20 a reminder dialog
                    // shows the value with a percent sign, and sportView.onDisconnected is called
                    // in both branches.
                    if ((response[0] == 95) && (response[1] == 96) && (response[2] == 40)) {

                        if (ProtocolUtils.verifyChecksum(response)) {

                            app.index = ProtocolUtils.bcdToInt(response[3], response[4]);
                            if (ProtocolUtils.bcdToInt(response[3], response[4]) < 20) {

                                new ReminderDialog(MainActivity.this, reminderTitle, reminderContent
                                        + String.valueOf(app.index) + "% "
                                        + getResources().getString(R.string.dialog_reminder_tv_content1), null)
                                        .show();

                                sportView.onDisconnected();
                            } else {
                                sportView.onDisconnected();
                            }
                        }
                    }

                    if ((response[0] == 95) && (response[1] == 96) && (response[2] == 1)) {
                        if (ProtocolUtils.verifyChecksum(response)) {
                            handleStatus(response);
                        }
                    }
                    // The hardware version is characters 5 to 9 of the frame read as text, saved
                    // to prefs and passed to sportView; a frame shorter than 10 bytes throws in
                    // substring.
                    if ((response[0] == 95) && (response[1] == 96) && (response[2] == 48)) {
                        if (ProtocolUtils.verifyChecksum(response)) {
                            hardwareVersion = bytesToString(response).substring(5, 10);
                            PrefsUtil.putString(context, "LoghardwareVersion", hardwareVersion);
                            sportView.onDevice(hardwareVersion);
                        }
                    }
                    // Valid type 10 frames are posted on EventBus inside a ListItem built with 1
                    // and 15, and stop here.
                    if (response != null && (response[0] == 95) && (response[1] == 96) && (response[2] == 10)) {
                        if (ProtocolUtils.verifyChecksum(response)) {
                            EventBus.getDefault().post(new ListItem(response, 1, 15));
                            return;
                        }
                    }

                }
            }
        };

        // checkBluetooth turns the adapter on before the scan callback is built; the scan itself
        // starts on window focus.
        checkBluetooth();
        initBluetoothScan();
        rootLayout = (RelativeLayout) findViewById(R.id.ll_bg);
        includeView = findViewById(R.id.include);

        headText = (TextView) findViewById(R.id.tv_head);
        radioGroupMain = (RadioGroup) findViewById(R.id.main_radio);
        // Checked before the listener is attached, so no change event fires; page 0 is shown by
        // the explicit switchTab call further down.
        radioGroupMain.check(R.id.rb_sport);
        radioGroupMain.setOnCheckedChangeListener(radioChangeListener);
        newsButton = (RadioButton) findViewById(R.id.rb_news);
        achieveButton = (RadioButton) findViewById(R.id.rb_achieve);
        sportButton = (RadioButton) findViewById(R.id.rb_sport);
        practiceButton = (RadioButton) findViewById(R.id.rb_practice);
        sportButton.setSelected(true); // 默认显示点击首页
        // The practice tab is hidden in every version except the default one.
        if (!MyApplication.getInstance().isDefaultVersion) {
            practiceButton.setVisibility(View.GONE);
        }
        personalButton = (RadioButton) findViewById(R.id.rb_personal);
        shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio);

        shareRadioGroup.setOnCheckedChangeListener(this);
        weixinButton = (RadioButton) findViewById(R.id.rb_weixin);
        qqButton = (RadioButton) findViewById(R.id.rb_qq);
        momentsButton = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
        kulangShareButton = (RadioButton) findViewById(R.id.rb_kulangshare);
        coverView = (LinearLayout) findViewById(R.id.cover);
        introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);

        vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        // Shake detection exists only in test mode; elsewhere shakeListener stays null and the
        // start and stop calls skip it.
        if (app.isTestMode()) {

            shakeListener = new ShakeListener(context);
            shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {

                    // Shake sharing works only on page 0; the listener stops first so one shake
                    // opens the share screen once, and onResume starts it again.
                    if (tabMode == 0) {

                        shakeListener.stop();

                        vibrate();

                        // The vibration is cancelled after 2 s even if the pattern has not
                        // finished.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                vibrator.cancel();
                            }
                        }, 2000);

                        startShakeShare();

                    }

                }
            });

        }

        shakeShareRipple = (RippleView) findViewById(R.id.shake_share);
        shakeShareRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                // While app.isCancelled is true the real-time screen is not opened; onGattEvent
                // clears the flag on disconnect.
                if (!app.isCancelled) {
                    ActivityNavigator.startRealtimeChild1(MainActivity.this);
                }
            }
        });
        rightTopButton = (Button) findViewById(R.id.btn_rightTop);
        rightRipple = (RippleView) findViewById(R.id.btn_right);

        rightTopButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.xiaoyualpha));

        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        switchTab(contentLayout, tabMode);
        loadSoundResources();

        try {
            ShareSDK.initSDK(this);
        } catch (Exception error) {
        }
        fetchUserConfig();
        registerPushAlias();
        // Push targets open 1 s later, after the main screen has been set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                handlePushAndInform();
            }
        }, 1000);
        // A boolean stored under the user id itself decides whether the continue-training screen
        // opens.
        if (PrefsUtil.getBooleanWithDefault(this, MyApplication.userId, false)) {
            ActivityNavigator.startContinueToTrain(this);
        }
        // 引导页点击事件
        introduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introduceLayout.setVisibility(View.GONE);
            }
        });
        showMainIntroduceIfNeeded();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitDialogBuilder != null) {
            AlertDialog tempDialog = exitDialogBuilder.create();
            tempDialog.dismiss();

            exitDialogBuilder = null;
        }
        // Shake detection is stopped here as in onPause and onStop, so the listener does not keep
        // running after the activity.
        stopShake();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        // Key code 4 is the back key; it goes to onBackExit instead of the default handling in
        // super.onKeyDown.
        if (keyCode == 4) {
            LogUtils.w("====点击返回====");
            onBackExit();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    @Override
    public void onLowMemory() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopShake();
        MobclickAgent.onPause(this);
    }

    // Takes the GATT callback back so events reach this activity again after other screens,
    // updates the header by connection state, resets the connection when an upload or frontmost
    // flag is set, and, when online, retries stored failed training uploads.
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (app.dataSender != null) {
            app.dataSender.setCallback(this);
        }
        if (shakeListener != null) {
            shakeListener.start();
        }
        if (!isConnected) {
            headText.setText(getString(R.string.sporthead_tv_head));
            rightTopButton.setBackgroundResource(R.drawable.device_controller);
            rightTopButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.xiaoyualpha));
        } else {
            if (app.dataSender != null) {
                headText.setText(app.dataSender.deviceName.trim());
            }
            rightTopButton.setBackgroundResource(R.drawable.device_controller_selector);
            rightTopButton.clearAnimation();
        }

        // Each flag is cleared after the reset, so the reset happens once per flag.
        if (app.isUploading) {
            resetConnection();
            app.isUploading = false;
        }

        if (app.isFrontmost) {
            resetConnection();

            app.isFrontmost = false;
        }
        new UserApiImpl();
        if (ProtocolUtils.isNetworkAvailable(this)) {
            // Only one type is retried per resume: train records go first, and action records wait
            // for a resume with no train records left.
            if (DataBaseUtils.isExistsType(FailUpDateActionAndTrainTable.class, "train")) {
                List<FailUpDateActionAndTrainTable> failresultData = (List<FailUpDateActionAndTrainTable>) (List) DataBaseUtils.selectOfWhere(
                        FailUpDateActionAndTrainTable.class, "Type=?", new String[] { "train" });
                for (int i = 0; i < failresultData.size(); i++) {
                    ApiRequests.submitClassResult(failresultData.get(i).getClassID(), failresultData.get(i).getAmount(),
                            failresultData.get(i).getTimes(), failresultData.get(i).getTrainDate(),
                            failresultData.get(i).getMaxSpeed(), failresultData.get(i).getBatTableList());
                    // Each record's rows are deleted right after its submit call, inside the same
                    // loop.
                    DataBaseUtils.deleteList(FailUpDateActionAndTrainTable.class, failresultData.get(i).getBatTableList());
                }
            } else if (DataBaseUtils.isExistsType(FailUpDateActionAndTrainTable.class, "action")) {

                List<FailUpDateActionAndTrainTable> failSingleData = (List<FailUpDateActionAndTrainTable>) (List) DataBaseUtils.selectOfWhere(
                        FailUpDateActionAndTrainTable.class, "Type=?", new String[] { "action" });
                for (int i = 0; i < failSingleData.size(); i++) {
                    ApiRequests.submitSingleTrainResult(failSingleData.get(i).getTypeID(), failSingleData.get(i).getTarget(),
                            failSingleData.get(i).getAmount(), failSingleData.get(i).getTimes(), failSingleData.get(i).getTrainDate(),
                            failSingleData.get(i).getMaxSpeed(), failSingleData.get(i).getBatTableList());

                    DataBaseUtils.deleteList(FailUpDateActionAndTrainTable.class, failSingleData.get(i).getBatTableList());
                }
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopShake();
    }

    // Without BLE the spinner stops at once. While autoConnect is true, each focus change starts a
    // 15 s scan and schedules autoConnect off at 16 s, so auto-connect ends one second after the
    // scan times out.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if ((refreshView != null) && !bleSupported) {
            refreshView.finishRefresh();

        }

        if (autoConnect) {
            setScanning(autoConnect, 15000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoConnect = false;
                }
            }, 16000);
        }
    }

    // Connected only stops the scan; the device counts as connected once services are discovered.
    // There notifications are enabled, name and MAC history recorded, and either a time sync is
    // scheduled or the interval request sent.
    @Override
    public void onGattEvent(Context context, Intent intent, String address, String characteristicsId) {

        String action = (String) intent.getAction();

        // Notifications are turned on only at service discovery, because the characteristics are
        // not known before that.
        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            isConnected = false;
            sportView.onEnabled(isConnected);
            headText.setText(R.string.mainactivity_text2);
            rightTopButton.setBackgroundResource(R.drawable.device_controller_selector);
            if (app.isUploading) {
                ToastUtils.showToast(app, R.string.reset, 0);
            }
            app.isCancelled = false;
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // During an upload the discovery event is ignored here.
            if (!app.isUploading) {
                MobclickAgent.onEvent(this.context, "LinkCount");
                if ((app.dataSender != null) && (app.dataSender.deviceName != null)
                        && !TextUtils.isEmpty(app.dataSender.deviceName.trim())) {
                    headText.setText(app.dataSender.deviceName.trim());
                }
                rightTopButton.setBackgroundResource(R.drawable.device_controller_selector);
                rightTopButton.clearAnimation();
                Toast.makeText(MainActivity.this, getString(R.string.mainactivity_text1),
                        Toast.LENGTH_SHORT).show();
                isConnected = true;
                sportView.onEnabled(isConnected);

                if (app.dataSender != null) {
                    app.dataSender.setNotification(StoragePaths.startCode,
                            StoragePaths.endCode, true);
                    // A missing name becomes ""; a MAC different from the stored history marks
                    // isSameDevice false and records the new MAC, the change date and a day count
                    // derived from nowMillis.
                    if (app.dataSender.deviceName == null) {
                        app.dataSender.deviceName = "";
                        if (!PrefsUtil.getStringWithDefault(this.context, "MyHisDeviceMac", "1").contentEquals(
                                app.dataSender.deviceAddress)) {
                            MyApplication.getInstance().isSameDevice = false;
                            PrefsUtil.putString(this.context, "MyHisDeviceMac", app.dataSender.deviceAddress);
                            PrefsUtil.putString(this.context, "MyMacChangeTime", TimeUtils.nowDateString());
                            PrefsUtil.putInt(app, "changedevicetime", (int) (TimeUtils.nowMillis() / 86400));

                        }

                        PrefsUtil.putString(context, "BINDDEVICENAME", app.dataSender.deviceName.trim());
                    }

                    // A device named KL_DFU opens the device controller instead of syncing and
                    // returns before the time-sync step.
                    if (app.dataSender.deviceName != null && app.dataSender.deviceName.contentEquals("KL_DFU")) {
                        refresh();
                        ActivityNavigator.startDeviceController(this);
                        return;
                    }

                    app.dataSender.sendRequest(this);

                }
                // Models whose code contains NH first need the interval exchange: the request 20,
                // -43, 0, 20 is sent, and the sync follows only when the reply 95, 96, -43, 0, 20
                // arrives below.
                if (!MyApplication.getInstance().brandCode.contains("NH")) {
                    Logger.debug("devlog0901", "不是NH");
                    if (MyApplication.getInstance().skipTimeSync) {

                        refresh();

                    } else {

                        handler.postDelayed(syncTimeRunnable, 2000);

                    }

                } else {
                    Logger.debug("devlog0901", "是NH");
                    MyApplication.getInstance().sendBytes(20, (byte) -43, (byte) 0, (byte) 20);
                }

            }

        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {

            String receiveType = intent.getStringExtra("com.rfstar.kevin.service.characteristic");

            // Only notifications from the characteristic named by resetCode are handled; frames of
            // three bytes or fewer lead to refresh() only when the first byte is 67.
            if (receiveType.contains(StoragePaths.resetCode)) {

                byte[] okBytes = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                if (okBytes.length > 3) {

                    // A valid interval reply sets receivedIntervalRequest and then either ends the
                    // wait or schedules the time sync 2 s later.
                    if ((okBytes[0] == 95) && (okBytes[1] == 96) && (okBytes[2] == -43)) {
                        if ((okBytes[3] == 0) && (okBytes[4] == 20)) {
                            if (ProtocolUtils.verifyChecksum(okBytes)) {
                                receivedIntervalRequest = true;
                                Logger.debug("devlog0901", "收到蓝牙间隔请求");
                                if (MyApplication.getInstance().skipTimeSync) {
                                    refresh();

                                } else {

                                    handler.postDelayed(syncTimeRunnable, 2000);
                                }

                            }
                        }
                    }

                    // Until that reply has arrived, each further frame from an NH model sends the
                    // request again.
                    if (!receivedIntervalRequest && MyApplication.getInstance().brandCode.contains("NH")) {
                        Logger.debug("devlog0901", "没有收到蓝牙间隔请求，继续请求");
                        MyApplication.getInstance().sendBytes(20, (byte) -43, (byte) 0, (byte) 20);
                    }
                    if ((okBytes[0] == 95) && (okBytes[1] == 96) && (okBytes[2] == 4)) {
                        if (ProtocolUtils.verifyChecksum(okBytes)) {}
                    }

                    // Valid type 5 frames, and type 34 frames with status 0 and a valid checksum,
                    // are consumed here and never reach the handler.
                    if ((okBytes[0] == 95) && (okBytes[1] == 96) && (okBytes[2] == 5)) {
                        if (ProtocolUtils.verifyChecksum(okBytes)) {
                            return;
                        }
                    }
                    if ((okBytes[0] == 95) && (okBytes[1] == 96) && (okBytes[2] == 34)) {
                        if (okBytes[3] == 0) {
                            if (ProtocolUtils.verifyChecksum(okBytes)) {
                                return;
                            }
                        }
                    }

                    // Everything else goes to the handler with the bytes in obj and what 0, and is
                    // processed on the main looper after this callback returns.
                    Message message = Message.obtain();
                    message.obj = okBytes;
                    handler.sendMessage(message);
                } else if (okBytes[0] == 67) {
                    refresh();
                }
            }

        }

    }

    // Drives the adapter by hand: instantiateItem creates or reuses the fragment for index in the
    // container, setPrimaryItem marks it, and finishUpdate commits the fragment transaction.
    public void switchTab(ViewGroup tabHost, int index) {

        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(tabHost, index);

        pagerAdapter.setPrimaryItem(tabHost, 0, fragment);
        pagerAdapter.finishUpdate(tabHost);

        // Page 1 schedules message 3333 after 120 s, which sets timeoutFired; it is reset to false
        // first.
        if (index == 1) {
            if (timeoutFired) {
                timeoutFired = false;
            }
            handler.sendEmptyMessageDelayed(3333, 120000);
        }

        if (index == 0) {
            inTabZero = true;
            includeView.setVisibility(View.VISIBLE);
            if (isConnected) {

                rightTopButton.setBackgroundResource(R.drawable.device_controller_selector);

            } else {
                rightTopButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.xiaoyualpha));
                rightTopButton.setBackgroundResource(R.drawable.device_controller);
            }
            rightRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onRippleComplete(RippleView rippleView) {
                    Intent intent = new Intent(MainActivity.this, DeviceCotroller20160729.class);
                    startActivityForResult(intent, 104);
                }
            });

        } else {
            // Leaving page 0 cancels a pending time sync, so one scheduled by checkedListener or a
            // connection event doesn't fire on another tab.
            if (inTabZero) {
                inTabZero = false;
                handler.removeCallbacks(syncTimeRunnable);
            }

        }
        // The include bar stays visible only for pages 0 and 5.
        if (index != 0 && index != 5) {
            includeView.setVisibility(View.GONE);
        }

        if (index == 16 && timeDelta > 5) {

        }

    }

    // Connected: syncs time once, guarded by refreshing so repeated pulls don't stack, with a 15 s
    // fallback. Not connected: after 2 s the spinner stops and the device controller opens.
    @Override
    public void onRefresh(RefreshableView view) {
        if (isConnected) {
            if (!refreshing) {
                refreshing = true;
                syncTime();
                LogUtils.i("下拉刷新");
                handler.postDelayed(refreshTimeoutRunnable, 15000);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.finishRefresh();
                    Intent intent = new Intent(MainActivity.this, DeviceCotroller20160729.class);
                    startActivity(intent);

                }
            }, 2000);
        }
    }

    public void setCallback(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    // Needed before any GATT event or frame arrives: most paths call sportView without a null
    // check, and only resetConnection checks it.
    public void setSportView(DeviceCallback callback) {
        this.sportView = callback;
    }

    // Captures with the background drawable set, then clears it before handing the bitmap to
    // sharePostImage.
    private void shareScreenshot() {
        shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.roll_down));
        shareRadioGroup.setVisibility(View.GONE);
        coverView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fade_out));
        coverView.setVisibility(View.GONE);
        contentLayout.setBackgroundResource(R.drawable.bg);
        // The capture has to happen while the background is set; clearing it first would give a
        // transparent image.
        Bitmap bitmap = ProtocolUtils.captureView(contentLayout);
        contentLayout.setBackground(null);
        sharePostImage(bitmap);
    }

    private void stopShake() {
        if (shakeListener != null) {
            shakeListener.stop();

        }
    }

    // Stops shake detection after starting the share screen; onResume starts it again when this
    // activity returns.
    private void startShakeShare() {

        Intent intent = new Intent(this, ShareMainActivity.class);
        startActivity(intent);
        stopShake();
    }

    // Closes and drops the shared connection, tells sportView, and restores the disconnected
    // header; during an upload a reset toast is shown.
    private void resetConnection() {
        if (app.dataSender != null) {
            app.dataSender.close();
            app.dataSender = null;

        }
        isConnected = false;

        if (sportView != null) {
            sportView.onDisconnected();
        }
        if (headText != null) {
            headText.setText(ResourceUtils.getString2(context, R.string.sporthead_tv_head));
        }
        rightTopButton.setBackgroundResource(R.drawable.device_controller_selector);

        if (app.isUploading) {
            ToastUtils.showToast(app, R.string.reset, 0);
        }
    }

    // Orders by RSSI descending, e.g. -40 before -70; Collections.sort is stable, so equal values
    // keep their order.
    public class RssiComparator implements Comparator {

        public int compareByRssi(BluetoothDeviceInfo position1, BluetoothDeviceInfo position2) {
            int rssi1 = position1.getRssi();
            int rssi2 = position2.getRssi();
            return rssi1 > rssi2 ? -1 : (rssi1 < rssi2 ? 1 : 0);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByRssi((BluetoothDeviceInfo) lhs, (BluetoothDeviceInfo) rhs);
        }

    }

    // Adds the KU push tag off the main thread; an exception turns the result into the string
    // Fail.
    class AddTagTask extends AsyncTask {

        protected String addTag(Void... voids) {
            String tagResult = "";
            try {
                tagResult = pushAgent.getTagManager().add("KU").toString();

            } catch (Exception error) {
                error.printStackTrace();
                tagResult = "Fail";

            }

            return tagResult;

        }

        protected void onTagAdded(String result) {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return addTag((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onTagAdded((String) o);
        }

    }

    // Sets the characteristic codes used by sendRaw and for notifications: codes starting with A
    // or N get one set, codes containing KU or M another; other codes and null leave the previous
    // values, and brandCode is stored even when null.
    public void setDeviceType(String brandCode) {
        MyApplication.getInstance().brandCode = brandCode;
        if (brandCode != null) {

            if (brandCode.startsWith("A") || brandCode.startsWith("N")) {
                StoragePaths.startCode = "1000";
                StoragePaths.endCode = "3000";
                StoragePaths.resetCode = "0003";
                StoragePaths.pauseCode = "1000";
                StoragePaths.resumeCode = "2000";

            } else if (brandCode.contains("KU") || brandCode.contains("M")) {
                StoragePaths.startCode = "ffe0";
                StoragePaths.endCode = "ffe4";
                StoragePaths.pauseCode = "ffe5";
                StoragePaths.resumeCode = "ffe9";
                StoragePaths.resetCode = "ffe4";
            }

        }

    }

    // The first pass of the loop compresses at 90 again, then 80, 70 and so on down to 10; after
    // that pass options is 0 and the loop stops whatever the size. Write failures are printed, and
    // the same File object is returned either way.
    public File compressBitmapToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 把压缩后的数据存放到baos中
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        // Quality used inside the loop, lowered by 10 after each pass.
        int options = 90;
        while (baos.toByteArray().length / 1024 > 500 && options > 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    // Only on API 21 and above it draws the status bar background in the daohanglan color; it
    // returns false in every case.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Boolean applyStatusBar(boolean visible, boolean immersive) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.daohanglan));
        }
        return false;
    }

    // Falls back to the internal files directory when external storage is not mounted.
    public String getSdcardPath() {
        File sdDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : getFilesDir();
        return sdDir.toString();
    }

    // Builds a 20-byte frame: 95, 96, 4, the index byte, two bytes of each packet, zero padding in
    // bytes 8 to 18, and a checksum in the last byte. yyyyyy repeats the first eight bytes so the
    // checksum covers bytes 0 to 18 only; only the first two bytes of each packet are used.
    public void sendCommand(byte byteA, byte[] dataPacketA, byte[] dataPacketB) {
        byte[] yyyyyy = new byte[19];
        yyyyyy[0] = (byte) 95;
        yyyyyy[1] = (byte) 96;
        yyyyyy[2] = (byte) 4;
        yyyyyy[3] = byteA;
        yyyyyy[4] = dataPacketA[0];
        yyyyyy[5] = dataPacketA[1];
        yyyyyy[6] = dataPacketB[0];
        yyyyyy[7] = dataPacketB[1];

        byte[] xxxxxx = new byte[20];
        xxxxxx[0] = (byte) 95;
        xxxxxx[1] = (byte) 96;
        xxxxxx[2] = (byte) 4;
        xxxxxx[3] = byteA;
        xxxxxx[4] = dataPacketA[0];
        xxxxxx[5] = dataPacketA[1];
        xxxxxx[6] = dataPacketB[0];
        xxxxxx[7] = dataPacketB[1];

        // 校验和按前19字节计算，放在第20字节
        xxxxxx[19] = ProtocolUtils.checksum(yyyyyy);

        sendRaw(xxxxxx);
    }

    /**
     * 显示等待弹窗
     */
    private void showWaitPopup() {
        refreshView.holdRefresh();
        View contentView = View.inflate(getApplicationContext(), R.layout.popupwindow_wait, null);
        contentView.findViewById(R.id.ll_wait_bg).setVisibility(View.GONE);
        contentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        waitPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        waitPopup.setTouchable(true);
        waitPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        waitPopup.setBackgroundDrawable(new BitmapDrawable());
        waitPopup.showAtLocation(headText, Gravity.CENTER, 0, 0);
    }

}
