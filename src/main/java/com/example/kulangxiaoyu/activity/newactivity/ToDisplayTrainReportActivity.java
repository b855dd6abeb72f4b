/*
 * Shows a result screen after a training session. It reads the session figures from the launching
 * Intent, picks a picture by a stored sex flag, and picks a message by the share of the target
 * reached. onCreate must read the extras before building the views, because the grading uses
 * target and batNum. The back button, the report button and the system back key all go through
 * closeAndReset. While alive, the activity is registered on the default EventBus, and ListItem
 * events with column 53 or 54 store the session as a FailUpDateActionAndTrainTable row through
 * DataBaseUtils.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.FailUpDateActionAndTrainTable;
import com.google.gson.Gson;

import unnamed.ActivityNavigator;
import unnamed.ListItem;
import unnamed.NumberFormatter;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.StatusBarHelper;
import de.greenrobot.event.EventBus;

public class ToDisplayTrainReportActivity extends Activity implements View.OnClickListener {
    public static String TAG = "ToDisplayTrainReportActivity";
    ImageView sexImage;
    TextView notifText;
    ImageButton backButton;
    Button reportButton;

    String trainType, typeId;
    int target, batNum;
    long times;

    private String historyId, trainDate, maxSpeed, batTableList;
    private String classId;
    private String planId;//计划id

    /**
     * Missing string extras stay null and numeric extras default to 0, so an absent target of 0
     * later makes initViews skip the grading entirely.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        trainType = intent.getStringExtra("type");
        typeId = intent.getStringExtra("typeID");
        times = intent.getLongExtra("times", 0);
        batNum = intent.getIntExtra("batNum", 0);
        target = intent.getIntExtra("target", 0);
        historyId = intent.getStringExtra("HistoryID");
        Logger.log(TAG, "batNum==========target" + batNum + "====" + target);
        classId = intent.getStringExtra("classID");
        planId = intent.getStringExtra("planID");
        trainDate = intent.getStringExtra("trainDate");
        maxSpeed = intent.getStringExtra("maxSpeed");
        batTableList = intent.getStringExtra("batTableList");
    }

    /**
     * The female drawable is used only when getSexIndex returns 0, and the male one otherwise; the
     * given text always replaces the notification label.
     */
    private void showReport(int female, int male, String notif) {
        if (getSexIndex() == 0) {
            sexImage.setBackgroundResource(female);
        } else {
            sexImage.setBackgroundResource(male);
        }
        notifText.setText(notif);
    }

    /**
     * Copies the Activity's fields into a new record and inserts it. Numbers are stored as
     * strings, so times 90 becomes "90"; planId and historyId are not part of the record. Both
     * callers pass batNum as the amount.
     */
    private void saveReport(String batTotal, String trainType) {
        FailUpDateActionAndTrainTable d = new FailUpDateActionAndTrainTable();
        d.setType(trainType);
        d.setTypeID(typeId);
        d.setTarget(target+"");
        d.setAmount(batTotal);
        d.setTimes(times+"");
        d.setTrainDate(trainDate);
        d.setMaxSpeed(maxSpeed+"");
        d.setBatTableList(batTableList);
        d.setClassID(classId);

        DataBaseUtils.insert(d);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imb_backarrow);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        notifText = (TextView) findViewById(R.id.tv_notif);
        reportButton = (Button) findViewById(R.id.btn_trainreport);

        // Returning here avoids dividing by zero and leaves the picture and text as the layout
        // defines them.
        if (target == 0) {
            return;
        }
        // Picture and text depend on the percentage of the target reached
        if (batNum * 100 / target < 70) {
            showReport(R.drawable.female1, R.drawable.male1, getString(R.string.train_report_text1));
        } else if ((batNum * 100 / target >= 70) && (batNum * 100 / target < 100)) {
            showReport(R.drawable.female2, R.drawable.male2, getString(R.string.train_report_text2));
        } else if ((batNum * 100 / target >= 100) && (batNum * 100 / target < 200)) {
            showReport(R.drawable.female3, R.drawable.male3, getString(R.string.train_report_text3));
        } else if (batNum * 100 / target >= 200) {
            // Example: batNum 150 with target 60 gives 15000/60 = 250, and 250/100f = 2.5 is
            // passed to formatDecimal between text4 and text5.
            showReport(R.drawable.female4, R.drawable.male4, getString(R.string.train_report_text4) + NumberFormatter.formatDecimal(batNum * 100 / target / 100f) + getString(R.string.train_report_text5));
        }
    }

    private int getSexIndex() {
        int sexFlag = PrefsUtil.getIntWithDefault(this, "sex", 0);
        // An absent key reads as 0; any nonzero stored value counts as 1.
        return sexFlag != 0 ? 1 : 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key also clears the user preferences, the same as the on-screen back
        // arrow.
        closeAndReset();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_backarrow:
                closeAndReset();
                break;

            case R.id.btn_trainreport:
                // The preferences are cleared before the detail screen is started, and the literal
                // "location" is passed as its last argument.
                closeAndReset();
                ActivityNavigator.startTrainReportDetail(this, times, batNum, target,
                        trainType, typeId, classId, planId, historyId, "location");
                break;

            default:
                break;
        }
    }

    /**
     * This clears the three userId preferences: the flag is set to false and the name and
     * type are set to empty.
     */
    private void closeAndReset() {
        ToDisplayTrainReportActivity.this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        PrefsUtil.putBoolean(this, MyApplication.userId, false);
        PrefsUtil.putString(this, MyApplication.userId + "name", "");
        PrefsUtil.putString(this, MyApplication.userId + "type", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaplay_trainreport);
        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
        // The check prevents a second registration of the same instance; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The order matters: initViews reads target and batNum, so the extras come first, and
        // listeners can only be bound once the views are found.
        readIntentExtras();
        initViews();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers posted ListItem objects to this method on the main thread because of its
     * name. Only column 53 or 54 with row -1 or 0 triggers a save, and other values are ignored.
     * Each matching event inserts another record.
     */
    public void onEventMainThread(ListItem tiporempty) {
        new Gson();
        if (tiporempty.column == 53) {
            switch (tiporempty.row) {
                case -1:
                case 0:
                    saveReport(batNum+"", trainType);
                    break;
            }
        }
        if (tiporempty.column == 54) {
            switch (tiporempty.row) {
                case -1:
                case 0:
                    saveReport(batNum+"", trainType);
                    break;
            }
        }
    }
}
