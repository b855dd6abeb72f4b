/*
 * Scales and rotates each ViewPager page from its offset, position 0 being the centred page.
 */
package com.example.kulangxiaoyu.views;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TabletTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {
		// Pages turn about their vertical centre line like a tablet held at arm's length: position
		// 1 turns the page 30 degrees away and shrinks it to 85%.
		float scale = 1f - 0.15f * Math.min(Math.abs(position), 1f);
		view.setPivotX(view.getWidth() * 0.5f);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(-30f * position);
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
}
