/*
 * Drives a repeating phase from 0 to 1 with one ValueAnimator and redraws three dots from it each
 * frame. The animator exists only while the view is shown. onVisibilityChanged, which also fires
 * when an ancestor's visibility changes, starts or stops it, and detaching stops it. The null
 * check in startAnimator keeps a second animator from starting.
 */
package com.example.kulangxiaoyu.views.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画: three dots that swell in turn. It runs while the view is shown and stops when it is
 * hidden or stopAnimation() is called.
 */
public class LoadingView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float phase;

	public LoadingView(Context context) {
		super(context);
		paint.setColor(Color.parseColor("#ff6900"));
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#ff6900"));
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (isShown()) {
			startAnimator();
		} else {
			stopAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}

	private void startAnimator() {
		if (animator != null) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(900);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each dot gets a third of the width, and its largest radius is half the smaller of that
		// third and the height, so the dots neither overlap nor clip.
		float step = getWidth() / 3f, max = Math.min(step, getHeight()) / 2f;
		for (int i = 0; i < 3; i++) {
			// Dot i peaks a third of a cycle after dot i - 1.
			float swell = (float) (Math.sin((phase - i / 3f) * 2 * Math.PI) + 1) / 2;
			canvas.drawCircle(step * i + step / 2, getHeight() / 2f, max * (0.4f + 0.6f * swell), paint);
		}
	}
}
