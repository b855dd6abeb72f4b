/*
 * Draws a flat two-ring progress bar: an outer arc that starts at 12 o'clock and sweeps progress
 * out of maxProgress, plus a full inner track circle. init reads all sizes and colors once, from
 * XML attributes or defaults, and computes both rectangles from them; nothing changes these later.
 * setProgress stores the value and invalidates, and onDraw turns it into degrees.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.Russia.R;

public class CircleProgressBar extends View {

    private Paint progressPaint = new Paint(); // 绘制进度的画笔
    private Paint trackPaint = new Paint();    // 绘制背景圆的画笔
    private float diameter = 512; // 完整圆的直径
    private float innerDiameter = 440;//内圆的直径
    private int trackColor = Color.parseColor("#33FFFFFF");    // 背景圆的颜色
    private int progressColor = Color.parseColor("#EB8533");   // 进度的颜色
    private float progressStrokeWidth = 20; // 进度的宽度
    private float trackStrokeWidth = 20;    // 背景圆的宽度
    private RectF outerRect; // 外圆的矩形区域
    private RectF innerRect; // 内圆的矩形区域
    private int maxProgress = 100; // 最大进度
    private int progress = 0; // 当前进度

    public CircleProgressBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Without attrs the field defaults stay; styleable indices 0..5 map to the two stroke
        // widths, the two diameters and the two colors.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            diameter = typedArray.getDimension(2, 512);
            innerDiameter = typedArray.getDimension(3, 440);
            progressStrokeWidth = typedArray.getDimension(0, 20);
            trackStrokeWidth = typedArray.getDimension(1, 20);
            progressColor = typedArray.getColor(4, Color.parseColor("#EB8533"));
            trackColor = typedArray.getColor(5, Color.parseColor("#33FFFFFF"));
            typedArray.recycle();
        }

        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);

        // Both rects sit in the same square, offset by the progress stroke width, so their centers
        // match; with defaults the outer rect spans 20..532 and the inner one 56..496, both
        // centered at 276.
        outerRect = new RectF(progressStrokeWidth, progressStrokeWidth, diameter + progressStrokeWidth, diameter + progressStrokeWidth);
        innerRect = new RectF((diameter - innerDiameter) / 2 + progressStrokeWidth, (diameter - innerDiameter) / 2 + progressStrokeWidth, (diameter + innerDiameter) / 2 + progressStrokeWidth, (diameter + innerDiameter) / 2 + progressStrokeWidth);
    }

    /**
     * Neither clamped nor animated; the next draw uses the value as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The sweep uses integer math: progress 25 of 100 gives 9000 / 100 = 90 degrees, and
        // progress 1 gives 3 rather than 3.6; the track circle is drawn second.
        super.onDraw(canvas);

        // 绘制进度圆（外圆）
        canvas.drawArc(outerRect, 270, progress * 360 / maxProgress, false, progressPaint);

        // 绘制背景圆（内圆）
        canvas.drawArc(innerRect, 0, 360, false, trackPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always the diameter plus one stroke on each
        // side, 552 px with defaults.
        setMeasuredDimension((int) (diameter + progressStrokeWidth * 2), (int) (diameter + progressStrokeWidth * 2));
    }
}
