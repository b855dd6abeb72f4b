/*
 * Gives the layout a press effect: it shrinks to 90% over 80 ms on touch down and springs back
 * over 200 ms on touch up. It always consumes the event, so it keeps getting the rest of the
 * gesture.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 自定义的按钮进行缩放动画
 *
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		getLayoutParams();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			this.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).start();
			break;

		case MotionEvent.ACTION_UP:
			this.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
			break;

		}
		invalidate();
		super.onTouchEvent(event);
		// Returning true keeps later events of the gesture coming here, including the ACTION_UP
		// that restores the scale.
		return true;
	}

}
