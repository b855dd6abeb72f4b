/*
 * Empty-course placeholder inflated from layout_no_course with a clickable link. The link is
 * hidden outside the China locale, but it still takes its space. Callers show or remove the whole
 * layout and attach the link's click handler. Only the XML constructor inflates the children.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;

public class NoCourseLayout extends RelativeLayout {

	private TextView toLookView;
	
	public NoCourseLayout(Context context) {
		super(context);
		
	}
	
	public NoCourseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Passing true attaches the inflated views directly under this layout.
		LayoutInflater.from(context).inflate(R.layout.layout_no_course, this, true);
		
		// setRePushNetEvent relies on this field, and it is set only by this constructor.
		toLookView = (TextView) findViewById(R.id.tv_to_look);
		
		
		if(!MyApplication.getInstance().isChinaLocale) {
			// INVISIBLE rather than GONE, so the surrounding layout does not shift.
			toLookView.setVisibility(View.INVISIBLE);
		}
	}

	public void setLayoutVisible(boolean isVisible) {
		
	// GONE frees the layout's space, unlike INVISIBLE.
	if(isVisible)	{
		setVisibility(View.VISIBLE);
		
	}else {
		setVisibility(View.GONE);
		
	}
	}
	
	public void setRePushNetEvent(OnClickListener listener) {
		toLookView.setOnClickListener(listener);
	}
}
