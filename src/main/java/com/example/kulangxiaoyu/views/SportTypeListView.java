/*
 * ListView that takes no touch input of its own: every touch is reported as unhandled, so it
 * neither scrolls nor selects by touch, and callOnClick never runs a click listener.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SportTypeListView extends ListView {
	public SportTypeListView(Context context) {
		super(context);
	}

	public SportTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SportTypeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
	@Override
	public boolean callOnClick() {
		return false;
	}
}
