/*
 * Supplies the intro ViewPager with four pages, building a new ScreenSlideFragment for each and
 * passing its index 0–3 under "position". Since FragmentStatePagerAdapter may call getItem again
 * for a page, each fragment must rebuild itself from that argument.
 */
package com.example.kulangxiaoyu.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The four intro pages; each is a ScreenSlideFragment told its index in the "position" argument.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

	public ScreenSlidePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		ScreenSlideFragment fragment = new ScreenSlideFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}
}
