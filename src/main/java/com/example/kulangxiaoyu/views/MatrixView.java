/*
 * A LinearLayout that moves its drawn children by offsets computed from its own top position, so
 * that views at different heights are drawn shifted along a circular arc. dispatchDraw recomputes
 * the geometry on every draw from getTop and getHeight, translates the canvas and restores it
 * afterwards.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import unnamed.DensityUtils;

public class MatrixView extends LinearLayout {
	private float radius;
	private int viewHeight;
	private int halfHeight;// 高度的一半
	private float offsetX;
	private float offsetY;
	private int parentHeight = 0;
	Context context;
	
	public MatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	/**
	 * 根据视图的 top 计算平移量
	 *
	 * @param top
	 *            视图的 top 值
	 */
	private void updateOffset(float top) {
		// The angle grows by 90 degrees per radius of top, plus 3 degrees. Adding
		// asin(half/(radius-half)), which is asin(0.2) or about 11.5 degrees when radius is three
		// times the height, gives the angle used below.
		double xx = Math.toRadians(top / radius * 90 + 3);
		double radion = xx + Math.asin(halfHeight / (radius - halfHeight));
		// The sine of the angle times the inner radius gives the horizontal shift. For example,
		// with height 100 and top 0 the angle is about 14.5 degrees, so 250·0.25−50 ≈ 12.8px, less
		// 8dp.
		offsetX = (float) ((radius - halfHeight) * (Math.sin(radion)) - halfHeight);
		offsetX = offsetX - DensityUtils.dip2px(context, 8);
		double ddd = radius - halfHeight;
		// Subtracting top cancels the view's own position, so the drop follows the arc rather than
		// the layout.
		offsetY = (float) ((1 - Math.cos(radion)) * ddd - top);
		offsetY = offsetY + DensityUtils.dip2px(context, 15);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Paired with restore below, so the translation only affects the children drawn in
		// between.
		canvas.save();
		int w = (int) getTop();
		Log.e("tag", "top==================" + w);
		viewHeight = (int) (getHeight());
		halfHeight = viewHeight / 2;
		// Three times the current height, recomputed on every draw so that size changes are picked
		// up.
		radius = getHeight() * 3;
		updateOffset(w);
		Matrix matrix = canvas.getMatrix();
		// A negative offsetX moves the children left, and a positive offsetY moves them down.
		matrix.preTranslate(-offsetX, offsetY);
		canvas.concat(matrix);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setParentHeight(int height) {
		parentHeight = height;
	}

}
