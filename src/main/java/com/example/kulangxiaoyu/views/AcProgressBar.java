/*
 * Draws a ring bitmap at its natural size, sweeps an arc over it from 135 degrees, and centers an
 * integer on the ring. setDegree resets the arc to 0 and sets a step of one twentieth of the
 * target sweep. Each onDraw then moves the arc one step toward the target and invalidates again.
 * Once the arc is within one step, the exact target is drawn and the loop stops. Stroke, radius,
 * center and arc bounds are derived once in init from the ring bitmap's size.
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
import com.lidroid.xutils.util.LogUtils;

import unnamed.DensityUtils;

public class AcProgressBar extends View
{
    private RectF arcBounds;
    private Paint bitmapPaint, ringPaint;
    private Bitmap ringBitmap, pointerBitmap;
    private TextPaint textPaint;
    private float strokeWidth = 37.0f;
    float lowerBound = 20;
    int index = 0;
    float inset = 20;
    float sweepLimit = 285f;
    float padding = 20f;

    private float progressValue;
    float sweepMax = 285;

    boolean enabled = false;
    public Point center = null;
    public float radius = 0;
    public float degree = 0;
    private float deltaValue;
    int displayValue;
    boolean isDegree = false;

    public AcProgressBar(Context context)
    {
        super(context);
        init();
    }

    public AcProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AcProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    private RectF createRect(float left, float top, float right, float bottom)
    {
        return new RectF(left, top, right, bottom);
    }

    private void init()
    {
        bitmapPaint = new Paint();
        ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ring_new);
        pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#6E9398"));
        textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#FF6600"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.spToPx(getContext(), 25f));
        textPaint.setAntiAlias(true);
        // The arithmetic is integer before the float assignment: a 330 px ring gives a 42 px
        // stroke, and a 300 px ring gives 38 (12600 / 330 truncated).
        strokeWidth = (ringBitmap.getWidth() * 42) / 330;
        ringPaint.setStrokeWidth(strokeWidth);
        // The radius reaches the middle of the stroke so the stroked arc stays inside the bitmap;
        // with 330 px and a stroke of 42 it is 144.
        radius = (ringBitmap.getWidth() - strokeWidth) / 2;
        center = new Point(ringBitmap.getWidth() / 2, ringBitmap.getHeight() / 2);
        arcBounds = createRect(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        progressValue = 0;
    }

    private void drawProgress(Canvas canvas)
    {
        LogUtils.w("=====isDegree==" + isDegree + "==mProgressValue==" + progressValue + "===degree===" + degree + "===mDeltaValue====" + deltaValue + "===value=" + displayValue);
        // Steps while more than one delta away. Example: setDegree(200, ...) gives a delta of 10.
        // Frames draw 10, 20 and so on up to 190; after that the difference of 10 is not greater
        // than delta, and the else branch draws exactly 200.
        if ((Math.abs(progressValue - degree) > deltaValue))
        {
            if (progressValue > degree)
                progressValue -= deltaValue;
            else
                progressValue += deltaValue;
            // This invalidate requests the next frame and keeps the animation going; the else
            // branch ends it by not calling invalidate.
            invalidate();
            // Canvas angles run clockwise from the positive x axis, so 135 degrees is the lower
            // left.
            canvas.drawArc(arcBounds, 135, progressValue, false, ringPaint);
            // The text baseline sits 8 dp below the ring center.
            canvas.drawText(Integer.toString(displayValue), center.x, center.y + DensityUtils.dpToPx(getContext(), 8f), textPaint);
        }
        else
        {
            canvas.drawArc(arcBounds, 135, degree, false, ringPaint);
            if(isDegree)
                canvas.drawText(Integer.toString(displayValue), center.x, center.y + DensityUtils.dpToPx(getContext(), 8f), textPaint);
            else
                canvas.drawText(Integer.toString(displayValue), center.x, center.y + DensityUtils.dpToPx(getContext(), 8f), textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawBitmap(ringBitmap, 0, 0, bitmapPaint);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are discarded; the view is measured at exactly the ring bitmap's
        // size.
        setMeasuredDimension(ringBitmap.getWidth(), ringBitmap.getHeight());
    }

    /**
     * @param sweep      弧线角度
     * @param tog        是否为角度值
     * @param percentage 显示内容
     */
    public void setDegree(double sweep, boolean tog, int percentage)
    {
        // Resetting to 0 makes every call animate from an empty arc. A sweep of 0 gives a delta of
        // 0, so the first draw takes the else branch and shows no arc.
        progressValue = 0;
        displayValue = percentage;
        isDegree = tog;
        degree = (float) sweep;
        deltaValue = (float) Math.abs(degree - progressValue) / 20;
        invalidate();
    }
}
