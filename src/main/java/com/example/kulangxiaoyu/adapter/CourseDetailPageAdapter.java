/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter; a null list
 * becomes an empty one, so getCount returns 0.
 */
package com.example.kulangxiaoyu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 用来装载ViewPager中的Fragment
 */
public class CourseDetailPageAdapter extends FragmentPagerAdapter {
	// 装载fragment
	private ArrayList<Fragment> fragments;
	
	public CourseDetailPageAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
		super(fm);
		// 判断　如果fragments 为null new一个
		if(fragments == null){
			this.fragments = new ArrayList<Fragment>();
		}else{
			// The caller's list is stored by reference and not copied.
			this.fragments = fragments;
		}
	}
	
	@Override
	public int getCount() {
		// 返回fragments 的数量
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// 返回对应位置的fragment
		return fragments.get(position);
	}

}
