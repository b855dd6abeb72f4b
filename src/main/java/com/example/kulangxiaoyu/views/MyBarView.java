/*
 * Draws a bar chart in one of three modes: weekly totals, daily durations or per-stroke speeds,
 * chosen by whichever of setWeekData, setDayData or setActionData ran last. Each setter stores its
 * list, sets barCount from its first int argument and passes both int arguments to the
 * IndexListener. It then sets maxValue to 1.2 times the list's largest value and asks for a
 * redraw. onDraw derives the bar width from the screen width and barCount, rebuilds the blue and
 * orange gradients for the current chart height, and calls the draw method for the mode.
 * setMiddleBar picks the bar drawn in orange, and setmListener must run before any data setter
 * because every setter calls the listener.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.IndexListener;
import unnamed.MathUtils;
import unnamed.TimeUtils;

/**
 * 柱状图
 */

@SuppressLint("DrawAllocation")
public class MyBarView extends View {
    private IndexListener listener;

    /**
     * Only the list that matches mode is read when drawing; the other two keep whatever was last
     * assigned.
     */
    private List<WeekDataBean> weekData = new ArrayList<WeekDataBean>();
    private List<SportMainBean> dayData = new ArrayList<SportMainBean>();
    private List<Data> actionData = new ArrayList<Data>();

    /**
     * barPaint draws ordinary bars with the blue gradient and highlightPaint draws the middleIndex
     * bar with the orange one; both shaders are attached in onDraw, not here.
     */
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint highlightTextPaint = new Paint();
    /**
     * Ten gradient stops, opaque at the top of the chart, with the alpha prefix dropping by about
     * a tenth per stop down to a faint tint at chartHeight.
     */
    private int[] blueColors = new int[]{
            Color.parseColor("#0ab5df"),
            Color.parseColor("#E50ab5df"),
            Color.parseColor("#CC0ab5df"),
            Color.parseColor("#B21ab5df"),
            Color.parseColor("#990ab5df"),
            Color.parseColor("#7F0ab5df"),
            Color.parseColor("#660ab5df"),
            Color.parseColor("#4C0ab5df"),
            Color.parseColor("#330ab5df"),
            Color.parseColor("#190ab5df")
    };

    /**
     * The same fade as blueColors in orange, used only for the highlighted bar.
     */
    private int[] orangeColors = new int[]{
            Color.parseColor("#ff6900"),
            Color.parseColor("#E5ff6900"),
            Color.parseColor("#CCff6900"),
            Color.parseColor("#B2ff6900"),
            Color.parseColor("#99ff6900"),
            Color.parseColor("#7Fff6900"),
            Color.parseColor("#66ff6900"),
            Color.parseColor("#4Cff6900"),
            Color.parseColor("#33ff6900"),
            Color.parseColor("#19ff6900")
    };

    private Shader blueShader, orangeShader;

    private float barWidth;
    /**
     * Set by the data setters to 1.2 times the list maximum, so the tallest bar fills 1 / 1.2,
     * about 83%, of chartHeight.
     */
    private float maxValue;
    /**
     * Number of bar slots spread across screenWidth; each data setter replaces it, and (barCount -
     * 1) / 2 empty slots pad each end of the data.
     */
    private int barCount = 5;
    private int screenWidth;
    private float viewHeight;
    private float chartHeight;
    private float barSpace = 10;
    private float labelSpace;
    /**
     * Index into the current data list, not a slot index; that bar gets highlightPaint and, in
     * week and day mode, a value label above it.
     */
    private int middleIndex = 0;
    private float textSize = 30;

    /**
     * Multiplies every bar's height fraction; nothing shown here changes it from 1.
     */
    private float heightScale = 1;
    private Rect middleBounds, labelBounds;
    private Context context;

    public static enum ChartMode {
        WEEK, DAY, ACTION
    }

    private ChartMode mode = ChartMode.WEEK;

    /**
     * All three constructors keep the Context for the string lookups in drawActionChart and read
     * the BarChart attributes; with attrs null, the defaults in initAttributes apply.
     */
    public MyBarView(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null);
    }

    public MyBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    public MyBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs);
    }

    /**
     * 获得周数据最高值
     */
    private float findMaxWeekTime(List<WeekDataBean> list) {
        // A null or empty list yields 60 so the scale has a base; otherwise this returns the
        // largest weekSportTime, which is 0 if every entry is 0.
        float max = 0;

        if (list != null && !(list.size() == 0)) {
            if (list.size() != 0) {
                max = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).weekSportTime >= max) {
                        max = list.get(i).weekSportTime;
                    }
                }
            }
        } else {
            max = 60;
        }
        return max;
    }

    /**
     * 对日期格式化方法，便于显示
     */
    private String formatDate(String date) {
        // Replaces 月 with /, keeps the text after the last 年, and prefixes the text from after the
        // first 年 up to and including the first '-', so X年A月B-Y年C月D becomes A/B-C/D; null or empty
        // input gives an empty string.
        String start = "";
        if (date != null && !"".equalsIgnoreCase(date)) {
            date = date.replace("月", "/");
            start = date.substring(date.lastIndexOf("年") + 1, date.length());
            start = date.substring(date.indexOf("年") + 1, date.indexOf("-") + 1) + start;
        }
        return start;
    }

    /**
     * 初始化边距等值
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BarChart,
                0, 0);
        // Attribute indexes 1, 2 and 3 of the BarChart styleable, defaulting to 12, 30 and 30 px
        // when absent.
        barSpace = a.getDimension(1, 12);
        labelSpace = a.getDimension(2, 30);
        textSize = a.getDimension(3, 30);
        // Layout uses the full display width, not the width the view was given.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Translucent white, used for the empty columns behind and beside the bars.
        backgroundPaint.setColor(Color.parseColor("#19FFFFFF"));
        highlightTextPaint.setColor(Color.parseColor("#ff6900"));
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(textSize);
        highlightTextPaint.setTextSize(textSize);
    }

    /**
     * 获得天运动时间的最高值
     */
    private float findMaxDayDuration(List<SportMainBean> list) {
        // Same rule as findMaxWeekTime, but SportDuration is parsed with parseInt, so a
        // non-numeric value throws NumberFormatException here and again in drawDayChart.
        float max = 60;

        if (list != null && !(list.size() == 0)) {

            if (list.size() != 0) {
                max = 0;
                for (int i = 0; i < list.size(); i++) {
                    int temp = Integer.parseInt(list.get(i).data.SportDuration);

                    if (temp >= max) {
                        max = temp;
                    }
                }
            }
        }
        return max;
    }

    /**
     * 绘制日模式的底色和动态柱条
     */
    private void drawDayChart(Canvas canvas) {
        float rectHeight;
        // Leading padding: draws empty background columns in slots 0 to (barCount - 1) / 2 - 1.
        // With barCount 5 these are slots 0 and 1, so data bar i sits in slot i + 2, spanning x
        // from slot * (barWidth + barSpace) for barWidth pixels.
        for (int i = 0; i < (barCount - 1) / 2; i++) {
            canvas.drawRect(i * (barWidth + barSpace), 0, barWidth + i * (barWidth + barSpace), chartHeight, backgroundPaint);
        }

        for (int i = 0; i < dayData.size(); i++) {
            // Fraction of chartHeight the bar fills, floored at 0.2. If the longest duration is
            // 100, maxValue is 120; a bar of 60 then fills 0.5, and a bar of 10 is raised from
            // 0.083 to 0.2.
            rectHeight = Integer.parseInt(dayData.get(i).data.SportDuration) / maxValue;
            if (!(rectHeight >= 0.2f)) {
                rectHeight = 0.2f;
            }
            String date = TimeUtils.formatDate(dayData.get(i).date, "MM/dd");
            labelBounds = new Rect();
            // Background column drawn first so the bar painted over it leaves the faint strip
            // visible above the bar.
            canvas.drawRect((i + (barCount - 1) / 2) * (barWidth + barSpace), 0, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, backgroundPaint);
            textPaint.getTextBounds(date, 0, date.length(), labelBounds);
            // Centres the label under its bar, with the baseline at chartHeight + labelSpace / 2 +
            // text height / 2 in the label strip below the chart.
            canvas.drawText(date, (barWidth + barSpace) * (i + (barCount - 1) / 2) + barWidth / 2 - labelBounds.width() / 2, chartHeight + labelSpace / 2f + labelBounds.height() / 2, textPaint);
            if (i == middleIndex) {
                // Duration divided by 60 and rounded half-up to one place: 95 gives 1.5833, which
                // becomes 1.6 and is shown as 1.6h.
                double data = (double) Integer.parseInt(dayData.get(middleIndex).data.SportDuration) / 60;
                BigDecimal b = new BigDecimal(data);

                float f3 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

                String financial = f3 + "h";
                middleBounds = new Rect();
                highlightTextPaint.getTextBounds(financial, 0, financial.length(), middleBounds);
                // The value text sits above the bar top, (1 - rectHeight * heightScale) *
                // chartHeight, by barSpace plus the text's own height.
                canvas.drawText(financial, (barWidth + barSpace) * (i + (barCount - 1) / 2) + barWidth / 2 - middleBounds.width() / 2, (1 - rectHeight * heightScale) * chartHeight - barSpace - middleBounds.height(), highlightTextPaint);
                canvas.drawRect((barWidth + barSpace) * (i + (barCount - 1) / 2), (1 - rectHeight * heightScale) * chartHeight, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, highlightPaint);
            } else {
                canvas.drawRect((barWidth + barSpace) * (i + (barCount - 1) / 2), (1 - rectHeight * heightScale) * chartHeight, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, barPaint);
            }
        }
        // Trailing padding starts at the slot right after the last data bar; with 7 items and
        // barCount 5, those are slots 9 and 10.
        for (int i = 0; i < (barCount - 1) / 2; i++) {
            canvas.drawRect((dayData.size() + (barCount - 1) / 2 + i) * (barWidth + barSpace), 0, barWidth + (barWidth + barSpace) * (dayData.size() + (barCount - 1) / 2 + i), chartHeight, backgroundPaint);
        }
    }

    /**
     * 获得运动状态的速度最大值
     */
    private float findMaxSpeed(List<Data> list) {

        // Same rule for Speed: 60 for a null or empty list, otherwise the largest parsed value,
        // with NumberFormatException on non-numeric text.
        int max = 60;

        if (list != null && !(list.size() == 0)) {

            if (list.size() != 0) {
                max = 0;
                for (int i = 0; i < list.size(); i++) {
                    int temp = Integer.parseInt(list.get(i).Speed);
                    if (temp >= max) {
                        max = temp;
                    }
                }
            }

        }
        return max;
    }

    /**
     * 绘制运动状态图
     */
    private void drawActionChart(Canvas canvas) {
        float rectHeight;
        for (int i = 0; i < (barCount - 1) / 2; i++) {
            canvas.drawRect(i * (barWidth + barSpace), 0, barWidth + i * (barWidth + barSpace), chartHeight, backgroundPaint);
        }
        for (int i = 0; i < actionData.size(); i++) {
            rectHeight = Integer.parseInt(actionData.get(i).Speed) / maxValue;
            if (!(rectHeight >= 0.2f)) {
                rectHeight = 0.2f;
            }
            String date = "";
            // The label is chosen by parsing Type: codes 4 to 9 each have their own string, and
            // any other number uses frag_sportmain_kong.
            switch (Integer.parseInt(actionData.get(i).Type)) {
                case 4:
                    date = context.getResources().getString(R.string.frag_sportmain_kill);
                    break;
                case 5:
                    date = context.getResources().getString(R.string.frag_sportmain_block);
                    break;
                case 6:
                    date = context.getResources().getString(R.string.frag_sportmain_lift);
                    break;
                case 7:
                    date = context.getResources().getString(R.string.frag_sportmain_clear);
                    break;
                case 8:
                    date = context.getResources().getString(R.string.frag_sportmain_flat_drive);
                    break;
                case 9:
                    date = context.getResources().getString(R.string.frag_sportmain_chop);
                    break;
                default:
                    date = context.getResources().getString(R.string.frag_sportmain_kong);
                    break;
            }

            labelBounds = new Rect();
            canvas.drawRect((i + (barCount - 1) / 2) * (barWidth + barSpace), 0, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, backgroundPaint);
            textPaint.getTextBounds(date, 0, date.length(), labelBounds);
            canvas.drawText(date, (barWidth + barSpace) * (i + (barCount - 1) / 2) + barWidth / 2 - labelBounds.width() / 2, chartHeight + labelSpace / 2f + labelBounds.height() / 2, textPaint);
            // Action mode only recolours the middle bar; unlike week and day mode, it prints no
            // value above it.
            if (i == middleIndex) {
                canvas.drawRect((barWidth + barSpace) * (i + (barCount - 1) / 2), (1 - rectHeight * heightScale) * chartHeight, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, highlightPaint);
            } else {
                canvas.drawRect((barWidth + barSpace) * (i + (barCount - 1) / 2), (1 - rectHeight * heightScale) * chartHeight, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, barPaint);
            }
        }
        for (int i = 0; i < (barCount - 1) / 2; i++) {
            canvas.drawRect((actionData.size() + (barCount - 1) / 2 + i) * (barWidth + barSpace), 0, barWidth + (barWidth + barSpace) * (actionData.size() + (barCount - 1) / 2 + i), chartHeight, backgroundPaint);
        }
    }

    /**
     * 绘制周模式背景和动态柱条
     */
    public void drawWeekChart(Canvas canvas) {
        float rectHeight;
        // Unlike day and action mode, an empty week list draws nothing, not even the padding
        // columns.
        if (weekData.size() > 0) {
            for (int i = 0; i < (barCount - 1) / 2; i++) {
                canvas.drawRect(i * (barWidth + barSpace), 0, barWidth + i * (barWidth + barSpace), chartHeight, backgroundPaint);
            }
            for (int i = 0; i < weekData.size(); i++) {
                rectHeight = weekData.get(i).weekSportTime / maxValue;
                if (!(rectHeight >= 0.2f)) {
                    rectHeight = 0.2f;
                }
                String date = formatDate(weekData.get(i).duration);
                labelBounds = new Rect();
                canvas.drawRect((i + (barCount - 1) / 2) * (barWidth + barSpace), 0, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, backgroundPaint);
                textPaint.getTextBounds(date, 0, date.length(), labelBounds);
                canvas.drawText(date, (barWidth + barSpace) * (i + (barCount - 1) / 2) + barWidth / 2 - labelBounds.width() / 2, chartHeight + labelSpace / 2f + labelBounds.height() / 2, textPaint);
                if (i == middleIndex) {

                    // weekSportTime divided by 60, rounded to one place by MathUtils.roundFloat.
                    float data = weekData.get(middleIndex).weekSportTime / 60f;
                    String financial = MathUtils.roundFloat(data, 1) + "h";
                    middleBounds = new Rect();
                    highlightTextPaint.getTextBounds(financial, 0, financial.length(), middleBounds);
                    canvas.drawText(financial, (barWidth + barSpace) * (i + (barCount - 1) / 2) + barWidth / 2 - middleBounds.width() / 2, (1 - rectHeight * heightScale) * chartHeight - barSpace - middleBounds.height(), highlightTextPaint);
                    canvas.drawRect((barWidth + barSpace) * (i + (barCount - 1) / 2), (1 - rectHeight * heightScale) * chartHeight, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, highlightPaint);
                } else {
                    canvas.drawRect((barWidth + barSpace) * (i + (barCount - 1) / 2), (1 - rectHeight * heightScale) * chartHeight, barWidth + (barWidth + barSpace) * (i + (barCount - 1) / 2), chartHeight, barPaint);
                }
            }
            for (int i = 0; i < (barCount - 1) / 2; i++) {
                canvas.drawRect((weekData.size() + (barCount - 1) / 2 + i) * (barWidth + barSpace), 0, barWidth + (barWidth + barSpace) * (weekData.size() + (barCount - 1) / 2 + i), chartHeight, backgroundPaint);
            }
        }
    }

    public float getBarSpace() {
        return barSpace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splits screenWidth into barCount bars with barCount - 1 gaps between them; 1080 px, 5
        // bars and 12 px gaps give (1080 - 48) / 5 = 206.4 px per bar.
        barWidth = (screenWidth - (barCount - 1) * barSpace) / barCount;

        // Bars use the height above a bottom strip of labelSpace reserved for labels; viewHeight
        // comes from onMeasure.
        chartHeight = viewHeight - labelSpace;
        // Vertical gradients running from y 0 to chartHeight at a fixed x, rebuilt each frame
        // because chartHeight depends on the measured height; CLAMP keeps the end colours beyond
        // that range.
        blueShader = new LinearGradient(screenWidth / 10, 0, screenWidth / 10, chartHeight, blueColors, null, Shader.TileMode.CLAMP);
        barPaint.setShader(blueShader);

        orangeShader = new LinearGradient(screenWidth / 10, 0, screenWidth / 10, chartHeight, orangeColors, null, Shader.TileMode.CLAMP);
        highlightPaint.setShader(orangeShader);

        switch (mode) {
            case WEEK:
                drawWeekChart(canvas);
                break;
            case DAY:
                drawDayChart(canvas);
                break;
            case ACTION:
                drawActionChart(canvas);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the spec's size whatever its mode, so the height is what the parent offered.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The measured width ignores widthMeasureSpec and depends only on screenWidth, barCount
        // and barSpace, so a new barCount changes it only on the next measure pass.
        setMeasuredDimension((int) (screenWidth / barCount + barSpace) * 3000, (int) viewHeight);
    }

    /**
     * 设置运动状态的数据
     */
    public void setActionData(List<Data> data, int i, int j) {
        // Keeps the caller's list itself, so later changes to it appear on the next draw;
        // invalidate must run on the UI thread, so this setter must too.
        actionData = data;
        barCount = i;
        listener.onIndexChanged(i);
        listener.onCountChanged(j);
        mode = ChartMode.ACTION;
        // A 1.2 margin above the largest speed leaves headroom over the tallest bar.
        maxValue = 1.2f * findMaxSpeed(actionData);
        invalidate();
    }

    /**
     * 设置天运动数据
     */
    public void setDayData(List<SportMainBean> data, int i, int j) {
        // Same sequence as setActionData for the day list.
        dayData = data;
        barCount = i;
        listener.onIndexChanged(i);
        listener.onCountChanged(j);
        mode = ChartMode.DAY;
        maxValue = 1.2f * findMaxDayDuration(dayData);
        invalidate();
    }

    /**
     * Uses postInvalidate, so it may be called from any thread; pos indexes the current mode's
     * list.
     */
    public void setMiddleBar(int pos) {
        middleIndex = pos;
        postInvalidate();
    }

    public void setWeekData(List<WeekDataBean> s, int i, int j) {

        weekData = s;
        barCount = i;

        listener.onIndexChanged(i);
        listener.onCountChanged(j);
        mode = ChartMode.WEEK;
        maxValue = 1.2f * findMaxWeekTime(weekData);
        invalidate();
    }

    /**
     * Must be set before any data setter runs, since each setter calls this listener right away.
     */
    public void setmListener(IndexListener mListener) {
        this.listener = mListener;
    }
}
