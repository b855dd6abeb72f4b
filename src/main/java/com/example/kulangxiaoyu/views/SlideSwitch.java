/*
 * Draws the whole control itself: a track the height of the view with fully round ends, and a knob
 * inset inside it. It relies on CompoundButton's click handling to flip the checked state, which
 * ends in setChecked and a redraw.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 滑动开关: a rounded track with a round knob, right and orange when checked. A tap toggles it
 * and tells the OnCheckedChangeListener.
 */
public class SlideSwitch extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackground(null);
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), r = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(isChecked() ? Color.parseColor("#ff6900") : Color.parseColor("#cccccc"));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// For a 100 by 40 view the knob centre sits 20 px from the left or right edge, with radius
		// 17.
		canvas.drawCircle(isChecked() ? getWidth() - r : r, r, r * 0.85f, paint);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}
}
