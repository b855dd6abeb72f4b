/*
 * Keeps a selected index plus a pixel offset for the part of a drag not yet turned into whole
 * ticks. onTouchEvent adds each horizontal move to the offset and shifts the selection one tick at
 * a time. onDraw places every tick relative to the middle line from selected and offset, so the
 * two must change together. The listener hears the start, every index change with its old and new
 * strings, and the end.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 刻度尺选择器: one tick per item, a longer tick with its label every tenth item, and the
 * selected item under the fixed middle line. Dragging sideways changes the selection.
 */
public class RulerWheel extends View {
	private List<String> data = new ArrayList<String>();
	private int selected;
	private float offset, lastX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScrollingListener<String> listener;

	public interface ScrollingListener<T> {
		void onChanged(RulerWheel wheel, T oldValue, T newValue);

		void onScrollingStarted(RulerWheel wheel);

		void onScrollingFinished(RulerWheel wheel);
	}

	public RulerWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		this.data = data;
		invalidate();
	}

	public void setSelectedValue(String value) {
		// A value not in the list gives indexOf -1, which falls back to index 0.
		selected = Math.max(data.indexOf(value), 0);
		offset = 0;
		invalidate();
	}

	public void setScrollingListener(ScrollingListener<String> listener) {
		this.listener = listener;
	}

	private float tickSpace() {
		return getResources().getDisplayMetrics().density * 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			if (listener != null) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getX() - lastX;
			lastX = event.getX();
			// Moving the ruler left brings later items under the middle line.
			int old = selected;
			// With ticks 30 px apart, dragging 20 px left makes the offset -20, past half a tick,
			// so the next item is selected and the offset becomes 10; at either end of the list
			// the offset keeps growing but the index stops.
			while (offset < -tickSpace() / 2 && selected < data.size() - 1) {
				selected++;
				offset += tickSpace();
			}
			while (offset > tickSpace() / 2 && selected > 0) {
				selected--;
				offset -= tickSpace();
			}
			if (old != selected && listener != null) {
				listener.onChanged(this, data.get(old), data.get(selected));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the partial drag is dropped, snapping the selected tick under the middle
			// line.
			offset = 0;
			invalidate();
			if (listener != null) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float space = tickSpace(), mid = getWidth() / 2f, h = getHeight();
		paint.setTextSize(h / 5);
		paint.setStrokeWidth(space / 8);
		paint.setColor(Color.GRAY);
		// reach counts the ticks from the middle to an edge, plus one, so only visible ticks are
		// drawn; a 300 px wide view with 30 px ticks draws selected - 6 to selected + 6.
		int reach = (int) (mid / space) + 1;
		for (int i = Math.max(selected - reach, 0); i <= selected + reach && i < data.size(); i++) {
			float x = mid + (i - selected) * space + offset;
			boolean major = i % 10 == 0;
			canvas.drawLine(x, 0, x, h * (major ? 0.5f : 0.3f), paint);
			if (major) {
				canvas.drawText(data.get(i), x, h * 0.8f, paint);
			}
		}
		paint.setColor(Color.parseColor("#ff6900"));
		canvas.drawLine(mid, 0, mid, h * 0.6f, paint);
	}
}
