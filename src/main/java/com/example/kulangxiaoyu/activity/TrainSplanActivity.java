/*
 * Shows a weekly training-target dialog that slides in, fetches the user's stored weekly target
 * from the server and lets the user pick a target of 2 to 20 hours on a seek bar. onCreate records
 * today's date, week of year and planDay (the TimeUtils day-of-week value) before initViews, whose
 * defaults depend on planDay. onResume then posts message 1, whose handling shows a loading popup
 * and calls loadWeekTarget. Through updateWeekView, the server reply decides whether the dialog is
 * read-only (a target created in the current year and week), editable with confirm and cancel, or
 * saved at once when planDay is 4 or more. Seek-bar progress counts minutes above a 2-hour floor
 * and feeds the shared hours field, the labels and the bar chart; message 0 on the shared handler
 * finishes the activity and is posted with delays so the dialog closes on its own.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.ShadowChartView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DensityUtils;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.PrefsUtil;
import unnamed.ResourceUtils;
import unnamed.TimeUtils;

/**
 * Listens to its own buttons, close icon and seek bar; these callbacks run on the main thread and
 * share the fields below.
 */
public class TrainSplanActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private RelativeLayout rootLayout;
    private TextView timeRangeText;
    /**确定按钮*/
    private Button confirmButton;
    /**取消按钮*/
    private Button cancelButton;
    private FrameLayout rootFrame;
    private TextView monText;
    private TextView tuesText;
    private TextView wedText;
    private TextView thuText;
    private TextView friText;
    private TextView satText;
    private TextView sunText;
    private TextView timeText;
    private ShadowChartView chartView;
    private ArrayList<Float> barData;
    private TextView levelText;
    private TextView timesText;
    private ImageView closeImage;
    /**
     * Kept so the analytics call inside the save callback has the activity, since this there is
     * the callback object.
     */
    private Context context;
    private TextView progressText;
    private SeekBar seekBar;
    /**
     * Whole hours above the 2-hour floor, not the target itself: the shown and saved value is
     * hours + 2. Written by updateProgressLabel (progress / 60) and by loadWeekTarget (Duration -
     * 2); read by saveWeekTarget and onWindowFocusChanged.
     */
    private int hours;
    /**
     * Set back to null on each dismiss in the request callbacks, so the next showLoading builds a
     * new popup.
     */
    private PopupWindow loadingPopup;
    private LoadingView loadingView;
    /**
     * Target hours from the server; 0 means none came back, which onWindowFocusChanged uses to
     * choose the default progress.
     */
    private int targetDuration = 0;
    /**
     * Stays 0 until a target is parsed, and since currentYear is never 0 the "set this week" test
     * fails until then.
     */
    private int createYear = 0;
    private String createMonth;
    private String createDay;
    /**
     * TimeUtils day-of-week of the target's creation date; decides which weekday labels
     * updateWeekView hides for a target set this week.
     */
    private int weekIndex = 1;
    private int targetWeek = 0;
    /**
     * TimeUtils day-of-week for today, set in onCreate; 1 to 3 keep the plan editable, 4 to 7 use
     * the fixed chart, and values below 6 default to 4 h, others to 2 h.
     */
    private int planDay;

    /**
     * Created in a field initializer, so it posts to the main thread. Message 0 closes the
     * activity, message 1 starts the load.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                finish();
            }else if(msg.what==1){
                showLoading(timeRangeText);
                loadWeekTarget();
            }
        }
    };

    /**http请求获取运动目标时长*/
    private void loadWeekTarget() {
        HttpHelper.post("https://api.example/UserConfigController/getWeekTarget", new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingPopup != null){
                    loadingPopup.dismiss();
                    loadingView.setVisibility(View.GONE);
                    loadingPopup = null;
                }
                // Queues a close 3 s later whatever onResult decided.
                handler.sendEmptyMessageDelayed(0, 3000);
            }

            @Override
            public void onResult(String result) {
                Log.e("TrainSplanActivity", "getWeekTarget----result="+result);
                if (loadingPopup != null){
                    loadingPopup.dismiss();
                    loadingView.setVisibility(View.GONE);
                    loadingPopup = null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errDesc = jsonObject.getString("errDesc");
                    // "[]" means no stored target: the fields keep their defaults (targetDuration
                    // 0, createYear 0), so the target counts as not set this week.
                    if(!"[]".equals(errDesc)){
                        JSONObject errDescJson = new JSONObject(errDesc);
                        // Duration and Week arrive as strings, hence parseInt.
                        targetDuration = Integer.parseInt(errDescJson.getString("Duration"));//目标时间
                        targetWeek = Integer.parseInt(errDescJson.getString("Week"));//第几周
                        String time = errDescJson.getString("CreateTime");
                        // CreateTime is split on the space and then on "-", giving year, month and
                        // day; month and day stay strings for the range label.
                        String[] dateSplit = time.split(" ");
                        String[] split = dateSplit[0].split("-");
                        createYear = Integer.parseInt(split[0]);
                        createMonth = split[1];
                        createDay = split[2];
                        weekIndex = TimeUtils.getDayOfWeek(createYear, Integer.parseInt(createMonth), Integer.parseInt(createDay));
                        // Replaces the Week value parsed above with the week computed from the
                        // creation date, so the comparison with currentWeek uses this one.
                        targetWeek = TimeUtils.getWeekOfYear(createYear,createMonth,createDay);
                        // Example: Duration 6 gives hours 4, and the seek bar is later set to 4 *
                        // 60 = 240.
                        hours = targetDuration-2;
                        // A nonzero target replaces the default label and stored "target_time" set
                        // in initViews.
                        if(targetDuration != 0) {
                            timeText.setText(targetDuration + "h");
                            PrefsUtil.putString(getApplicationContext(), "target_time", "" + targetDuration);
                        }
                    }
                    // Runs before the seek bar is repositioned, so a save it triggers sends hours
                    // as it stands at this moment.
                    updateWeekView();
                    //判断目标是否在本周设置
                    if(currentYear == createYear && currentWeek == targetWeek){
                        // setProgress fires onProgressChanged, which redraws the labels and chart.
                        seekBar.setProgress(hours * 60);
                    }else {
                        // Progress 120 is 2 h above the floor, i.e. 4 h; 0 means 2 h.
                        if(planDay<6)
                            seekBar.setProgress(120);//锁定为4小时
                        else
                            seekBar.setProgress(0);
                    }
                    rootLayout.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundColor(Color.parseColor("#33000000"));
                    // Stays open only when the target is not from this week and planDay is 1 to 3,
                    // the same case in which updateWeekView shows confirm and cancel; otherwise it
                    // closes 5 s later.
                    if((currentYear!= createYear || currentWeek != targetWeek) && planDay<=3){
                        //可以设置目标，不自动关闭
                    }else {//本周已设置或已过周三，延迟关闭
                        handler.sendEmptyMessageDelayed(0, 5000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clamps anything up to 2 to "2": 1 gives "2", 7 gives "7".
     */
    private String formatHours(int hour) {
        if(hour<=2){
            hour=2;
        }
        return String.valueOf(hour);
    }

    /**
     * Picks a level and session count from total hours and splits the hours into weighted bars
     * whose divisor is the sum of the weights, so the bars add up to hours before rounding
     * (weights 1; 1, 1.5; 1, 1, 1.5; 1, 1, 1.5, 1.5; the same plus 2). Hours outside 2 to 20 match
     * no branch, leaving the chart empty and the labels unchanged.
     */
    private void showLevel(float hours) {
        barData.clear();

        if (hours >= 2 && hours < 4) {
            levelText.setText(ResourceUtils.getString2(this,R.string.level_1));
            timesText.setText("1"+ResourceUtils.getString2(this,R.string.sport_plan_unit4));
            barData.add(roundToOneDecimal(hours));
        } else if (hours >= 4 && hours < 8) {
            levelText.setText(ResourceUtils.getString2(this,R.string.level_2));
            timesText.setText("2"+ResourceUtils.getString2(this,R.string.sport_plan_unit4));
            // Example: 4.5 h gives 4.5 / 2.5 = 1.8 and 2.7.
            float value = hours / 2.5f;
            barData.add(roundToOneDecimal(value));
            barData.add(roundToOneDecimal(value * 1.5f));
        } else if (hours >= 8 && hours < 12) {
            levelText.setText(ResourceUtils.getString2(this,R.string.level_3));
            timesText.setText("3"+ResourceUtils.getString2(this,R.string.sport_plan_unit4));
            // Example: 10 h gives 10 / 3.5 ≈ 2.857, shown as bars 2.9, 2.9 and 4.3.
            float value = hours / 3.5f;
            barData.add(roundToOneDecimal(value));
            barData.add(roundToOneDecimal(value));
            barData.add(roundToOneDecimal(value * 1.5f));
        } else if (hours >= 12 && hours < 16) {
            levelText.setText(ResourceUtils.getString2(this,R.string.level_4));
            timesText.setText("4"+ResourceUtils.getString2(this,R.string.sport_plan_unit4));
            float value = hours / 5f;
            barData.add(roundToOneDecimal(value));
            barData.add(roundToOneDecimal(value));
            barData.add(roundToOneDecimal(value * 1.5f));
            barData.add(roundToOneDecimal(value * 1.5f));
        } else if (hours >= 16 && hours <= 20) {
            levelText.setText(ResourceUtils.getString2(this,R.string.level_5));
            timesText.setText("5"+ResourceUtils.getString2(this,R.string.sport_plan_unit4));
            float value = hours / 7f;
            barData.add(roundToOneDecimal(value));
            barData.add(roundToOneDecimal(value));
            barData.add(roundToOneDecimal(value * 1.5f));
            barData.add(roundToOneDecimal(value * 1.5f));
            barData.add(roundToOneDecimal(value * 2f));
        }
        chartView.setData(barData);
    }

    /**设置进度的动画*/
    private void playScaleAnimation(float fromX, float toX, float fromY,
                                    float toY) {
        // Scales about the label's centre; fillAfter keeps the final scale once it ends.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY,
                toY, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        progressText.startAnimation(animationSet);
    }
    private void showLoading(View v) {
        View view = View.inflate(this, R.layout.layout_loading_popu,null);
        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        if (loadingPopup==null) {
            // The last argument makes the popup focusable; it covers the whole window.
            loadingPopup = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
        }
        loadingPopup.setTouchable(true);
        loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets each touch go on to the popup's normal handling.
                return false;
            }
        });
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        // Shown centred in the window that holds timeRangeText.
        loadingPopup.showAtLocation(timeRangeText, Gravity.CENTER, 0, 0);
        loadingView.setVisibility(View.VISIBLE);
    }
    /*设置进度时间的位置和内容*/
    private void updateProgressLabel(SeekBar seekBar) {
        int seekWidth = seekBar.getWidth();
        int textWidth = progressText.getWidth();
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int max = seekBar.getMax();//总长度
        int progress = seekBar.getProgress();
        float percentage = ((float) (progress)) / max;//当前长度占总长度的百分比
        // Nudge that shrinks as the thumb moves right: at progress 0 it is +9 dp, at the middle 0,
        // at max -9 dp.
        int spaceValue = (int) ((0.5 - percentage) * DensityUtils.dpToPx(getApplicationContext(), 18));
        // Example: at half progress the label's centre sits at half the seek bar width plus 20 dp.
        lParams.leftMargin = (int) (percentage * seekWidth - textWidth / 2f + DensityUtils.dpToPx(getApplicationContext(), 20) + spaceValue);
        progressText.setLayoutParams(lParams);
        // Integer division, so progress 150 gives hours 2 and the labels read "4h".
        hours = progress / 60;
        progressText.setText(hours+2 + "h");
        timeText.setText(hours+2 + "h");
    }

    private float roundToOneDecimal(float value) {
        // Locale.US keeps '.' as the separator so parseFloat can read the text on any device
        // locale; "0.#" keeps at most one decimal.
        DecimalFormat format = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
        return Float.parseFloat(format.format(value));
    }
    /**
     * nowDay and nowMonth come from TimeUtils.getTimeMillis, while the current* fields come from
     * the device date in onCreate.
     */
    private int nowDay;
    private int nowMonth;
    private int currentYear;
    private int currentWeek;
    private int currentDay;
    private int currentMonth;
    /**
     * Sets the date range, the buttons and which weekday labels show, depending on whether the
     * loaded target was created in the current year and week.
     */
    private void updateWeekView() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.getTimeMillis());
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtils.w("==nowYear==="+ currentYear+"====year==="+createYear+"=====nowWeek=="+ currentWeek +"======week=="+targetWeek+"=============");
        if (currentYear == createYear && currentWeek == targetWeek) {
            // Range runs from the target's creation date to today.
            timeRangeText.setText(createMonth + "/" + createDay + "-" + nowMonth + "/" + nowDay);
            seekBar.setEnabled(false);
            closeImage.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            // weekIndex 1 shows every label, 2 hides monText, any other value hides monText and
            // tuesText.
            if (weekIndex == 1) {
                monText.setVisibility(View.VISIBLE);
                tuesText.setVisibility(View.VISIBLE);
                wedText.setVisibility(View.VISIBLE);
                thuText.setVisibility(View.VISIBLE);
                friText.setVisibility(View.VISIBLE);
                satText.setVisibility(View.VISIBLE);
                sunText.setVisibility(View.VISIBLE);
            } else if (weekIndex == 2) {
                monText.setVisibility(View.GONE);
                tuesText.setVisibility(View.VISIBLE);
                wedText.setVisibility(View.VISIBLE);
                thuText.setVisibility(View.VISIBLE);
                friText.setVisibility(View.VISIBLE);
                satText.setVisibility(View.VISIBLE);
                sunText.setVisibility(View.VISIBLE);
            } else {
                monText.setVisibility(View.GONE);
                tuesText.setVisibility(View.GONE);
                wedText.setVisibility(View.VISIBLE);
                thuText.setVisibility(View.VISIBLE);
                friText.setVisibility(View.VISIBLE);
                satText.setVisibility(View.VISIBLE);
                sunText.setVisibility(View.VISIBLE);
            }
        }else {
            // Both ends of the range are today's date.
            timeRangeText.setText(currentMonth + "/" + currentDay + "-" + nowMonth + "/" + nowDay);
            closeImage.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            if (planDay == 1) {
                monText.setVisibility(View.VISIBLE);
                tuesText.setVisibility(View.VISIBLE);
                wedText.setVisibility(View.VISIBLE);
                thuText.setVisibility(View.VISIBLE);
                friText.setVisibility(View.VISIBLE);
                satText.setVisibility(View.VISIBLE);
                sunText.setVisibility(View.VISIBLE);
            } else if (planDay == 2) {
                monText.setVisibility(View.GONE);
                tuesText.setVisibility(View.VISIBLE);
                wedText.setVisibility(View.VISIBLE);
                thuText.setVisibility(View.VISIBLE);
                friText.setVisibility(View.VISIBLE);
                satText.setVisibility(View.VISIBLE);
                sunText.setVisibility(View.VISIBLE);
            } else if(planDay == 3) {
                monText.setVisibility(View.GONE);
                tuesText.setVisibility(View.GONE);
                wedText.setVisibility(View.VISIBLE);
                thuText.setVisibility(View.VISIBLE);
                friText.setVisibility(View.VISIBLE);
                satText.setVisibility(View.VISIBLE);
                sunText.setVisibility(View.VISIBLE);
            }else {
                // planDay 4 or higher (any value but 1 to 3): fixed chart, an immediate save, then
                // the read-only controls.
                updateWeekdayVisibility();
                saveWeekTarget();
                closeImage.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Needs planDay set first, since the defaults branch on it.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        rootFrame = (FrameLayout) findViewById(R.id.fl_root);
        timeRangeText = (TextView) findViewById(R.id.activity_train_tv_time_range);
        confirmButton = (Button) findViewById(R.id.activity_train_btn_confirm);
        cancelButton = (Button) findViewById(R.id.activity_train_btn_cancel);
        monText = (TextView) findViewById(R.id.activity_train_tv_mon);
        tuesText = (TextView) findViewById(R.id.activity_train_tv_tues);
        wedText = (TextView) findViewById(R.id.activity_train_tv_wind);
        thuText = (TextView) findViewById(R.id.activity_train_tv_thuse);
        friText = (TextView) findViewById(R.id.activity_train_tv_fir);
        satText = (TextView) findViewById(R.id.activity_train_tv_statur);
        sunText = (TextView) findViewById(R.id.activity_train_tv_sun);
        timeText = (TextView) findViewById(R.id.activity_train_tv_time);
        levelText = (TextView) findViewById(R.id.activity_train_tv_level);
        timesText = (TextView) findViewById(R.id.activity_train_tv_times);
        closeImage = (ImageView) findViewById(R.id.activity_train_iv_close);
        chartView = (ShadowChartView) findViewById(R.id.activity_train_chart);
        closeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // These defaults match the seek bar defaults used elsewhere: 4 h is progress 120, 2 h is
        // progress 0.
        if(planDay<6) {
            timeText.setText("4h");
            PrefsUtil.putString(getApplicationContext(), "target_time", "4");
            levelText.setText(ResourceUtils.getString2(this,R.string.level_2));
            timesText.setText("2" + ResourceUtils.getString2(this, R.string.sport_plan_unit4));
        }else {
            timeText.setText("2h");
            PrefsUtil.putString(getApplicationContext(), "target_time", "2");
            levelText.setText(ResourceUtils.getString2(this,R.string.level_1));
            timesText.setText("1" + ResourceUtils.getString2(this, R.string.sport_plan_unit4));
        }
        progressText = (TextView) findViewById(R.id.activity_train_tv_progress);
        seekBar = (SeekBar) findViewById(R.id.activity_train_seekbar);
        // 1080 / 60 = 18 hours above the 2-hour floor, so the top of the bar is 20 h, the end of
        // showLevel's last range.
        seekBar.setMax(3*360);//每60为1小时，最大对应20小时
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Sends the shown target (hours + 2) to the server behind the loading popup; the reply body is
     * not read.
     */
    private void saveWeekTarget() {
        Log.e("TrainSplanActivity", "setWeekTarget-----------小林");
        showLoading(timeText);
        RequestParams params = new RequestParams();
        // this.hours is needed because the local variable shadows the field; hours 4 sends "6".
        String hours = formatHours(this.hours + 2);
        params.addBodyParameter("hour", hours);
        HttpHelper.postWithParams("https://api.example/UserConfigController/setWeekTarget", params, new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingPopup != null){
                    loadingPopup.dismiss();
                    loadingView.setVisibility(View.GONE);
                    loadingPopup = null;
                }

            }

            @Override
            public void onResult(String result) {
                // The analytics event is counted only when a result arrives.
                MobclickAgent.onEvent(context, "WeekPlanCount");
                if (loadingPopup != null){
                    loadingPopup.dismiss();
                    loadingView.setVisibility(View.GONE);
                    loadingPopup = null;
                }

            }
        });
    }


    /**
     * Draws a fixed chart that ignores the seek bar: planDay 4 and 5 give two 2.0 bars (4 h), 6
     * and 7 one bar (2 h), and other values an empty chart.
     */
    private void updateWeekdayVisibility() {
        barData.clear();
        if (planDay == 4) {
            barData.add(2.0f);
            barData.add(2.0f);
            monText.setVisibility(View.GONE);
            tuesText.setVisibility(View.GONE);
            wedText.setVisibility(View.GONE);
            thuText.setVisibility(View.VISIBLE);
            friText.setVisibility(View.VISIBLE);
            satText.setVisibility(View.VISIBLE);
            sunText.setVisibility(View.VISIBLE);
        } else if (planDay == 5) {
            barData.add(2.0f);
            barData.add(2.0f);
            monText.setVisibility(View.GONE);
            tuesText.setVisibility(View.GONE);
            wedText.setVisibility(View.GONE);
            friText.setVisibility(View.VISIBLE);
            satText.setVisibility(View.VISIBLE);
            sunText.setVisibility(View.VISIBLE);
        } else if (planDay == 6) {
            barData.add(2.0f);
            monText.setVisibility(View.GONE);
            tuesText.setVisibility(View.GONE);
            wedText.setVisibility(View.GONE);
            thuText.setVisibility(View.GONE);
            friText.setVisibility(View.GONE);
            satText.setVisibility(View.VISIBLE);
            sunText.setVisibility(View.VISIBLE);
        } else if (planDay == 7) {
            barData.add(2.0f);
            monText.setVisibility(View.GONE);
            tuesText.setVisibility(View.GONE);
            wedText.setVisibility(View.GONE);
            thuText.setVisibility(View.GONE);
            friText.setVisibility(View.GONE);
            satText.setVisibility(View.GONE);
            sunText.setVisibility(View.VISIBLE);
        }
        chartView.setData(barData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_train_btn_confirm:
                // Saves and finishes at once without waiting for the reply.
                saveWeekTarget();
                finish();
                break;
            case R.id.activity_train_btn_cancel:
                finish();
                break;
            case R.id.activity_train_iv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
        context=this;
        // Created before initViews so any progress callback finds the list.
        barData = new ArrayList<Float>();
        Calendar calendar = Calendar.getInstance();//当前日期
        calendar.setTime(new Date());
        // Week counted by Calendar's default locale rules; loadWeekTarget compares it with the
        // TimeUtils week of the creation date.
        currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);//第几周
        currentYear = calendar.get(Calendar.YEAR);//年
        currentMonth = calendar.get(Calendar.MONTH) + 1;//月
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);//日
        // Must come before initViews, whose defaults depend on planDay.
        planDay = TimeUtils.getDayOfWeek(currentYear, currentMonth, currentDay);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup still showing when the activity is destroyed.
        if(loadingPopup!=null){
            loadingPopup.dismiss();
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateProgressLabel(seekBar);
        // The chart uses fractional hours while the labels use whole hours: progress 150 labels
        // "4h" but charts 4.5 h.
        float hour = progress / 60f;
        // fromUser is not checked, so programmatic setProgress calls redraw too. The weighted
        // chart is used for a target set this week or planDay below 4, the fixed chart otherwise.
        if ((currentYear == createYear && currentWeek == targetWeek) || planDay<4) {
            showLevel(hour + 2);
        }else {
            updateWeekdayVisibility();
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int disY = wm.getDefaultDisplay().getHeight();
        // Starts one display height above its place and slides down; the overshoot interpolator
        // makes it pass its place briefly before settling.
        TranslateAnimation ani = new TranslateAnimation(0, 0, 0-disY, 0);
        ani.setDuration(600);
        ani.setInterpolator(new OvershootInterpolator());
        rootFrame.startAnimation(ani);
        // Loads 200 ms later; each resume fetches the target again.
        handler.sendEmptyMessageDelayed(1, 200);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The floating label is visible only while the thumb is dragged.
        progressText.setVisibility(View.VISIBLE);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Shrinks the label to nothing about its centre over 300 ms.
        playScaleAnimation(1, 0, 1, 0);
        progressText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain and loss. With a loaded target it sets progress to hours * 60,
        // snapping a dragged value to whole hours; without one it resets to the default and stores
        // it.
        if(targetDuration != 0) {//默认进度为获取的时间
            seekBar.setProgress(hours * 60);
            PrefsUtil.putString(getApplicationContext(), "target_time", ""+targetDuration);
        }else {
            if(planDay<6){
                seekBar.setProgress(120);//锁定为4小时
                PrefsUtil.putString(getApplicationContext(), "target_time", "4");
            }else{
                seekBar.setProgress(0);
                PrefsUtil.putString(getApplicationContext(), "target_time", "2");
            }
        }
    }
}
