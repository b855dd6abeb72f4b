/*
 * Draws a horizontal rounded progress bar in three layers: a full rectangle in the fill colour, a
 * border inset by 2 px, and a progress rectangle whose right edge sits at displayValue/maxCount of
 * the width. setMaxCount must come before setGrade or setCurrentCount, because the drawn share
 * divides by maxCount. setGrade clamps the count to maxCount and animates displayValue from
 * lastValue, the value drawn last, redrawing on each step. setCurrentCount sets the value directly
 * and redraws once.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.coollang.Russia.R;

public class TransprogressDetail extends View {
	private Paint paint;
	public int fillColor;
	public int progressColor;
	public int borderColor;
	private float maxCount;
	private float currentCount;
	private int width;
	private int height;
	private Float displayValue;
	private Float lastValue=0f;

	private static final int[] trendColors=new int[] {
			R.color.trends_bg,
			R.color.trends_bg,
			R.color.trends_bg
	};

	private ValueAnimator animator;
	public TransprogressDetail(Context context) {
		super(context);
		initColors(context);
	}

	public TransprogressDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	public TransprogressDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors(context);
	}
	private int dpToPx(int dp) {
		float density = this.getContext().getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, away from zero for negatives: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px, and -3 dp gives -5 px.
		return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
	}
	private void animateProgress(float from, float to) {
		animator = ValueAnimator.ofFloat(from ,to);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Each frame stores the animated value and posts a redraw, so onDraw picks up the
				// new value.
				displayValue=(Float)valueAnimator.getAnimatedValue();
				Log.d("2015-12-7","setAnim;scoreint="+String.valueOf(displayValue));
				postInvalidate();
			}
		});
		// Deceleration factor 3 over two seconds puts most of the movement near the start.
		animator.setInterpolator(new DecelerateInterpolator(3));
		animator.setDuration(2000);
		animator.start();
	}
	private void initColors( Context context ) {

		borderColor = getResources().getColor(R.color.white_er);
		fillColor = getResources().getColor(R.color.transparent);
		progressColor = getResources().getColor(R.color.white);

		displayValue = (width-2)*(currentCount/maxCount);

		lastValue = 0f;
	}

	public float getCurrentCount() {
		return currentCount;
	}

	public float getMaxCount() {
		return maxCount;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//paint背景
		paint = new Paint();
		paint.setAntiAlias(true);
		// A corner radius of half the height gives fully rounded ends.
		int round = height / 2;
		paint.setColor(fillColor);
		canvas.drawRoundRect(new RectF(0, 0, width, height), round, round, paint);
		//paint边框
		paint.setColor(borderColor);
		canvas.drawRoundRect(new RectF(2, 2, width - 2, height - 2), round, round, paint);
		//paint进度条
		float amountWidth = (displayValue / maxCount);
		if (displayValue<110){
			displayValue = 110f;
		}
		RectF r2 = new RectF(2, 2, amountWidth * width, height - 2);
		// Remembered so that the next setGrade animates from where the bar was last drawn.
		lastValue = displayValue;

		paint.setColor(progressColor);
		canvas.drawRoundRect(r2, round, round, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode=MeasureSpec.getMode(widthMeasureSpec );
		int widthSize=MeasureSpec.getSize(widthMeasureSpec );
		int heightMode=MeasureSpec.getMode(heightMeasureSpec );
		int heightSize=MeasureSpec.getSize(heightMeasureSpec );
		// EXACTLY and AT_MOST both take the offered width, while UNSPECIFIED gives 0.
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			width= widthSize;

		}else{
			width=0;
		}
		// Height defaults to 5 dp unless the parent fixes it exactly.
		if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
			height=dpToPx(5);
		}else{
			height= heightSize;
		}
		setMeasuredDimension(width, height);
	}
	public void setCurrentCount(float currentCount){
		this.displayValue = currentCount;
		invalidate();
	}
	public void setGrade(float currentCount){
		Log.d("2015-12-7","currentCountd"+currentCount);
		// A count above maxCount is clamped, e.g. 120 with a max of 100 animates to 100.
		this.currentCount = (currentCount>maxCount)?maxCount:currentCount;
		// The target is the clamped count, which onDraw turns into that share of the width, as for
		// setCurrentCount.
		animateProgress(lastValue, this.currentCount);
	}
	public void setMaxCount(float maxCount){
		this.maxCount = maxCount;
	}
}
