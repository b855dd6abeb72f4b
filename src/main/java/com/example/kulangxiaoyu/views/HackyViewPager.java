/*
 * View pager that guards touch interception: an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException from the standard interception is logged and answered with false.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
	

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent pMotionEvent) {
		try {
			return super.onInterceptTouchEvent(pMotionEvent);
		} catch (IllegalArgumentException e) {
			Log.e("HackyViewPager", "hacky viewpager error1");
			return false;
		}catch (ArrayIndexOutOfBoundsException e){
			Log.e("HackyViewPager", "hacky viewpager error2");
			return false;
		}
	}
}
