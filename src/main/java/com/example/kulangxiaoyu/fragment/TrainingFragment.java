/*
 * Hosts a two-page training pager switched by radio buttons, and reports the screen to analytics
 * as ActualFragmentScreen from onResume until onPause.
 */
package com.example.kulangxiaoyu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.MyViewPager;
import com.umeng.analytics.MobclickAgent;

public class TrainingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private MyViewPager viewPager;
	View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb_trail maps to page 0 and rb_realtime to page 1; other ids are ignored.
		switch (checkedId) {
		case R.id.rb_trail:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.rb_realtime:
			viewPager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.frag_actrual, null,false);
		
		return rootView;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page span opened in onResume; the two names must match.
		MobclickAgent.onPageEnd("ActualFragmentScreen"); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("ActualFragmentScreen");
	}
}
