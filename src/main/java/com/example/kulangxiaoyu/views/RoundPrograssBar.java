/*
 * Shows a progress ring: a bitmap resource is drawn as the background and a round-capped stroked
 * arc is drawn over it. The arc sweeps clockwise from the three o'clock position by the angle last
 * passed to setDegree. init derives the stroke width, radius, centre and arc bounds from the
 * bitmap's size, and onMeasure sizes the view to that bitmap, so the arc lines up with the ring
 * image.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.Russia.R;

import unnamed.DensityUtils;

/**
 * 圆形进度条
 * 外部的圆环是个图片，通过RectF绘制出圆形进度条
 */
public class RoundPrograssBar extends View {
    /**
     * 圆环背景图片
     */
    private Bitmap ringBitmap;
    /**
     * 文字画笔
     */
    private TextPaint textPaint;
    /**
     * 画笔
     */
    private Paint bgPaint;
    private Paint progressPaint;

    private float sweepAngle;
    // 线条宽度
    private float strokeWidth;
    private float radius;
    private Point center;

    private RectF arcBounds;

    public RoundPrograssBar(Context context) {
        super(context);
        init();
    }

    public RoundPrograssBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundPrograssBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 创建一个矩形坐标
     * RectF(float left, float top, float right, float bottom)
     */
    private RectF createRect(float left, float top, float right, float bottom) {
        RectF rectF = new RectF(left, top, right, bottom);
        return rectF;
    }

    /**
     * 初始化
     */
    private void init() {
        bgPaint = new Paint();
        // 调用getResources()获取资源，例如drawable和strings
        ringBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ringindex);
        // 带抗锯齿的圆弧画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 圆形进度条
        progressPaint.setStyle(Paint.Style.STROKE);
        // 线条两端为圆头
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#99CC33"));

        // 图上文字
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 35));
        textPaint.setAntiAlias(true);

        // 圆形进度条 线条
        strokeWidth = ringBitmap.getWidth() * 22 / 261f;
        // The stroke is 22/261 of the bitmap width, e.g. 22px for a 261px bitmap; the radius below
        // subtracts it so the stroke's outer edge stays inside the image: (261 - 22) / 2 = 119.5,
        // plus 11 reaches 130.5.
        progressPaint.setStrokeWidth(strokeWidth);
        // 圆环的半径
        radius = (ringBitmap.getWidth() - strokeWidth) / 2;
        // 圆心
        center = new Point(ringBitmap.getWidth() / 2, ringBitmap.getHeight() / 2);
        // 圆弧的外接矩形
        arcBounds = createRect(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
    }

    /**
     * 完成圆形进度条绘制
     */
    private void drawProgressArc(Canvas canvas) {
        // Starts at 0 degrees, the three o'clock direction, and sweeps clockwise; useCenter false
        // draws only the stroke, not a pie wedge, and 360 closes the ring.
        canvas.drawArc(arcBounds, 0, sweepAngle, false, progressPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景图片
        canvas.drawBitmap(ringBitmap, 0, 0, bgPaint);
        // Drawn after the bitmap so the arc lies on top of it.
        drawProgressArc(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured: the view is always exactly the bitmap's size, which
        // the arc geometry from init depends on.
        setMeasuredDimension(ringBitmap.getWidth(), ringBitmap.getHeight());
    }

    /**
     * 度数从外部传来，再刷新
     */
    public void setDegree(double degree) {
        // Takes degrees, not a fraction; invalidate schedules a redraw and is meant to be called
        // on the UI thread.
        sweepAngle = (float) degree;
        invalidate();
    }
}
