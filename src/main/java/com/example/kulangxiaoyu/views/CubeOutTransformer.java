/*
 * Rotates each ViewPager page by up to 90 degrees about the edge nearest the current page,
 * producing an outward cube turn.
 */
package com.example.kulangxiaoyu.views;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }
}
