/*
 * Draws a circular progress ring: a faint full track, an orange arc whose sweep follows value
 * clamped to 0–100, and centred text. setValue changes value at once and setValueAnimated changes
 * it over time. Both end in a redraw.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度: a ring filled clockwise from the top by value out of 100, with a text in the middle.
 */
public class CircleProgressView extends View {
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float value;
	private String text = "";
	/**
	 * Only one animation runs at a time. Each setter cancels it first so its pending updates
	 * cannot overwrite the new value.
	 */
	private ValueAnimator animator;

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(Color.parseColor("#33FFFFFF"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.parseColor("#ff6900"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setValue(float value) {
		if (animator != null) {
			animator.cancel();
		}
		this.value = value;
		invalidate();
	}

	/**
	 * Moves from the value shown to the new one in 800 ms.
	 */
	public void setValueAnimated(float target) {
		if (animator != null) {
			animator.cancel();
		}
		// Starts from the value currently shown, so interrupting an animation continues from where
		// the ring stands instead of jumping.
		animator = ValueAnimator.ofFloat(value, target);
		animator.setDuration(800);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				value = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Everything scales with the shorter side. In a 240x240 view the stroke is 20, the text 60
		// and the arc rect (20,20,220,220); the stroke is centred on that rect, so the ring stays
		// inside the view.
		float size = Math.min(getWidth(), getHeight()), stroke = size / 12;
		trackPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		textPaint.setTextSize(size / 4);
		rect.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
				(getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
		canvas.drawArc(rect, 0, 360, false, trackPaint);
		// −90 degrees is the top. A value of 75 sweeps 270 degrees clockwise, and values outside
		// 0–100 show an empty or a full ring.
		canvas.drawArc(rect, -90, 360 * Math.max(0, Math.min(value, 100)) / 100, false, arcPaint);
		// Subtracting half of ascent plus descent puts the middle of the text on the view's
		// centre.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
