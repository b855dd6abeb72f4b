/*
 * Application subclass that builds process-wide services once in onCreate and shares them through
 * the static instance and appContext. Startup runs in order: plugins, Gson, two asset fonts, a
 * Baidu location client that writes the static city on its first fix and then stops, a Handler,
 * DeviceState layout ids, Universal Image Loader, two SQLite helpers and the Umeng push agent. A
 * tapped push is routed by the type in its payload. While a task of this package is running it
 * opens a screen directly. Otherwise it goes through WelcomActivity, with the target saved in
 * preferences. The language recorded at the end of onCreate is compared on each configuration
 * change, and a different language ends the process.
 */
package com.example.kulangxiaoyu.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Process;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.InformActivity;
import com.example.kulangxiaoyu.activity.WelcomActivity;
import com.example.kulangxiaoyu.beans.PushUmengBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.UserConfigBean;
import com.example.kulangxiaoyu.db.DataBaseHelper;
import com.example.kulangxiaoyu.model.ImageItem;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.BleConnection;
import unnamed.DeviceState;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ListItem;
import unnamed.Logger;
import de.greenrobot.event.EventBus;
import unnamed.NumberUtils;
import unnamed.PluginManager;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.SignDatabaseHelper;
import unnamed.StoragePaths;
import unnamed.ThreadPool;

public class MyApplication extends Application {
    private int retryCount = 0;
    private boolean hasError = false;
    public static String separatorLine = "==============";
    protected int level = 1;
    public static boolean allowLog = true;
    List<String> stringList = new ArrayList();
    public Bitmap avatarBitmap;
    List<SportMainBean> sportList = new ArrayList();
    private Gson gson;
    /**
     * Connection used by sendBytes; while it is null every send only shows a toast and the bytes
     * are dropped.
     */
    public BleConnection dataSender = null;
    private int counter;
    public int index = 0;
    private PushUmengBean pushBean;
    public DataBaseHelper dataBaseHelper;
    public static boolean hasLaunched = false;
    public final String userNameKey = "username";
    public ImageItem currentImage;
    private Handler uiHandler;
    private Thread.UncaughtExceptionHandler crashHandler;
    protected Handler mainHandler;
    public UserConfigBean userConfig;
    public static Context appContext;
    public static String city;
    public ThreadPool threadPool;
    public static String userId = "";
    public static String lastCity = "";
    public static String lastDistrict = "";
    public static String lastAddress = "";
    public Typeface mTextTypeface;
    public LocationClient locationClient;
    public BDLocationListener locationListener;
    public boolean isNetworkReady;
    public boolean isConnected;
    public boolean isEnabled;
    public boolean isReady;
    public boolean isChinaLocale;
    public boolean isOtherLocale;
    /** The standard build (default guide images, training tab shown); no variant switch sets it. */
    public boolean isDefaultVersion = true;
    public boolean isRussiaLocale;
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;
    public boolean isCancelled;
    public List<ImageItem> selectedImages;
    public Typeface mathTypeface;
    private String language;
    public boolean isSynced;
    public boolean isUploading;
    public boolean isDebugMode;
    public boolean isPaused;
    public boolean isFrontmost;
    /**
     * Static helper for Cool.db version 2, created in onCreate next to the instance field
     * dataBaseHelper.
     */
    public static SignDatabaseHelper sDbHelper;
    public List<ImageItem> imageList = new ArrayList();
    public ArrayList<String> pathList;
    public String brandCode;
    public String modelCode;
    public Bitmap bitmap;
    public static boolean isIndonesiaLocale = true;
    /**
     * Set through setCurrentActivity and returned by getCurrentActivity; restartApp finishes it,
     * and the push message handler writes preferences through it as the context.
     */
    public Activity topActivity;
    /**
     * Only read by restartApp, which finishes it if set before ending the process.
     */
    public Activity bottomActivity;
    public static String TAG = "MyApplication";
    // Device state flags; isSameDevice turns false when a device with another MAC connects.
    public boolean isResetting;
    public boolean hardwareBound;
    public boolean isSameDevice = true;
    public boolean skipTimeSync;
    public boolean skipBatteryRequest;
    public boolean showQuestion;
    public boolean shareEnabled;
    public boolean useNumberWordVoice;

    public MyApplication() {
        this.threadPool = ThreadPool.getInstance();
        this.locationClient = null;
        // Created here so that initLocation, run from onCreate, can register it before starting
        // the client.
        this.locationListener = (new MyApplication.MyLocationBDLocationListener());
        this.isNetworkReady = false;
        this.isConnected = false;
        this.isEnabled = true;
        this.isReady = true;
        this.isChinaLocale = true;
        this.isOtherLocale = false;
        this.isRussiaLocale = false;
        this.isSynced = false;
        this.isUploading = false;
        this.isDebugMode = true;
        this.isPaused = false;
        this.isFrontmost = false;
        this.pathList = new ArrayList();
        this.brandCode = "KU";
        this.modelCode = "A0";
        this.crashHandler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable throwable) {
                System.exit(0);
            }
        };
        // Empty until initLanguage runs at the end of onCreate; onConfigurationChanged compares
        // new languages against this value.
        this.language = "";
        this.isCancelled = false;
        this.selectedImages = new ArrayList();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Records the language of the default locale as the baseline that onConfigurationChanged
     * checks against.
     */
    private void initLanguage() {
        this.language = Locale.getDefault().getLanguage();
    }

    /**
     * Hands the loading, retry and empty layout ids to DeviceState static fields.
     */
    private void initResources() {
        DeviceState.stateTwo = R.layout.base_retry;
        DeviceState.stateOne = R.layout.base_loading;
        DeviceState.stateThree = R.layout.base_empty;
    }

    private void initPlugins() {
        PluginManager.getInstance().init(this.getApplicationContext());
    }

    private void initDatabase() {
        // Version 4 of coollang.db; calling getReadableDatabase here opens the database during
        // startup instead of at first use.
        this.dataBaseHelper = new DataBaseHelper(this, "coollang.db", null, 4);
        this.dataBaseHelper.getReadableDatabase();
    }

    private void initHandler() {
        this.uiHandler = new Handler();
    }

    /**
     * Registers the listener and applies the options before start, so the first request already
     * uses them.
     */
    private void initLocation() {
        this.locationClient = new LocationClient(this.getApplicationContext());
        this.locationClient.registerLocationListener(this.locationListener);
        this.configLocationOption();
        this.locationClient.start();
    }

    private void configLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Repeat interval of 1000 ms; the listener stops the client after its first result anyway,
        // so one fix arrives per start.
        option.setScanSpan(1000);
        // Address lookup is requested so the result carries the city name the listener reads.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        this.locationClient.setLocOption(option);
    }

    /**
     * Finishes the two tracked activities, then ends the process, so the next launch builds
     * everything again under the new language.
     */
    private void restartApp() {
        if(this.topActivity != null) {
            this.topActivity.finish();
        }

        if(this.bottomActivity != null) {
            this.bottomActivity.finish();
        }

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public Activity getCurrentActivity() {
        return this.topActivity;
    }

    public boolean isTestMode() {
        return false;
    }

    /**
     * Wraps the payload with ProtocolUtils.wrapPacket using location and writes it with the two
     * StoragePaths codes.
     */
    public void sendBytes(int location, byte... bytes) {
        if(this.dataSender != null) {
            this.dataSender.write(StoragePaths.pauseCode, StoragePaths.resumeCode, ProtocolUtils.wrapPacket(bytes, location));
        } else {
            Toast.makeText(this, this.getString(R.string.CheckMotionActivity_text1), Toast.LENGTH_SHORT).show();
        }

    }

    public void setCurrentActivity(Activity activity) {
        this.topActivity = activity;
    }

    public List<SportMainBean> getSportList() {
        return this.sportList;
    }

    public void setSportList(List<SportMainBean> sportList) {
        this.sportList = sportList;
    }

    public List<String> getStringList() {
        return this.stringList;
    }

    public int getCounter() {
        return this.counter;
    }

    public Handler getUiHandler() {
        return this.uiHandler;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Example: the recorded language is en and the user switches to ru, so lang differs, language
     * becomes ru and restartApp ends the process; a change of orientation alone keeps the same
     * language and does nothing more.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String lang = newConfig.locale.getLanguage();
        if(!this.language.contentEquals(lang)) {
            this.language = lang;
            this.restartApp();
        }

    }

    /**
     * Scans up to 100 running tasks and returns true on the first whose top or base activity
     * belongs to this package; an empty list or no match returns false.
     */
    public boolean isAppForeground(Context mContext) {
        ActivityManager am = (ActivityManager)mContext.getSystemService("activity");
        List infos = am.getRunningTasks(100);
        String currentPackageName = mContext.getPackageName();
        Iterator iterator = infos.iterator();

        ActivityManager.RunningTaskInfo info;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            info = (ActivityManager.RunningTaskInfo)iterator.next();
        } while(!info.topActivity.getPackageName().equals(currentPackageName) && !info.baseActivity.getPackageName().equals(currentPackageName));

        return true;
    }

    public void onCreate() {
        super.onCreate();
        // Static references are set first so that later steps and callbacks can use getInstance
        // and appContext.
        appContext = this;
        instance = this;
        this.initPlugins();
        this.gson = new Gson();
        LogUtils.allowI = true;
        LogUtils.allowW = true;
        this.mTextTypeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/MtextType.otf");
        this.mathTypeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/MathText.otf");
        this.initLocation();
        this.initHandler();
        this.initResources();
        // RGB_565 uses half the bitmap memory of ARGB_8888; the small logo shows while loading and
        // on failure, and images are cached in memory and on disk.
        DisplayImageOptions options = (new DisplayImageOptions.Builder()).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.logosmall).showImageOnFail(R.drawable.logosmall).displayer(new SimpleBitmapDisplayer()).cacheInMemory(true).cacheOnDisk(true).build();
        // 83886080 bytes is 80 × 1024 × 1024, so the disk cache holds 80 MB, capped at 180 files
        // and served by 10 loader threads.
        ImageLoaderConfiguration configuration = (new ImageLoaderConfiguration.Builder(this.getApplicationContext())).defaultDisplayImageOptions(options).threadPoolSize(10).diskCacheSize(83886080).diskCacheFileCount(180).build();
        ImageLoader.getInstance().init(configuration);
        // Written as true on every process start.
        PrefsUtil.putBoolean(this, "isFirstLogin", true);
        appContext = this;
        instance = this;
        // Pushes a Configuration reset by setToDefaults into the app Resources before the locale
        // country is read below.
        Resources resources1 = this.getResources();
        Configuration configuration1 = new Configuration();
        configuration1.setToDefaults();
        resources1.updateConfiguration(configuration1, resources1.getDisplayMetrics());
        // Country flags taken from the resource locale: CN, ID and RU.
        this.isChinaLocale = this.getResources().getConfiguration().locale.getCountry().equals("CN");
        this.isOtherLocale = this.getResources().getConfiguration().locale.getCountry().equals("ID");
        this.isRussiaLocale = this.getResources().getConfiguration().locale.getCountry().equals("RU");
        // These two flags are then forced to false, so only isRussiaLocale keeps its country
        // check.
        this.isChinaLocale = false;
        this.isOtherLocale = false;
        // Default city until the location listener reports one; with isChinaLocale false this is
        // always Mars.
        if(this.isChinaLocale) {
            city = "\u706b\u661f";
        } else {
            city = "Mars";
        }

        sDbHelper = new SignDatabaseHelper(this, "Cool.db", null, 2);
        this.initDatabase();
        this.mainHandler = new Handler();

        // Enables push registration; the callback ignores the device token it receives.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String deviceToken) {
            }
        });

        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);

        // Handles a tapped custom-action push. runnintTop chooses between opening a screen now and
        // launching through WelcomActivity with the target saved in preferences.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                super.dealWithCustomAction(context, uMessage);
                boolean runnintTop = MyApplication.this.isAppForeground(MyApplication.getInstance());
                Logger.debug("alden", "推送" + uMessage.custom + ";" + uMessage.title);
                // parseJson can yield null, which falls to the else branch; that branch only
                // relaunches when the app is in the background.
                MyApplication.this.pushBean = (PushUmengBean) NumberUtils.parseJson(uMessage.custom, new PushUmengBean());
                if (MyApplication.this.pushBean != null) {// 不是空
                    Logger.debug("alden", "mPushUmengbean不是空");
                    // Example: type 1 with a URL as value, while the app runs, opens
                    // DataWebActivity with that url; the same push in the background stores the
                    // URL under mPushUrl and launches WelcomActivity.
                    switch (NumberUtils.toInt(MyApplication.this.pushBean.getType())) {
                        case 1:
                            Logger.debug("alden", "1");
                            if (!runnintTop) {
                                PrefsUtil.putString(
                                        MyApplication.getInstance(), "mPushUrl",
                                        MyApplication.this.pushBean.getValue());
                                LaunchApp(context);
                            } else {
                                Intent appsIntent = new Intent(
                                        MyApplication.getInstance(),
                                        DataWebActivity.class);
                                appsIntent.putExtra("url",
                                        MyApplication.this.pushBean.getValue());
                                // An empty push title falls back to a fixed title string.
                                if (uMessage.title.isEmpty()) {
                                    appsIntent.putExtra("title", "帆影");
                                } else {
                                    appsIntent.putExtra("title", uMessage.title);
                                }
                                appsIntent.putExtra("sign", "buy");
                                // NEW_TASK is required because the start comes from the
                                // Application context, not from an Activity.
                                appsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(appsIntent);
                            }
                            break;

                        case 0:
                            Logger.debug("alden", "0");
                            // Type 0 either flags mStartInbform for the next launch or, in the
                            // foreground, opens InformActivity at once.
                            if(!runnintTop) {
                                PrefsUtil.putBoolean(MyApplication.getInstance(),
                                        "mStartInbform", true);
                                LaunchApp(context);
                            }else{
                                Intent appsIntent = new Intent(
                                        MyApplication.getInstance(),
                                        InformActivity.class);
                                appsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(appsIntent);
                            }
                            break;

                        // Any other type only brings the app up when it is in the background; a
                        // foreground app is left as is.
                        default:// 默认
                            if(!runnintTop){
                                LaunchApp(context);
                            }
                            break;
                    }
                } else {
                    Logger.debug("alden", "mPushUmengbean空");
                    if(!runnintTop){
                        LaunchApp(context);
                    }
                }
            }
        });

        // Each notification message posts ListItem("1", 1, 7) on the default EventBus and marks
        // havenewmessage in preferences through the current activity.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                EventBus.getDefault().post(new ListItem("1", 1, 7));
                PrefsUtil.putBoolean(
                        MyApplication.this.getCurrentActivity(),
                        "havenewmessage", true);
            }
        });
        this.initLanguage();
    }

    /**
     * Starts WelcomActivity with a launcher MAIN intent in a new task; this is the entry path
     * whenever a push is tapped while no task of this package is running.
     */
    private void LaunchApp(Context context) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClass(context, WelcomActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.this.startActivity(launchIntent);
    }

    /**
     * Writes the city of the fix into the static city, replacing the default, then stops the
     * client, so location updates end until the client is started again.
     */
    public class MyLocationBDLocationListener implements BDLocationListener {

        public MyLocationBDLocationListener() {
        }

        public void onReceiveLocation(BDLocation bdLocation) {
            MyApplication.city = bdLocation.getCity();
            Logger.debug("alden0901", ";city=" + MyApplication.city);
            MyApplication.this.locationClient.stop();
        }

        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
}
