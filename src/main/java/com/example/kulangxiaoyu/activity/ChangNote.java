/*
 * Shows one session's report as a four-page swipeable pager. A row of four indicator dots, a page
 * title and a share button are kept in step with the selected page. onCreate builds the views,
 * dots and listeners before readIntent, because readIntent writes to the title and share views and
 * attaches the adapter. readIntent takes the counts, date string and starting page from the
 * Intent, loads that day's record and that week's records from the local database, and hands both,
 * with the counts, to ChangciNoteAdapter. The share button calls the adapter's share method for
 * the current page, and stays hidden on page 0 or while sharing is turned off application-wide.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.adapter.ChangciNoteAdapter;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.LazyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.NumberUtils;
import unnamed.TimeUtils;
import unnamed.ProtocolUtils;
import unnamed.ToastUtils;

/**
 * 泛用的单次训练笔记展示
 *
 */
public class ChangNote extends Activity implements View.OnClickListener {
    /**
     * Index of the page whose dot is marked; set by initDots and onPageSelected, and read by
     * shareCurrentPage to pick what to share.
     */
    private int currentPage = 0;
    private boolean isShow;
    //右上角-分享
    private TextView shareView;
    /**
     * One dot per page; the disabled dot marks the current page and the rest are enabled.
     */
    private ImageView[] dots;
    //回拍数、卡路里
    private int huipaiNum = 0, calorie = 0;
    //返回键
    private ImageButton backButton;
    //标题：训练详情、卡路里消耗、单次训练报告、球风分析
    private TextView titleView;
    /**
     * Title resources in page order, indexed by the starting page from the Intent and by
     * onPageSelected, so a page index outside 0..3 cannot be used here.
     */
    private int[] titles = {R.string.swipe_detial, R.string.calorie_deplete_title,
            R.string.changci_report_title, R.string.sport_type_analysis_title11};
    private int changciNum;
    private LazyViewPager viewPager;
    private ChangciNoteAdapter adapter;
    private Context context;
    //时间戳
    private String timeStamp;
    //初始页码
    private int index;
    private boolean pendingFlag = true;
    private DayData dayData;
    private WeekDataBean weekData;


    //从数据库中读当天的数据
    private DayData loadDayData(String data) {

        DayData dayData = null;
        // The date key derived from the timestamp, turned into a string, is the key MainTable rows
        // are checked and selected by.
        String day = TimeUtils.getDateKey(data) + "";
        if (DataBaseUtils.isExistsDate(MainTable.class, day)) {
            MainTable table = (MainTable) DataBaseUtils.select(MainTable.class, day);
            SportMainBean bean = ProtocolUtils.toSportMainBean(table);
            dayData = ProtocolUtils.toDayData(bean);

        } else {
            // With no row for that day the method returns null, and readIntent passes that null on
            // to the adapter as is.
            ToastUtils.showText(context, getString(R.string.no_data_on_cocal), Toast.LENGTH_SHORT);
        }
        return dayData;

    }

    /**
     * 从数据库中读取当前周的数据
     */
    private void loadWeekData(String data) {

        String weeks = TimeUtils.getWeekOfYear(data);
        // Every MainTable row whose WeekofYear column matches the week of the given date.
        List<MainTable> weekData = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "WeekofYear = ?", new String[]{weeks});
        /** 获取当前时间对应的一周的数据（从日记表获取）*/
        int numInWeek;
        // With no rows the weekData field is left as it was (null on first load) and only a toast
        // is shown.
        if (weekData.size() > 0) {
            this.weekData = new WeekDataBean();
            this.weekData.duration = TimeUtils.getWeekDuration(data);
            this.weekData.dayData = new ArrayList<DayData>();
            //用来存储当前周每天的球数
            int curr_totalnum = 0;
            //初始化各个字段
            this.weekData.weekMaxSpeed = 0;//最大最速
            int curr_totaltime = 0;//总运动时长
            int curr_CallTime = 0;//当周总卡路里
            for (int j = 0; j < weekData.size(); j++) {
                SportMainBean bean = ProtocolUtils.toSportMainBean(weekData.get(j));
                DayData temp = ProtocolUtils.toDayData(bean);
                if (temp != null) {
                    this.weekData.dayData.add(temp);
                    curr_CallTime += temp.calorieNum;
                    // Day total of the six stroke counts; for example, days of 30 and 50 strokes
                    // make a week total of 80.
                    numInWeek = temp.gaoQiuNum + temp.cuoiuNum + temp.pingChouNum + temp.pingDangNum + temp.shaQiuNum + temp.tiaoQiuNum;

                    // Keeps the running maximum; a day equal to the current maximum leaves the
                    // value unchanged.
                    if (this.weekData.weekMaxSpeed <= temp.maxSpeed) {
                        this.weekData.weekMaxSpeed = temp.maxSpeed;
                    }
                    curr_totaltime += temp.sportTime;
                    curr_totalnum += numInWeek;//用来存的每天的总球数
                }
            }
            // Days whose conversion returned null were skipped, so this count can be lower than
            // the number of rows.
            this.weekData.setAvgRatio(this.weekData.dayData.size());
            this.weekData.setSportTime(curr_totaltime);
            this.weekData.setTotalCalorie(curr_CallTime);
            this.weekData.setTotalNum(curr_totalnum);

        } else {
            ToastUtils.showText(context, getString(R.string.no_data_on_local_ofweek), Toast.LENGTH_SHORT);
        }
    }


    //读取打开单次训练报告的时候传递进来的对应参数
    private void readIntent() {

        Intent intent = getIntent();
        //读取回拍数
        String huipaiNumStr = intent.getStringExtra("huipaiNum");
        //读取卡路里
        String calorieStr = intent.getStringExtra("calorie");
        // Both counts arrive as string extras; what a missing or non-numeric value becomes is
        // decided by NumberUtils.toInt.
        huipaiNum = NumberUtils.toInt(huipaiNumStr);
        calorie = NumberUtils.toInt(calorieStr);
        //读取当前日期的时间戳
        timeStamp = intent.getStringExtra("timeStemp");
        //读取初始页码
        index = intent.getIntExtra("index", 0);
        //设置页码对应的标题
        titleView.setText(titles[index]);
        //读取是否显示
        isShow = intent.getBooleanExtra("isShow", false);
        //读取场次数
        String str = intent.getStringExtra("changciNum");
        changciNum = NumberUtils.toInt(str);
        //获取当天的数据
        dayData = loadDayData(timeStamp);
        //获取当周的数据
        loadWeekData(timeStamp);
        //初始化报告的适配器
        adapter = new ChangciNoteAdapter(context, dayData, weekData, timeStamp, huipaiNum, calorie, changciNum);
        //设置ViewPager的适配器
        viewPager.setAdapter(adapter);
        //设置分享键是否显示
        if (index == 0) {
            // Page 0 never offers sharing, matching shareCurrentPage, whose switch has no case for
            // it; other pages follow the global shareEnabled flag, the same rule onPageSelected
            // applies.
            shareView.setVisibility(View.GONE);
        } else {
            if (!MyApplication.getInstance().shareEnabled) {
                shareView.setVisibility(View.GONE);
            } else {
                shareView.setVisibility(View.VISIBLE);
            }
        }
        //设置下标索引
        viewPager.setCurrentItem(index, true);

    }

    private void initDots() {
        // Expects at least four child views in linear_guidance_dots, taken in order as the dots
        // for pages 0 to 3.
        LinearLayout ll = (LinearLayout) findViewById(R.id.linear_guidance_dots);
        dots = new ImageView[4];
        // 循环取得小点图片
        for (int i = 0; i < 4; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);
        }
        // 0代表第一页索引
        currentPage = 0;
        // Starts on page 0 whatever the Intent's starting page is; later dot changes come only
        // from onPageSelected.
        dots[currentPage].setEnabled(false);
    }

    //根据当前页码进行分享功能
    private void shareCurrentPage() {
        // adapter is null until readIntent runs, so a share before then does nothing.
        if (adapter != null) {
            switch (currentPage) {
                case 1:
                    //卡路里分享
                    MobclickAgent.onEvent(getApplicationContext(), "CalorieShare");
                    adapter.shareCalorie();
                    break;
                case 2:
                    //单次训练分享
                    MobclickAgent.onEvent(getApplicationContext(), "GameRecordShare");
                    adapter.shareSession();
                    break;
                case 3:
                    //球风分享
                    MobclickAgent.onEvent(getApplicationContext(), "TechniqueStyleShare");
                    adapter.shareBallStyle();
                    break;
                default:
                    break;
            }
        }
    }

    //设置所有点击事件的监听
    public void setListeners() {
        backButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // Attached before readIntent moves the pager to its starting page.
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Visibility is set before the range check, so it follows every selected position,
                // including a reselection of the current page.
                if (position == 0) {
                    shareView.setVisibility(View.GONE);
                } else {
                    if (!MyApplication.getInstance().shareEnabled) {
                        shareView.setVisibility(View.GONE);
                    } else {
                        shareView.setVisibility(View.VISIBLE);
                    }
                }
                // Keeps the index inside the four dots and skips the work when the page has not
                // changed.
                if (position < 0 || position > dots.length - 1 || currentPage == position
                        ) {
                    return;
                }
                // For example, going from page 1 to page 3 marks dot 3, clears dot 1, shows
                // titles[3] and sets currentPage to 3.
                dots[position].setEnabled(false);
                dots[currentPage].setEnabled(true);
                titleView.setText(titles[position]);

                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    //初始化界面控件
    public void initViews() {

        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        titleView = (TextView) findViewById(R.id.tv_title);
        shareView = (TextView) findViewById(R.id.tv_share);
        // Hidden up front when sharing is off; readIntent and onPageSelected settle visibility
        // afterwards.
        if (!MyApplication.getInstance().shareEnabled) {
            shareView.setVisibility(View.GONE);

        }
        viewPager = (LazyViewPager) findViewById(R.id.viewPager_report);
        final View progressBar = findViewById(R.id.AVLoadingIndicatorView);
        progressBar.setVisibility(View.VISIBLE);
        // The indicator is shown for a fixed 2000 ms, posted to the thread running onCreate, and
        // is not tied to when the data finishes loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @SuppressLint("NewApi")
    public Boolean initStatusBar() {
        // Always returns false; the only call, in onCreate, ignores the result.
        Boolean isMeizu = false;
        // Window.setStatusBarColor exists from API 21, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {//5.0及以上设置状态栏颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.daohanglan));
        }
        return isMeizu;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.tv_share:
                shareCurrentPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flag and colour are set when the layout is
        // attached.
        initStatusBar();
        setContentView(R.layout.activity_changci_report);
        context = ChangNote.this;
        initViews();
        initDots();
        setListeners();
        // Must come last: it needs titleView, shareView and viewPager from initViews, and the
        // pager listener is already attached when it jumps to the starting page.
        readIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics library sees each pause and resume of
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
