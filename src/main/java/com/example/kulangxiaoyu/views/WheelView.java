/*
 * Moves one vertical LinearLayout holding all item views by translationY instead of scrolling it.
 * placeItems is the single place that turns currentItem and the drag offset into that translation.
 * onMeasure takes the row height from the first item and sizes the wheel to visibleItems rows,
 * which placeItems and the touch rounding rely on. setViewAdapter has to come before
 * setCurrentItem, which reads the adapter.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.WheelTextAdapter;

/**
 * 滚轮选择: the adapter's item views stacked in a column, visibleItems tall, with the current
 * item in the middle row. A vertical drag turns the wheel; on release it settles on the nearest
 * item and tells the adapter through setCurrentIndex.
 */
public class WheelView extends FrameLayout {
	private final LinearLayout itemsLayout;
	private WheelTextAdapter adapter;
	private int visibleItems = 5, currentItem, itemHeight;
	private float offset, lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setWheelBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setWheelForeground(int resId) {
		setForeground(getResources().getDrawable(resId));
	}

	public void setViewAdapter(WheelTextAdapter adapter) {
		this.adapter = adapter;
		itemsLayout.removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			itemsLayout.addView(adapter.getItem(i, null, itemsLayout));
		}
		requestLayout();
	}

	public void setCurrentItem(int index) {
		// An empty adapter gives min(index, -1), which the outer max turns into 0.
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		offset = 0;
		adapter.setCurrentIndex(currentItem);
		placeItems();
	}

	private void placeItems() {
		// With 5 visible rows, current item 3 and rows 40 px high, the shift is (2 - 3) * 40 =
		// -40, putting item 3's top at 80, the third row; an even count such as 4 also uses row 2.
		itemsLayout.setTranslationY((visibleItems / 2 - currentItem) * itemHeight + offset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec), itemHeight * visibleItems);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
		placeItems();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until there is an adapter and a measured row, the wheel ignores touches.
		if (adapter == null || itemHeight == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			placeItems();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dragging down by n rows brings the item n above into the middle.
			setCurrentItem(currentItem - Math.round(offset / itemHeight));
			break;
		}
		return true;
	}
}
