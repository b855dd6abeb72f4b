/*
 * Draws a ring bitmap at its natural size, with a progress arc and a centred percentage on top.
 * setDegree sets the target sweep in degrees, restarts from 0 and splits the distance into 20
 * steps. Each onDraw advances the current angle one step and calls invalidate to request the next
 * frame. This continues until the remaining gap is no more than one step, and then the target
 * itself is drawn. The arc's stroke and radius are scaled from the bitmap width so that the arc
 * sits inside the ring image.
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

public class HealthPrograssBar extends View {




    private Paint bitmapPaint;
    private Bitmap ringBitmap;
    private Paint progressPaint;
    private TextPaint textPaint;

    private float strokeWidth;
    private float radius;
    private RectF arcRect;
    private Point center;

    private float currentAngle;
    private float targetAngle;
    private float angleStep;
    public HealthPrograssBar(Context context) {
        super(context);
        initPaints();

    }
    public HealthPrograssBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }
    public HealthPrograssBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private RectF makeRect(float left , float top , float right , float bottom){
        return new RectF(left,top,right,bottom);
    }


    private void initPaints()
    {

        bitmapPaint = new Paint();
        ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ringindex);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#99CC33"));

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 35));
        textPaint.setAntiAlias(true);

        // The stroke is 22/261 of the bitmap width. A 261 px bitmap gives 22 px and radius (261 -
        // 22) / 2 = 119.5, which keeps the stroke's outer edge on the bitmap edge.
        strokeWidth = (float)(ringBitmap.getWidth()*22/261.0f);

        progressPaint.setStrokeWidth(strokeWidth);
        radius = (ringBitmap.getWidth() - strokeWidth)/2;

        center = new Point(ringBitmap.getWidth()/2, ringBitmap.getHeight()/2);

        arcRect = makeRect(center.x - radius , center.y - radius , center.x + radius , center.y + radius);

        currentAngle = 0;

    }

    private void drawProgress(Canvas canvas){

        // E.g. setDegree(90) gives a step of 4.5, so about 20 frames grow the arc from 0 before
        // the else branch draws exactly 90. A target of 0 gives a step of 0 and goes straight to
        // the else branch.
        if (Math.abs(currentAngle - targetAngle) > angleStep) {
            if (currentAngle > targetAngle)
                currentAngle -= angleStep;
            else
                currentAngle += angleStep;

            invalidate();
            // The arc starts at 0 degrees, the 3 o'clock position, and sweeps clockwise.
            canvas.drawArc(arcRect, 0, currentAngle, false, progressPaint);
            // The cast applies to the angle before the integer arithmetic: 180 degrees gives 180 *
            // 100 / 360 = 50. The text baseline sits 13 dp below the centre.
            canvas.drawText(Integer.toString((int)currentAngle*100/360), center.x, center.y + DensityUtils.dip2px(getContext(), 13), textPaint);
        }else{
            canvas.drawArc(arcRect, 0, targetAngle, false,progressPaint);
            canvas.drawText(Integer.toString((int)targetAngle*100/360), center.x, center.y + DensityUtils.dip2px(getContext(),13), textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(ringBitmap , 0 , 0 ,bitmapPaint);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is always the bitmap's, whatever the parent's measure specs say.
        setMeasuredDimension(ringBitmap.getWidth(), ringBitmap.getHeight());
    }
    public void setDegree(double d){

        currentAngle = 0;
        targetAngle = (float)d;

        // Because currentAngle was just reset to 0, the step is one twentieth of the target angle.
        angleStep = Math.abs(targetAngle - currentAngle) / 20.0f;

        invalidate();
    }

}
