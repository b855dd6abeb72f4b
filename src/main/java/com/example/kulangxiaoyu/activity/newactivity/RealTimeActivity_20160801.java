/*
 * Runs a live swing-counting screen for a training session fed by a Bluetooth device. onGattEvent
 * routes incoming packets to parseRecord, or through the handler to handlePacket, and these filter
 * each packet by header, checksum and packet type against typeId. saveRecord stores every accepted
 * swing as a BatTableTwo row, in batTableTwoList and in an UnTrainTable snapshot, and loadRecords
 * re-reads the rows for the current historyId to refresh the counters and maxSpeed. onCreate must
 * run bindViews, recordStartTime and readIntentExtras in that order. Holding the stop button
 * reveals finish and continue, and finishTraining saves, uploads or queues the result and opens
 * the report.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTable;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.example.kulangxiaoyu.model.TrainTable;
import com.example.kulangxiaoyu.model.UnTrainTable;
import com.example.kulangxiaoyu.views.CircularSeekBarBcg;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.DeviceBetrryCircleProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.BleDeviceConnection;
import unnamed.BleScanner;
import unnamed.DensityUtils;
import de.greenrobot.event.EventBus;
import unnamed.Logger;
import unnamed.MathUtils;
import unnamed.ListItem;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.StatusBarHelper;
import unnamed.StoragePaths;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UserApiImpl;

/**
 * 实时数据页
 */
public class RealTimeActivity_20160801 extends Activity implements View.OnClickListener, BleDeviceConnection.GattEventCallback {
    public static String TAG = "RealTimeActivity_20160801";
    /**
     * Assigned in onCreate to the screen being created; onDestroy leaves it unchanged.
     */
    public static RealTimeActivity_20160801 instance;
    ImageButton backButton;
    ImageButton deviceButton;
    private TextView batTextView;
    private TextView threeDTextView;
    FrameLayout stopLayout;
    private TextView stopTextView;
    private TextView finishTextView;
    private TextView continueTextView;
    /**
     * onResume sends its device command at once on the first resume only; later resumes delay it
     * through handler message 2.
     */
    boolean firstResume = true;
    private boolean unityOpened = false;
    //计数
    DeviceBetrryCircleProgress batteryProgress;
    /**
     * progressCount shows the swing count; finishTraining and saveTrainRecord parse its text back
     * as that count.
     */
    CountView progressCount;
    /**
     * As wired in updateCounters, powerCount shows the average interval and degCount the average
     * rhythm, whatever the names suggest.
     */
    CountView powerCount;
    CountView degCount;
    CountView speedCount;
    /**
     * Seconds value from recordStartTime, or the parsed startTime extra; parseRecord drops records
     * whose D value is below it, and finishTraining subtracts it to get duration.
     */
    long startTimeUnix;
    /**
     * Only "action" and "train" select a branch in readIntentExtras, uploadRecords and
     * saveTrainRecord; any other value skips those branches.
     */
    public String trainType;//record类型
    public String typeId, planId, classId, trainId;//训练类型，计划和课程的ID
    public String savedHistoryId;//保存的历史记录ID
    public String batTableJson;//保存的数据json
    public String startTimeText;//保存的开始时间戳的字符串
    private TextView actionTextView;
    private TextView statsTextView;
    public long duration = 0;
    public String activityName;//训练名称
    /**
     * Defaults to 100 when the extra is absent; it is the divisor for the progress percentage and
     * the threshold for the Finished flag in saveTrainRecord.
     */
    int target;
    int finishedAmount;
    /**
     * Groups all rows of this session: taken from an existing train row, a fresh UUID, or the
     * HistoryID extra, which overrides both.
     */
    public String historyId;
    String trainDate;
    /**
     * Created and inserted once at the end of readIntentExtras; saveRecord and loadRecords update
     * the same object afterwards.
     */
    UnTrainTable unTrainRecord;
    /**
     * These three lists are replaced wholesale by each loadRecords call and hold column values as
     * strings, one per stored row.
     */
    List<String> intervalList = new ArrayList<String>();
    List<String> speedList = new ArrayList<String>();
    List<String> rhythmList = new ArrayList<String>();
    /**
     * Filled only in finishTraining, by copying every BatTableTwo row into the BatTable form used
     * for upload and the report.
     */
    List<BatTable> batTableList = new ArrayList<BatTable>();
    /**
     * Static, but replaced by a new list in each onCreate; readIntentExtras appends restored rows
     * and saveRecord appends each new one.
     */
    public static List<BatTableTwo> batTableTwoList;

    /**
     * Grows by 15 on every 15 ms timer tick, so it tracks roughly the milliseconds the stop button
     * has been held; 1500 is both the seek bar maximum and the threshold.
     */
    private int progressValue = 0;
    /**
     * Created in initHandler on the main thread; it receives raw packets from onGattEvent and the
     * command messages 1, 2 and 3.
     */
    private Handler handler;
    /**
     * Both are replaced on every ACTION_DOWN of the stop button.
     */
    private Timer timer;
    private TimerTask timerTask;
    private CircularSeekBarBcg seekBar;

    /**
     * 长按停止按钮时刷新进度，超过上限后停止计时
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressValue > 1500) {
                timerTask.cancel();
            } else {
                updateSeekBar(progressValue);
            }
        }
    };

    /**
     * 设置数字表的数字
     */
    private void updateSeekBar(int value) {
        // invalidate forces the circular bar to redraw with the new value.
        seekBar.setProgress(value);
        seekBar.invalidate();
    }

    /**
     * 更新屏幕上显示的记录数值
     */
    private void updateCounters(int times, int speed, int interval, int rhythm) {

        // The zero case skips the percentage formula. Otherwise the integer percentage of target
        // is shown, e.g. 25 swings with target 40 gives 25*100/40 = 62.
        if (times == 0) {
            batteryProgress.setCurCount(times, 100);
        } else {
            batteryProgress.setCurCount(times * 100 / target, 100);
        }
        // The counters show plain integers; finishTraining relies on this text parsing as an int.
        progressCount.setText(times + "");
        speedCount.setText(speed + "");
        powerCount.setText(interval + "");
        degCount.setText(rhythm + "");
    }

    /**
     * 保存一条数据
     */
    private void saveRecord(int packageType, byte[] recordData, BatTableTwo batTableTwo, boolean is365View) {
        // D is the four bytes 10 to 13 combined by bytesToLong; it is the value parseRecord
        // compares with startTimeUnix and serves as the duplicate key below.
        batTableTwo.setD(ProtocolUtils.bytesToLong(recordData[10], recordData[11], recordData[12], recordData[13]) + "");
        batTableTwo.setT(packageType + "");
        batTableTwo.setHistoryID(historyId);
        batTableTwo.setPlanID(planId);
        batTableTwo.setClassID(classId);
        batTableTwo.setTypeID(typeId);
        // A packet whose D is already stored is ignored entirely, so repeated deliveries of the
        // same record neither add a row nor refresh the counters.
        if (!DataBaseUtils.isExistsD(BatTableTwo.class, batTableTwo.getD())) {
            // 速度
            int speed = ProtocolUtils.bcdToInt(recordData[4], recordData[5]);
            // 间隔
            int acc = ProtocolUtils.bcdToInt(recordData[6], recordData[7]);
            // 节奏
            int period = ProtocolUtils.bcdToInt(recordData[8], recordData[9]);
            batTableTwo.setS(speed + "");
            // Integer division drops the last digit of the interval, e.g. a decoded 237 is stored
            // as "23".
            batTableTwo.setI(acc / 10 + "");
            batTableTwo.setR(period + "");

            // On the stored-record path (is365View true) the flag comes from bit 5 of byte 14, on
            // the live path from byte 16; a nonzero source gives F "0", zero gives "1".
            if (is365View ? ProtocolUtils.toBitArray(recordData[14])[5] != 0 : recordData[16] != 0) {
                batTableTwo.setF("0");
            } else {
                batTableTwo.setF("1");
            }
            // For typeIds 8, 9 and 12, B is always "1"; for the others it follows bit 5 of byte 14
            // or byte 15, with the same nonzero-to-"0" mapping as F.
            if (("8".equals(typeId) || "9".equals(typeId)) || ("12".equals(typeId) || "12".equals(typeId))) {
                batTableTwo.setB("1");
            } else {
                if (is365View ? ProtocolUtils.toBitArray(recordData[14])[5] != 0 : recordData[15] != 0) {
                    batTableTwo.setB("0");
                } else {
                    batTableTwo.setB("1");
                }
            }
            // The row goes to the database and to the in-memory list, and the counters are
            // reloaded from the database. unTrainRecord then gets the whole list as JSON, the same
            // form readIntentExtras parses from the BatTableList extra.
            DataBaseUtils.insertTwo(batTableTwo);
            batTableTwoList.add(batTableTwo);
            loadRecords(false);
            unTrainRecord.setBatTableList(gson.toJson(batTableTwoList));
            DataBaseUtils.updateUnTrain(unTrainRecord, trainType);
        }

    }

    /**
     * Stores everything uploadRecords would have sent as a FailUpDateActionAndTrainTable row;
     * amount is the row count as text and type is "action" or "train".
     */
    private void saveFailedUpload(String amount, String type, List<BatTable> batTableList) {
        FailUpDateActionAndTrainTable failUpDateTrain = new FailUpDateActionAndTrainTable();
        failUpDateTrain.setType(type);
        failUpDateTrain.setTypeID(typeId);
        failUpDateTrain.setTarget(target + "");
        failUpDateTrain.setAmount(amount);
        failUpDateTrain.setTimes(duration + "");
        failUpDateTrain.setTrainDate(trainDate);
        failUpDateTrain.setMaxSpeed(maxSpeed + "");
        failUpDateTrain.setBatTableList(gson.toJson(batTableList));
        failUpDateTrain.setClassID(classId);
        DataBaseUtils.insert(failUpDateTrain);
    }

    /**
     * 最大速度
     */
    int maxSpeed;

    /**
     * 上传所有记录
     */
    private void uploadRecords(List<BatTable> batTableList) {
        UserApiImpl api = new UserApiImpl();
        // "action" sessions submit per typeId and "train" sessions per classId; without a network
        // each is queued through saveFailedUpload, and any other trainType sends nothing.
        if ("action".equals(trainType)) {
            if (ProtocolUtils.isNetworkAvailable(this)) {
                ApiRequests.submitSingleTrainResult(
                        typeId, target + "", batTableList.size() + "",
                        duration + "", trainDate,
                        maxSpeed + "", gson.toJson(batTableList));
            } else {
                saveFailedUpload(batTableList.size() + "", "action", batTableList);
            }
        } else if ("train".equals(trainType)) {
            if (ProtocolUtils.isNetworkAvailable(this)) {
                ApiRequests.submitClassResult(
                        classId, batTableList.size() + "",
                        duration + "", trainDate, maxSpeed + "",
                        gson.toJson(batTableList));
            } else {
                saveFailedUpload(batTableList.size() + "", "train", batTableList);
            }
        }
    }

    /**
     * 读取所有记录
     */
    private void loadRecords(boolean is365View) {
        /**
         * 间隔
         */
        intervalList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "I",
                "HistoryID=? and  TypeID=? and ClassID=? and PlanID=? ",
                new String[]{historyId, typeId, classId, planId});

        /**
         * 速度
         */
        speedList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "S",
                "HistoryID=? and  TypeID = ? and ClassID=? and PlanID=? ",
                new String[]{historyId, typeId, classId, planId});

        /**
         * 节奏
         */
        rhythmList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "R",
                "HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
                new String[]{historyId, typeId, classId, planId});

        // With no stored rows, the counters and maxSpeed keep their previous values.
        if (speedList.size() > 0) {
            maxSpeed = MathUtils.maxInt(speedList);
            Log.w("MyUnity", "挥拍多少次===" + intervalList.size());
            updateCounters(speedList.size(), MathUtils.average(speedList), MathUtils.average(intervalList), MathUtils.average(rhythmList));
            // readIntentExtras calls this with true before unTrainRecord has been created, so the
            // flag keeps this branch from touching it then.
            if (!is365View) {
                unTrainRecord.setFinishedAmount(speedList.size() + "");
                DataBaseUtils.updateUnTrain(unTrainRecord, trainType);
            }
        }
    }

    /**
     * 扫描设备
     */
    private void toggleScan(boolean isEnable, long timeout) {
        // Does nothing on devices without BLE support.
        if (BleScanner.isBleSupported()) {
            if (isEnable) {
                // Removing the pending stop first means a repeated call restarts the timeout
                // instead of leaving an earlier, shorter one in place.
                handler.removeCallbacks(stopScanRunnable);
                handler.postDelayed(stopScanRunnable, timeout);
                // Results from an earlier scan are discarded before a new scan begins.
                BleScanner.scannedDevices.clear();
                BluetoothAdapter.getDefaultAdapter().startLeScan(BleScanner.leScanCallback);
            } else {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(BleScanner.leScanCallback);
            }
            invalidateOptionsMenu();
        }
    }

    /**
     * Stops the scan after the timeout set in toggleScan and posts message 110 to the handler when
     * nothing was found.
     */
    Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(BleScanner.leScanCallback);
            if (BleScanner.scannedDevices.isEmpty()) {
                handler.sendEmptyMessage(110);
            }
        }
    };

    /**
     * Handles packets with header 95, 96, 5 that onGattEvent has already checksum-checked. Records
     * older than the session start are dropped; otherwise byte 3 gives the packet type and bit 5
     * of byte 14 decides which typeIds accept it. For example type 6 with bit 5 clear is saved for
     * typeId "3" but dropped for "5". typeId "1" accepts every packet type.
     */
    private void parseRecord(byte[] data) {
        Logger.debug("parseInt", ProtocolUtils.bytesToLong(data[10], data[11], data[12], data[13]) + "======" + startTimeUnix);
        if (ProtocolUtils.bytesToLong(data[10], data[11], data[12], data[13]) >= startTimeUnix) {
            BatTableTwo batTableTwo = new BatTableTwo();

            byte[] bytes = ProtocolUtils.toBitArray(data[14]);
            // Formatting and reparsing as hex turns the signed byte into 0 to 255, e.g. byte -1
            // becomes "FF" and then 255.
            int packageType = Integer.parseInt(String.format("%02X", data[3]), 16);
            // typeId can equal only one of these strings, so each packet is saved at most once.
            switch (packageType) {
                case 4:
                    if ("12".equals(typeId) && bytes[5] == 0) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("13".equals(typeId) && bytes[5] == 1) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("1".equals(typeId)) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    break;
                case 5:
                    if ("1".equals(typeId)) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    break;
                case 6:
                    if ("2".equals(typeId) && bytes[5] == 0) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("3".equals(typeId) && bytes[5] == 0) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("4".equals(typeId) && bytes[5] == 0) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("5".equals(typeId) && bytes[5] == 1) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("6".equals(typeId) && bytes[5] == 1) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("7".equals(typeId) && bytes[5] == 1) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("17".equals(typeId) && bytes[5] == 0) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("18".equals(typeId) && bytes[5] == 1) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("1".equals(typeId)) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    break;
                case 7:
                    if ("8".equals(typeId) && bytes[5] == 0) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("9".equals(typeId) && bytes[5] == 1) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("1".equals(typeId)) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    break;
                case 8:
                    if ("10".equals(typeId) && bytes[5] == 0) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("11".equals(typeId) && bytes[5] == 1) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("1".equals(typeId)) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    break;
                case 9:
                    if ("15".equals(typeId) && bytes[5] == 0) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("16".equals(typeId) && bytes[5] == 1) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    if ("1".equals(typeId)) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    break;
                default:
                    if ("1".equals(typeId)) {
                        saveRecord(packageType, data, batTableTwo, true);
                    }
                    break;
            }
        }
    }

    /**
     * Created in onCreate and used to serialize the row lists to JSON.
     */
    Gson gson;

    /**
     * 根据传递来的intent参数设置页面内容
     */
    private void readIntentExtras() {
        trainType = getIntent().getStringExtra("type");

        typeId = getIntent().getStringExtra("TypeID");
        planId = getIntent().getStringExtra("planID");
        trainId = getIntent().getStringExtra("trainID");
        classId = getIntent().getStringExtra("classID");
        activityName = getIntent().getStringExtra("name");
        savedHistoryId = getIntent().getStringExtra("HistoryID");
        target = getIntent().getIntExtra("target", 100);
        finishedAmount = getIntent().getIntExtra("finishedAmount", 0);
        trainDate = TimeUtils.formatDate(TimeUtils.currentSeconds());

        // The action detail view only applies to "train" sessions.
        if (!"train".equals(trainType)) {
            actionTextView.setVisibility(View.GONE);
        }

        Logger.debug(TAG, "planID----------------" + planId);
        if ("train".equals(trainType)) {
            if (DataBaseUtils.isExistsThisTrain(BatTableTwo.class, typeId, classId, planId)) {
                Logger.debug(TAG, "planID==========" + planId);
                List historyIdList = DataBaseUtils.selectForrowTrainTwo(
                        BatTableTwo.class, "HistoryID",
                        "TypeID= ? and ClassID=? and PlanID=?", new String[]{typeId, classId, planId});
                // Only the first HistoryID returned is used; rows stored under other IDs for the
                // same type, class and plan are not loaded.
                historyId = (String) historyIdList.get(0);

                // The seven queries share one filter, and the loop below pairs their results by
                // index, so it relies on each list having the same length and row order as
                // interval.
                List<String> interval = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "I",
                        "HistoryID=? and  TypeID=? and ClassID=? and PlanID=? ",
                        new String[]{historyId, typeId, classId, planId});

                /**
                 * 速度
                 */
                List<String> speed = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "S",
                        "HistoryID=? and  TypeID = ? and ClassID=? and PlanID=? ",
                        new String[]{historyId, typeId, classId, planId});

                /**
                 * 节奏
                 */
                List<String> acc = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "R",
                        "HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
                        new String[]{historyId, typeId, classId, planId});

                /**
                 * D值
                 */
                List<String> dList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "D",
                        "HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
                        new String[]{historyId, typeId, classId, planId});

                /**
                 * F值
                 */
                List<String> fList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "F",
                        "HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
                        new String[]{historyId, typeId, classId, planId});

                /**
                 * B值
                 */
                List<String> bList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "B",
                        "HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
                        new String[]{historyId, typeId, classId, planId});

                /**
                 * T值
                 */
                List<String> tList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "T",
                        "HistoryID=? and   TypeID= ? and ClassID=? and PlanID=?",
                        new String[]{historyId, typeId, classId, planId});


                for (int i = 0; i < interval.size(); i++) {
                    BatTableTwo tempBatTable = new BatTableTwo();
                    tempBatTable.setB(bList.get(i));
                    tempBatTable.setD(dList.get(i));
                    tempBatTable.setF(fList.get(i));
                    tempBatTable.setI(interval.get(i));
                    tempBatTable.setR(acc.get(i));
                    tempBatTable.setS(speed.get(i));
                    tempBatTable.setT(tList.get(i));
                    tempBatTable.setClassID(classId);
                    tempBatTable.setHistoryID(historyId);
                    tempBatTable.setPlanID(planId);
                    tempBatTable.setTypeID(typeId);
                    batTableTwoList.add(tempBatTable);
                }
                // Passes true because unTrainRecord is created only further down.
                loadRecords(true);
            } else {
                // A "train" session with no stored rows starts a new history; an "action" session
                // always does.
                historyId = UUID.randomUUID().toString();
            }
        } else if ("action".equals(trainType)) {
            historyId = UUID.randomUUID().toString();
        }
        // The battery ring's maximum follows the session target.
        batteryProgress.setMaxCount(target);
        batTableJson = getIntent().getStringExtra("BatTableList");
        startTimeText = getIntent().getStringExtra("startTime");
        // Marks under keys derived from the user id that this user has a session in progress, with
        // its name and type.
        PrefsUtil.putBoolean(this, MyApplication.userId, true);
        PrefsUtil.putString(this, MyApplication.userId + "name", activityName);
        PrefsUtil.putString(this, MyApplication.userId + "type", trainType);
        unTrainRecord = new UnTrainTable();
        // A HistoryID extra overrides whichever id was chosen above.
        if (savedHistoryId != null) {
            historyId = savedHistoryId;
            unTrainRecord.setHistoryID(savedHistoryId);
        } else {
            unTrainRecord.setHistoryID(historyId);
        }
        unTrainRecord.setName(activityName);
        unTrainRecord.setTrainType(trainType);
        unTrainRecord.setTypeID(typeId);
        unTrainRecord.setPlanID(planId);
        unTrainRecord.setClassID(classId);
        unTrainRecord.setTarget(target + "");
        unTrainRecord.setFinishedAmount(finishedAmount + "");
        // Holds the recordStartTime value unless a startTime extra replaces it below.
        unTrainRecord.setStartTime(startTimeUnix + "");

        if (startTimeText != null) {
            // Long.parseLong throws NumberFormatException for a non-numeric startTime extra.
            startTimeUnix = Long.parseLong(startTimeText);
            Logger.debug("ContuineToTrainActivity", startTimeUnix + "进去了==========");
            unTrainRecord.setStartTime(startTimeText);
            unTrainRecord.setBatTableList(batTableJson);
            // Rows gathered from the database above are dropped so that the list holds only the
            // rows in the JSON extra.
            batTableTwoList.clear();

            try {
                // Numeric columns are read with getInt and ids with getString; a JSONException
                // ends the loop but keeps the rows parsed before it.
                JSONArray jsonArray = new JSONArray(batTableJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempJsobObj = jsonArray.getJSONObject(i);
                    BatTableTwo tempBatTable = new BatTableTwo();
                    tempBatTable.setB("" + tempJsobObj.getInt("B"));
                    tempBatTable.setD("" + tempJsobObj.getInt("D"));
                    tempBatTable.setF("" + tempJsobObj.getInt("F"));
                    tempBatTable.setI("" + tempJsobObj.getInt("I"));
                    tempBatTable.setR("" + tempJsobObj.getInt("R"));
                    tempBatTable.setS("" + tempJsobObj.getInt("S"));
                    tempBatTable.setT("" + tempJsobObj.getInt("T"));
                    tempBatTable.setClassID(tempJsobObj.getString("ClassID"));
                    tempBatTable.setHistoryID(tempJsobObj.getString("HistoryID"));
                    tempBatTable.setPlanID(tempJsobObj.getString("PlanID"));
                    tempBatTable.setTypeID(tempJsobObj.getString("TypeID"));
                    batTableTwoList.add(tempBatTable);
                    Logger.debug("ContuineToTrainActivity", tempBatTable.toString() + "进去了==========");
                }
            } catch (JSONException e) {
            }
            // Safe to pass false here because unTrainRecord now exists; the counters reflect the
            // stored rows for this historyId.
            loadRecords(false);
        } else {
            // A new session starts with an empty row list in the snapshot.
            unTrainRecord.setBatTableList("");
        }

        DataBaseUtils.insert(unTrainRecord);
        Logger.debug("ContuineToTrainActivity", "HistoryID==========" + historyId + "==" + typeId + "==" + planId + "==" + classId);
    }

    /**
     * Handles live packets with header 95, 96, 10. Byte 16 picks which typeIds accept a packet
     * type, as bit 5 of byte 14 does in parseRecord. When no rule matches, flag stays false and a
     * guide toast is shown; e.g. typeId "2" receiving a type 7 packet shows the toast. A matched
     * duplicate counts as handled even though saveRecord skips it.
     */
    private void handlePacket(byte[] packet) {
        boolean flag = false;
        BatTableTwo batTableTwo = new BatTableTwo();
        // Same signed-to-unsigned conversion as in parseRecord.
        int packageType = Integer.parseInt(String.format("%02X", packet[3]), 16);
        switch (packageType) {
            case 4:
                if ("12".equals(typeId) && packet[16] == 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("13".equals(typeId) && packet[16] != 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("1".equals(typeId)) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                break;
            case 5:
                if ("1".equals(typeId)) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                break;
            case 6:
                if ("2".equals(typeId) && packet[16] == 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("3".equals(typeId) && packet[16] == 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("4".equals(typeId) && packet[16] == 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("5".equals(typeId) && packet[16] != 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("6".equals(typeId) && packet[16] != 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("7".equals(typeId) && packet[16] != 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("17".equals(typeId) && packet[16] == 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                else if ("18".equals(typeId) && packet[16] != 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("1".equals(typeId)) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                break;
            case 7:
                if ("8".equals(typeId) && packet[16] == 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                } else if ("9".equals(typeId) && packet[16] != 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("1".equals(typeId)) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                break;
            case 8:
                if ("10".equals(typeId) && packet[16] == 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                } else if ("11".equals(typeId) && packet[16] != 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("1".equals(typeId)) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                break;
            case 9:
                if ("15".equals(typeId) && packet[16] == 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                } else if ("16".equals(typeId) && packet[16] != 0) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                if ("1".equals(typeId)) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                break;
            default:
                if ("1".equals(typeId)) {
                    flag = true;
                    saveRecord(packageType, packet, batTableTwo, false);
                }
                break;
        }
        if (!flag) {
            ToastUtils.show(this, getString(R.string.popupwindow_guide_text2), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Messages posted by onGattEvent carry a packet and have what 0, so only the packet check
     * applies to them. Messages 1, 2 and 3 come from onGattEvent, onResume and the EventBus
     * handler, and carry no object.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 3) {
                    ProtocolUtils.syncTimeToDevice();
                }
                // Empty messages have a null obj, which the null check below skips.
                byte[] packet = (byte[]) msg.obj;

                // Only packets with header 95, 96, 10 and a valid checksum reach handlePacket.
                if (packet != null && packet[0] == 95 && packet[1] == 96 && packet[2] == 10) {

                    if (ProtocolUtils.verifyChecksum(packet)) {
                        handlePacket(packet);
                    }
                }

                // Message 1 re-syncs time and then sends the same command onResume sends; message
                // 2 sends only the command.
                if (msg.what == 1) {
                    ProtocolUtils.syncTimeToDevice();
                    MyApplication.getInstance().sendBytes(6, (byte) 0x03, (byte) 0x03);
                }

                if (msg.what == 2) {
                    MyApplication.getInstance().sendBytes(6, (byte) 0x03, (byte) 0x03);
                }
            }
        };
    }

    /**
     * 显示已连接设备
     */
    private void showConnected() {
        // MainActivity.isConnected is the global flag read by onResume, onClick and
        // finishTraining.
        MainActivity.isConnected = true;
        deviceButton.setBackgroundResource(R.drawable.device_controller_selector);
        deviceButton.clearAnimation();
    }

    /**
     * 显示断开的状态
     */
    private void showDisconnected() {
        MainActivity.isConnected = false;
        deviceButton.setBackgroundResource(R.drawable.device_controller);
        // A repeating alpha animation flags the device button while disconnected; showConnected
        // clears it.
        deviceButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.xiaoyualpha));
    }


    /**
     * ACTION_DOWN starts the hold timer. ACTION_UP reveals finish and continue only if the hold
     * reached 1500, and always cancels the timer and resets the bar. Returning true consumes the
     * touch so this view keeps receiving the matching ACTION_UP.
     */
    private void setupTouch() {
        stopTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTimer();
                        break;
                    case MotionEvent.ACTION_UP:
                        //用户一直停留在停止按钮1.5秒的情况
                        if (progressValue >= 1500) {
                            updateSeekBar(progressValue);
                            stopLayout.setVisibility(View.GONE);
                            finishTextView.setVisibility(View.VISIBLE);
                            continueTextView.setVisibility(View.VISIBLE);
                            slideButtonsOut();
                        }
                        timerTask.cancel();
                        progressValue = 0;
                        updateSeekBar(0);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 滑动出两个按钮
     */
    private void slideButtonsOut() {
        // Over 300 ms, finish moves 70 dp right and continue 70 dp left from where they overlap
        // under the stop button.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(finishTextView, "translationX", DensityUtils.dp2px(this, 70));
        anim1.setDuration(300).start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(continueTextView, "translationX", -DensityUtils.dp2px(this, 70));
        anim2.setDuration(300).start();
    }

    /**
     * 动画滑入两个按钮
     */
    private void slideButtonsBack() {
        // Both buttons return to their start position; the reset waits for the continue animation
        // to end so the stop layout reappears only after the slide.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(finishTextView, "translationX", 0);
        anim1.setDuration(300).start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(continueTextView, "translationX", 0);
        anim2.setDuration(300);
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing progress here means the next hold starts from zero.
                progressValue = 0;
                stopLayout.setVisibility(View.VISIBLE);
                finishTextView.setVisibility(View.GONE);
                continueTextView.setVisibility(View.GONE);
                updateSeekBar(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim2.start();
    }

    /**
     * Each press schedules a new task on a new Timer, starting at once and repeating every 15 ms.
     * Since each run adds 15, the threshold of 1500 is reached after 100 ticks, about 1.5 seconds.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                progressValue += 15;
                progressHandler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 0, 15);
    }

    /**
     * 绑定点击事件
     */
    private void setClickListeners() {
        // The stop button is absent here because setupTouch handles it with a touch listener.
        batTextView.setOnClickListener(this);
        statsTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        deviceButton.setOnClickListener(this);
        actionTextView.setOnClickListener(this);
        finishTextView.setOnClickListener(this);
        continueTextView.setOnClickListener(this);
        threeDTextView.setOnClickListener(this);
    }

    /**
     * 查找页面控件
     */
    private void bindViews() {
        // Must run before readIntentExtras and updateCounters, since both write to these views.
        backButton = (ImageButton) findViewById(R.id.imb_backarrow);
        deviceButton = (ImageButton) findViewById(R.id.realTime_device);
        batTextView = (TextView) findViewById(R.id.tv_bat);
        threeDTextView = (TextView) findViewById(R.id.tv_3d);
        actionTextView = (TextView) findViewById(R.id.tv_dongzuo);
        statsTextView = (TextView) findViewById(R.id.tv_tongji);
        stopLayout = (FrameLayout) findViewById(R.id.rl_stop);
        stopTextView = (TextView) findViewById(R.id.activity_common_tv_stop);
        finishTextView = (TextView) findViewById(R.id.activity_common_tv_finish);
        continueTextView = (TextView) findViewById(R.id.activity_common_tv_continue);

        batteryProgress = (DeviceBetrryCircleProgress) findViewById(R.id.progress_bar);
        progressCount = (CountView) findViewById(R.id.ctv_progress);
        speedCount = (CountView) findViewById(R.id.ctv_speed);
        powerCount = (CountView) findViewById(R.id.ctv_power);
        degCount = (CountView) findViewById(R.id.ctv_deg);
        seekBar = (CircularSeekBarBcg) findViewById(R.id.activity_common_model_circle_seekbar);
        // Matches the 1500 threshold used by the touch and progress handlers.
        seekBar.setMaxProgress(1500);
        seekBar.invalidate();

        progressCount.setTypeface(MyApplication.getInstance().mTextTypeface);
        speedCount.setTypeface(MyApplication.getInstance().mTextTypeface);
        powerCount.setTypeface(MyApplication.getInstance().mTextTypeface);
        degCount.setTypeface(MyApplication.getInstance().mTextTypeface);
        // Starts every counter at zero, which takes the zero branch of the percentage.
        updateCounters(0, 0, 0, 0);
    }

    /**
     * 结束训练，判断训练有无记录
     */
    private void finishTraining() {
        if (Integer.parseInt(progressCount.getText().toString()) < 10) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            ActivityNavigator.startBatUnEnough(this);
        } else {
            // recordStartTime adds the same 28800, so the offsets cancel: start 1000+28800 and now
            // 1600 give 600 seconds. A start from the startTime extra is used as it was given.
            duration = TimeUtils.currentSeconds() + 28800 - startTimeUnix;


            // The stop command is sent only while a device is connected.
            if (MainActivity.isConnected) {
                MyApplication.getInstance().sendBytes(6, (byte) 0x03, (byte) 0x03, (byte) 0x01);
            }
            // batTableList is not cleared first, so its rows accumulate across calls.
            for (int i = 0; i < batTableTwoList.size(); i++) {
                BatTable batTable = new BatTable();
                batTable.setB(batTableTwoList.get(i).B);
                batTable.setD(batTableTwoList.get(i).D);
                batTable.setF(batTableTwoList.get(i).F);
                batTable.setI(batTableTwoList.get(i).I);
                batTable.setS(batTableTwoList.get(i).S);
                batTable.setR(batTableTwoList.get(i).R);
                batTable.setT(batTableTwoList.get(i).T);
                batTableList.add(batTable);
            }
            // The database write runs in the background while the upload and navigation below
            // carry on in the UI thread.
            new SaveTrainTask().execute();
            uploadRecords(batTableList);
            if ("action".equals(trainType)) {
                ActivityNavigator.startToDisplayTrainReport(RealTimeActivity_20160801.this, duration, batTableList.size(), target, trainType, typeId, classId, planId, historyId, trainDate,
                        maxSpeed + "", gson.toJson(batTableList));
            } else {
                ActivityNavigator.startToDisplayTrainReport(RealTimeActivity_20160801.this, duration, batTableList.size(), target, trainType, typeId, classId, planId, historyId, trainDate,
                        maxSpeed + "", gson.toJson(batTableList));
            }
            // finish runs after the report screen is started, so the report replaces this screen.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Runs saveTrainRecord off the UI thread and turns any exception into a false result.
     */
    class SaveTrainTask extends AsyncTask<Void, Void, Boolean> {
        protected Boolean saveInBackground(Void... params) {
            try {
                saveTrainRecord();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveInBackground(params);
        }
    }

    /**
     * 保存该训练记录
     */
    private void saveTrainRecord() {

        if ("action".equals(trainType)) {
            DataBaseUtils.deleteTrain(TrainTable.class, typeId, classId, planId);
        }

        TrainTable trainTable = new TrainTable();
        trainTable.setDate(trainDate);
        trainTable.setDuration(duration + "");
        // Uses speedList as last filled by loadRecords; it can differ from maxSpeed only if no
        // reload happened.
        trainTable.setMaxSpeed(MathUtils.maxInt(speedList) + "");
        trainTable.setAmount(batTableList.size() + "");
        trainTable.setTargetAmount(target + "");
        if ("action".equals(trainType)) {
            trainTable.setType("action");
        } else {
            trainTable.setType("train");
        }
        if (Integer.parseInt(progressCount.getText().toString()) >= target) {
            trainTable.setFinished("0");
        } else {
            trainTable.setFinished("1");
        }
        trainTable.setHistoryID(historyId);
        trainTable.setPlanID(planId);
        trainTable.setClassID(classId);
        trainTable.setTypeID(typeId);
        // Uses the same 28800 offset as recordStartTime.
        trainTable.setUpdateTime((TimeUtils.currentSeconds() + 28800) + "");
        DataBaseUtils.insert(trainTable);
    }

    /**
     * 记录训练开始时间的时间戳
     */
    public void recordStartTime() {
        startTimeUnix = TimeUtils.currentSeconds() + 28800;
        Logger.debug("parseInt", "startTimeUnix======" + startTimeUnix);
    }

    @Override
    public void onGattEvent(Context context, Intent intent, String address, String btName) {
        if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(intent.getAction())) {
            showDisconnected();
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(intent.getAction())) {
            showConnected();
            if (MyApplication.getInstance().dataSender != null) {
                MyApplication.getInstance().dataSender.setNotification(StoragePaths.startCode, StoragePaths.endCode, true);
                // Replacing a null name with "" lets the trim() below run.
                if (MyApplication.getInstance().dataSender.deviceName == null) {
                    MyApplication.getInstance().dataSender.deviceName = "";
                }

                // "1" is the default when no address is stored. A different address clears
                // isEnabled and records the change date and the day count, e.g. 172800 seconds
                // gives day 2.
                if (!PrefsUtil.getStringWithDefault(RealTimeActivity_20160801.this, "MyHisDeviceMac", "1").contentEquals(MyApplication.getInstance().dataSender.deviceAddress)) {
                    MyApplication.getInstance().isEnabled = false;
                    PrefsUtil.putString(RealTimeActivity_20160801.this, "MyHisDeviceMac", MyApplication.getInstance().dataSender.deviceAddress);
                    PrefsUtil.putString(RealTimeActivity_20160801.this, "MyMacChangeTime", TimeUtils.currentDate());
                    PrefsUtil.putInt(MyApplication.getInstance(), "changedevicetime", (int) (TimeUtils.currentSeconds() / 86400));
                }
                PrefsUtil.putString(context, "BINDDEVICENAME", MyApplication.getInstance().dataSender.deviceName.trim());

                handler.sendEmptyMessageDelayed(1, 1000);
            }
        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
            String actionName = intent.getStringExtra("com.rfstar.kevin.service.characteristic");
            if (!actionName.contains(StoragePaths.resetCode)) {
                return;
            }
            byte[] packet = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
            // Header 95, 96, 5 with a valid checksum goes to parseRecord. Anything else goes both
            // to the handler, which picks out the 95, 96, 10 packets, and to hexDump, which logs it.
            if (packet.length > 3) {
                if (packet[0] == 95 && packet[1] == 96 && packet[2] == 5 && ProtocolUtils.verifyChecksum(packet)) {
                    parseRecord(packet);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = packet;
                    handler.sendMessage(msg);
                    ProtocolUtils.hexDump(packet);
                }
            } else {
                if (packet[0] == 'C') {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_backarrow:
                finishTraining();
                break;
            case R.id.realTime_device:
                ActivityNavigator.startDeviceController(this);
                break;
            case R.id.activity_common_tv_continue:
                slideButtonsBack();
                break;
            case R.id.activity_common_tv_finish:
                finishTraining();
                break;
            case R.id.tv_bat:
                if (!ProtocolUtils.isWithinInterval(1500)) {
                    ActivityNavigator.startRealtimeBat(RealTimeActivity_20160801.this, batTextView, typeId, planId, classId, trainType, historyId);
                }
                break;
            case R.id.tv_3d:
                if (!ProtocolUtils.isWithinInterval(1500)) {
                    // The 3D screen is told whether a device is connected.
                    if (MainActivity.isConnected) {
                        ActivityNavigator.startMyUnity(RealTimeActivity_20160801.this, threeDTextView, typeId, planId, classId, trainType, historyId, true);
                    } else {
                        ActivityNavigator.startMyUnity(RealTimeActivity_20160801.this, threeDTextView, typeId, planId, classId, trainType, historyId, false);
                    }
                    unityOpened = true;
                }
                break;
            case R.id.tv_dongzuo:
                if (!ProtocolUtils.isWithinInterval(1500)) {
                    ActivityNavigator.startClassDetail(RealTimeActivity_20160801.this, actionTextView, classId, trainId);
                }
                break;
            case R.id.tv_tongji:
                if (!ProtocolUtils.isWithinInterval(1500)) {
                    if (speedList.size() == 0) {
                        Toast.makeText(RealTimeActivity_20160801.this, getString(R.string.no_bat), Toast.LENGTH_SHORT).show();
                    } else {
                        ActivityNavigator.startRealtimeStatistics(RealTimeActivity_20160801.this, statsTextView, typeId, planId, classId, historyId);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime0801);
        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
        // Replacing the static list keeps rows from an earlier screen out of this session.
        batTableTwoList = new ArrayList<>();
        instance = this;
        gson = new Gson();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews();
        recordStartTime();
        readIntentExtras();
        setupTouch();
        setClickListeners();
        initHandler();
        BleScanner.enableBluetooth(this);
        BleScanner.startScan(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the application's isSynced flag as the screen is destroyed.
        MyApplication.getInstance().isSynced = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. Code 1 of types 49 and 60 reloads the counters,
     * type 61 posts time sync message 3 after one second, and type 58 slides the finish and
     * continue buttons back.
     */
    public void onEventMainThread(ListItem event) {
        if (event.type == 49) {
            switch (event.code) {
                case 1:
                    loadRecords(false);
                    break;
            }
        }
        if (event.type == 61) {
            switch (event.code) {
                case 1:
                    handler.sendEmptyMessageDelayed(3, 1000);
                    break;
            }
        }
        if (event.type == 60) {
            switch (event.code) {
                case 1:
                    loadRecords(false);
                    break;
            }
        }
        if (event.type == 58) {
            switch (event.code) {
                case 1:
                    slideButtonsBack();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSave = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stopLayout.getVisibility() == View.VISIBLE) {
                stopLayout.setVisibility(View.GONE);
                finishTextView.setVisibility(View.VISIBLE);
                continueTextView.setVisibility(View.VISIBLE);
                slideButtonsOut();
            }
        } else {
            isSave = super.onKeyDown(keyCode, event);
        }
        return isSave;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getInstance().dataSender != null) {
            MyApplication.getInstance().dataSender.setCallback(this);
            if (firstResume) {
                MyApplication.getInstance().sendBytes(6, (byte) 3, (byte) 3);
                firstResume = false;
            } else {
                handler.sendEmptyMessageDelayed(2, 1500);
            }
        }
        if (!MainActivity.isConnected) {
            showDisconnected();
        } else {
            showConnected();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (MyApplication.getInstance().isReady) {
            toggleScan(MyApplication.getInstance().isReady, 15000);
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.getInstance().isReady = false;
                        }
                    }, 16000);
        }
    }
}
