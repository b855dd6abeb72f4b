/*
 * Placeholder shown when there is no network. Its children come from layout_none_net. Callers
 * toggle the whole layout between visible and gone and attach a retry click handler to its text
 * view. Only the XML constructor inflates the children and sets that view.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;

/**
 * 自定义无网络提醒layout
 *
 */
public class NoneNetLayout extends RelativeLayout {

	private TextView pushNetView;
	
	public NoneNetLayout(Context context) {
		super(context);
	}

	public NoneNetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With a non-null root, inflate attaches the views to this layout.
		LayoutInflater.from(context).inflate(R.layout.layout_none_net, this);
		
		pushNetView = (TextView) findViewById(R.id.tv_push_net);
	}

	public void setLayoutVisible(boolean isVisible) {
		
	if(isVisible)	{
		setVisibility(View.VISIBLE);
		
	}else {
		setVisibility(View.GONE);
		
	}
	}
	
	public void setRePushNetEvent(OnClickListener listener) {
		// Works only after the two-argument constructor has found pushNetView.
		pushNetView.setOnClickListener(listener);
	}
}
