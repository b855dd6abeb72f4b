/*
 * Draws six stroke segments over this layout's children, one along each edge of a hexagon, with
 * lengths taken from the array given to setPercent. While state is RUNNING, dispatchDraw draws the
 * segments after the children and schedules another pass 20 ms later, so drawing repeats until
 * setStatus(NONE). Each segment starts at a fixed point near a corner and grows along its edge by
 * 0.9 * percent * centerY, so percent 1 covers 90% of an edge whose length equals centerY.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.DensityUtils;

/**
 * 六边形状态栏
 */
public class MyHexagonBar extends FrameLayout {

    /**
     * Holds the canvas only for the current dispatchDraw pass; the draw methods paint through it.
     */
    private Canvas canvas;
    /**
     * Needs at least six entries: left, upper-left, upper-right, right, lower-right and
     * lower-left, in that order.
     */
    private float[] percents;
    //边框画笔
    private Paint strokePaint = new Paint();
    private Shader gradient;
    //中心y
    private int centerY;
    //绘制状态，默认不绘制
    private DrawState state = DrawState.NONE;

    public MyHexagonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化画笔样式
        strokePaint.setStyle(Paint.Style.STROKE);
        // A 6 dp stroke with round caps, so even the shortest segment shows as a rounded dot.
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(context, 6));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // Diagonal white-to-light-cyan gradient from (0,0) to (200,200); MIRROR repeats it back
        // and forth across the rest of the view.
        gradient = new LinearGradient(0,0,200,200, Color.rgb(255,255,255), Color.rgb(153,255,255), Shader.TileMode.MIRROR);
        strokePaint.setShader(gradient);
        strokePaint.setShader(gradient);
        strokePaint.setAntiAlias(true);
    }

    /**
     * 绘制左竖线
     */
    private void drawLeftBar(float percent) {
        percent = clampPercent(percent);
        //确定好中心点
        centerY = getHeight() / 2;
        //移动到左边中的位置（上下占了5%的总长度）——x是绝对竖线的位置，y会随percent的改变而改变
        Path path = new Path();
        // With a height of 200, centerY is 100, so the line starts at y 55; at percent 0.5 it ends
        // at 100, and at percent 1 it ends at 145, where the right segment starts.
        path.moveTo(DensityUtils.dpToPx(getContext(), 3), (float) (centerY * 0.55));
        path.lineTo(DensityUtils.dpToPx(getContext(), 3), (float) (0.9 * percent + 0.55) * centerY);
        //绘制，后面根据需要动态传入百分比。
        canvas.drawPath(path, strokePaint);
    }

    /**
     * 绘制左上竖线
     */
    private void drawUpperLeftBar(float percent) {
        //若百分比极小，则设一个最小值
        percent = clampPercent(percent);
        Path path = new Path();
        //原坐标点[0.05,3.05]（下面一个y在经过中心点后为[0.05,-0.05]），则宽乘sin60为原坐标系的x坐标，高乘cos60为原坐标系的y坐标
        path.moveTo((float) ((0.05 * (Math.sqrt(3) / 2) * centerY) + 2.5), (float) (3.05 * centerY / 2 - 2.5 * Math.sqrt(3)));
        path.lineTo((float) (((0.05 + 0.9 * percent) * (Math.sqrt(3) / 2) * centerY) + 2.5), (float) ((3.05 + 0.9 * percent) * centerY / 2 - 2.5 * Math.sqrt(3)));
        canvas.drawPath(path, strokePaint);
    }

    /**
     * 绘制右上竖线
     */
    private void drawUpperRightBar(float percent) {
        percent = clampPercent(percent);
        Path path = new Path();
        path.moveTo((float) ((1.05 * (Math.sqrt(3) / 2) * centerY) + 3 * Math.sqrt(3)), (float) (3.95 * centerY / 2 - 3));
        path.lineTo((float) (((1.05 + 0.9 * percent) * (Math.sqrt(3) / 2) * centerY) + 3 * Math.sqrt(3)), (float) ((3.95 - 0.9 * percent) * centerY / 2 - 3));
        canvas.drawPath(path, strokePaint);
    }

    /**
     * 绘制右竖线
     */
    private void drawRightBar(float percent) {
        percent = clampPercent(percent);
        Path path = new Path();
        path.moveTo((float) Math.sqrt(3) * centerY + 3, (float) (centerY * 1.45));
        // Grows upward from 1.45 * centerY at the hexagon's right edge, sqrt(3) * centerY + 3 px
        // across.
        path.lineTo((float) Math.sqrt(3) * centerY + 3, (float) (1.45 - 0.9 * percent) * centerY);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * 绘制右下竖线
     */
    private void drawLowerRightBar(float percent) {
        percent = clampPercent(percent);
        Path path = new Path();
        path.moveTo((float) ((1.95 * Math.sqrt(3) / 2 * centerY) + 3 * Math.sqrt(3)), (float) (0.95 * centerY / 2 + 3));
        path.lineTo((float) (((1.95 - 0.9 * percent) * Math.sqrt(3) / 2 * centerY) + 3 * Math.sqrt(3)), (float) ((0.95 - 0.9 * percent) * centerY / 2 + 3));
        canvas.drawPath(path, strokePaint);
    }

    /**
     * 绘制左下竖线
     */
    private void drawLowerLeftBar(float percent) {
        percent = clampPercent(percent);
        Path path = new Path();
        path.moveTo((float) ((0.95 * Math.sqrt(3) / 2 * centerY) + 3), (float) (0.05 * centerY / 2 + 3 * Math.sqrt(3)));
        path.lineTo((float) (((0.95 - 0.9 * percent) * (Math.sqrt(3) / 2) * centerY) + 3), (float) ((0.05 + 0.9 * percent) * centerY / 2 + 3 * Math.sqrt(3)));
        canvas.drawPath(path, strokePaint);
    }

    private float clampPercent(float percent) {
        //若百分比极小，则设一个最小值
        if (percent <= 0.02f) {
            percent = 0.02f;
        }
        return percent;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        this.canvas = canvas;
        if (state == DrawState.RUNNING) {
            // drawLeftBar must run first, because it alone sets centerY from the current height,
            // and the other five segments read that value.
            drawLeftBar(percents[0]);
            drawUpperLeftBar(percents[1]);
            drawUpperRightBar(percents[2]);
            drawRightBar(percents[3]);
            drawLowerRightBar(percents[4]);
            drawLowerLeftBar(percents[5]);
            // Schedules the next pass every 20 ms while RUNNING, even when the percents have not
            // changed.
            postInvalidateDelayed(20);
        }
        canvas.restore();
    }

    /**
     * 设置百分比，传入数组表示长度，以及切换为绘制状态
     */
    public synchronized void setPercent(float[] percents) {
        // Stores the array itself and switches to RUNNING, which starts the repeating redraw.
        state = DrawState.RUNNING;
        this.percents = percents;
        postInvalidate();
    }

    /**
     * 设置是否绘制状态。
     */
    public void setStatus(DrawState state) {
        // Does not invalidate; NONE takes effect on the next scheduled pass, which then skips
        // drawing and stops rescheduling.
        this.state = state;
    }

    public enum DrawState {
        RUNNING, NONE
    }
}
