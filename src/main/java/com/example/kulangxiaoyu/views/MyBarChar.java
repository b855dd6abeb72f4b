/*
 * Draws a single bar across the view's full width, from barTop down to the bottom edge.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实时页的单根柱条: filled from barTop (px from the view's top) down to the bottom. The screen
 * sets barTop and calls postInvalidate; until then no bar shows.
 */
public class MyBarChar extends View {
	/**
	 * Public so the screen writes it directly. MAX_VALUE, or any value at or below the view
	 * height, draws nothing; a negative value is clamped to 0 and fills the whole height.
	 */
	public int barTop = Integer.MAX_VALUE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyBarChar(Context context) {
		super(context);
		paint.setColor(Color.parseColor("#0ab5df"));
	}

	public MyBarChar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#0ab5df"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (barTop < getHeight()) {
			canvas.drawRect(0, Math.max(barTop, 0), getWidth(), getHeight(), paint);
		}
	}
}
