/*
 * Builds a settings row in code: a horizontal LinearLayout holding a title read from blv_title and
 * a value TextView that only setRightText changes.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;

/**
 * 设置行: a title on the left (attribute blv_title) and a value on the right.
 */
public class BaseLineView extends LinearLayout {
	private TextView rightText;

	public BaseLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView leftText = new TextView(context);
		rightText = new TextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseLineView);
		leftText.setText(a.getString(R.styleable.BaseLineView_blv_title));
		// The TypedArray is recycled once the title has been read, since nothing else reads it.
		a.recycle();
		// Zero width with weight 1 lets the title take all the space the value leaves, which
		// pushes the value to the right edge.
		addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}
}
