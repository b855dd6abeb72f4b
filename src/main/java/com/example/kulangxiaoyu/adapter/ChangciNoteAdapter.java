/*
 * Builds the four pages of a day report pager from one day's stored stroke records and from device
 * packets. Page 0 steps through single strokes, page 1 shows daily, weekly and total calories,
 * page 2 shows per-session scores, and page 3 shows a shot-type pie with an attack/defend week
 * chart. The constructor starts a database load whose result is stored in currentDetail, split
 * into sessions, and pushed to pages 0 and 2 through uiHandler messages, because those pages may
 * not be inflated yet. As the GATT callback, the adapter parses stroke packets into detailData,
 * tracks received packet indexes, and on completion packets asks for missing packets or saves and
 * uploads the day.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.ShareChangciNoteActivity;
import com.example.kulangxiaoyu.activity.ShareSessionActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CalorieBean;
import com.example.kulangxiaoyu.beans.ChangCiBean;
import com.example.kulangxiaoyu.beans.ChangCiData;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.views.CircleProgressBig;
import com.example.kulangxiaoyu.views.CircleProgressView;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.ScrollBarChart;
import com.example.kulangxiaoyu.views.TextViewAnim;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;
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
import java.util.List;

import unnamed.BleDeviceConnection;
import unnamed.DensityUtils;
import unnamed.HardwareApi;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.Logger;
import unnamed.MathUtils;
import unnamed.NetworkChecker;
import unnamed.NumberUtils;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;
import unnamed.TimeUtils;
import unnamed.ToastUtils;

/**
 * Also acts as the pie chart's value-selection listener, whose callbacks are empty, and as the BLE
 * GATT event sink registered in the constructor.
 */
public class ChangciNoteAdapter extends PagerAdapter implements OnChartValueSelectedListener,
        BleDeviceConnection.GattEventCallback {
    private CombinedChart weekChart;
    private CountView weekCalorieCount2;
    private CountView totalCalorieCount;
    private CircleProgressView attackProgress;
    private CircleProgressView defendProgress;
    private List<Integer> defendCounts;
    private List<Integer> calorieCounts;
    private List<Integer> weekCalorieCount;
    private RelativeLayout countChartLayout;
    private Context context;
    private WeekDataBean weekData;
    private DayData dayData;
    private String dateString;
    private CalorieBean calorieBean;
    /**
     * Number of sessions page 2 should show. Zero means "use however many sessions were found",
     * and showChangci trims the session list or lowers this value so the two agree.
     */
    private int expectedCount;
    /**
     * 球风分析
     */
    private PieChart pieChart;
    private CombinedChart dailyChart;
    private CountView attackNumView;
    private CountView defendNumView;
    private RelativeLayout ballStyleLayout;
    private List<Float> pieValues;
    private RelativeLayout sportTypeLayout;
    private ImageView sportTypeIcon;
    private TextView sportTypeText;
    private ImageView noDataImage;
    /**
     * Slice colours indexed in the same order as pieRatios and sportTypeNames: block, lift, clear,
     * kill, flat drive, chop. initBallStyleData copies the colour for every non-zero slice, so the
     * two orders must stay aligned.
     */
    private final int[] sliceColors = {Color.rgb(249, 181, 84), Color.rgb(153, 204, 50),
            Color.rgb(78, 168, 205), Color.rgb(88, 201, 147), Color.rgb(247, 142, 185),
            Color.rgb(194, 67, 84)};
    /**
     * updateShotStats picks index 0 for an attacking style, 1 for a defending style and 2 for a
     * mixed style, matching the first three entries of sportTypeHtml.
     */
    private final int[] sportIcons = {R.drawable.attack, R.drawable.defense, R.drawable.attackdefense,
            R.drawable.img_no_data};
    private final float[] iconOffsets = {-5, -(float) 0.2, -5, -5};
    /**
     * Replaced in the constructor by seven localized labels, which become the x-axis labels of
     * both week charts.
     */
    private String[] weekdayLabels = new String[7];
    private List<Float> pieRatios;
    private List<Integer> pieColors;
    private List<String> pieLabels;
    private String[] sportTypeNames;
    private String[] sportTypeHtml;
    private CircleProgressView goalProgress;
    private TextView startTimeText;
    private TextView battingTimesText;
    private TextView durationText;
    private TextView maxSpeedText;
    private TextView kcalText;
    private ZhiShuViewPagerAdapter zhishuAdapter;
    private PopupWindow zhishuPopup;
    /**
     * Indicator dots of the score popup, taken from the first four children of its dot layout. The
     * dot for the visible page is disabled and all others are enabled.
     */
    private ImageView[] dots;
    private int dotIndex;
    private TextView confrontationText;
    private TextView reactionText;
    private TextView enduranceText;
    private TextView explosiveText;
    /**
     * Set to 0 for explosive, 1 for endurance, 2 for reaction and 3 for confrontation by the four
     * score tiles on page 2, and used as the first page of the score popup.
     */
    private int tabIndex;
    private ChangCiBean changciBean;
    private LinearLayout startTimeLayout;
    private LinearLayout confrontationLayout;
    private LinearLayout reactionLayout;
    private LinearLayout enduranceLayout;
    private LinearLayout explosiveLayout;
    private DetailDataBean detailData;
    /**
     * Two stacked shot-type labels that take turns. Index 0 is always the label currently on
     * screen, because showShotInfo reverses the list after each swap.
     */
    List<TextView> shotTypeViews = new ArrayList<>();
    /**
     * checkmotion
     */
    private DetailDataBean currentDetail;
    private TextViewAnim speedText;
    private CircleProgressBig speedProgress;
    private ScrollBarChart barChart;
    private TextView arcText;
    private TextView strengthText;
    private ImageButton arrowLeft;
    private ImageButton arrowRight;
    private TextView shotType1Text;
    private TextView shotType2Text;
    private TextView dateText;
    private Animation pushRightIn;
    private Animation pushRightOut;
    private Animation pushLeftIn;
    private Animation pushLeftOut;
    /**
     * Index of the stroke last shown on page 0. showShotInfo compares it with the new index to
     * choose the slide direction.
     */
    private int lastPosition;
    private TextView totalTimesText;
    private TextView currentTimesText;
    /**
     * Number of sessions the arrow buttons on page 2 may step through. changciIndex is the
     * zero-based session on screen.
     */
    private int changciCount;
    private int changciIndex;
    private ChangCiData currentChangci;
    /**
     * When true, the next device packet first empties detailData.Data so a new transfer does not
     * append to older strokes. saveAndUpload sets it back to true.
     */
    private boolean clearPending = true;
    private PopupWindow dismissPopup;
    /**
     * Expected number of packets in a transfer. It is shown in the progress text and compared with
     * receivedIndexes in resendMissing.
     */
    private int totalCount;
    private TextView progressText;
    private Gson gson;
    /**
     * Flips on every completion packet, so resendMissing runs on the first, third, fifth and later
     * odd completion packets only.
     */
    private boolean toggleFlag = true;
    /**
     * Session calories are battingTimes * calorieMultiplier / calorieDivisor in integer
     * arithmetic. The divisor must be non-zero once any session reaches 50 strokes, or the
     * division in splitIntoChangci throws ArithmeticException.
     */
    private int calorieDivisor = 0;
    private int calorieMultiplier = 0;
    /**
     * This handler runs on the thread that created the adapter. Message 0 fills the page named by
     * arg1 (0 or 2) once stroke detail is loaded and that page's views exist. Message 5 carries a
     * stroke index in arg1.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // barChart stays null until page 0 is inflated. A message that arrives earlier
                    // does nothing here, and instantiateItem posts the message again once the page
                    // exists because currentDetail is already set.
                    if (msg.arg1 == 0 && barChart != null) {

                        if (currentDetail != null) {
                            if (currentDetail != null) {
                                barChart.setDetaildata(currentDetail);
                                barChart.setBarNumber(11);
                                barChart.setHandler(uiHandler);
                            }
                            showDataItem(0);
                        }
                    } else if (msg.arg1 == 2 && currentTimesText != null) {
                        // With no qualifying session, changciCount drops to 0 so both arrow
                        // buttons only show their toast.
                        if (changciBean == null || changciBean.dataList.size() == 0) {
                            changciCount = 0;
                        } else {
                            showChangci(0);
                        }
                    }
                    break;
                case 5:
                    int i = msg.arg1;
                    // Message 5 comes from the bar chart, which gets this handler through
                    // setHandler. Repeating the current index is ignored so the label animation
                    // does not replay. lastPosition is updated only after showDataItem, so
                    // showShotInfo still sees the previous index.
                    if (i != lastPosition) {

                        showDataItem(i);
                        lastPosition = i;
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * While true, each arriving packet is treated as the answer to the request for
     * missingIndexes.get(0), not as a packet carrying its own index.
     */
    boolean resending = false;
    int packetCount = 0;
    /**
     * Command byte sent again by resendMissing when it asks the device for a missing packet.
     */
    int commandType;
    /**
     * Packet indexes seen in the current transfer. missingIndexes is rebuilt from it on each
     * resend pass as every index below totalCount that has not arrived.
     */
    ArrayList<Integer> receivedIndexes = new ArrayList<Integer>();
    ArrayList<Integer> missingIndexes = new ArrayList<Integer>();

    /**
     * The GATT callback is registered only if the application already holds a data sender.
     * Otherwise this adapter receives no device packets.
     */
    public ChangciNoteAdapter(Context context, DayData dayData, WeekDataBean weekData, String dateString,
                              int calorieDivisor, int calorieMultiplier, int expectedCount) {
        super();
        this.context = context;
        this.weekData = weekData;
        this.dayData = dayData;
        this.dateString = dateString;
        this.sportMainList = MyApplication.getInstance().getSportList();
        this.calorieDivisor = calorieDivisor;
        this.calorieMultiplier = calorieMultiplier;
        this.expectedCount = expectedCount;
        if (MyApplication.getInstance().dataSender != null) {
            MyApplication.getInstance().dataSender.setCallback(this);
        }
        weekdayLabels = new String[]{ResourceUtils
                .getString2(context, R.string.myCalendar_text1), ResourceUtils.getString2(context,
                R.string.myCalendar_text2), ResourceUtils.getString2(context,
                R.string.myCalendar_text3), ResourceUtils.getString2(context,
                R.string.myCalendar_text4), ResourceUtils.getString2(context,
                R.string.myCalendar_text5), ResourceUtils.getString2(context,
                R.string.myCalendar_text6), ResourceUtils.getString2(context,
                R.string.myCalendar_text7)};
        // Starts the asynchronous database read for the given date. Its result reaches the pages
        // later through uiHandler, because no page view exists during construction.
        loadDetailByDate(dateString);
    }

    /**
     * base methods
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is fixed at four, and instantiateItem handles positions 0 to 3.
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        switch (position) {
            case 0:
                view = View.inflate(context, R.layout.layout_checkmotion, null);
                initCheckMotionView(view);
                break;
            case 1:
                view = View.inflate(context, R.layout.layout_changci_report03, null);
                initWeekView(view);
                // Both branches run the same initialisation. The only difference is a no-data
                // toast when the week or day summary is missing.
                if (weekData == null || dayData == null) {
                    initWeekView();
                    ToastUtils.show(context, R.string.toast_no_data, 0);
                } else {
                    initWeekView();
                }
                break;
            case 2:
                view = View.inflate(context, R.layout.layout_changcinote, null);
                // A freshly inflated session page starts at the first session with no count until
                // showChangci runs.
                changciCount = 0;
                changciIndex = 0;
                initChangciNoteViews(view);
                break;
            case 3:
                // 球风分析
                view = View.inflate(context, R.layout.layout_changci_report02, null);
                initBallStyleViews(view);
                if (weekData == null || dayData == null) {
                    initBallStyleData();
                    ToastUtils.show(context, R.string.toast_no_data, 0);
                } else {
                    initBallStyleData();
                }
                break;
            default:
                break;
        }
        // When the stroke detail loaded before this page was created, a fill request is posted
        // with arg1 set to this position. The handler acts only for positions 0 and 2 and ignores
        // 1 and 3.
        if (currentDetail != null) {

            uiHandler.obtainMessage(0, position, 0).sendToTarget();
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * checkmotion
     */
    private void initCheckMotionView(View view) {
        dateText = (TextView) view.findViewById(R.id.tv_date);
        dateText.setText(dateString);
        speedText = (TextViewAnim) view.findViewById(R.id.speed_num);
        speedProgress = (CircleProgressBig) view.findViewById(R.id.speed_progress);
        barChart = (ScrollBarChart) view.findViewById(R.id.mBarChart);
        arcText = (TextView) view.findViewById(R.id.tv_arc);
        strengthText = (TextView) view.findViewById(R.id.tv_strength);
        shotType2Text = (TextView) view.findViewById(R.id.check_type2);
        shotType1Text = (TextView) view.findViewById(R.id.check_type1);
        // The list is cleared before adding the new labels, so a re-inflated page does not keep
        // references to labels from an earlier inflation.
        shotTypeViews.clear();
        shotTypeViews.add(shotType1Text);
        shotTypeViews.add(shotType2Text);
        arrowLeft = (ImageButton) view.findViewById(R.id.check_arrow_left);
        arrowRight = (ImageButton) view.findViewById(R.id.check_arrow_right);
        pushRightIn = AnimationUtils.loadAnimation(context,
                R.anim.push_right_in_scale);
        pushRightOut = AnimationUtils.loadAnimation(context,
                R.anim.push_right_out_scale);
        pushLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in_scale);
        pushLeftOut = AnimationUtils.loadAnimation(context,
                R.anim.push_left_out_scale);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barChart.animateToPage(-1);
            }
        });
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barChart.animateToPage(1);
            }
        });
        // Binds the stroke data immediately if the database load finished before the page was
        // inflated. Otherwise message 0 does the same binding later.
        if (currentDetail != null) {
            barChart.setDetaildata(currentDetail);
            barChart.setBarNumber(11);
            barChart.setHandler(uiHandler);

        }
    }

    /**
     * Plays a fade-out on the popup content and dismisses the window only when the animation ends,
     * so the fade stays visible.
     */
    private void dismissWithAnimation(View popupView, final PopupWindow popup) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                popup.dismiss();
            }
        });
        popupView.startAnimation(animation);
    }

    /**
     * Splits the strokes into sessions separated by long pauses; only sessions with at least 50 strokes are kept.
     */
    private void splitIntoChangci(DetailDataBean detailData) {
        this.detailData = detailData;
        // A day with fewer than 50 strokes can hold no session, so an empty session list is built
        // and its date is left unset.
        if (this.detailData == null || this.detailData.Data.size() < 50) {
            changciBean = new ChangCiBean();
            changciBean.dataList = new ArrayList<ChangCiData>();
            return;
        }
        // Sorts in place by numeric Time so gaps are measured between consecutive strokes. The
        // list belongs to currentDetail, so page 0 also walks the strokes in time order.
        Collections.sort(this.detailData.Data, new TimeComparator());
        changciBean = new ChangCiBean();
        changciBean.dataList = new ArrayList<ChangCiData>();
        changciBean.date = this.detailData.Date;
        List<Data> changci = new ArrayList<Data>();
        int maxSpeed = 0;
        long lastTime = 0;
        // Each stroke is appended to the current run before the gap test. Example: strokes at
        // times 0 to 59 and then 300. At the stroke at 300 the gap is 241, which is more than 120.
        // The run holds 61 strokes, so the stroke at 300 is removed and a 60-stroke session from 0
        // to 59 is recorded. The run then restarts containing only the stroke at 300.
        for (int i = 0; i < this.detailData.Data.size(); i++) {

            Data data = this.detailData.Data.get(i);
            LogUtils.w(i + "=========i============" + data.Time);
            changci.add(data);
            if (maxSpeed < Integer.parseInt(data.Speed)) {
                maxSpeed = Integer.parseInt(data.Speed);
            }
            if (lastTime == 0) {
                lastTime = TimeUtils.parseTime(data.Time);
            }
            // A run closes on a gap of more than 120 parsed time units since the previous stroke,
            // or at the last stroke. Runs shorter than 50 strokes are discarded without a session.
            if (TimeUtils.parseTime(data.Time) - lastTime > 120
                    || i == this.detailData.Data.size() - 1) {
                if (changci.size() >= 50) {
                    // The stroke that opened the gap belongs to the next run, except at the final
                    // stroke, which always stays in the run being closed.
                    if (i != this.detailData.Data.size() - 1) {
                        changci.remove(changci.size() - 1);
                    }
                    ChangCiData changciData = new ChangCiData();
                    changciData.battingTimes = changci.size();
                    changciData.maxSpeed = maxSpeed;
                    changciData.startTime = TimeUtils.parseTime(changci.get(0).Time);
                    changciData.endTime = TimeUtils.parseTime(changci.get(changci.size() - 1).Time);
                    changciData.duration = changciData.endTime - changciData.startTime;
                    LogUtils.w(changciData.endTime + "======起始终止时间========================="
                            + changciData.startTime);
                    LogUtils.w("=========时间=============" + changciData.duration);

                    // Explosive score is maxSpeed / 2.4 clamped to 40..100. A maxSpeed of 120
                    // gives 50, and 300 gives 125, which clamps to 100.
                    changciData.explosiveGoal = clampGoal((int) (maxSpeed / 2.4f * 1f));
                    // Confrontation score is 500 strokes per time unit, clamped. For example, 60
                    // strokes over 600 units gives 50. A zero duration makes the float quotient
                    // Infinity, whose int cast is Integer.MAX_VALUE, which clamps to 100.
                    changciData.confrontationGoal = clampGoal((int) ((500f * (changci.size() / (float) changciData.duration) * 1f)));
                    List<Double> speeds = new ArrayList<Double>();
                    List<Double> forces = new ArrayList<Double>();
                    for (int j = 0; j < changci.size(); j++) {
                        speeds.add(Double.valueOf(changci.get(j).Speed));
                        // Type codes 4 to 9 are counted per shot kind. Only type-4 strokes add a
                        // force sample, divided by 10, to the endurance average.
                        if ((changci.get(j).Type).equalsIgnoreCase("4")) {
                            forces.add(Double.parseDouble(changci.get(j).Force) / 10);
                            changciData.koushaNum++;
                        } else if ((changci.get(j).Type).equalsIgnoreCase("5")) {
                            changciData.pingdangNum++;
                        } else if ((changci.get(j).Type).equalsIgnoreCase("6")) {
                            changciData.tiaoqiuNum++;
                        } else if ((changci.get(j).Type).equalsIgnoreCase("7")) {
                            changciData.gaoyuanNum++;
                        } else if ((changci.get(j).Type).equalsIgnoreCase("8")) {
                            changciData.pingchouNum++;
                        } else if ((changci.get(j).Type).equalsIgnoreCase("9")) {
                            changciData.cuoqiuNum++;
                        }

                    }
                    // Integer arithmetic truncates the result. For example, 60 strokes with
                    // multiplier 3 and divisor 10 gives 180 / 10 = 18.
                    changciData.calorie = changciData.battingTimes * calorieMultiplier
                            / calorieDivisor;

                    // Endurance score is 10 + 6 times the average type-4 force. An average of 12
                    // gives 82. With no type-4 strokes, average returns -1, giving 4, which clamps
                    // to 40.
                    changciData.enduranceGoal = clampGoal((int) (10d + average(forces) * 6));
                    // Reaction score is the average speed minus 40. An average of 100 gives 60,
                    // and anything below 80 clamps to 40.
                    changciData.reactionGoal = clampGoal((int) (average(speeds) - 40d));
                    // Overall goal is the truncated mean of the four clamped scores. For example,
                    // 100, 50, 60 and 82 sum to 292, and 292 * 0.25 gives 73.
                    changciData.goal = (int) ((changciData.explosiveGoal
                            + changciData.confrontationGoal + changciData.reactionGoal + changciData.enduranceGoal) * 0.25);
                    changciData.timeList = new ArrayList<Long>();
                    for (int j = 0; j < changci.size(); j++) {
                        changciData.timeList.add(TimeUtils.parseTime(changci
                                .get(j).Time));
                    }
                    changciBean.dataList.add(changciData);
                }

                // The current stroke starts the next run, whether the closed run became a session
                // or was dropped. maxSpeed restarts at zero.
                changci.clear();
                maxSpeed = 0;
                changci.add(data);
            }
            lastTime = TimeUtils.parseTime(data.Time);
        }
    }

    /**
     * Keeps every session score in the range 40 to 100. For example, 12 becomes 40, 250 becomes
     * 100, and 73 is returned unchanged.
     */
    private int clampGoal(int goal) {
        if (goal < 40) {
            goal = 40;
        } else if (goal > 100) {
            goal = 100;
        }
        return goal;
    }

    private void initBallStyleViews(View view) {
        ballStyleLayout = (RelativeLayout) view.findViewById(R.id.rl_ball_style);
        sportTypeLayout = (RelativeLayout) view.findViewById(R.id.rl_sport_type);
        sportTypeIcon = (ImageView) view.findViewById(R.id.iv_sport_type);
        sportTypeText = (TextView) view.findViewById(R.id.tv_sport_type);
        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data);
        // Outside the China locale the no-data image switches to its English artwork.
        if (!MyApplication.getInstance().isChinaLocale)
            noDataImage.setBackgroundResource(R.drawable.ondata_en);
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);
        dailyChart = (CombinedChart) view.findViewById(R.id.chart1);
        attackProgress = (CircleProgressView) view.findViewById(R.id.circleView_attack);
        defendProgress = (CircleProgressView) view.findViewById(R.id.circleView_defend);
        attackNumView = (CountView) view.findViewById(R.id.tv_attack_num);
        defendNumView = (CountView) view.findViewById(R.id.tv_defend_num);

    }

    private void initWeekView(View view) {
        countChartLayout = (RelativeLayout) view.findViewById(R.id.huipaicountchart);
        calorieProgress = (CircleProgressView) view.findViewById(R.id.circleView);
        // This placeholder value is overwritten by the parameterless initWeekView, which runs
        // right after this method in instantiateItem.
        calorieProgress.setValueAnimated(75);
        weekCalorieCount2 = (CountView) view.findViewById(R.id.tv_week_calori);
        totalCalorieCount = (CountView) view.findViewById(R.id.tv_total_calori);
        weekChart = (CombinedChart) view.findViewById(R.id.chart2);
    }

    private void initChangciNoteViews(View view) {
        TextView goalUnitText = (TextView) view.findViewById(R.id.goal_uint);
        if (!MyApplication.getInstance().isChinaLocale) {
            goalUnitText.setVisibility(View.GONE);
        }
        explosiveLayout = (LinearLayout) view.findViewById(R.id.bfl);
        // Each of the four score tiles records its tab index before opening the score popup, which
        // then opens on that score's explanation page.
        explosiveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabIndex = 0;
                showZhishuPopup();
            }
        });
        enduranceLayout = (LinearLayout) view.findViewById(R.id.nl);
        enduranceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabIndex = 1;
                showZhishuPopup();
            }
        });
        reactionLayout = (LinearLayout) view.findViewById(R.id.fyl);
        reactionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabIndex = 2;
                showZhishuPopup();
            }
        });
        confrontationLayout = (LinearLayout) view.findViewById(R.id.dk);
        confrontationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabIndex = 3;
                showZhishuPopup();
            }
        });
        startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_starttime);
        goalProgress = (CircleProgressView) view.findViewById(R.id.circleView);
        startTimeText = (TextView) view.findViewById(R.id.start_time);
        battingTimesText = (TextView) view.findViewById(R.id.fit_times);
        durationText = (TextView) view.findViewById(R.id.time_duration);
        maxSpeedText = (TextView) view.findViewById(R.id.max_speed);
        kcalText = (TextView) view.findViewById(R.id.kcal);
        zhishuAdapter = new ZhiShuViewPagerAdapter(context);
        explosiveText = (TextView) view.findViewById(R.id.bfl_data);
        // Outside the China locale the unit label is hidden, and the explosive value gets its own
        // centred layout with an 8 dp top margin.
        if (!MyApplication.getInstance().isChinaLocale) {
            LinearLayout.LayoutParams pIcon = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            pIcon.topMargin = DensityUtils.dpToPx(context, 8);
            pIcon.gravity = Gravity.CENTER_HORIZONTAL;
            explosiveText.setLayoutParams(pIcon);
        }
        enduranceText = (TextView) view.findViewById(R.id.nl_data);
        reactionText = (TextView) view.findViewById(R.id.fyl_data);
        confrontationText = (TextView) view.findViewById(R.id.dk_data);
        currentTimesText = (TextView) view.findViewById(R.id.ci);
        totalTimesText = (TextView) view.findViewById(R.id.zong);
        ImageButton leftQie = (ImageButton) view.findViewById(R.id.left_qie);
        leftQie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.w("==changcishu===" + changciCount + "=zongchangci==" + changciIndex);
                // Stepping is allowed only when more than one session exists. Going below the
                // first session clamps the index back to 0 and shows the "no earlier session"
                // toast instead of redrawing.
                if (changciCount > 1) {
                    changciIndex--;
                    if (changciIndex < 0) {
                        changciIndex = 0;
                        ToastUtils.show(context, R.string.no_forward_changci, 0);
                    } else {
                        showChangci(changciIndex);
                    }
                } else {
                    ToastUtils.show(context, R.string.no_forward_changci, 0);
                }

            }
        });
        ImageButton rightQie = (ImageButton) view.findViewById(R.id.right_qie);
        rightQie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.w("==changcishu===" + changciCount + "=zongchangci==" + changciIndex);
                // Mirrors the left arrow. Going past the last session clamps the index to
                // changciCount - 1 and shows the "no later session" toast.
                if (changciCount > 1) {
                    changciIndex++;
                    if (changciIndex > changciCount - 1) {
                        changciIndex = changciCount - 1;
                        ToastUtils.show(context, R.string.no_after_changci, 0);
                    } else {
                        showChangci(changciIndex);
                    }
                } else {
                    ToastUtils.show(context, R.string.no_after_changci, 0);
                }
            }
        });
    }

    /**
     * Fetches weekly and total calories from the server and animates both counters to them. Both
     * values must be integer strings, or Integer.parseInt throws. The stored calorieBean is also
     * what shareCalorie requires before it allows sharing.
     */
    private void loadCalorieStats() {
        HttpHelper.post("https://appserv.sportapp.example/SportController/getWeekAndTotalCaroline",
                new HttpCallback() {

                    @Override
                    public void onResult(String json) {

                        gson = new Gson();
                        calorieBean = gson.fromJson(json, CalorieBean.class);
                        weekCalorieCount2.animateToInt(Integer
                                .parseInt(calorieBean.errDesc.CarolineWeek));
                        totalCalorieCount.animateToInt(Integer
                                .parseInt(calorieBean.errDesc.CarolineTotal));
                    }
                });
    }

    /**
     * Ratios are taken against all six shot kinds. The attack ratio uses kills (shaQiuNum) and the
     * defend ratio uses lifts (tiaoQiuNum), each rounded to two places.
     */
    private void updateShotStats(int shotNum) {
        float attackHeat = dayData.attackNum;
        float defendHeat = dayData.defendNum;
        float attackRatio = 0f, defendRatio = 0f;
        if (dayData.attackNum + dayData.defendNum == 0) {
            attackRatio = 0f;
            defendRatio = 0f;
        } else {
            attackRatio = MathUtils.roundFloat((float) dayData.shaQiuNum / shotNum, 2);
            defendRatio = MathUtils.roundFloat((float) dayData.tiaoQiuNum / shotNum, 2);
        }
        AnimationSet animSet = new AnimationSet(context, null);
        Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(2500);
        alphaAnim.setFillAfter(true);
        Animation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(2500);
        scaleAnim.setFillAfter(true);
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(scaleAnim);
        // Example with 100 shots. 30 kills and 20 lifts give 0.30 > 0.20, which is attacking (0).
        // 10 kills and 30 lifts give 0.10 < 0.15, which is defending (1). 20 kills and 30 lifts
        // fit neither test, which is mixed (2).
        if (attackRatio == 0 && defendRatio == 0) {
            sportTypeIcon.setVisibility(View.GONE);
            sportTypeText.setVisibility(View.GONE);
            pieChart.setVisibility(View.INVISIBLE);
            noDataImage.setVisibility(View.VISIBLE);
            noDataImage.startAnimation(animSet);
        } else if (defendRatio == 0) {
            sportTypeIcon.setBackgroundResource(sportIcons[0]);
            sportTypeText.setText(Html.fromHtml(sportTypeHtml[0]));
            sportTypeLayout.startAnimation(animSet);
            selectedType = 0;
        } else if (attackRatio == 0) {
            sportTypeIcon.setBackgroundResource(sportIcons[1]);
            sportTypeText.setText(Html.fromHtml(sportTypeHtml[1]));
            sportTypeLayout.startAnimation(animSet);
            selectedType = 1;
        } else if (attackRatio > defendRatio) {
            sportTypeIcon.setBackgroundResource(sportIcons[0]);
            sportTypeText.setText(Html.fromHtml(sportTypeHtml[0]));
            sportTypeLayout.startAnimation(animSet);
            selectedType = 0;
        } else if (attackRatio < 0.5 * defendRatio) {
            sportTypeIcon.setBackgroundResource(sportIcons[1]);
            sportTypeText.setText(Html.fromHtml(sportTypeHtml[1]));
            sportTypeLayout.startAnimation(animSet);
            selectedType = 1;
        } else {
            sportTypeIcon.setBackgroundResource(sportIcons[2]);
            sportTypeText.setText(Html.fromHtml(sportTypeHtml[2]));
            sportTypeLayout.startAnimation(animSet);
            selectedType = 2;
        }
        // Progress rings show the ratios as percentages, and the counters show the raw kill and
        // lift counts copied from dayData in initBallStyleData.
        attackProgress.setValueAnimated(attackRatio * 100);
        defendProgress.setValueAnimated(defendRatio * 100);
        attackNumView.animateToInt(smashNum);
        defendNumView.animateToInt(liftNum);
    }

    /**
     * Starts the server calorie request first. Its callback may later replace the zero counters
     * set below when dayData is missing.
     */
    private void initWeekView() {
        loadCalorieStats();
        if (dayData != null) {
            calorieProgress.setText(dayData.calorieNum + "");
            // Integer percentage of a 500-calorie daily target. For example, 250 calories fills
            // the ring to 50.
            calorieProgress.setValueAnimated(dayData.calorieNum * 100 / 500);
        } else {
            weekCalorieCount2.animateToInt(0);
            totalCalorieCount.animateToInt(0);
            calorieProgress.setText("0");
            calorieProgress.setValue(0f);
        }
        // Without week data, a placeholder week of seven zero-calorie days is built, so the chart
        // and getMaxCalorie always get a non-null day list.
        if (weekData == null) {
            weekData = new WeekDataBean();
            List<DayData> dayDatas = new ArrayList<DayData>();
            for (int i = 0; i < 7; i++) {
                DayData dayData = new DayData();
                dayData.calorieNum = 0;
                dayDatas.add(dayData);
            }
            weekData.dayData = dayDatas;
        }
        prepareWeekData();
        setupCalorieChart(weekChart);
    }

    private void initBallStyleData() {
        // The order of these names must match the order of pieRatios below: block, lift, clear,
        // kill, flat drive, chop.
        sportTypeNames = new String[]{
                ResourceUtils.getString2(context, R.string.frag_sportmain_block),
                ResourceUtils.getString2(context, R.string.frag_sportmain_lift),
                ResourceUtils.getString2(context, R.string.frag_sportmain_clear),
                ResourceUtils.getString2(context, R.string.frag_sportmain_kill),
                ResourceUtils.getString2(context, R.string.frag_sportmain_flat_drive),
                ResourceUtils.getString2(context, R.string.frag_sportmain_chop)};
        if (!MyApplication.getInstance().isChinaLocale) {
            sportTypeHtml = new String[]{
                    "<font color='white'>&nbsp;&nbsp;" + ResourceUtils.getString2(context, R.string.huipai_fengge) + "</font><br/><font color='#DD8324'>" + ResourceUtils.getString2(context, R.string.huipai_jingong) + "</font>",
                    "<font color='white'>&nbsp;&nbsp;" + ResourceUtils.getString2(context, R.string.huipai_fengge) + "</font><br/><font color='#DD8324'>" + ResourceUtils.getString2(context, R.string.huipai_fangshou) + "</font>",
                    "<font color='white'>&nbsp;&nbsp;" + ResourceUtils.getString2(context, R.string.huipai_fengge) + "</font><br/><font color='#DD8324'>" + ResourceUtils.getString2(context, R.string.huipai_gongshou) + "</font>",
                    "<font color='#DD8324'>" + ResourceUtils.getString2(context, R.string.huipai_nodate) + "</font>",};
        } else {
            sportTypeHtml = new String[]{
                    "<font color='white'>" + ResourceUtils.getString2(context, R.string.huipai_fengge) + "</font><br/><font color='white'>&nbsp;&nbsp;" + ResourceUtils.getString2(context, R.string.huipai_pianxiang) + "</font><font color='#DD8324'>" + ResourceUtils.getString2(context, R.string.huipai_jingong) + "</font>",
                    "<font color='white'>" + ResourceUtils.getString2(context, R.string.huipai_fengge) + "</font><br/><font color='white'>&nbsp;&nbsp;" + ResourceUtils.getString2(context, R.string.huipai_pianxiang) + "</font><font color='#DD8324'>" + ResourceUtils.getString2(context, R.string.huipai_fangshou) + "</font>",
                    "<font color='white'>" + ResourceUtils.getString2(context, R.string.huipai_fengge) + "</font><br/><font color='#DD8324'>&nbsp;&nbsp;" + ResourceUtils.getString2(context, R.string.huipai_gongshou) + "</font>",
                    "<font color='#DD8324'>" + ResourceUtils.getString2(context, R.string.huipai_nodate) + "</font>",};
        }
        // Without a day summary only the animated no-data image is shown. The week chart is still
        // set up below from prepareWeekData.
        if (dayData == null) {
            final AnimationSet animationSet = new AnimationSet(context, null);
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(2500);
            alphaAnimation.setFillAfter(true);
            Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
                    0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(2500);
            scaleAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            sportTypeIcon.setVisibility(View.GONE);
            sportTypeText.setVisibility(View.GONE);
            pieChart.setVisibility(View.INVISIBLE);
            noDataImage.setVisibility(View.VISIBLE);
            noDataImage.startAnimation(animationSet);
        } else {
            pieRatios = new ArrayList<Float>();
            pieValues = new ArrayList<Float>();
            pieLabels = new ArrayList<String>();
            pieColors = new ArrayList<Integer>();

            int shotNum = dayData.gaoQiuNum + dayData.shaQiuNum + dayData.tiaoQiuNum + dayData.pingChouNum + dayData.pingDangNum + dayData.cuoiuNum;
            pieRatios.add((float) dayData.pingDangNum / shotNum);
            pieRatios.add((float) dayData.tiaoQiuNum / shotNum);
            pieRatios.add((float) dayData.gaoQiuNum / shotNum);
            pieRatios.add((float) dayData.shaQiuNum / shotNum);
            pieRatios.add((float) dayData.pingChouNum / shotNum);
            pieRatios.add((float) dayData.cuoiuNum / shotNum);
            smashNum = dayData.shaQiuNum;
            liftNum = dayData.tiaoQiuNum;

            // Zero shares get no slice. Shares under 5% keep their slice and colour but get a
            // blank label, so 3 strokes out of 100 (0.03) would be drawn unlabeled.
            for (int i = 0; i < pieRatios.size(); i++) {
                if (pieRatios.get(i) != 0) {
                    pieValues.add(pieRatios.get(i));
                    if (pieRatios.get(i) < 0.05f) {
                        pieLabels.add("");
                    } else {
                        pieLabels.add(sportTypeNames[i]);
                    }
                    pieColors.add(sliceColors[i]);
                }
            }
            setupPieChart(pieChart);
            updateShotStats(shotNum);
        }
        prepareWeekData();
        setupAttackChart(dailyChart);
    }

    private void prepareWeekData() {

        // Three parallel seven-entry lists, one per weekday. defendCounts holds each day's
        // attackNum, calorieCounts each day's defendNum, and weekCalorieCount each day's
        // calorieNum.
        defendCounts = new ArrayList<Integer>();
        calorieCounts = new ArrayList<Integer>();
        weekCalorieCount = new ArrayList<Integer>();
        if (weekData == null) {
            for (int i = 0; i < 7; i++) {
                defendCounts.add(0);
                calorieCounts.add(0);
                weekCalorieCount.add(0);
            }
        } else {
            int dayOfWeek = 0;
            // Visits dayInWeek values 2 to 7 and then 1. At i == 8 the index is set to 1 and
            // processed, then set to 8 so the increment makes 9 and the loop ends. The entry for
            // day 1 therefore lands last.
            for (int i = 2; i <= 8; i++) {
                if (i == 8) {
                    i = 1;
                }
                dayOfWeek = indexOfDay(i, weekData.dayData);
                // A weekday missing from the summary contributes zeros, so every list always has
                // seven entries.
                if (dayOfWeek == -1) {
                    defendCounts.add(0);
                    calorieCounts.add(0);
                    weekCalorieCount.add(0);
                } else {
                    defendCounts.add(weekData.dayData.get(dayOfWeek).attackNum);
                    calorieCounts.add(weekData.dayData.get(dayOfWeek).defendNum);
                    weekCalorieCount.add(weekData.dayData.get(dayOfWeek).calorieNum);
                }
                if (i == 1) {
                    i = 8;
                }
            }
        }
    }

    /**
     * Returns the position of the first entry whose dayInWeek equals i, or -1 when none matches.
     * With duplicates, the first one wins.
     */
    private int indexOfDay(int i, List<DayData> dayDataList) {
        int itemIndex = -1;
        for (int j = 0; j < dayDataList.size(); j++) {
            if (dayDataList.get(j).dayInWeek == i) {
                itemIndex = j;
                break;
            }
        }
        return itemIndex;
    }

    private void showZhishuPopup() {
        //显示指数的popup
        final View popupView = View.inflate(context,
                R.layout.popupwindow_changci_zhishu, null);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        popupView.startAnimation(animation);
        // A new window is built when none exists or the old one is not showing. An already showing
        // window is reused with its existing content.
        if (zhishuPopup != null && !zhishuPopup.isShowing()) {
            zhishuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else if (zhishuPopup == null) {
            zhishuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        zhishuPopup.setBackgroundDrawable(new BitmapDrawable());

        ViewPager viewPager = (ViewPager) popupView.findViewById(R.id.viewPager_zhishu);
        LinearLayout indicator = (LinearLayout) popupView
                .findViewById(R.id.linear_guidance_dots);
        dots = new ImageView[4];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = (ImageView) indicator.getChildAt(i);
            dots[i].setEnabled(true);
        }
        dotIndex = tabIndex;
        // dotIndex is seeded from the tapped tile, and the same index selects the first ViewPager
        // page below, so the dots and the page start in step.
        dots[dotIndex].setEnabled(false);
        viewPager.setAdapter(zhishuAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Ignores out-of-range pages and reselection. Otherwise the new dot is disabled,
                // the previous one is re-enabled, and the pointer moves.
                if (arg0 < 0 || arg0 > dots.length - 1 || dotIndex == arg0) {
                    return;
                }
                dots[arg0].setEnabled(false);// 更改位置的状态为false
                dots[dotIndex].setEnabled(true);// 更改之前位置的状态为true
                dotIndex = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewPager.setCurrentItem(dotIndex);
        TextView iknowText = (TextView) popupView.findViewById(R.id.tv_iknow);
        iknowText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (zhishuPopup.isShowing()) {
                    dismissWithAnimation(popupView, zhishuPopup);
                }
            }
        });
        View rl = popupView.findViewById(R.id.rt_popup);
        // Every touch on the popup root is consumed, and lifting a finger fades the popup out.
        rl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismissWithAnimation(popupView, zhishuPopup);
                }
                return true;
            }
        });
        // Anchored to page 2's progress ring, which exists whenever this method can run because
        // only page 2's tiles call it.
        zhishuPopup.showAtLocation(goalProgress, Gravity.CENTER, 0, 0);
    }

    // 攻防指标百分比图
    private void setupPieChart(PieChart mPieChart) {
        // Slices show percentages of the total, and the chart animates its values in over 1500 ms
        // after fillPieChart supplies them.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        // 是否有个透明的圈
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setHoleRadius(65);
        mPieChart.setTransparentCircleRadius(70);
        mPieChart.setTransparentCircleColor(Color.parseColor("#7F000000"));
        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(180f);
        mPieChart.setRotationEnabled(true);
        mPieChart.setOnChartValueSelectedListener(this);
        fillPieChart(pieValues.size());
        Legend legend = mPieChart.getLegend();
        legend.setEnabled(false);
        mPieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
    }

    // 加载Detail
    private void loadDetailByDate(String dateString1) {
        gson = new Gson();
        // Empties any previously split stroke list before the new query, so stale strokes are not
        // shown while loading.
        if (detailData != null) {
            detailData.Data.clear();
        }
        // 从数据库读取
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                // Runs on a background thread. It selects the DetialTable rows for the date passed
                // to execute and converts them into one DetailDataBean, or returns null when none
                // exist.
                List<DetialTable> detialList = (List<DetialTable>) DataBaseUtils.selectOfWhere(DetialTable.class,
                        "SportDate = ?", new String[]{(String) params[0]});
                if (detialList.size() > 0) {
                    return ProtocolUtils.toDetailData(detialList, (String) params[0]);

                } else {
                    return null;
                }


            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null) {
                    // Both fill messages are delayed by one second, while splitIntoChangci runs at
                    // once on this thread. The session list is therefore ready before message arg1
                    // = 2 reaches showChangci.
                    currentDetail = (DetailDataBean) result;
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0, 0, 0), 1000);
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0, 2, 0), 1000);
                    splitIntoChangci((DetailDataBean) result);
                } else {
                    // With no rows, currentDetail stays null, so instantiateItem never posts fill
                    // messages and pages 0 and 2 stay empty.
                    ToastUtils.show(context, R.string.data_missing, 0);
                }
            }

        }.execute(dateString1);
    }


    // 计算平均数
    public static double average(List<Double> list) {
        // Returns -1 for a null or empty list instead of dividing by zero. The endurance and
        // reaction formulas feed that -1 in, and clampGoal raises the result to 40.
        return list == null || list.size() == 0 ? -1d : sum(list)
                / list.size();
    }

    // 计算和
    public static double sum(List<Double> list) {
        // Uses the same -1 sentinel as average for null or empty input. average never reaches it,
        // because it checks emptiness first.
        if (list == null || list.size() == 0) {
            return -1d;
        } else {
            double sum = 0;
            for (int i = 0, size = list.size(); i < size; i++)
                sum += list.get(i);
            return sum;
        }
    }

    /**
     * Adds 100 of headroom above the largest daily calorie value. For example, a peak of 420 puts
     * the axis top at 520.
     */
    private float getMaxCalorie(List<DayData> temp) {
        float max = (float) findMaxCalorie(temp);
        return max + 100;
    }

    /**
     * Same 100 of headroom over the larger peak of the two daily series on the attack/defend
     * chart.
     */
    private float getAxisMax(List<Integer> list, List<Integer> list2) {
        float max = (float) calcAxisMax(list, list2);
        return max + 100;
    }

    private float findMaxCalorie(List<DayData> temp) {
        int size = temp.size();
        // Starts from 0, so an empty list or all-negative values give 0 and the axis top becomes
        // 100.
        float max = 0;
        for (int i = 0; i < size; i++) {
            if (max <= temp.get(i).calorieNum) {
                max = (float) temp.get(i).calorieNum;
            }
        }
        return max;
    }

    private float calcAxisMax(List<Integer> list, List<Integer> list2) {
        float max = 0;
        for (int i = 0; i < list.size(); i++) {
            if (max <= list.get(i)) {
                max = (float) list.get(i);
            }
        }
        for (int j = 0; j < list2.size(); j++) {
            if (max <= list2.get(j)) {
                max = (float) list2.get(j);
            }
        }
        return max;
    }

    /**
     * count must not exceed the sizes of pieValues and pieLabels. Entry i pairs with label i and
     * with colour i of pieColors.
     */
    private void fillPieChart(int count) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            yVals1.add(new Entry(pieValues.get(i), i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add(pieLabels.get(i));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(pieColors);
        // 居中突出的值
        dataSet.setSelectionShift(10f);
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        // 高亮的几项
        pieChart.highlightValues(null);
        pieChart.setHorizontalFadingEdgeEnabled(true);
        pieChart.invalidate();

    }

    /**
     * 加载数据
     */
    private void showChangci(int i) {
        // Reconciles the requested session count with what was found. With 0 requested, all
        // sessions are used. If fewer are requested than found, sessions are removed from the
        // front: 5 found and 3 requested keep the former sessions 2, 3 and 4, and the removal
        // lasts for later calls. If more are requested than found, the request is lowered to the
        // number found.
        if (expectedCount == 0 && changciBean.dataList.size() > 0) {
            expectedCount = changciBean.dataList.size();
            changciCount = expectedCount;
        } else if (expectedCount != 0 && expectedCount < changciBean.dataList.size()) {
            while (changciBean.dataList.size() > expectedCount) {
                changciBean.dataList.remove(0);
            }
        } else if (expectedCount != 0 && expectedCount > changciBean.dataList.size()) {
            expectedCount = changciBean.dataList.size();
        }
        changciCount = expectedCount;
        // An index outside the session list leaves the detail labels unchanged and shows 0 of 0.
        if (i <= changciBean.dataList.size() - 1 && i >= 0) {
            currentTimesText.setText(Integer.toString(i + 1));
            totalTimesText.setText(Integer.toString(expectedCount));
            Logger.log("CHANG", "i=" + i + ";changciNum=" + expectedCount);
            currentChangci = changciBean.dataList.get(i);
            goalProgress.setValueAnimated(currentChangci.goal);
            // An unusable start time hides the start-time row instead of printing a bogus clock
            // time.
            if (TimeUtils.isInvalidTime(currentChangci.startTime)) {
                startTimeLayout.setVisibility(View.INVISIBLE);
            } else {
                startTimeLayout.setVisibility(View.VISIBLE);
                startTimeText.setText(dateString + "   " + TimeUtils.formatClockTime(currentChangci.startTime));

            }
            battingTimesText.setText(currentChangci.battingTimes + "");
            durationText.setText(TimeUtils.formatDuration(currentChangci.duration, false));
            maxSpeedText.setText(currentChangci.maxSpeed + "");
            kcalText.setText(currentChangci.calorie + "");
            explosiveText.setText(Integer.toString(currentChangci.explosiveGoal));
            enduranceText.setText(Integer.toString(currentChangci.enduranceGoal));
            reactionText.setText(Integer.toString(currentChangci.reactionGoal));
            confrontationText.setText(Integer.toString(currentChangci.confrontationGoal));
        } else {
            currentTimesText.setText("0");
            totalTimesText.setText("0");
        }


    }

    private void setupAttackChart(CombinedChart mChart) {
        mChart.setDescription("");
        mChart.setNoDataTextDescription(ResourceUtils.getString2(context, R.string.huipai_nodates));
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        // 拖曳开关
        mChart.setDragEnabled(true);
        // 缩放开关
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(true);
        // 加载背景
        mChart.setBackgroundColor(Color.TRANSPARENT);
        mChart.animateX(1500);
        // 图例设置
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(9f);
        l.setTextColor(Color.WHITE);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        l.setXEntrySpace(30);
        l.setYEntrySpace(20);
        l.setYOffset(180);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        // 不显示轴线
        xAxis.setDrawAxisLine(false);
        // 数据之间的间隔
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Seven weekday labels on the x axis, with two lines built from defendCounts and
        // calorieCounts.
        CombinedData data = new CombinedData(weekdayLabels);
        data.setValueTextColor(Color.WHITE);

        data.setData(buildAttackLineData());
        mChart.setData(data);

        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        // The right axis shares the left axis range but draws no text or line, so only its grid
        // lines show.
        rightAxis.setXOffset(5);
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setAxisLineColor(Color.TRANSPARENT);
        rightAxis.setAxisLineWidth(0f);
        // Both axes get the same top, the larger peak of the two series plus 100, so the lines
        // line up with the left labels.
        rightAxis.setAxisMaxValue(getAxisMax(defendCounts, calorieCounts));
        rightAxis.setLabelCount(6);
        rightAxis.setAxisMinValue(0);
        // The explicit minimum is reset to automatic, and setStartAtZero then keeps the axis
        // anchored at zero.
        rightAxis.resetAxisMinValue();
        rightAxis.setStartAtZero(true);
        rightAxis.setDrawGridLines(true);
        leftAxis.setTextColor(Color.WHITE);
        // 不显示轴线
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setAxisMaxValue(getAxisMax(defendCounts, calorieCounts));
        leftAxis.setLabelCount(6);
        leftAxis.setAxisMinValue(0);
        leftAxis.resetAxisMinValue();
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineWidth(0f);
        leftAxis.setXOffset(0);
        // Drops the decimal part of the float's text. For example, "12.0" becomes "12" and "7.5"
        // becomes "7".
        leftAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float arg0) {
                String value = String.valueOf(arg0);
                if (value.contains(".")) {
                    value = value.substring(0, value.indexOf("."));
                }
                return value;
            }
        });
    }

    private void setupCalorieChart(CombinedChart mChart) {
        mChart.setDescription("");
        mChart.setNoDataTextDescription(ResourceUtils.getString2(context, R.string.huipai_nodates));
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        // 拖曳开关
        mChart.setDragEnabled(true);
        // 缩放开关
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(true);
        // 加载背景
        mChart.setBackgroundColor(Color.TRANSPARENT);
        mChart.animateX(1500);
        // 图例设置
        Legend l = mChart.getLegend();
        // The single calorie line needs no legend, unlike the two-line attack/defend chart.
        l.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        // 不显示轴线
        xAxis.setDrawAxisLine(false);
        // 数据之间的间隔
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        CombinedData data = new CombinedData(weekdayLabels);
        data.setValueTextColor(Color.TRANSPARENT);

        data.setData(buildCalorieLineData());
        mChart.setData(data);

        YAxis leftAxis = mChart.getAxisLeft();
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setXOffset(5);
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setAxisLineColor(Color.TRANSPARENT);
        rightAxis.setAxisLineWidth(0f);
        // Reads weekData.dayData directly. initWeekView replaces a missing weekData with a
        // seven-day placeholder before this runs.
        rightAxis.setAxisMaxValue(getMaxCalorie(weekData.dayData));
        rightAxis.setLabelCount(6);
        rightAxis.setAxisMinValue(0);
        rightAxis.resetAxisMinValue();
        rightAxis.setStartAtZero(true);
        rightAxis.setDrawGridLines(true);
        leftAxis.setTextColor(Color.WHITE);
        // 不显示轴线
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setAxisMaxValue(getMaxCalorie(weekData.dayData));
        leftAxis.setLabelCount(6);
        leftAxis.setAxisMinValue(0);
        leftAxis.resetAxisMinValue();
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineWidth(0f);
        leftAxis.setXOffset(0);
        leftAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float arg0) {
                String value = String.valueOf(arg0);
                if (value.contains(".")) {
                    value = value.substring(0, value.indexOf("."));
                }
                return value;
            }
        });
    }

    private void uploadDetail(String data) {
        HttpUtils http = new HttpUtils();
        http.configCookieStore(ProtocolUtils.cookieStore);
        RequestParams params = new RequestParams();
        // The single serialized detail object is wrapped in brackets so the server gets a
        // one-element JSON array.
        params.addBodyParameter("data", "[" + data + "]");
        http.send(HttpRequest.HttpMethod.POST,
                "https://appserv.sportapp.example/SportController/addSportDetailTotal", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        InfoBean ibean = gson.fromJson(responseInfo.result,
                                InfoBean.class);
                        // A reply with ret "0" means success. Any other parsed ret shows an error
                        // toast, and network failures are silently ignored.
                        if (ibean != null && ibean.ret.contentEquals("0")) {
                            // 成功返回
                        } else if (ibean != null) {
                            // 当传过来的json有问题时
                            ToastUtils.show(context, R.string.onerror, 0);
                        }
                    }
                });
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry arg0, int arg1, Highlight arg2) {

    }

    private LineData buildAttackLineData() {
        // The x values are the indexes "0" to "6". The visible weekday text comes from the
        // CombinedData labels in setupAttackChart.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < weekdayLabels.length; i++) {
            xVals.add((i) + "");
        }
        ArrayList<Entry> attackEntries = new ArrayList<Entry>();
        if (attackEntries.size() != 0) {
            attackEntries.clear();
        }
        // The orange series plots defendCounts, which holds each day's attackNum, under the
        // hui_text3 label.
        for (int index = 0; index < defendCounts.size(); index++) {
            attackEntries.add(new Entry(defendCounts.get(index), index));
        }
        LineDataSet attackDataSet = new LineDataSet(attackEntries,
                context.getString(R.string.hui_text3));
        attackDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        attackDataSet.setColor(Color.rgb(255, 96, 0));
        attackDataSet.setCircleColor(Color.rgb(255, 155, 55));
        attackDataSet.setLineWidth(2f);
        attackDataSet.setCircleSize(5f);
        attackDataSet.setFillAlpha(50);
        attackDataSet.setFillColor(Color.rgb(255, 96, 0));
        attackDataSet.setHighLightColor(Color.rgb(255, 96, 0));
        attackDataSet.setDrawCircleHole(true);
        attackDataSet.setDrawFilled(true);
        attackDataSet.setDrawCubic(true);
        attackDataSet.setDrawValues(true);
        attackDataSet.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float arg0) {
                String value = String.valueOf(arg0);
                if (value.contains(".")) {
                    value = value.substring(0, value.indexOf("."));
                }
                return value;
            }
        });

        ArrayList<Entry> defendEntries = new ArrayList<Entry>();
        if (defendEntries.size() != 0) {
            defendEntries.clear();
        }
        // The blue series plots calorieCounts, which holds each day's defendNum, under the
        // hui_text1 label.
        for (int index = 0; index < calorieCounts.size(); index++) {
            defendEntries.add(new Entry(calorieCounts.get(index), index));
        }
        LineDataSet defendDataSet = new LineDataSet(defendEntries,
                context.getString(R.string.hui_text1));
        defendDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        defendDataSet.setColor(Color.rgb(77, 169, 205));
        attackDataSet.setCircleColor(Color.rgb(255, 155, 55));
        defendDataSet.setLineWidth(2f);
        defendDataSet.setCircleSize(5f);
        defendDataSet.setFillAlpha(50);
        defendDataSet.setFillColor(Color.rgb(77, 169, 205));
        defendDataSet.setHighLightColor(Color.rgb(77, 169, 205));
        defendDataSet.setDrawCircleHole(true);
        defendDataSet.setDrawFilled(true);
        defendDataSet.setDrawCubic(true);
        defendDataSet.setDrawValues(true);
        defendDataSet.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float arg0) {
                String value = String.valueOf(arg0);
                if (value.contains(".")) {
                    value = value.substring(0, value.indexOf("."));
                }
                return value;
            }
        });
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(attackDataSet);
        sets.add(defendDataSet);
        LineData d = new LineData(xVals, sets);
        d.setValueTextColor(Color.WHITE);
        d.setValueTextSize(9f);
        return d;
    }

    private LineData buildCalorieLineData() {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < weekdayLabels.length; i++) {
            xVals.add((i) + "");
        }
        ArrayList<Entry> calorieEntries = new ArrayList<Entry>();
        if (calorieEntries.size() != 0) {
            calorieEntries.clear();
        }
        // One orange series of the seven daily calorie values, in the same weekday order
        // prepareWeekData produced.
        for (int index = 0; index < weekCalorieCount.size(); index++) {
            calorieEntries.add(new Entry(weekCalorieCount.get(index), index));
        }
        LineDataSet attackDataSet = new LineDataSet(calorieEntries, "");
        attackDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        attackDataSet.setColor(Color.rgb(255, 96, 0));
        attackDataSet.setCircleColor(Color.rgb(255, 155, 55));
        attackDataSet.setLineWidth(2f);
        attackDataSet.setCircleSize(5f);
        attackDataSet.setFillAlpha(50);
        attackDataSet.setFillColor(Color.rgb(255, 96, 0));
        attackDataSet.setHighLightColor(Color.rgb(255, 96, 0));
        attackDataSet.setDrawCircleHole(true);
        attackDataSet.setDrawFilled(true);
        attackDataSet.setDrawCubic(true);
        attackDataSet.setDrawValues(true);
        attackDataSet.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float arg0) {
                String value = String.valueOf(arg0);
                if (value.contains(".")) {
                    value = value.substring(0, value.indexOf("."));
                }
                return value;
            }
        });

        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(attackDataSet);

        LineData d = new LineData(xVals, sets);
        d.setValueTextColor(Color.WHITE);
        d.setValueTextSize(9f);
        return d;
    }

    /**
     * Orders strokes in ascending order by their Time strings, parsed as longs through
     * NumberUtils.toLong. Equal times compare as 0, so the sort keeps their relative order.
     */
    public class TimeComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            Data d1 = (Data) arg0;
            Data d2 = (Data) arg1;
            return compareByTime(d1, d2);
        }

        public int compareByTime(Data a, Data b) {
            return NumberUtils.toLong(a.Time) < NumberUtils
                    .toLong(b.Time) ? -1 : NumberUtils.toLong(a.Time) == NumberUtils
                    .toLong(b.Time) ? 0 : 1;
        }
    }

    List<SportMainBean> sportMainList = new ArrayList<SportMainBean>();
    private CircleProgressView calorieProgress;
    /**
     * Kill and lift counts copied from dayData in initBallStyleData, before updateShotStats
     * animates the counters to them.
     */
    private int smashNum;
    private int liftNum;
    /**
     * Ball style chosen by updateShotStats: 0 attacking, 1 defending, 2 mixed.
     */
    public int selectedType = 0;

    /**
     * Builds a 19-byte body: header 0x5f 0x60 0x04, the command byte, two index bytes, two count
     * bytes, and eleven zero bytes. It then appends the checksum of that body as byte 20.
     * dataIndex and dataNum must each have at least two bytes.
     */
    public void sendCommand(byte commandType, byte[] dataIndex, byte[] dataNum) {
        byte[] body = {(byte) 0x5f, 0x60, 04, commandType, dataIndex[0],
                dataIndex[1], dataNum[0], dataNum[1], 00, 00, 00, 00, 00, 00,
                00, 00, 00, 00, 00};
        byte[] command = {(byte) 0x5f, 0x60, 04, commandType, dataIndex[0],
                dataIndex[1], dataNum[0], dataNum[1], 00, 00, 00, 00, 00, 00,
                00, 00, 00, 00, 00, ProtocolUtils.checksum(body)};
        sendToDevice(command);
    }

    protected void showDataItem(int i) {
        // i indexes the time-sorted stroke list of currentDetail, and must be below its size.
        Data data = currentDetail.Data.get(i);
        speedText.animateNumber(NumberUtils.toInt(data.Speed));
        speedProgress.setCurrentCount(NumberUtils.toInt(data.Speed));
        arcText.setText(data.Radian);
        // Force is shown divided by 10 in integer arithmetic. For example, "125" shows as 12.
        strengthText.setText(String.valueOf(NumberUtils
                .toInt(data.Force) / 10));
        LogUtils.w(data.Type);
        String showType = "";
        Drawable drawable = null;
        // Codes 4 to 9 map to kill, block, lift, clear, flat drive and chop. Any other code falls
        // back to the block icon and label.
        switch (NumberUtils.toInt(data.Type)) {
            case 4:
                drawable = context.getResources().getDrawable(
                        R.drawable.kousha3);
                showType = ResourceUtils.getString2(context, R.string.frag_sportmain_kill);
                break;
            case 5:
                drawable = context.getResources().getDrawable(
                        R.drawable.pingdang3);
                showType = ResourceUtils
                        .getString2(context, R.string.frag_sportmain_block);
                break;
            case 6:
                drawable = context.getResources().getDrawable(
                        R.drawable.tiaoqiu3);
                showType = ResourceUtils
                        .getString2(context, R.string.frag_sportmain_lift);
                break;
            case 7:
                drawable = context.getResources().getDrawable(
                        R.drawable.gaoyuan3);
                showType = ResourceUtils
                        .getString2(context, R.string.frag_sportmain_clear);
                break;
            case 8:
                drawable = context.getResources().getDrawable(
                        R.drawable.pingchou3);
                showType = ResourceUtils.getString2(context, R.string.frag_sportmain_flat_drive);
                break;
            case 9:
                drawable = context.getResources().getDrawable(
                        R.drawable.cuoqiu3);
                showType = ResourceUtils
                        .getString2(context, R.string.frag_sportmain_chop);
                break;
            default:
                showType = ResourceUtils
                        .getString2(context, R.string.frag_sportmain_block);
                drawable = context.getResources().getDrawable(
                        R.drawable.pingdang3);
                break;
        }
        showShotInfo(i, showType, drawable);
    }

    private void showShotInfo(int i, String type, Drawable drawable) {
        LogUtils.w(type);
        Animation in;
        Animation out;
        // A move to an index at or below the previous one uses the left-push animations, otherwise
        // the right-push ones. The first fill, which shows index 0 while lastPosition is 0,
        // therefore slides left.
        if (i <= lastPosition) {
            LogUtils.w("left");
            in = pushLeftIn;
            out = pushLeftOut;

        } else {
            LogUtils.w("right");
            in = pushRightIn;
            out = pushRightOut;

        }
        // The visible label animates out and hides, and the hidden label receives the new text and
        // icon and animates in. Reversing the list makes the newly shown label index 0 for the
        // next swap.
        shotTypeViews.get(0).startAnimation(out);
        shotTypeViews.get(0).setVisibility(View.INVISIBLE);
        shotTypeViews.get(1).setVisibility(View.VISIBLE);
        shotTypeViews.get(1).setText(type);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws using the drawable's current bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        shotTypeViews.get(1).setCompoundDrawables(null, drawable, null,
                null);
        shotTypeViews.get(1).startAnimation(in);
        Collections.reverse(shotTypeViews);
    }

    @Override
    public void onGattEvent(Context context, Intent intent, String action1,
                            String action2) {
        // Only data-available broadcasts whose characteristic string contains
        // StoragePaths.resetCode are handled. Everything else is ignored.
        if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())
                && intent.getStringExtra("com.rfstar.kevin.service.characteristic").contains(StoragePaths.resetCode)) {
            final byte[] value = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
            if (value.length > 3) {
                // A header of 0x5f 0x60 0x05 with a valid checksum marks a stroke packet. A header
                // of 0x5f 0x60 0x22 with byte 3 equal to 0 marks the end of a transfer.
                if (value[0] == 0x5f
                        && value[1] == 0x60 && value[2] == 0x05 && ProtocolUtils.verifyChecksum(value)) {
                    handleDataPacket(value);
                } else if (value[0] == 0x5f
                        && value[1] == 0x60 && value[2] == 0x22
                        && value[3] == 0x00 && ProtocolUtils.verifyChecksum(value)) {
                    LogUtils.w("======数据成功上传完毕=====");
                    // On every other end-of-transfer packet, missing strokes are requested or the
                    // day is saved. The packets in between only flip the flag back.
                    if (toggleFlag) {
                        resendMissing();
                        toggleFlag = false;
                    } else {
                        toggleFlag = true;
                    }

                }
            }
        }
    }

    private void resendMissing() {
        missingIndexes.clear();
        // Every index from 0 to totalCount - 1 not yet received becomes missing. Only the first is
        // requested, with a count of 1, and later completion packets repeat this pass until
        // nothing is missing, which leads to saveAndUpload.
        if (receivedIndexes.size() < totalCount) {
            resending = true;
            for (int i = 0; i < totalCount; i++) {
                if (!receivedIndexes.contains(i)) {
                    missingIndexes.add(i);
                }
            }
            sendCommand((byte) commandType,
                    PacketUtil.intToBytes(missingIndexes.get(0)),
                    PacketUtil.intToBytes(1));
        } else {
            resending = false;
            saveAndUpload();
        }
    }

    public void saveAndUpload() {
        packetCount = 0;
        if (detailData != null) {
            if (dismissPopup != null) {
                dismissPopup.dismiss();
            }
            // Resent packets were inserted by position, so the list is sorted by time again before
            // it is serialized.
            Collections.sort(detailData.Data, new TimeComparator());
            String dataReceive = gson.toJson(detailData);

            if (dataReceive != null) {
                // The file is written only when the connected device's address, with colons
                // removed, matches the bound device. It is named after the report date.
                if (PrefsUtil.isBoundDeviceMac(context, HardwareApi.stripColons(MyApplication.getInstance().dataSender.deviceAddress), false)) {
                    ProtocolUtils.saveStringToFile(dataReceive,
                            StoragePaths.dataDir + dateString + ".sportapp");

                }
            }
            // With the wifi_limit preference on, the upload happens only on Wi-Fi. Otherwise any
            // connection is used. Both paths still require the bound-device match.
            boolean useWifi = PrefsUtil.getBooleanWithDefault(context,
                    "wifi_limit", false);
            if (PrefsUtil.isBoundDeviceMac(context, HardwareApi.stripColons(MyApplication.getInstance().dataSender.deviceAddress), false)) {
                if (useWifi) {
                    if (NetworkChecker.isWifiConnected(context
                    )) {
                        LogUtils.w("========上传数据1=====");
                        uploadDetail(dataReceive);
                    } else {
                        LogUtils.w("========未上传数据=====");
                    }
                } else {
                    LogUtils.w("========上传数据2=====");
                    uploadDetail(dataReceive);
                }
            }
        } else {
            ToastUtils.show(context, R.string.frag_training_xin, 0);
            if (dismissPopup != null) {
                dismissPopup.dismiss();
            }
        }
        // Marks the next incoming packet as the start of a fresh transfer, so it empties the
        // stroke list first.
        clearPending = true;
    }

    public void sendToDevice(byte[] check) {
        if (MyApplication.getInstance().dataSender != null) {
            // Writes the command through the application's data sender, using the two StoragePaths
            // identifiers as the write target.
            MyApplication.getInstance().dataSender.writeCharacteristic(StoragePaths.pauseCode, StoragePaths.resumeCode, check);
        } else {
            ToastUtils.show(context, R.string.CheckMotionActivity_text1, 0);
            dismissPopup.dismiss();
        }
    }

    public void shareSession() {
        // currentChangci is set only by showChangci, so sharing needs at least one session to have
        // been displayed. The extra keys must match the names the share activity reads.
        if (currentChangci != null) {
            Intent intent = new Intent(context, ShareSessionActivity.class);
            intent.putExtra("gerenalPerfer", currentChangci.goal);
            intent.putExtra("count", currentChangci.battingTimes);
            intent.putExtra("mostRate", currentChangci.maxSpeed);
            intent.putExtra("respose", currentChangci.reactionGoal);
            intent.putExtra("erupt", currentChangci.explosiveGoal);
            intent.putExtra("endurance", currentChangci.enduranceGoal);
            intent.putExtra("playTime", currentChangci.duration);
            intent.putExtra("confront", currentChangci.confrontationGoal);
            intent.putExtra("time", dateString);
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, R.string.not_share, 0);
        }
    }

    public void handleDataPacket(byte[] data) {
        packetCount++;
        if (progressText != null) {
            progressText.setText(packetCount + "/" + totalCount);
        }
        // Packets must hold at least 19 bytes. Byte 3 is the stroke subscript, 4-5 speed, 6-7
        // force and 8-9 radian (each BCD), 10-13 the timestamp, 14 the type code, and 17-18 the
        // packet index. Formatting a byte with %02X gives its unsigned value, so byte -16 reads
        // "F0", which parses as 240.
        int indexLooper = Integer.parseInt(
                String.format("%02X", data[3]), 16);
        int indexSpeed = ProtocolUtils.bcdToInt(
                data[4], data[5]);
        int indexForce = ProtocolUtils.bcdToInt(
                data[6], data[7]);
        int indexRadian = ProtocolUtils.bcdToInt(
                data[8], data[9]);
        long timestamp = ProtocolUtils.bytesToLong(
                data[10], data[11], data[12], data[13]);
        int indexType = Integer.parseInt(
                String.format("%02X", data[14]), 16);
        LogUtils.w("=================" + indexType);
        // During a resend the packet carries the missing index just requested, and its own index
        // bytes are not read.
        if (resending) {
            receivedIndexes.add(missingIndexes.get(0));
        } else {
            int indexTruth = ProtocolUtils.bcdWordToInt(data[17],
                    data[18]);
            receivedIndexes.add(indexTruth);
        }
        String[] temp = TimeUtils.formatDateTime(
                timestamp).split(" ");
        if (detailData == null) {
            detailData = new DetailDataBean();
            detailData.Data = new ArrayList<Data>();
        }
        // splitIntoChangci stores the loaded detail in detailData, so this first-packet clear also
        // empties the list that page 0 reads from.
        if (clearPending) {
            detailData.Data.clear();
            clearPending = false;
        }
        // The date part of the formatted timestamp (the text before the first space) becomes the
        // day's date. Each packet overwrites it.
        detailData.Date = temp[0];
        Data DataPatch = new Data();
        DataPatch.Time = Long.toString(timestamp);
        DataPatch.Force = Integer.toString(indexForce);
        DataPatch.Radian = Integer.toString(indexRadian);
        DataPatch.Speed = Integer.toString(indexSpeed);
        DataPatch.Type = Integer.toString(indexType);
        DataPatch.Subscript = Integer.toString(indexLooper);
        // A resent stroke is inserted at its missing index, which must not exceed the current list
        // size. Ordinary packets are appended.
        if (resending) {
            detailData.Data.add(missingIndexes.get(0), DataPatch);
        } else {
            detailData.Data.add(DataPatch);
        }
    }

    public void shareCalorie() {
        // Requires the day summary and the server calorie reply. The page-1 layout is captured
        // into a bitmap on the application object for the share activity to read.
        if (dayData != null && calorieBean != null) {
            MyApplication.getInstance().bitmap = ProtocolUtils
                    .captureView(countChartLayout);
            Intent intent = new Intent(context, ShareChangciNoteActivity.class);
            intent.putExtra("time", dateString);
            intent.putExtra("calori", dayData.calorieNum);
            intent.putExtra("totalCal", calorieBean.errDesc.CarolineTotal);
            intent.putExtra("weekCal", calorieBean.errDesc.CarolineWeek);
            intent.putExtra("classType", "caloriSpend");
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, R.string.cant_share_calorie, 0);
        }

    }

    /**
     * Captures the page-3 layout into the shared application bitmap and opens the share activity
     * with the "ballStyle" type. Without a day summary it only shows a toast.
     */
    public void shareBallStyle() {
        if (dayData == null) {
            ToastUtils.show(context, R.string.cant_share_calorie, 0);
        } else {
            MyApplication.getInstance().bitmap = ProtocolUtils
                    .captureView(ballStyleLayout);
            Intent intent2 = new Intent(context, ShareChangciNoteActivity.class);
            intent2.putExtra("time", dateString);
            intent2.putExtra("classType", "ballStyle");
            context.startActivity(intent2);
        }
    }

}
