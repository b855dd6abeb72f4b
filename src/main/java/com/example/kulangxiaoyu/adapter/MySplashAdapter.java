/*
 * Supplies one full-page guide image per entry of the images array to a ViewPager. It inflates a
 * fresh guide_view for each page and sets the resource id from the array as that image's
 * background.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.coollang.Russia.R;

/**
 * 适配器，供splash页面适配器
 */
public class MySplashAdapter extends PagerAdapter {
	private int[] images;
	private Context context;

	public MySplashAdapter(Context context, int[] images) {
		this.images = images;
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The page count follows the array length, while instantiateItem handles positions 0 to 5.
		return images.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		switch (position) {
		// The cases differ only in their index; each uses images[position].
		case 0:
			v = View.inflate(context, R.layout.guide_view, null);
			View inflate = v.findViewById(R.id.img_splash);
			inflate.setBackgroundResource(images[position]);
			break;
		case 1:
			v = View.inflate(context, R.layout.guide_view, null);
			View inflate1 = v.findViewById(R.id.img_splash);
			inflate1.setBackgroundResource(images[position]);
			break;
		case 2:
			v = View.inflate(context, R.layout.guide_view, null);
			View inflate2 = v.findViewById(R.id.img_splash);
			inflate2.setBackgroundResource(images[position]);
			break;
		case 3:
			v = View.inflate(context, R.layout.guide_view, null);
			View inflate3 = v.findViewById(R.id.img_splash);
			inflate3.setBackgroundResource(images[position]);
			break;
		case 4:
			v = View.inflate(context, R.layout.guide_view, null);
			View inflate4 = v.findViewById(R.id.img_splash);
			inflate4.setBackgroundResource(images[position]);
			break;
		case 5:
			v = View.inflate(context, R.layout.guide_view, null);
			View inflate5 = v.findViewById(R.id.img_splash);
			inflate5.setBackgroundResource(images[position]);
			break;

		default:
			break;
		}

		// The container is cast to ViewPager, so this adapter works only when attached to one. The
		// page is added before it is returned so isViewFromObject can match it by identity.
		ViewPager pager = (ViewPager) container;
		pager.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	}

}
