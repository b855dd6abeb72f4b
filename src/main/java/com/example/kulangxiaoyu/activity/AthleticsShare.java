/*
 * Shows a shareable card for one of the user's sport totals: swing count, calories or duration,
 * chosen by the currentFrag extra, over a period chosen by the currentPager extra. The card adds a
 * rank-based badge and a line chart of the days read from local files. onCreate reads the intent
 * extras. Without a myInfo object it only draws the header, a no-data image and the chart.
 * Otherwise bindViews, bindData and one bind* method fill the card, and a shake listener reopens
 * the share panel. loadWeekData must run before any bind* method or chart setup, because it fills
 * the per-day lists, the running maxima and startDate that those read. Every share path captures
 * the rl_share view, then hands it to the share SDK or to an in-app crop screen and post screen,
 * chained through onActivityResult.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShakeListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CaloriMyBean;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.CountView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.MathUtils;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.ShareUtil;
import unnamed.StoragePaths;
import unnamed.ToastUtils;

/**
 * 运动成绩分享界面
 */
public class AthleticsShare extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set to this in onCreate and used for resource strings, animation loading and the shake
     * listener.
     */
    private Context context;
    //人员信息
    private CircleImageView touxiang;
    private TextView username;
    private TextView start, end;
    private TextView description;
    /**
     * Headline total; count and calorie screens animate it with animateToInt, duration screens
     * with animateToFloat.
     */
    private CountView tv_times;
    private TextView tv_unit;
    private TextView tv_paiming, tv_rate, tv_description, tv_more_description;
    private TextView tv_chart;
    private RadioButton radioButton_weixin, radioButton_QQ, radioButton_weixin_friend,
            kulangShare;

    /**
     * rl_share is the view rendered to a bitmap on every share path; rl_self is hidden in no-data
     * mode.
     */
    private RelativeLayout rl_share, rl_self;


    private CombinedChart mchart;
    //从上一个activity获取的数据
    private int fragIndex;
    /**
     * Selects the period: 0 starts the range label at "01.01", 1 at the first of the current
     * month, 2 at startDate from the weekly load. A value outside 0..2 in either index matches no
     * switch case and leaves the card unfilled.
     */
    private int viewPagerIndex;
    /**
     * Serializable extra whose presence decides between the full share card and the no-data
     * layout.
     */
    private Object myInfo;


    /**
     * Looks up every view of the full card and registers this activity as listener on the back
     * button, the share radio group and the cover. It runs only when myInfo is present, so in
     * no-data mode fields such as level, radioGroup and ll_cover stay null.
     */
    private void bindViews() {
        touxiang = (CircleImageView) findViewById(R.id.touxiang);
        backbtn = (ImageButton) findViewById(R.id.ib_backarrow);
        backbtn.setOnClickListener(this);
        head_title = (TextView) findViewById(R.id.tv_head);
        username = (TextView) findViewById(R.id.username);
        start = (TextView) findViewById(R.id.start);
        end = (TextView) findViewById(R.id.end);
        description = (TextView) findViewById(R.id.description);
        tv_times = (CountView) findViewById(R.id.tv_times);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_paiming = (TextView) findViewById(R.id.tv_paiming);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_more_description = (TextView) findViewById(R.id.tv_more_desc);
        //图表
        tv_chart = (TextView) findViewById(R.id.chart_title);
        mchart = (CombinedChart) findViewById(R.id.chart);

        //等级
        level = (ImageView) findViewById(R.id.level);

        radioGroup = (RadioGroup) findViewById(R.id.share_radio);
        radioGroup.setOnCheckedChangeListener(this);
        radioButton_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        radioButton_QQ = (RadioButton) findViewById(R.id.rb_qq);
        radioButton_weixin_friend = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
        kulangShare = (RadioButton) findViewById(R.id.rb_kulangshare);


        rl_self = (RelativeLayout) findViewById(R.id.rl_self_info);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        ll_cover = (LinearLayout) findViewById(R.id.cover);
        ll_cover.setOnClickListener(this);
    }

    /**
     * Rank as a percentage of all ranked members; each bind* method recomputes it and uses it to
     * pick the badge.
     */
    private float rate = 0;
    //转发组件-----------------------------
    private LinearLayout ll_cover;
    private RadioGroup radioGroup;
    private ImageButton backbtn;
    private TextView head_title;

    /**
     * Largest daily values seen by loadDayData; they start at 0, only grow and are never reset,
     * and computeAxisMax reads them. maxMinutes_I keeps the raw duration before the division by
     * 60.
     */
    private int maxTimes = 0;
    private float maxMinutes_I = 0;
    private int maxCalorie_I = 0;

    private MyApplication app;
    /**
     * Beans for the days from the start of the week through today, oldest first; rebuilt on each
     * loadWeekData call.
     */
    private List<SportMainBean> myList;
    private Gson gson;

    /**
     * Parallel per-day series built from myList; position i becomes the x index of the i-th chart
     * entry. minutesList holds each day's duration divided by 60.
     */
    private List<Float> timesList;
    private List<Float> minutesList;
    private List<Float> calorieList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_athletics_share);

        context = this;
        // Filled before any chart setup because setupMyChart passes these seven labels to
        // CombinedData as the x axis, however many days have data.
        daysOfWeek = new String[]{ResourceUtils.getString2(context, R.string.myCalendar_text1), ResourceUtils.getString2(context, R.string.myCalendar_text2),
                ResourceUtils.getString2(context, R.string.myCalendar_text3),
                ResourceUtils.getString2(context, R.string.myCalendar_text4),
                ResourceUtils.getString2(context, R.string.myCalendar_text5),
                ResourceUtils.getString2(context, R.string.myCalendar_text6),
                ResourceUtils.getString2(context, R.string.myCalendar_text7)};
        app = (MyApplication) getApplication();
        final Intent intent = getIntent();
        // Missing extras default to 0, which selects the count metric and the first period.
        fragIndex = intent.getIntExtra("currentFrag", 0);
        viewPagerIndex = intent.getIntExtra("currentPager", 0);
        //获取我的信息
        myInfo = intent.getSerializableExtra("myInfo");
        // With no myInfo only the no-data layout is built and no shake listener is created, which
        // is why the lifecycle methods null-check shakeListener.
        if (myInfo == null) {
            initViews();
        } else {
            bindViews();

            //数据加载
            bindData();
            //摇一摇分享
            shakeListener = new ShakeListener(context);
            mVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

                @Override
                public void onShake() {
                    // The listener is stopped while the feedback plays so that a continued shake
                    // does not trigger again. The delayed task restarts it after 2000 ms if the
                    // screen is still in the foreground.
                    shakeListener.stop();
                    radioGroup.setVisibility(View.VISIBLE);
                    radioGroup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_up));
                    ll_cover.setVisibility(View.VISIBLE);
                    ll_cover.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
                    // Pattern of off and on times: 500 ms wait, 200 ms buzz, 500 ms wait, 200 ms
                    // buzz, with -1 meaning no repeat. The whole pattern lasts 1400 ms, so the
                    // cancel at 2000 ms comes after it has finished.
                    mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //执行一段时间的震动后，震动停止
                            mVibrator.cancel();
                            //摇一摇分享
                            if (resumed) {
                                shakeListener.start();
                            }
                        }
                    }, 2000);
                }
            });
            // The share panel also appears as soon as the screen opens, so the options are visible
            // without shaking.
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_up));
            ll_cover.setVisibility(View.VISIBLE);
            ll_cover.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        }
    }

    /**
     * Builds the no-data layout. The title comes from the same fragIndex by viewPagerIndex grid
     * the bind* methods use, shake_title01 to 09 in row order. The no-data image is shown and the
     * personal info hidden, but local week data is still loaded and charted.
     */
    private void initViews() {
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        rl_self = (RelativeLayout) findViewById(R.id.rl_self_info);
        backbtn = (ImageButton) findViewById(R.id.ib_backarrow);
        // An anonymous listener is needed here because bindViews, which registers this activity
        // for clicks, is not called in this mode.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_title = (TextView) findViewById(R.id.tv_head);
        if (fragIndex == 0) {
            switch (viewPagerIndex) {
                case 0:
                    head_title.setText(R.string.shake_title01);
                    break;
                case 1:
                    head_title.setText(R.string.shake_title02);
                    break;
                case 2:
                    head_title.setText(R.string.shake_title03);
                    break;
            }
        } else if (fragIndex == 1) {
            switch (viewPagerIndex) {
                case 0:
                    head_title.setText(R.string.shake_title04);
                    break;
                case 1:
                    head_title.setText(R.string.shake_title05);
                    break;
                case 2:
                    head_title.setText(R.string.shake_title06);
                    break;
            }
        } else if (fragIndex == 2) {
            switch (viewPagerIndex) {
                case 0:
                    head_title.setText(R.string.shake_title07);
                    break;
                case 1:
                    head_title.setText(R.string.shake_title08);
                    break;
                case 2:
                    head_title.setText(R.string.shake_title09);
                    break;
            }
        }
        mchart = (CombinedChart) findViewById(R.id.chart);

        iv_nodata.setVisibility(View.VISIBLE);
        rl_self.setVisibility(View.INVISIBLE);

        // Must precede setupMyChart: buildLineData reads the daily lists that loadDayData creates,
        // and computeAxisMax reads the maxima it sets.
        loadWeekData();

        setupMyChart(mchart, fragIndex);
    }

    //显示数据
    private void bindData() {

        //加载数据
        loadWeekData();

        //初始化动画
        setAnimation();

        //分享界面数据显示
        if (fragIndex == 0) {
            // Order matters: loadWeekData runs first so startDate and the daily lists exist for
            // formatStartDate and setupMyChart. setAnimation then configures the shared
            // AnimationSet before the bind* method starts it on the badge. If the type of myInfo
            // does not match fragIndex, the cast throws ClassCastException.
            final NumberMyBean myBean = (NumberMyBean) myInfo;
            switch (viewPagerIndex) {
                case 0:
                    bindNumberYear(myBean);
                    break;
                case 1:
                    bindNumberMonth(myBean);
                    break;
                case 2:
                    bindNumberDay(myBean);
                    break;
            }
        } else if (fragIndex == 1) {
            final CaloriMyBean myBean = (CaloriMyBean) myInfo;
            switch (viewPagerIndex) {
                case 0:
                    bindCalorieYear(myBean);
                    break;
                case 1:
                    bindCalorieMonth(myBean);
                    break;
                case 2:
                    bindCalorieDay(myBean);
                    break;
            }
        } else if (fragIndex == 2) {
            final TimeMyBean myBean = (TimeMyBean) myInfo;
            switch (viewPagerIndex) {
                case 0:
                    bindTimeYear(myBean);
                    break;
                case 1:
                    bindTimeMonth(myBean);
                    break;
                case 2:
                    bindTimeDay(myBean);
                    break;
            }
        }

    }

    /**
     * Badge image; its background is chosen from rate thresholds and then played through the
     * shared AnimationSet.
     */
    private ImageView level;

    //日数据   0次数  1卡路里  2时间
    private void bindNumberDay(final NumberMyBean myBean) {
        // Week-to-date swing count: the range runs from startDate, which is Monday or six days
        // back on a Sunday, to today. BattingTimes, rank and allRankMember must be numeric
        // strings, or the parse calls throw NumberFormatException out of onCreate.
        head_title.setText(R.string.shake_title03);
        ImageLoader.getInstance().displayImage(myBean.info.Icon, touxiang);
        username.setText(myBean.info.UserName);
        start.setText(formatStartDate());
        end.setText(formatToday());
        description.setText(R.string.athletic_share_description01);
        tv_times.animateToInt(Integer.parseInt(myBean.info.BattingTimes));
        tv_unit.setText(R.string.shake_unit01);
        // Worked example: 10,000 swings / 4000 = 2.5, placed between the shake_niuwan and
        // shake_niuwan1 strings.
        creatnum = Integer.parseInt(myBean.info.BattingTimes) / 4000f;
        tv_description.setText(ResourceUtils.getString2(context, R.string.shake_niuwan) + MathUtils.formatFloat(creatnum)
                + ResourceUtils.getString2(context, R.string.shake_niuwan1));
        tv_chart.setText(R.string.athletic_share_charttitle01);
        tv_paiming.setText(myBean.rank);
        // Example: rank 3 of 200 gives 1.5, the first badge; rank 90 of 200 gives 45, the danding
        // branch. With allRankMember "0" the float division gives Infinity for a non-zero rank,
        // the last badge, or NaN for rank 0, where no branch matches and the background stays
        // unchanged.
        rate = Float.parseFloat(myBean.rank) / Float.parseFloat(myBean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");
        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level
                    .setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level
                    .setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level
                    .setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level
                    .setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level
                    .setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level
                    .setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level
                    .setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level
                    .setBackgroundResource(R.drawable.godlike);
        }
        // The set has fillAfter on, so the badge rests at full size and opacity after the
        // one-second entrance.
        level.startAnimation(set);

        //更新表标志
        setupMyChart(mchart, 0);
    }

    //周数据  0：次数 1:卡路里 2:时间
    private void bindTimeDay(final TimeMyBean myBean) {
        // Week-to-date duration: the same card as bindNumberDay, but the headline is animated as a
        // float and the comparison divides Duration by 50, e.g. 125 gives 2.5.
        head_title.setText(R.string.shake_title09);
        ImageLoader.getInstance().displayImage(myBean.info.Icon, touxiang);
        username.setText(myBean.info.UserName);
        start.setText(formatStartDate());
        end.setText(formatToday());
        //总分钟
        String minutes = myBean.info.Duration;
        description.setText(R.string.athletic_share_description03);
        // Duration is parsed as a float, so fractional strings are accepted here, unlike the
        // integer parses used for counts and calories.
        tv_times.animateToFloat(Float.parseFloat(minutes));
        tv_chart.setText(R.string.athletic_share_charttitle03);
        tv_unit.setText(R.string.shake_unit03);

        tv_paiming.setText(myBean.rank);
        waternum = Float.parseFloat(myBean.info.Duration) / 50;
        tv_description.setText(ResourceUtils.getString2(context, R.string.shake_ping) + MathUtils.formatFloat(waternum)
                + ResourceUtils.getString2(context, R.string.shake_ping1));

        rate = Float.parseFloat(myBean.rank) / Float.parseFloat(myBean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");

        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level
                    .setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level
                    .setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level
                    .setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level
                    .setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level
                    .setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level
                    .setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level
                    .setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level
                    .setBackgroundResource(R.drawable.godlike);
        }
        level.startAnimation(set);

        // Tag 2 charts minutesList with labels cut to two decimals.
        setupMyChart(mchart, 2);
    }

    //卡路里日
    private void bindCalorieDay(final CaloriMyBean myBean) {
        // Week-to-date calories. Caroline must be an integer string for Integer.parseInt. Two
        // comparisons follow: calories / 210 and calories / 533, e.g. 1066 gives about 5.08 and
        // exactly 2.0.
        head_title.setText(R.string.shake_title06);
        ImageLoader.getInstance().displayImage(myBean.info.Icon, touxiang);
        username.setText(myBean.info.UserName);
        start.setText(formatStartDate());
        end.setText(formatToday());
        description.setText(R.string.athletic_share_description02);
        int calorieValue = Integer.parseInt(myBean.info.Caroline);
        tv_times.animateToInt(calorieValue);

        tv_chart.setText(R.string.athletic_share_charttitle02);
        mifan = calorieValue / 210f;
        bafan = calorieValue / 533f;
        tv_description.setText(ResourceUtils.getString2(context, R.string.shake_mifan) + MathUtils.formatFloat(mifan)
                + ResourceUtils.getString2(context, R.string.shake_mifan1));
        tv_more_description.setText(ResourceUtils.getString2(context, R.string.shake_mifan2) + MathUtils.formatFloat(bafan)
                + ResourceUtils.getString2(context, R.string.shake_mifan3));
        tv_unit.setText(R.string.shake_unit02);
        tv_paiming.setText(myBean.rank);
        rate = Float.parseFloat(myBean.rank) / Float.parseFloat(myBean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");

        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level
                    .setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level
                    .setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level
                    .setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level
                    .setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level
                    .setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level
                    .setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level
                    .setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level
                    .setBackgroundResource(R.drawable.godlike);
        }
        level.startAnimation(set);

        // Tag 1 charts calorieList with whole-number labels.
        setupMyChart(mchart, 1);
    }

    //次数月
    private void bindNumberMonth(final NumberMyBean myBean) {
        // Month-to-date swings: the start label is the current month from formatMonth plus ".01",
        // in MM.01 form. The comparison sentence here is built from literal text rather than the
        // shake_niuwan resources.
        head_title.setText(R.string.shake_title02);
        ImageLoader.getInstance().displayImage(myBean.info.Icon, touxiang);
        username.setText(myBean.info.UserName);
        start.setText(formatMonth() + ".01");
        end.setText(formatToday());
        description.setText(R.string.athletic_share_description01);
        tv_times.animateToInt(Integer.parseInt(myBean.info.BattingTimes));
        tv_chart.setText(R.string.athletic_share_charttitle01);
        tv_unit.setText(R.string.shake_unit01);
        creatnum = Integer.parseInt(myBean.info.BattingTimes) / 4000f;
        tv_description.setText("挥拍次数可以打出" + MathUtils.formatFloat(creatnum) + "颗牛丸");
        tv_paiming.setText(myBean.rank);
        rate = Float.parseFloat(myBean.rank) / Float.parseFloat(myBean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");

        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level
                    .setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level
                    .setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level
                    .setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level
                    .setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level
                    .setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level
                    .setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level
                    .setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level
                    .setBackgroundResource(R.drawable.godlike);
        }
        level.startAnimation(set);

        setupMyChart(mchart, 0);
    }

    //卡路里月
    private void bindCalorieMonth(final CaloriMyBean myBean) {
        // Month-to-date calories; the arithmetic matches bindCalorieDay, and only the title and
        // the MM.01 start label differ.
        head_title.setText(R.string.shake_title05);
        ImageLoader.getInstance().displayImage(myBean.info.Icon, touxiang);
        username.setText(myBean.info.UserName);
        start.setText(formatMonth() + ".01");
        end.setText(formatToday());
        description.setText(R.string.athletic_share_description02);
        int calorieValue = Integer.parseInt(myBean.info.Caroline);
        tv_times.animateToInt(calorieValue);
        tv_chart.setText(R.string.athletic_share_charttitle02);
        tv_unit.setText(R.string.shake_unit02);
        tv_paiming.setText(myBean.rank);

        mifan = calorieValue / 210f;
        bafan = calorieValue / 533f;
        tv_description.setText(ResourceUtils.getString2(context, R.string.shake_mifan) + MathUtils.formatFloat(mifan)
                + ResourceUtils.getString2(context, R.string.shake_mifan1));
        tv_more_description.setText(ResourceUtils.getString2(context, R.string.shake_mifan2) + MathUtils.formatFloat(bafan)
                + ResourceUtils.getString2(context, R.string.shake_mifan3));
        rate = Float.parseFloat(myBean.rank) / Float.parseFloat(myBean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");

        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level
                    .setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level
                    .setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level
                    .setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level
                    .setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level
                    .setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level
                    .setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level
                    .setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level
                    .setBackgroundResource(R.drawable.godlike);
        }
        level.startAnimation(set);

        setupMyChart(mchart, 1);
    }

    //时间月
    private void bindTimeMonth(final TimeMyBean myBean) {
        // Month-to-date duration; same Duration / 50 comparison and tag 2 chart as bindTimeDay,
        // with an MM.01 start label.
        head_title.setText(R.string.shake_title08);
        ImageLoader.getInstance().displayImage(myBean.info.Icon, touxiang);
        username.setText(myBean.info.UserName);
        start.setText(formatMonth() + ".01");
        end.setText(formatToday());
        //总分钟
        String minutes = myBean.info.Duration;
        description.setText(R.string.athletic_share_description03);
        tv_times.animateToFloat(Float.parseFloat(minutes));
        tv_chart.setText(R.string.athletic_share_charttitle03);
        tv_unit.setText(R.string.shake_unit03);
        waternum = Float.parseFloat(myBean.info.Duration) / 50;
        tv_description.setText(ResourceUtils.getString2(context, R.string.shake_ping) + MathUtils.formatFloat(waternum)
                + ResourceUtils.getString2(context, R.string.shake_ping1));

        tv_paiming.setText(myBean.rank);
        rate = Float.parseFloat(myBean.rank) / Float.parseFloat(myBean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");

        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level.setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level.setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level.setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level.setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level.setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level.setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level.setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level.setBackgroundResource(R.drawable.godlike);
        }
        level.startAnimation(set);
        setupMyChart(mchart, 2);
    }

    //按星期几决定往前读取的天数，周日读满前6天
    private void loadSportHistory(int days, List<SportMainBean> mlist) {
        // days is Calendar.DAY_OF_WEEK, 1 = Sunday to 7 = Saturday. Each case passes how many days
        // before today to start, so the range always begins on Monday. Example: Wednesday is 4,
        // case 3 calls loadDayData(2) and loads Mon, Tue and Wed; Sunday is case 0 and loads seven
        // days.
        switch (days - 1) {
            case 0:
                loadDayData(6, mlist);
                break;
            case 1:
                loadDayData(0, mlist);
                break;
            case 2:
                loadDayData(1, mlist);
                break;
            case 3:
                loadDayData(2, mlist);
                break;
            case 4:
                loadDayData(3, mlist);
                break;
            case 5:
                loadDayData(4, mlist);
                break;
            case 6:
                loadDayData(5, mlist);
                break;
        }
    }


    /**
     * Seven resource labels used as chart x values; index 0 lines up with the first loaded day.
     */
    private String[] daysOfWeek;

    /**
     * 加载一周数据
     */
    private void loadWeekData() {
        int weekDay = currentDayOfWeek();
        // A fresh list each call keeps beans from stacking up, while the max fields carry over
        // between calls.
        myList = new ArrayList<SportMainBean>();
        loadSportHistory(weekDay, myList);
    }

    /**
     * 读取每天数据
     *
     * @param i
     */
    private void loadDayData(int i, List<SportMainBean> mylist) {
        // Reads one JSON file per day, oldest first with j running from i down to 0, so element 0
        // is i days ago and the last element is today.
        SportMainBean bean;
        String date;
        File file;
        //解析json
        gson = new Gson();
        String json;
        bean = new SportMainBean();
        for (int j = i; j >= 0; j--) {
            // Time in seconds: now / 1000 − j × 86400. formatDate multiplies back by 1000 and
            // formats yyyy-MM-dd in the device's default time zone.
            long time = System.currentTimeMillis() / 1000 - j * 24 * 3600;
            date = formatDate(time);
            // The file name is the day's yyyy-MM-dd string followed by "main.coollang" inside
            // mainDataListDir.
            String path = StoragePaths.mainDataListDir + date + "main.coollang";
            file = new File(path);
            if (file.exists()) {
                json = ProtocolUtils.readStringFromFile(file.getAbsolutePath());
                mylist.add(gson.fromJson(json, SportMainBean.class));
            } else {
                // Days without a file get the same bean instance each time; when its data is null
                // it contributes zeros below.
                mylist.add(bean);
            }
        }
        //给开始时间赋值
        startDate = System.currentTimeMillis() - i * 24 * 3600 * 1000;

        // The loop above adds i + 1 beans, at least one, so this branch runs on every call and
        // always creates the three lists.
        if (mylist != null && mylist.size() > 0) {
            timesList = new ArrayList<Float>();
            minutesList = new ArrayList<Float>();
            calorieList = new ArrayList<Float>();
            for (int j = 0; j < mylist.size(); j++) {
                int times = 0;
                float minutes_I = 0;
                int calorie_I = 0;
                // The swing total sums the six stroke-type counts. Every field must be an integer
                // string, or NumberFormatException propagates to the caller uncaught.
                if (mylist.get(j).data != null) {
                    times = Integer.parseInt(mylist.get(j).data.SportTypeAmount.CutTimes) + Integer.parseInt(mylist.get(j).data.SportTypeAmount.ParryTimes)
                            + Integer.parseInt(mylist.get(j).data.SportTypeAmount.PickTimes) + Integer.parseInt(mylist.get(j).data.SportTypeAmount.SmashTimes)
                            + Integer.parseInt(mylist.get(j).data.SportTypeAmount.HighFarTimes)
                            + Integer.parseInt(mylist.get(j).data.SportTypeAmount.DriveTimes);//挥拍次数
                    minutes_I = Integer.parseInt(mylist.get(j).data.SportDuration);
                    calorie_I = Integer.parseInt(mylist.get(j).data.CarolineTotal);
                    // The maxima start at 0, so a week with no data leaves them at 0, and
                    // computeAxisMax then returns 10, 10 or 1.
                    if (times >= maxTimes) {
                        maxTimes = times;
                    }
                    if (minutes_I >= maxMinutes_I) {
                        maxMinutes_I = minutes_I;
                    }
                    if (calorie_I >= maxCalorie_I) {
                        maxCalorie_I = calorie_I;
                    }
                }
                timesList.add((float) times);
                // Duration is divided by 60 for the chart, the same scale computeAxisMax uses for
                // tag 2; e.g. 90 becomes 1.5.
                minutesList.add(minutes_I / 60);
                calorieList.add((float) calorie_I);
            }
        }
    }

    /**
     * Null until loadDayData runs; formatStartDate unboxes it into a Date and throws if called
     * earlier.
     */
    private Long startDate;

    private String formatDate(long providerDate) {
        // Takes seconds, not milliseconds; loadDayData passes seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date mDate = new Date(providerDate * 1000);
        return format.format(mDate);
    }

    private int currentDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, whatever the locale's first day of
        // the week.
        int dayForWeek = cal.get(Calendar.DAY_OF_WEEK);
        return dayForWeek;
    }

    /**
     * Comparison values shown in the description texts; each bind* method sets only the ones its
     * metric uses.
     */
    private float bafan;
    private float mifan;
    private float waternum;
    private float creatnum;

    /**
     * Per-tag minimum for the left axis, indexed by ftag 0..2: counts, calories, duration.
     */
    private float[] minValues = new float[]{-5f, -5f, -0.2f};


    //次数年
    private void bindNumberYear(NumberMyBean bean) {
        // Year-to-date swings: the start label is fixed at "01.01", and the chart still shows only
        // the current week's daily values.
        head_title.setText(R.string.shake_title01);

        ImageLoader.getInstance().displayImage(bean.info.Icon, touxiang);
        username.setText(bean.info.UserName);
        start.setText("01.01");
        end.setText(formatToday());
        description.setText(R.string.athletic_share_description01);
        tv_times.animateToInt(Integer.parseInt(bean.info.BattingTimes));
        tv_unit.setText(R.string.shake_unit01);
        tv_chart.setText(R.string.athletic_share_charttitle01);
        creatnum = Integer.parseInt(bean.info.BattingTimes) / 4000f;
        tv_description.setText("挥拍次数可以打出" + MathUtils.formatFloat(creatnum) + "颗牛丸");
        tv_paiming.setText(bean.rank);
        rate = Float.parseFloat(bean.rank) / Float.parseFloat(bean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");

        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level
                    .setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level
                    .setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level
                    .setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level
                    .setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level
                    .setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level
                    .setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level
                    .setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level
                    .setBackgroundResource(R.drawable.godlike);
        }
        level.startAnimation(set);

        setupMyChart(mchart, 0);
    }

    //卡路里年
    private void bindCalorieYear(final CaloriMyBean myBean) {
        // Year-to-date calories; same 210 and 533 divisions as the other calorie screens, with
        // start label "01.01".
        head_title.setText(R.string.shake_title04);

        ImageLoader.getInstance().displayImage(myBean.info.Icon, touxiang);
        username.setText(myBean.info.UserName);
        start.setText("01.01");
        end.setText(formatToday());
        String calorieMorning = myBean.info.Caroline;
        description.setText(R.string.athletic_share_description02);
        tv_times.animateToInt(Integer.parseInt(calorieMorning));

        tv_unit.setText(R.string.shake_unit02);
        tv_chart.setText(R.string.athletic_share_charttitle02);

        mifan = Integer.parseInt(myBean.info.Caroline) / 210f;
        bafan = Integer.parseInt(myBean.info.Caroline) / 533f;
        tv_description.setText(ResourceUtils.getString2(context, R.string.shake_mifan) + MathUtils.formatFloat(mifan)
                + ResourceUtils.getString2(context, R.string.shake_mifan1));
        tv_more_description.setText(ResourceUtils.getString2(context, R.string.shake_mifan2) + MathUtils.formatFloat(bafan)
                + ResourceUtils.getString2(context, R.string.shake_mifan3));


        tv_paiming.setText(myBean.rank);
        rate = Float.parseFloat(myBean.rank) / Float.parseFloat(myBean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");

        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level
                    .setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level
                    .setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level
                    .setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level
                    .setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level
                    .setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level
                    .setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level
                    .setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level
                    .setBackgroundResource(R.drawable.godlike);
        }
        level.startAnimation(set);

        setupMyChart(mchart, 1);
    }

    //时间年
    private void bindTimeYear(final TimeMyBean myBean) {
        // Year-to-date duration; same Duration / 50 comparison as the other duration screens, with
        // start label "01.01".
        head_title.setText(R.string.shake_title07);

        ImageLoader.getInstance().displayImage(myBean.info.Icon, touxiang);
        username.setText(myBean.info.UserName);
        start.setText("01.01");
        end.setText(formatToday());
        //总分钟
        String minutes = myBean.info.Duration;
        description.setText(R.string.athletic_share_description03);
        tv_times.animateToFloat(Float.parseFloat(minutes));
        //画表标志
        tv_chart.setText(R.string.athletic_share_charttitle03);
        tv_unit.setText(R.string.shake_unit03);
        tv_paiming.setText(myBean.rank);
        waternum = Float.parseFloat(myBean.info.Duration) / 50;
        tv_description.setText(ResourceUtils.getString2(context, R.string.shake_ping) + MathUtils.formatFloat(waternum)
                + ResourceUtils.getString2(context, R.string.shake_ping1));
        rate = Float.parseFloat(myBean.rank) / Float.parseFloat(myBean.allRankMember) * 100;
        tv_rate.setText(MathUtils.formatFloat(rate) + "%");

        // 显示不同排名下，所对应的勋章
        if (rate <= 5) {
            level
                    .setBackgroundResource(R.drawable.lusir);
        } else if (rate > 5 && rate <= 20) {
            level
                    .setBackgroundResource(R.drawable.rumen);
        } else if (rate > 20 && rate <= 40) {
            level
                    .setBackgroundResource(R.drawable.zhuoji);
        } else if (rate > 40 && rate <= 60) {
            level
                    .setBackgroundResource(R.drawable.danding);
        } else if (rate > 60 && rate <= 80) {
            level
                    .setBackgroundResource(R.drawable.weiwu);
        } else if (rate > 80 && rate <= 95) {
            level
                    .setBackgroundResource(R.drawable.xiongcan);
        } else if (rate > 95 && rate <= 99) {
            level
                    .setBackgroundResource(R.drawable.fengshen);
        } else if (rate > 99) {
            level
                    .setBackgroundResource(R.drawable.godlike);
        }
        level.startAnimation(set);

        setupMyChart(mchart, 2);
    }

    /**
     * Looked up only in no-data mode.
     */
    private ImageView iv_nodata;
    /**
     * Stays null in no-data mode; every lifecycle use is null-checked.
     */
    private ShakeListener shakeListener = null;// 摇一摇工具

    /**
     * One set shared by every bind* method. setAnimation must fill it before
     * level.startAnimation(set), and calling setAnimation again would add the child animations a
     * second time.
     */
    private AnimationSet set = new AnimationSet(true);
    private Vibrator mVibrator;
    /**
     * True between onResume and onPause; read by the delayed task posted in onShake.
     */
    private boolean resumed;

    /**
     * Builds a one-second entrance: a scale from 2x to 1x, pivoting on the view's top-left as this
     * ScaleAnimation constructor does, together with a fade from 0.5 to full alpha. Passing true
     * to the AnimationSet constructor makes both share one interpolator.
     */
    private void setAnimation() {
        set.setDuration(1000);
        set.setFillAfter(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                2f, 1f,
                2f, 1f
        );
        set.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        set.addAnimation(alphaAnimation);
    }

    /**
     * 根据mode值重新设置表
     *
     * @param chart
     * @param ftag
     */
    private void setupMyChart(CombinedChart chart, int ftag) {
        // Fully reconfigures the chart for tag ftag (0 swings, 1 calories, 2 duration): line data
        // from buildLineData, y maximum from computeAxisMax, label formatter chosen by tag.
        // daysOfWeek and the daily lists must already be filled.
        chart.setDescription("");
        chart.setNoDataTextDescription(ResourceUtils.getString2(context, R.string.huipai_nodates));
        chart.setHighlightEnabled(true);
        chart.setTouchEnabled(true);
        chart.setDragDecelerationFrictionCoef(0.9f);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        chart.setBackgroundColor(Color.TRANSPARENT);

        // The x-axis reveal animation replays every time this method runs.
        chart.animateX(1500);

        Legend l = chart.getLegend();
        l.setEnabled(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.WHITE);
        //去除网格
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // daysOfWeek supplies the x labels; only days loaded so far have entries, so later
        // weekdays have labels but no points.
        CombinedData dataCharts = new CombinedData(daysOfWeek);
        LineData lineData = buildLineData(ftag);
        dataCharts.setData(lineData);
        chart.setData(dataCharts);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        // Uses the maxima collected by loadDayData, so the week must be loaded before this call.
        leftAxis.setAxisMaxValue(computeAxisMax(ftag));
        leftAxis.setLabelCount(5);
        // resetAxisMinValue clears this custom minimum again, so with setStartAtZero(false) the
        // library computes the lower bound itself.
        leftAxis.setAxisMinValue(minValues[ftag]);
        leftAxis.resetAxisMinValue();
        leftAxis.setStartAtZero(false);

        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineWidth(0f);
        leftAxis.setXOffset(10);

        // 保留两位小数
        ValueFormatter vf = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String s = String.valueOf(value);
                if (s.length() >= s.indexOf(".") + 3) {
                    s = s.substring(0, s.indexOf(".") + 3);
                } else {
                    s = s.substring(0, s.length());
                }
                return s;
            }
        };
        // 整数表示
        ValueFormatter vf1 = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String s = String.valueOf(value);
                if (s.contains(".")) {
                    s = s.substring(0, s.indexOf("."));
                }
                return s;
            }
        };
        // Tag 2 values carry fractions after the division by 60, so they keep two decimals; counts
        // and calories are whole numbers.
        if (ftag == 2) {
            leftAxis.setValueFormatter(vf);
            dataCharts.setValueFormatter(vf);
        } else {
            leftAxis.setValueFormatter(vf1);
            dataCharts.setValueFormatter(vf1);
        }

        //右轴标示
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    //获取y轴最大值
    private float computeAxisMax(int ftag) {

        // Rounds the tag's maximum up to the next step of 10, 100 or 1000 by its size, using
        // integer division, so an exact multiple still moves up one step. Examples: 57 gives 60,
        // 100 gives 200, 350 gives 400, 2345 gives 3000, 0 gives 10.
        float maxY = 0;
        switch (ftag) {
            case 0:
                if (maxTimes < 100) {
                    //10的整数倍 + 10
                    maxY = (maxTimes / 10 + 1) * 10f;
                } else if (100 <= maxTimes && maxTimes < 1000) {
                    //100的整数倍 + 100
                    maxY = (maxTimes / 100 + 1) * 100f;
                } else if (maxTimes >= 1000) {
                    maxY = (maxTimes / 1000 + 1) * 1000f;
                }
                break;
            case 1:
                if (maxCalorie_I < 100) {
                    //10的整数倍 + 10
                    maxY = (maxCalorie_I / 10 + 1) * 10f;
                } else if (100 <= maxCalorie_I && maxCalorie_I < 1000) {
                    //100的整数倍 + 100
                    maxY = (maxCalorie_I / 100 + 1) * 100f;
                } else if (maxCalorie_I >= 1000) {
                    maxY = (maxCalorie_I / 1000 + 1) * 1000f;
                }
                break;
            case 2:
                // Works on the raw maximum divided by 60, like minutesList: 60 or less gives 1,
                // 150 gives 3.5 because the division is float. A tag outside 0..2 returns 0.
                if (maxMinutes_I <= 60) {
                    maxY = 1;
                } else {
                    maxY = maxMinutes_I / 60 + 1;
                }
                break;
        }
        return maxY;
    }

    /**
     * Turns the tag's daily list into one filled cubic line in orange, one entry per loaded day; a
     * week loaded through Wednesday yields entries at x 0, 1 and 2.
     */
    private LineData buildLineData(int ftag) {

        //构造x轴的值
        ArrayList<String> xVals = new ArrayList<String>();
        //构造y轴的值  ---数据的个数默认7天
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Index strings "0" to "6"; setupMyChart nests this LineData in a CombinedData labelled
        // with daysOfWeek.
        for (int i = 0; i < daysOfWeek.length; i++) {
            xVals.add(i + "");
        }
        if (yVals.size() != 0) {
            yVals.clear();
        }
        // An ftag outside 0..2 leaves yVals empty, giving a line with no points.
        switch (ftag) {
            case 0:
                for (int i = 0; i < timesList.size(); i++) {
                    yVals.add(new Entry(timesList.get(i), i));
                }
                break;
            case 1:
                for (int i = 0; i < calorieList.size(); i++) {
                    yVals.add(new Entry(calorieList.get(i), i));
                }
                break;
            case 2:
                for (int i = 0; i < minutesList.size(); i++) {
                    yVals.add(new Entry(minutesList.get(i), i));
                }
                break;
        }

        // Empty label; the legend is disabled in setupMyChart.
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Color.rgb(255, 155, 55));
        set1.setCircleColor(Color.rgb(255, 155, 55));
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setFillAlpha(50);
        set1.setFillColor(Color.rgb(255, 155, 55));
        set1.setHighLightColor(Color.rgb(255, 155, 55));
        set1.setDrawCircleHole(true);
        set1.setDrawFilled(true);
        set1.setDrawCubic(true);
        set1.setDrawValues(true);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);

        LineData data = new LineData(xVals, dataSets);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
        return data;
    }

    /**
     * Today as MM.dd; the end label for every period.
     */
    private String formatToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.CHINESE);
        Date today = new Date(System.currentTimeMillis());
        String todaySt = sdf.format(today);
        return todaySt;
    }

    /**
     * Two-digit current month; callers append ".01" to form the month's start label.
     */
    private String formatMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINESE);
        Date today = new Date(System.currentTimeMillis());
        String todaySt = sdf.format(today);
        return todaySt;
    }

    /**
     * MM.dd of startDate; valid only after loadDayData has set it.
     */
    private String formatStartDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.CHINESE);
        Date today = new Date(startDate);
        String todaySt = sdf.format(today);
        return todaySt;
    }

    /**
     * 压缩bitmap----返回文件
     *
     * @param bitmap
     * @param file
     * @return
     */
    public File compressBitmapToFile(Bitmap bitmap, File file) {
        // Encodes as JPEG at quality 90. While the result is over 500 KB, counted in whole KB so
        // up to 501 × 1024 − 1 bytes passes, each pass re-encodes at the current quality, then
        // lowers it by 10; the loop ends under the limit or when quality is no longer above 0. A
        // write error is only printed and the same File is still returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (true) {
            int l = baos.toByteArray().length / 1024;
            if (l > 500 && quality > 0) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            } else {
                break;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 发送图片到分享平台
     *
     * @param text
     */
    private void shareTextToPlatform(String text) {
        // Handles WeChat and WeChat Moments: sets title and text on a OnekeyShare, hides the share
        // panel and cover, then passes the platform name and rl_share to ShareUtil.shareViewImage
        // rather than a saved file.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.app_name_yinyo));
        // 转发组件界面动画设置
        radioGroup.setVisibility(View.GONE);
        ll_cover.setVisibility(View.GONE);

        oks.setText(getString(R.string.share_settext));// 分享微信朋友圈等

        ShareUtil.shareViewImage(context, text, oks, rl_share);
    }


    /**
     * 分享图片到指定平台
     *
     * @param text
     */
    private void shareImageToPlatform(String text) {
        // Handles QQ: renders rl_share as a quality-90 JPEG at shareImagePath, replacing any
        // earlier file. It then opens the share SDK in dialog mode for that platform and records
        // the share through ShareUtil.postShareRecord.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // 转发组件界面动画设置
        radioGroup.setVisibility(View.GONE);
        ll_cover.setVisibility(View.GONE);

        File file = new File(StoragePaths.shareImagePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            ProtocolUtils.captureView(rl_share).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The share goes ahead whenever the file exists; if opening the output stream failed, the
        // share_fail toast appears instead.
        if (file.exists()) {
            String path = StoragePaths.shareImagePath;
            oks.setImagePath(path);// 确保SDcard下面存在此张图片
            oks.setDialogMode();
            oks.setPlatform(text);
            // Shown with the application context rather than the activity.
            oks.show(this.getApplicationContext());
            ShareUtil.postShareRecord();
        } else {
            ToastUtils.showToast(this, R.string.share_fail,
                    Toast.LENGTH_SHORT);
        }

    }


    /**
     * 分享图片到库朗
     */
    private void shareToKulang() {
        // In-app share: animates the panel and cover out, hides them, captures rl_share and hands
        // the bitmap to cropBitmap to start the crop-then-post chain.
        radioGroup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_down));
        ll_cover.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
        radioGroup.setVisibility(View.GONE);
        ll_cover.setVisibility(View.GONE);
        Bitmap b = ProtocolUtils.captureView(rl_share);
        cropBitmap(b);
    }

    /**
     * Temporary JPEG handed to the crop screen; deleted once the post screen, request 100,
     * returns.
     */
    private File imgCropped;

    private void cropBitmap(Bitmap b) {
        // Writes the capture to a fixed cache file through compressBitmapToFile. It adds that file
        // as a selected ImageItem to the application-wide selectedImages list, then starts
        // cropping with request code 1.
        imgCropped = new File(StoragePaths.appDir + "MyAthleticsShareImgcache.jpg");
        imgCropped = compressBitmapToFile(b, imgCropped);
        ImageItem fwImageItem = new ImageItem();
        fwImageItem.sourcePath = imgCropped.getAbsolutePath();
        fwImageItem.isSelected = true;
        app.selectedImages.add(fwImageItem);

        CropImageActivity.startCrop(this, imgCropped.getPath(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two-step chain: a successful crop (request 1) opens PostActivity0608 with an empty title
        // under request 100. When request 100 returns, whatever its result, the cache image is
        // deleted and the share recorded. A cancelled crop ends the chain and leaves the cache
        // file in place.
        switch (requestCode) {
            case 100:
                /**删除裁剪用的缓存图片*/
                if (imgCropped != null) {
                    imgCropped.delete();
                }
                ShareUtil.postShareRecord();
                break;
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intentPost = new Intent(this, PostActivity0608.class);
            intentPost.putExtra("title", "");
            startActivityForResult(intentPost, 100);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // In no-data mode there is no listener to stop.
        if (shakeListener != null) {
            shakeListener.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing resumed keeps the two-second delayed task in onShake from restarting sensing
        // while in the background; MobclickAgent.onPause pairs with onResume.
        super.onPause();
        resumed = false;
        // MobclickAgent页面统计
        if (shakeListener != null) {
            shakeListener.stop();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Set before starting the listener. onResume also follows onCreate, so sensing begins on
        // first display.
        resumed = true;
        if (shakeListener != null) {
            shakeListener.start();
        }
        super.onResume();
        // MobclickAgent页面统计
        MobclickAgent.onResume(this);
    }

    //组件监听
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Each branch unchecks its own button before sharing, so no option stays marked in the
        // group. WeChat and Moments go through shareTextToPlatform, QQ through
        // shareImageToPlatform, the in-app option through shareToKulang. The listener is
        // registered only in full mode.
        if (i == R.id.rb_weixin) {// 点击了微信 ，跳转到微信分享界面
            radioButton_weixin.setChecked(false);
            shareTextToPlatform(Wechat.NAME);
        }
        if (i == R.id.rb_qq) {
            radioButton_QQ.setChecked(false);
            shareImageToPlatform(QQ.NAME);
        }

        if (i == R.id.rb_pengyouquanshare) {
            radioButton_weixin_friend.setChecked(false);
            shareTextToPlatform(WechatMoments.NAME);
        }
        if (i == R.id.rb_kulangshare) {
            kulangShare.setChecked(false);
            shareToKulang();
        }
    }

    @Override
    public void onClick(View view) {
        // Back finishes the activity. Tapping the cover slides the share panel down and fades the
        // cover, hiding both until a shake shows them again.
        switch (view.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.cover:
                radioGroup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_down));
                radioGroup.setVisibility(View.GONE);
                ll_cover.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                ll_cover.setVisibility(View.GONE);
                break;
        }
    }
}
