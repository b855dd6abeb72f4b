/*
 * A vertical text picker. Touch moves a pixel offset and shifts the selected index each time the
 * offset passes half an item, and onDraw places every item from the index and the offset. On
 * release the offset snaps to 0 and the listener gets the selected text.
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
 * 滚动选择器: the items stand in a column with the selected one in the middle, larger and darker.
 * Dragging moves the column; on release it settles on the nearest item and the listener gets that
 * item's text.
 */
public class PickerView extends View {
	private List<String> data = new ArrayList<String>();
	private int selected;
	private float offset, lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener listener;

	public interface OnSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		this.data = data;
		// Clamps the old selection to the new list; an empty list gives 0, which the size check on
		// release then skips.
		selected = Math.min(selected, Math.max(data.size() - 1, 0));
		invalidate();
	}

	public void setSelected(int selected) {
		this.selected = selected;
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	private float itemHeight() {
		// Five items fit in the height, for example 100 px each in a 500 px view.
		return getHeight() / 5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Whole items scrolled past change the selection, so offset stays within half an item.
			while (offset > itemHeight() / 2 && selected > 0) {
				selected--;
				offset -= itemHeight();
			}
			// With 100 px items, dragging 160 px down moves the selection back twice and leaves
			// the offset at −40. At the first or last item the loops stop, so the offset can grow
			// past half an item.
			while (offset < -itemHeight() / 2 && selected < data.size() - 1) {
				selected++;
				offset += itemHeight();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snapping only zeroes the offset, with no animation, and the listener is called on
			// every release, even if the selection did not change.
			offset = 0;
			invalidate();
			if (listener != null && selected < data.size()) {
				listener.onSelect(data.get(selected));
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		// Draws at most three items on each side of the selected one, which is enough to fill the
		// five-item height.
		for (int i = Math.max(selected - 3, 0); i <= selected + 3 && i < data.size(); i++) {
			float y = getHeight() / 2f + (i - selected) * h + offset;
			// Size and alpha fall off with the distance from the middle.
			float nearness = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
			// An item at the centre gets nearness 1: text 0.65·h and alpha 255. At the top or
			// bottom edge, nearness 0 gives 0.4·h and alpha 80.
			paint.setTextSize(h * (0.4f + 0.25f * nearness));
			paint.setColor(Color.argb((int) (80 + 175 * nearness), 0x33, 0x33, 0x33));
			canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
