/*
 * Shrinks each ViewPager page's width by its offset from center, pinned at the outer edge, so
 * offset -0.5 gives half width.
 */
package com.example.kulangxiaoyu.views;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AccordionTransformer implements ViewPager.PageTransformer{
	@Override
	public void transformPage(View view, float position) {
		view.setPivotX(position < 0 ? 0 : view.getWidth());
		view.setScaleX(position < 0 ? 1f + position : 1f - position);
	}
}
