/*
 * Pager with two pages, an exchange page and an obtain page, each inflated from its own layout.
 * The hooks for setting them up are currently empty.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.coollang.Russia.R;

public class AwardPagerAdapter extends PagerAdapter {
	private Context context;

	private void initExchangeView(View exchangeView) {
	}

	private void initObtainView(View exchangeView) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Takes the context from the container, because this adapter has no constructor that
		// supplies one.
		context = container.getContext();
		// Positions other than 0 and 1 return null, which the count of 2 rules out.
		if (position == 0) {
			view = View.inflate(context, R.layout.exchange, null);
			initExchangeView(view);
			container.addView(view);
		} else if (position == 1) {
			view = View.inflate(context, R.layout.obtain, null);
			container.addView(view);
			initObtainView(view);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
