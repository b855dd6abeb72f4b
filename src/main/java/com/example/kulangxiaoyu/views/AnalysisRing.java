/*
 * Draws five colored arcs one after another around a single circle and writes each arc's share of
 * 360 degrees as a percentage just outside its middle. The first arc starts at 0 degrees and each
 * later one starts where the previous ended. The circle's bounds are fixed pixel values in fields,
 * not taken from the view's size; init builds the paints, center and radius from them. onDraw
 * rebuilds the five paths every frame from the running sum in angleOffset, which it resets before
 * the paths and again before the labels. setDegree replaces the five sweeps and redraws.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class AnalysisRing extends View
{
    private RectF arcBounds;
    private Paint cyanPaint,purplePaint, bluePaint, greenPaint, orangePaint;
    private Path firstArcPath,secondArcPath,thirdArcPath,fourthArcPath,fifthArcPath;
    private TextPaint labelPaint;

    /**
     * This is set before init calls createPaint, so every arc paint has a 50 px stroke.
     */
    private float strokeWidth = 50.0f;
    /**
     * These bounds form a 500 x 500 square with radius 250 and center (375, 340).
     */
    float left = 125;
    float right = 625;
    float top = 90;
    float bottom = 590;
    
    /**
     * Five sweeps of 72 fill the whole circle, so each label defaults to 20%.
     */
    float sweepFifth = 72;
    float sweepFourth = 72;
    float sweepThird = 72;
    float sweepSecond = 72;
    float sweepFirst = 72;

    public Point center = null;
    public float radius = 0;
    public float extent = 0;

    public AnalysisRing(Context context)
    {
        super(context);
        init();
    }

    public AnalysisRing(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AnalysisRing(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Adds the sweep to the running offset and returns the new total, which is the next arc's
     * start angle. Calls must follow arc order after angleOffset is reset to 0.
     */
    private float accumulateAngle(float deg)
    {
        angleOffset += deg;
        return angleOffset;
    }

    private Paint createPaint(int color)
    {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setColor(color);
        // Round caps extend each arc past its ends by half the stroke, so neighbors overlap at the
        // joints and the arc drawn later covers the earlier one.
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setDither(true);
        // A SOLID blur of radius 1 adds a thin soft edge outside the stroke while keeping the
        // stroke itself opaque.
        p.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));
        return p;
    }

    /**
     * Returns the label anchor: the point at the arc's middle angle, pushed beyond the radius by
     * 80, 100 or 60 px depending on the start angle. Example: start 0 and sweep 72 give a middle
     * angle of 36 degrees and the 60 px offset, so the radius is 310 and the point is (625, 522).
     */
    private Point pointOnArc(float startAngle,float sweepAngle)
    {
        int cx = center.x;
        int cy = center.y;
        double angle = (startAngle + sweepAngle / 2) * Math.PI / 180.0f;
        int x = 0;
        int y = 0;
        if (startAngle > 80 && startAngle < 200)
        {
            x = (int) (cx + (radius + 80) * Math.cos(angle));
            y = (int) (cy + (radius + 80) * Math.sin(angle));
        }
        else if (startAngle > 60 && startAngle < 144)
        {
            x = (int) (cx + (radius + 100) * Math.cos(angle));
            y = (int) (cy + (radius + 100) * Math.sin(angle));
        }
        else
        {
            x = (int) (cx + (radius + 60) * Math.cos(angle));
            y = (int) (cy + (radius + 60) * Math.sin(angle));
        }
        return new Point(x, y);
    }

    private void init()
    {
        cyanPaint = createPaint(Color.argb(255, 0, 204, 255));
        purplePaint = createPaint(Color.argb(255, 204, 102, 204));
        greenPaint = createPaint(Color.argb(255, 153, 204, 51));
        orangePaint = createPaint(Color.argb(255, 204, 102, 51));
        bluePaint = createPaint(Color.argb(255, 102, 102, 255));
        arcBounds = new RectF(left, top, right, bottom);
        radius = (right - left) / 2;
        center = new Point((int) (left + radius), (int) (top + radius));
        labelPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(50);
        firstArcPath = new Path();
        secondArcPath = new Path();
        thirdArcPath = new Path();
        fourthArcPath = new Path();
        fifthArcPath = new Path();
    }
    
    float angleOffset = 0;
    
    private void drawLabel(Canvas canvas,float startAngle,float sweepAngle)
    {
        // Labels whose arc starts between 120 and 270 degrees are centered on the anchor; all
        // others extend rightward from it.
        if(startAngle > 120 && startAngle < 270)
        	labelPaint.setTextAlign(Paint.Align.CENTER);
        else
        	labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(formatPercent(sweepAngle), pointOnArc(startAngle, sweepAngle).x, pointOnArc(startAngle, sweepAngle).y, labelPaint);
    }
    
    private String formatPercent(float sweepAngle)
    {
    	// The cast binds to sweepAngle before the multiply, and the division is integer: 72 gives
    	// 7200 / 360 = 20, while 71.9 becomes 71 and then 19.
    	int value = (int) sweepAngle * 100 / 360;
    	String str = Integer.toString(value)+"%";
    	return str;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        // 清除上次绘制的弧线
        firstArcPath.reset();
        secondArcPath.reset();
        thirdArcPath.reset();
        fourthArcPath.reset();
        fifthArcPath.reset();
        // Without this reset the offset would keep growing from frame to frame and the arcs would
        // rotate.
        angleOffset = 0;
        // Canvas angles grow clockwise from 3 o'clock because y points down.
        firstArcPath.addArc(arcBounds, 0, sweepFirst);
        secondArcPath.addArc(arcBounds, accumulateAngle(sweepFirst), sweepSecond);
        thirdArcPath.addArc(arcBounds, accumulateAngle(sweepSecond), sweepThird);
        fourthArcPath.addArc(arcBounds, accumulateAngle(sweepThird), sweepFourth);
        fifthArcPath.addArc(arcBounds, accumulateAngle(sweepFourth), sweepFifth);
        
        canvas.drawPath(firstArcPath, orangePaint);
        canvas.drawPath(secondArcPath, greenPaint);
        canvas.drawPath(thirdArcPath, purplePaint);
        canvas.drawPath(fourthArcPath, cyanPaint);
        canvas.drawPath(fifthArcPath, bluePaint);
        // Reset again so the labels replay the same start angles as the arcs.
        angleOffset = 0;
        drawLabel(canvas, 0, sweepFirst);
        drawLabel(canvas,accumulateAngle(sweepFirst), sweepSecond);
        drawLabel(canvas, accumulateAngle(sweepSecond), sweepThird);
        drawLabel(canvas, accumulateAngle(sweepThird), sweepFourth);
        drawLabel(canvas, accumulateAngle(sweepFourth), sweepFifth);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("onSizeChanged");
    }

    /**
     * Parameters come in reverse order: the first argument is the fifth (blue) arc, and the last
     * is the first (orange) arc, which starts at 0 degrees.
     */
    public void setDegree(float sweepFifth, float sweepFourth, float sweepThird, float sweepSecond, float sweepFirst)
    {
    	this.sweepFifth = sweepFifth;
    	this.sweepFourth = sweepFourth;
    	this.sweepThird = sweepThird;
    	this.sweepSecond = sweepSecond;
    	this.sweepFirst = sweepFirst;
        invalidate();
    }

}
