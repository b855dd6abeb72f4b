/*
 * A ScrollView whose single child is a row of two equal-width vertical columns. fillColumns
 * rebuilds both columns from the adapter when the adapter is set, when it reports a change, or
 * when the width changes. It keeps the item views in items by position so they can be reused.
 * onScrollChanged then reads those items' cells to report the visible positions. Touch handling is
 * off entirely while locked is true, and every instance shares the static atTop flag.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流: the adapter's items in two columns, each new item going under the shorter column, in
 * a vertical scroll. The adapter's getView gets this view as parent. While locked it does not
 * scroll.
 */
public class StaggeredGridView extends ScrollView {
	/** Set by RefreshableView when the grid shows its first row; cleared on scrolling down. */
	public static boolean atTop = true;
	public boolean locked;
	private final LinearLayout[] columns = new LinearLayout[2];
	private final List<View> items = new ArrayList<View>();
	private BaseAdapter adapter;
	private OnItemClickListener itemClickListener;
	private OnScrollListener scrollListener;
	private int selector;

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position, long id);
	}

	public interface OnScrollListener {
		void onScrollStateChanged(StaggeredGridView view, int scrollState);

		void onScroll(StaggeredGridView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row's width evenly between the columns.
			row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// The observer makes every data change the adapter reports rebuild the layout.
		adapter.registerDataSetObserver(observer);
		fillColumns();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setSelector(int resId) {
		// The selector reaches only the cells made by the next fillColumns.
		selector = resId;
	}

	public void setFastScrollEnabled(boolean enabled) {
		setVerticalScrollBarEnabled(enabled);
	}

	/** Top of the content relative to the view: 0 when the first row shows. */
	public int getFillChildTop() {
		return -getScrollY();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change matters, since the column width decides each item's measured height.
		if (w != oldw) {
			fillColumns();
		}
	}

	/**
	 * Lays the items out again; an item view already made is handed back to getView as convertView.
	 * Item heights are measured at the column width to choose the shorter column.
	 */
	private void fillColumns() {
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns.length;
		// Before the first layout the width is 0, so filling waits for onSizeChanged.
		if (adapter == null || columnWidth <= 0) {
			return;
		}
		int[] heights = new int[columns.length];
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View view = adapter.getView(i, i < items.size() ? items.get(i) : null, this);
			if (i < items.size()) {
				items.set(i, view);
			} else {
				items.add(view);
			}
			// An item view can have only one parent, so a reused view is taken out of its old cell
			// first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// Each item sits in a cell that shows the selector over it and takes the click.
			FrameLayout cell = new FrameLayout(getContext());
			cell.addView(view);
			if (selector != 0) {
				cell.setForeground(getResources().getDrawable(selector));
			}
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(StaggeredGridView.this, view, position, adapter.getItemId(position));
					}
				}
			});
			// Measuring at the exact column width with unlimited height gives the item's real
			// height before layout.
			cell.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Ties go to the left column; with heights of 300 and 250, the next cell goes right.
			int shortest = heights[1] < heights[0] ? 1 : 0;
			heights[shortest] += cell.getMeasuredHeight();
			columns[shortest].addView(cell);
		}
		// When the adapter has shrunk, the views past its count are dropped so items matches it
		// position for position.
		while (items.size() > adapter.getCount()) {
			items.remove(items.size() - 1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here and in onTouchEvent while locked means the grid neither scrolls nor
		// consumes the gesture.
		return !locked && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return false;
		}
		if (scrollListener != null) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// 1 and 0 are the values AbsListView.OnScrollListener uses for touch scrolling and
				// idle.
				scrollListener.onScrollStateChanged(this, 1);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				scrollListener.onScrollStateChanged(this, 0);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Any scroll below the top clears atTop; this class never sets it back.
		if (t > 0) {
			atTop = false;
		}
		if (scrollListener == null) {
			return;
		}
		// An item is visible when its cell overlaps the window from t to t + height. As in a list,
		// the count runs from the first visible item to the last one.
		int first = -1, last = -1;
		for (int i = 0; i < items.size(); i++) {
			View cell = (View) items.get(i).getParent();
			// Cell tops and bottoms are taken within their column, which starts at the top of the
			// content, so they compare with the scroll position t: with t 500 and a height of 800,
			// cells overlapping 500 to 1300 count.
			if (cell != null && cell.getBottom() > t && cell.getTop() < t + getHeight()) {
				if (first == -1) {
					first = i;
				}
				last = i;
			}
		}
		// With nothing visible, the first position is 0 and the count is 0.
		scrollListener.onScroll(this, Math.max(first, 0), first == -1 ? 0 : last - first + 1, items.size());
	}
}
