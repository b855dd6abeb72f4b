/*
 * Draws a single vertical bar chart: a count as text at the top, a faint full-height track, and a
 * colored bar whose filled fraction animates toward timesNum / totalTimes. setTimesNum starts a
 * two-second decelerating ValueAnimator from the last drawn fraction. Each update stores the
 * fraction in value and requests a redraw, and onDraw caps it at 0.9 before drawing. The default
 * size is 50 px wide by 80 dp plus the 9 sp text height.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.coollang.Russia.R;

import unnamed.DensityUtils;

public class RealChartView extends View{
	private Context context;
	private Paint paint;
	private int chartWidth;
	private int chartHeight;
	private int chartColorRes;
	private int timesNum=0;
	/**
	 * Starts at 1 so the integer division in the constructor yields 0.
	 */
	private int totalTimes=1;
	private float value;
	/**
	 * Fraction shown in the last draw, used as the start of the next animation.
	 */
	private Float lastValue=0.0f;
	
	private ValueAnimator animator;

	public RealChartView(Context context) {
		this(context,null);
	}

	public RealChartView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public RealChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		paint=new Paint();
		chartWidth=50;
		chartHeight=DensityUtils.dp2px(context, 80.0f);	
		// Without attributes (view created from code) fall back to the default color
		chartColorRes=attrs != null ? attrs.getAttributeResourceValue(null,"chartColor", R.color.red) : R.color.red;
		value=timesNum/totalTimes;
	}
	
	@SuppressLint("NewApi")
	private void animateTo(float startNumber,float endNumber){
		animator=ValueAnimator.ofFloat(startNumber, endNumber);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				value=(Float) valueAnimator.getAnimatedValue();
				postInvalidate();
			}
		});
		
		animator.setInterpolator(new DecelerateInterpolator(3.0f));
		animator.setDuration(2000);
		animator.start();
	}
	
	public int getTimesNum(){
		return timesNum;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int left=0;
		paint.setTextSize(DensityUtils.sp2px(context, 9.0f));
		paint.setColor(context.getResources().getColor(R.color.white_wu));
		String timesNumString = Integer.toString(timesNum);	
		canvas.drawText(timesNumString, (chartWidth-paint.measureText(timesNumString))/2, left+DensityUtils.sp2px(context, 9.0f)-3, paint);

		paint.setColor(context.getResources().getColor(R.color.white_ershi_apl));
		// The track spans x 10 to 40 and runs from 10 percent of the chart height below the text
		// line to the chart bottom, matching the 0.9 cap on the bar.
		canvas.drawRect(new RectF(10, (float) (DensityUtils.sp2px(context, 9.0f)+chartHeight*0.1), 40, left+chartHeight+DensityUtils.sp2px(context, 9.0f)), paint);
		
		lastValue=value;	
		paint.setColor(context.getResources().getColor(chartColorRes));
		// The cap is written back into value, so lastValue and the next animation start are at
		// most 0.9. With chartHeight 240 px, a value of 0.5 puts the bar top 120 px below the text
		// line.
		if(value>0.9){
			value=0.9f;
		}
		canvas.drawRect(new RectF(10, left+chartHeight*(1-value)+DensityUtils.sp2px(context, 9.0f), 40, left+chartHeight+DensityUtils.sp2px(context, 9.0f)), paint);
		
		lastValue=value;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode=MeasureSpec.getMode(widthMeasureSpec);
		int widthSize=MeasureSpec.getSize(widthMeasureSpec);
		int heightMode=MeasureSpec.getMode(heightMeasureSpec);
		int heightSize=MeasureSpec.getSize(heightMeasureSpec);
		
		int width;
		int height;
		
		// Specs other than EXACTLY, including AT_MOST, fall back to the default size and ignore
		// the spec size.
		if(widthMode==MeasureSpec.EXACTLY){
			width=widthSize;
		}else{
			width=chartWidth;
		}
		
		if(heightMode==MeasureSpec.EXACTLY){
			height=heightSize;
		}else{
			height=chartHeight+DensityUtils.sp2px(context, 9.0f);
		}
		
		setMeasuredDimension(width, height);
	}

	public void setTimesNum(int timesNum,int totalTimes) {
		this.timesNum = timesNum;
		this.totalTimes=totalTimes;
		// Float division: 3 of 4 animates to 0.75. A totalTimes of 0 with a positive count gives
		// Infinity, which onDraw draws as 0.9.
		animateTo(lastValue,(float)timesNum/totalTimes);
	}
	
	
}
