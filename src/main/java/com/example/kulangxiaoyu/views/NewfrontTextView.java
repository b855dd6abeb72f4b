/*
 * Sets a condensed font loaded from the app assets on every instance. Only the XML inflation
 * constructor exists, so each inflated view loads the typeface again.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * TextView that uses the AkzidenzGrotesk-MediumCond font from assets.
 * 
 */
public class NewfrontTextView extends TextView {

	public NewfrontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface mTypeface = Typeface.createFromAsset(context.getAssets(),
				"AkzidenzGrotesk-MediumCond.otf");// 设置字体
		setTypeface(mTypeface);
	}
	
}
