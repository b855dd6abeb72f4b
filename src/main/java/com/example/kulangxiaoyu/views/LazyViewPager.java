/*
 * Adds no behaviour to ViewPager; it declares only constructors and a nested listener type.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the guide and report screens, with its own name for the page listener.
 * ViewPager keeps at least one page on each side, so neighbours are built ahead.
 */
public class LazyViewPager extends ViewPager {

	/**
	 * Adds no methods, so any ViewPager.OnPageChangeListener can be written against this type
	 * instead.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
