/*
 * Builds one tab TextView per ViewPager page and draws an underline, a moving indicator and
 * dividers beneath and between them. setViewPager registers pageListener, which records the scroll
 * position for onDraw, scrolls the strip to keep the current tab visible, restyles the tabs on
 * selection and forwards every event to the listener given to setOnPageChangeListener. Style
 * setters store a value, then either restyle every tab or only redraw.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏: one tab per page of a ViewPager, titled by the adapter's page titles. A tap on a tab
 * opens its page; an indicator under the tabs follows the pager as it scrolls, over a full-width
 * underline, with dividers between the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * Other code receives the pager's events through this; each call comes after the strip has
	 * updated itself.
	 */
	private ViewPager.OnPageChangeListener delegateListener;
	/**
	 * The page index and the 0–1 fraction toward the next page from the last onPageScrolled;
	 * onDraw reads both.
	 */
	private int currentPosition;
	private float currentOffset;
	private int indicatorColor = 0xFF666666, underlineColor = 0x1A000000, dividerColor = 0x1A000000;
	/**
	 * selectedTextColor starts equal to textColor, so the selected tab looks the same until
	 * setSelectedTextColor is called.
	 */
	private int textColor = 0xFF666666, selectedTextColor = 0xFF666666;
	private int indicatorHeight, underlineHeight, dividerPadding, tabPadding, textSize, tabBackground;
	private boolean shouldExpand;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the strip's width when the tabs are few, which
		// lets expanded tabs share that width.
		setFillViewport(true);
		// Needed so that onDraw runs and the indicator, underline and dividers get drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(8);
		underlineHeight = dp(2);
		dividerPadding = dp(12);
		tabPadding = dp(24);
		// Stored in pixels and applied with COMPLEX_UNIT_PX, so setTextSize also takes pixels.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	private int dp(int value) {
		// Converts dp to pixels and truncates; for example, 8 dp at density 1.5 gives 12 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		// Tabs are rebuilt from the adapter's current count. The adapter must already be set,
		// because getAdapter() is used without a check.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Taken from the pager directly, so the indicator starts on the right tab before any
		// scroll event arrives.
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegateListener = listener;
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// With shouldExpand, each tab gets zero width and weight 1 and they share the width
			// equally; otherwise each tab wraps its text.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			// tabBackground starts at 0, which setBackgroundResource treats as no background.
			tab.setBackgroundResource(tabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor : textColor);
		}
		invalidate();
	}

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			// getChildAt returns null for a position past the last tab, so no scroll is attempted
			// there.
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Keeps the current tab in view, near the left edge.
				smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - tabPadding, 0);
			}
			invalidate();
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// min keeps the index inside the tab list if currentPosition is past the last tab.
		View tab = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = tab.getLeft(), right = tab.getRight();
		// Between two pages the indicator is drawn part way from one tab to the next.
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Example: tab 1 spans 100–200, tab 2 spans 200–320 and the offset is 0.25. Left
			// becomes 100 + 0.25·100 = 125 and right becomes 200 + 0.25·120 = 230.
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// Drawn after the underline, so where the two overlap the indicator is on top.
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(dividerColor);
		// count − 1 lines sit on the right edge of every tab except the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < count - 1; i++) {
			View t = tabsContainer.getChildAt(i);
			canvas.drawLine(t.getRight(), dividerPadding, t.getRight(), height - dividerPadding, paint);
		}
	}

	/**
	 * Colour and height setters only redraw; setters that affect tab layout or text go through
	 * updateTabStyles.
	 */
	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		// Takes a colour resource id, unlike the other colour setters, which take colour values.
		underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabStyles();
	}

	public void setTextSize(int px) {
		textSize = px;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}
}
