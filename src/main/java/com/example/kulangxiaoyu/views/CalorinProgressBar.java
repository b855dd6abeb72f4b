/*
 * Draws a progress ring: a bitmap background with a coloured arc on top, whose sweep animates
 * toward a target angle. The stroke width, radius and arc bounds all come from the bitmap and are
 * computed once in initPaints, and onMeasure reports the bitmap size. setDegree resets the sweep
 * to zero and sets a step of one twentieth of the target. Each onDraw then advances the sweep by
 * one step and invalidates again until it is within one step of the target.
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
 * 热量条
 */
public class CalorinProgressBar extends View {

	private Paint bitmapPaint;
	private Bitmap ringBitmap;
	private Paint arcPaint;
	private TextPaint textPaint;
	private float strokeWidth;
	private float radius;
	private Point center;
	private RectF arcBounds;
	private float currentDegree;
	private float targetDegree;
	private float animationStep;

	public CalorinProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public CalorinProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CalorinProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private RectF makeRect(float xmin, float ymin, float xmax, float ymax) {
		return new RectF(xmin, ymin, xmax, ymax);
	}

	private void initPaints() {
		bitmapPaint = new Paint();

		ringBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ringhealth);
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);

		arcPaint.setColor(Color.parseColor("#99CC33"));
		textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(DensityUtils.spToPx(getContext(), 15));
		textPaint.setAntiAlias(true);

		// Example: a 201 px wide bitmap gives a 16 px stroke and a radius of (201 - 16) / 2 =
		// 92.5. This insets the arc by half a stroke so the stroke stays inside the bitmap width.
		strokeWidth = ringBitmap.getWidth() * 16 / 201f;

		arcPaint.setStrokeWidth(strokeWidth);

		radius = (ringBitmap.getWidth() - strokeWidth) / 2;
		center = new Point(ringBitmap.getWidth() / 2,
				(ringBitmap.getHeight()) / 2);
		//进度条的范围
		arcBounds = makeRect(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
		currentDegree = 0;
	}

	/**
	 * 画动画
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas) {
		// Example: a target of 180 gives a step of 9, so the sweep takes about 20 frames, and each
		// invalidate schedules the next one. A target of 0 makes the step 0, so the final arc is
		// drawn at once.
		if (Math.abs(currentDegree - targetDegree) > animationStep) {
			if (currentDegree > targetDegree) {
				currentDegree -= animationStep;
			} else {
				currentDegree += animationStep;
			}
			invalidate();
			// drawArc treats angle 0 as the 3 o'clock position and sweeps clockwise from there.
			canvas.drawArc(arcBounds, 0, currentDegree, false, arcPaint);
		} else {
			canvas.drawArc(arcBounds, 0, targetDegree, false, arcPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(ringBitmap, 0, 0, bitmapPaint);
		drawProgress(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(ringBitmap.getWidth(), ringBitmap.getHeight());
	}

	public void setDegree(double degree, int color) {
		currentDegree = 0;
		arcPaint.setColor(color);
		targetDegree = (float) degree;
		animationStep = Math.abs(targetDegree - currentDegree) / 20;
		invalidate();
	}
}
