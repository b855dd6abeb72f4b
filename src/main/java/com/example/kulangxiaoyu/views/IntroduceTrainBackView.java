/*
 * Draws a semi-transparent dark overlay that leaves three areas uncovered: two circles near the
 * top corners and a wide rounded rectangle lower down. init turns the fixed dp sizes into pixels.
 * onMeasure stores the width that both the right circle and the rectangle depend on. onDraw
 * subtracts all three shapes from the clip and then fills the remainder.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils;

/**
 * 引导页的半透明蒙层，圆形和矩形区域镂空
 *
 */
public class IntroduceTrainBackView extends View {
	private Context mContext;
	private int viewWidth;
	private int viewHeight;
	private Paint paint;
	private Path leftCirclePath;
	private Path rightCirclePath;
	private Path rectPath;
	private float leftMargin;
	/**
	 * Used for the right circle's gap and for both side insets of the rectangle. The left circle
	 * uses leftMargin instead.
	 */
	private float sideMargin;
	private float topOffset;
	private float radius;
	private float rectHeight;
	private float rectTop;

	public IntroduceTrainBackView(Context context) {
		super(context);
		init(context);
	}

	public IntroduceTrainBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IntroduceTrainBackView(Context context, AttributeSet attrs,
                                  int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(21)
    public IntroduceTrainBackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		leftCirclePath = new Path();
		rightCirclePath = new Path();
		rectPath = new Path();

		leftMargin = DensityUtils.dip2px(mContext, 12);
		sideMargin = DensityUtils.dip2px(mContext, 6);
		radius = DensityUtils.dip2px(mContext, 41) / 2;
		topOffset = DensityUtils.dip2px(mContext, 9) / 2;
		// The cut-out rectangle starts 264dp below the top and is 120dp tall.
		rectHeight = DensityUtils.dip2px(mContext, 120);
		rectTop = DensityUtils.dip2px(mContext ,264);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		leftCirclePath.addCircle(leftMargin + radius, topOffset + radius, radius, Path.Direction.CW);
		// Placed sideMargin in from the right edge, using the viewWidth recorded in onMeasure.
		rightCirclePath.addCircle((viewWidth - sideMargin - radius), (topOffset + radius), radius, Path.Direction.CW);
		// Spans the full width minus sideMargin on each side, from rectTop down to rectTop plus
		// rectHeight.
		RectF orvalF = new RectF(sideMargin,rectTop,viewWidth-sideMargin,rectTop+rectHeight);
		// The corner radii are 5 raw pixels and are not converted from dp like the other sizes.
		rectPath.addRoundRect(orvalF,5,5, Path.Direction.CW);
		canvas.clipPath(leftCirclePath, Region.Op.DIFFERENCE);
		canvas.clipPath(rightCirclePath, Region.Op.DIFFERENCE);
		// All three DIFFERENCE clips must be applied before drawColor, so the fill skips every
		// cut-out.
		canvas.clipPath(rectPath, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#cc000000"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the spec size regardless of mode, so the overlay fills whatever the parent allows.
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);

	}
}
