/*
 * Plays a single expanding circle from the point where a finger is lifted, then calls back when it
 * finishes. Touches reach handleTouch through onInterceptTouchEvent, which sees the ones headed
 * for children, and through onTouchEvent. The animator field doubles as the busy flag, so further
 * releases are ignored while a ripple runs. Each animation frame stores the radius and
 * invalidates, and dispatchDraw paints the circle after the children so it lies over them.
 */
package com.example.kulangxiaoyu.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 水波纹按钮: a tap spreads a circle from the touch point over the children, and the listener is
 * told once the ripple has covered the view.
 */
public class RippleView extends RelativeLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRippleCompleteListener listener;
	private float x, y, radius;
	private ValueAnimator animator;

	public interface OnRippleCompleteListener {
		void onRippleComplete(RippleView rippleView);
	}

	public RippleView(Context context) {
		super(context);
		init();
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(0x40FFFFFF);
		setWillNotDraw(false);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Children keep their touches; the ripple only watches for the release.
		handleTouch(event);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		// Claiming the gesture keeps ACTION_UP coming here when no child takes the touch.
		return true;
	}

	private void handleTouch(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP || animator != null || !isEnabled()) {
			return;
		}
		x = event.getX();
		y = event.getY();
		// The ripple grows to the view's diagonal, which reaches every corner from any touch
		// point; a 300 by 400 view animates the radius from 0 to 500 over 300 ms.
		animator = ValueAnimator.ofFloat(0f, (float) Math.hypot(getWidth(), getHeight()));
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the animator lets the next release start a ripple, and zeroing the
				// radius hides the circle before the listener runs.
				animator = null;
				radius = 0;
				invalidate();
				if (listener != null) {
					listener.onRippleComplete(RippleView.this);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (radius > 0) {
			canvas.drawCircle(x, y, radius, paint);
		}
	}
}
