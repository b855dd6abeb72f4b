/*
 * Draws a seven-day bar chart of narrow rounded bars with weekday labels underneath, sized to the
 * full screen width. setProgress takes the day values as strings, stores their maximum in maxValue
 * and starts ProgressAnimation. On each frame the animation writes scaled copies of the values
 * into barValues and asks for a redraw. onDraw turns each barValues entry into a bar whose height
 * is its share of maxValue within barAreaHeight, which onMeasure derives from the measured height.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.example.kulangxiaoyu.app.MyApplication;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import unnamed.DensityUtils;

public class RoundBar extends View {

    public int viewWidth;
    public int viewHeight;

    public int barAreaHeight;

    public Paint gridPaint;
    public Paint labelPaint;

    // 导线颜色
    public Paint guidePaint;
    public Paint barPaint;

    public List<String> values;
    public String[] dayLabels;

    /**
     * Multiplied by half the view width in onDraw; bars whose left edge falls before that shifted
     * start are not drawn, so 0 shows all seven.
     */
    public int offsetX = 0;

    public int[] barTop;
    public int[] barBottom;

    public int[] barY;
    public int[] barCenterX;

    // 竖条左边和右边 判断用
    public int[] barLeft;
    public int[] barRight;
    /**
     * x of the first bar; bar i sits at barMargin + barSpacing * i, so with 15dp and 20dp the
     * seventh bar is at 135dp.
     */
    final int barMargin = DensityUtils.dp2px(getContext(), 15);

    /**
     * Largest value from the last setProgress call; every bar is scaled against it, so bars grow
     * toward their final relative heights while barValues animates.
     */
    int maxValue;

    private int[] dayValues = {0, 0, 0, 0, 0, 0, 0};
    public int[] barValues;
    private int unitScale = 1;
    final int barSpacing = DensityUtils.dp2px(getContext(), 20);
    public ProgressAnimation progressAnimation;

    public RoundBar(Context context) {
        super(context);
        init(context, null);
    }

    public RoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Width comes from the screen, not from the parent, and onMeasure reports it whatever the
        // width spec says.
        viewWidth = width;

        // Labels are picked once from the application's locale flags, with English abbreviations
        // as the fallback; onDraw indexes them by bar position, so each set needs seven entries.
        if (MyApplication.getInstance().isChinaLocale) {
            dayLabels = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        } else if (MyApplication.getInstance().isOtherLocale) {
            dayLabels = new String[]{"Sen", "Sel", "Rab", "Kam", "Jum", "Sab", "Ming"};
        } else {
            dayLabels = new String[]{"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
        }

        // Seven zeroed slots, one per weekday; every coordinate array below takes its length from
        // this one.
        barValues = new int[]{0, 0, 0, 0, 0, 0, 0};
        barLeft = new int[barValues.length];
        barRight = new int[barValues.length];
        barTop = new int[barValues.length];
        barBottom = new int[barValues.length];
        barCenterX = new int[barValues.length];
        barY = new int[barValues.length];


        progressAnimation = new ProgressAnimation();
        progressAnimation.setDuration(400);

        guidePaint = new Paint();
        gridPaint = new Paint();
        labelPaint = new Paint();

        barPaint = new Paint();

        labelPaint.setColor(Color.parseColor("#7FFFFFFF"));

        guidePaint.setColor(Color.parseColor("#7FFFFFFF"));
        gridPaint.setColor(Color.LTGRAY);

        labelPaint.setTextSize(DensityUtils.dp2px(getContext(), 8));
    }

    /**
     * 查找出来判断值
     */
    private void findMax(List<String> all) {
        // Expects a non-empty list whose entries parse as integers; the first entry seeds the
        // maximum, and a non-numeric entry throws NumberFormatException.
        maxValue = Integer.parseInt(all.get(0));
        for (int i = 0; i < all.size(); i++) {
            int val = Integer.parseInt(all.get(i));
            if (val > maxValue) {
                maxValue = val;
            }
        }
    }


    public float percentOf(int value, int max) {
        Float percentVale = 0f;

        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        // Rounds to two decimals with ASCII digits and a dot, so 1 of 3 gives "33.33".
        String result = numberFormat.format((float) value / (float) max * 100);

        if (result.contains(",")) {
            // 部分语言环境以逗号作小数点
            percentVale = Float.parseFloat(result.replace(",", "."));
        } else {
            percentVale = Float.parseFloat(result);
        }

        return percentVale;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null != barValues && barValues.length > 0) {
            for (int i = 0; i < barValues.length; i++) {
                int totalScore = barValues[i];
                barPaint.setAntiAlias(true);
                barPaint.setStyle(Paint.Style.FILL);
                barPaint.setTextSize(25);
                barPaint.setColor(Color.parseColor("#6DCAEC"));
                RectF oval = new RectF();
                // barLeft and barRight both hold the bar's x; the rectangle below widens it by 2dp
                // to the left and 3dp to the right, giving a 5dp bar.
                barLeft[i] = barMargin + barSpacing * i;
                barRight[i] = barMargin + barSpacing * i;

                int barHeight;
                // With maxValue 0 the top sits 1% below the top of the bar area, e.g. (int)(200 -
                // 2f) = 198 for a 200px area; otherwise value 3 of max 6 gives 50% and a top of
                // 200 - 100 = 100.
                if (maxValue == 0) {
                    barHeight = (int) (barAreaHeight - (barAreaHeight * 1) / 100f);
                } else {
                    barHeight = (int) (barAreaHeight - (barAreaHeight * percentOf(totalScore, maxValue)) / 100);
                }

                barTop[i] = barHeight;
                barBottom[i] = viewHeight;

                // 当前条的横坐标
                barCenterX[i] = barMargin + barSpacing * i;

                barY[i] = barTop[i];

                // 条的上下左右四个顶点
                oval.left = barLeft[i] - DensityUtils.dp2px(getContext(), 2);
                oval.right = barRight[i] + DensityUtils.dp2px(getContext(), 3);
                oval.top = barTop[i] - DensityUtils.dp2px(getContext(), 0);
                oval.bottom = barBottom[i] - DensityUtils.dp2px(getContext(), 15);

                // The bound is barMargin plus offsetX half-widths, minus 2dp; with offsetX 0 it
                // equals the first bar's left edge exactly, so all seven bars draw.
                if (!(oval.left < (barMargin + Math.abs(offsetX * (viewWidth / 2))) - DensityUtils.dp2px(getContext(), 2))) {
                    // The gradient runs from the bar's foot to its top, so each bar's colour
                    // spread follows its own height.
                    LinearGradient lg = new LinearGradient(barLeft[i], barBottom[i] - DensityUtils.dp2px(getContext(), 2), barRight[i], barHeight, Color.parseColor("#e0b45e"), Color.parseColor("#ff8560"), Shader.TileMode.CLAMP);
                    barPaint.setShader(lg);
                    int left = 0;
                    // Single Chinese characters are narrower than the other labels, so they need a
                    // smaller left shift to sit under the bar.
                    if (MyApplication.getInstance().isChinaLocale) {
                        left = barMargin + barSpacing * i - DensityUtils.dp2px(getContext(), 4);
                    } else {
                        left = barMargin + barSpacing * i - DensityUtils.dp2px(getContext(), 10);
                    }
                    // 文字显示的位置
                    int bottom = viewHeight - DensityUtils.dp2px(getContext(), 5);
                    canvas.drawText(dayLabels[i], left, bottom, labelPaint);
                    // 画圆角
                    canvas.drawRoundRect(oval, 9, 9, barPaint);
                }
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // 22dp below the bar area is kept for the labels; onDraw takes its height percentages of
        // this value.
        barAreaHeight = (viewHeight - DensityUtils.dp2px(getContext(), 22));
        setMeasuredDimension(viewWidth, viewHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setProgress(List<String> values) {
        this.values = values;
        // values must hold at least seven parseable entries, since the animation reads indexes 0
        // to 6.
        findMax(values);
        startAnimation(progressAnimation);
    }

    class ProgressAnimation extends Animation {
        private ProgressAnimation() {}

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Before the end each value is scaled and truncated, e.g. 80 at time 0.5 gives 40; the
            // final frame copies exact values so truncation cannot leave a bar one unit short.
            if (interpolatedTime < 1.0f) {
                for (int i = 0; i < barValues.length; i++) {
                    barValues[i] = (int) (Integer.parseInt(values.get(i)) * interpolatedTime);
                }
            } else {
                for (int i = 0; i < barValues.length; i++) {
                    barValues[i] = Integer.parseInt(values.get(i));
                }
            }
            // Makes onDraw run again with the new barValues.
            postInvalidate();
        }
    }

}
