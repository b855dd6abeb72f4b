/*
 * Draws a rounded score bar whose fill grows with an animated value measured against maxCount.
 * setMaxCount must be set before drawing. setGrade clamps the grade and starts a two-second
 * decelerating animation from the last drawn value. Each animation frame stores animatedValue and
 * posts a redraw, and onDraw turns that value into the fill width. setCurrentCount jumps to a
 * value without animating, and onMeasure fixes the size that onDraw reads from viewWidth and
 * viewHeight.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.coollang.Russia.R;

import unnamed.Logger;

/**
 * 
 * 标题：MyPregview.java
 * 
 * 描述：分数的进度条
 */

public class MyPregview extends View {
	private ValueAnimator animator;
	private Paint paint;

	/**
	 * Public so callers can change the three colours after construction; onDraw reads them on each
	 * draw.
	 */
	public int bgColor;
	public int transparentColor;
	public int fillColor;

	private int viewWidth,viewHeight;
	private float currentCount;
	private float maxCount;
	/**
	 * The start point of the next animation, updated by every onDraw, so a new grade animates on
	 * from what is on screen.
	 */
	private Float previousValue = 0.0f;

	/**
	 * The value onDraw divides by maxCount to get the fill share.
	 */
	private Float animatedValue;


	private static final int colors[] = { R.color.trends_bg, R.color.trends_bg,
			R.color.trends_bg, };

	public MyPregview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults(context);
	}

	public MyPregview(Context context) {
		super(context);
		initDefaults(context);
	}

	public MyPregview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults(context);
	}

	/**
	 * Rounds half away from zero: at density 1.5, 15 dp gives 22.5 + 0.5, so 23 px.
	 */
	private int dpToPx(int i) {
		return (int) ((i < 0?-1:1)*0.5f + i * getContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * Each frame replaces animatedValue and calls postInvalidate. A factor of 3 makes the bar slow
	 * down sharply near the end.
	 */
	private void startScoreAnimation(float oldDuration, float newDuration) {
		animator = ValueAnimator.ofFloat(oldDuration, newDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animatedValue = (Float) animation.getAnimatedValue();
				Log.d("2015-12-7", "setAnim;scoreint=" + animatedValue);
				postInvalidate();

			}
		});
		animator.setInterpolator(new DecelerateInterpolator(3));
		animator.setDuration(2000);
		animator.start();

	}

	/**
	 * Runs before the first measure, so viewWidth is still 0 here. Setting previousValue to 0
	 * makes the first setGrade animate from empty.
	 */
	private void initDefaults(Context ctx) {
		bgColor = getResources().getColor(R.color.colorBg);
		transparentColor = getResources().getColor(R.color.transparent);
		fillColor = getResources().getColor(R.color.changci_num);

		animatedValue = (viewWidth -  2)
				* (currentCount / maxCount);
		previousValue = 0.0f;
	}

	public float getCurrentCount() {
		return this.currentCount;
	}

	public float getMaxCount() {
		return maxCount;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		paint = new Paint();
		paint.setAntiAlias(true);
		// Half the height as corner radius gives fully rounded ends. Integer division drops an odd
		// pixel.
		int r = viewHeight / 2;
		float fillsection;

		paint.setColor(transparentColor);
		RectF rectf = new RectF(0, 0, viewWidth, viewHeight);
		canvas.drawRoundRect(rectf, r, r, paint);
		paint.setColor(bgColor);

		// Inset by 2 px, so the outer transparent rect shows as a 2 px rim around the background.
		rectf = new RectF(2, 2, viewWidth - 2, viewHeight - 2);
		
		Logger.log("PK扣杀", "mWidth="+viewWidth);
		canvas.drawRoundRect(rectf, r, r, paint);
		// Example: with animatedValue 100, maxCount 200 and viewWidth 300, fillsection is 0.5 and
		// the fill ends at 150 px.
		fillsection = (animatedValue / maxCount);
		Logger.log("PK扣杀", "maxCount="+maxCount);
		
		if (animatedValue < 110) {
			animatedValue = (float) 110;
		}

		rectf = new RectF(2, 2, fillsection * viewWidth, viewHeight - 2);
		Logger.log("PK扣杀", "section*mWidth="+fillsection*viewWidth);

		previousValue = animatedValue;

		paint.setColor(fillColor);
		// The gradient runs from x = 2 to animatedValue, read after the floor of 110 above is
		// applied.
		Shader mShader = new LinearGradient(2, 2, animatedValue, viewHeight - 2,
				new int[] { 0xFFF8A21D, 0xFFDB570B }, new float[] { 0, 1 },
				Shader.TileMode.MIRROR);

		paint.setShader(mShader);

		canvas.drawRoundRect(rectf, r, r, paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);

		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		// For UNSPECIFIED the width is 0, so nothing is drawn.
		if (wMode == MeasureSpec.EXACTLY || wMode == MeasureSpec.AT_MOST) {
			viewWidth = wSize;
		} else {
			viewWidth = 0;
		}
		
		// A wrap-content or unspecified height gets a fixed 15 dp bar, and an exact height is used
		// as given.
		if (hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.UNSPECIFIED) {
			viewHeight = dpToPx(15);
		} else {
			viewHeight = hSize;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Does not stop a running animation, whose next frame overwrites this value.
	 */
	public void setCurrentCount(float count) {
		animatedValue = count;
		invalidate();
	}

	public void setGrade(int grade) {
		Log.d("2015-12-7", "currentCountd" + grade);
		// Example: with maxCount 100, a grade of 130 is stored as 100.
		currentCount = grade > maxCount ? maxCount : grade;
		
	
		// Call setMaxCount first, because onDraw divides by maxCount. The end is the clamped count,
		// which onDraw turns into that share of the width, as for setCurrentCount.
		startScoreAnimation(previousValue, currentCount);

	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;

	}

}
