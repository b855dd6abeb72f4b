/*
 * Draws a full-size semi-transparent dark overlay with two circular holes near the top corners, so
 * whatever lies beneath shows through them. init converts the fixed dp sizes to pixels once.
 * onMeasure records the width that the right-hand hole depends on. onDraw builds both circle
 * paths, removes them from the clip and fills what is left, so it relies on onMeasure having run
 * first.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils;

/**
 * 引导页的半透明蒙层，两个圆形区域镂空
 *
 */
public class IntroduceMainBackView extends View {
	private Context mContext;
	private int viewWidth;
	private int viewHeight;
	private Paint paint;
	private Path leftCirclePath;
	private Path rightCirclePath;
	/**
	 * Pixel gaps and size of the holes, set once in init: leftMargin and rightMargin are measured
	 * from the side edges to each circle's edge, and topOffset from the top edge.
	 */
	private float leftMargin;
	private float rightMargin;
	private float topOffset;
	private float radius;

	public IntroduceMainBackView(Context context) {
		super(context);
		init(context);
	}

	public IntroduceMainBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IntroduceMainBackView(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(21)
    public IntroduceMainBackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		leftCirclePath = new Path();
		rightCirclePath = new Path();

		leftMargin = DensityUtils.dip2px(mContext, 12);
		rightMargin = DensityUtils.dip2px(mContext, 10);
		// Half of a 41dp diameter, so each hole is 41dp across.
		radius = DensityUtils.dip2px(mContext, 41) / 2;
		topOffset = DensityUtils.dip2px(mContext, 9) / 2;

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// The centre is inset by margin plus radius, so the circle's edge sits exactly leftMargin
		// from the left edge and topOffset from the top.
		leftCirclePath.addCircle(leftMargin + radius, topOffset + radius, radius, Path.Direction.CW);
		// Mirrors the left hole from the right edge. For example, a width of 1080, a rightMargin
		// of 30 and a radius of 61 put the centre x at 989.
		rightCirclePath.addCircle((viewWidth - rightMargin - radius), (topOffset + radius), radius, Path.Direction.CW);
		// DIFFERENCE subtracts each circle from the clip region, so both clips must come before
		// drawColor for the holes to stay unpainted.
		canvas.clipPath(leftCirclePath, Region.Op.DIFFERENCE);
		canvas.clipPath(rightCirclePath, Region.Op.DIFFERENCE);
		// Fills every pixel still inside the clip, which is the whole view minus the two circles.
		canvas.drawColor(Color.parseColor("#cc000000"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec size whatever the mode is, so the overlay covers all the space the parent
		// offers.
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);

	}
}
