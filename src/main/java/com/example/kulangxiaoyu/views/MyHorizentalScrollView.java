/*
 * Watches the scroll position after a touch ends by posting a Runnable to the view's queue every
 * 100 ms. A new ACTION_DOWN cancels the watching so nothing is reported mid-drag.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import unnamed.HorizontalScrollListener;

/**
 * HorizontalScrollView that tells its listener where the scroll came to rest after the finger
 * lifts. A smooth scroll the listener starts from there is reported in turn when it rests,
 * unless the listener calls finishScroll() or resetPosition().
 */
public class MyHorizentalScrollView extends HorizontalScrollView {
	private HorizontalScrollListener listener;
	/**
	 * −1 means nothing has been seen or reported yet, so the first look can never count as rest.
	 */
	private int lastX = -1, reportedX = -1;

	/**
	 * Every 100 ms: a position unchanged since the last look is at rest and is reported once;
	 * watching ends when nothing has moved since that report.
	 */
	private final Runnable checker = new Runnable() {
		@Override
		public void run() {
			// Example: the finger lifts at 300 during a fling and the looks see 350, 400, 420,
			// 420. The second 420 is reported, and the next look at 420 matches reportedX and
			// stops. If the listener then scrolls to 500, the looks follow it and report 500.
			int x = getScrollX();
			if (x == lastX) {
				if (x == reportedX) {
					return;
				}
				reportedX = x;
				if (listener != null) {
					listener.onHorizontalScroll(x);
				}
			}
			lastX = x;
			postDelayed(this, 100);
		}
	};

	public MyHorizentalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(HorizontalScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(checker);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastX = -1;
			reportedX = -1;
			postDelayed(checker, 100);
			break;
		}
		return super.onTouchEvent(event);
	}

	/** Stops watching: the scroll rests where the listener wants it. */
	public void finishScroll() {
		removeCallbacks(checker);
	}

	/** Stops watching and forgets the last position seen. */
	public void resetPosition() {
		removeCallbacks(checker);
		lastX = -1;
		reportedX = -1;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing pending runs keeps the checker from firing after the view has left the window.
		removeCallbacks(checker);
		super.onDetachedFromWindow();
	}
}
