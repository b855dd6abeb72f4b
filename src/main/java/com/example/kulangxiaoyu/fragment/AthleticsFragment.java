/*
 * Presents a three-page athletics pager titled by number, calories and time. A button steps
 * through the pages in a cycle, and a share icon passes the current page, the adapter's filter
 * index and that page's own data to AthleticsShare. The adapter is created in onActivityCreated,
 * so getCurrentPager and startShare work only after that.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.AthleticsShare;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.adapter.AthleticsAdapter;

public class AthleticsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private Context mContext;
	//适配器
	private AthleticsAdapter adapter;
	//切换按钮
	private RadioButton bt_change;
	//分享按钮
	private ImageView iv_share;
	//标题
	private TextView top_menu_title;
	//viewpager
	private ViewPager athletics_viewpager;
	//标题ID
	private int  currentFrag = 0;
	//一级菜单ID
	private int 	currentPager=0;
	/**
	 * Mirrors the visible page, because onPageSelected updates it on every change; the button
	 * therefore continues from wherever a swipe left the pager.
	 */
	private int pageIndex = 0;
	/**
	 * 获取当前Pager
	 */
	private int getCurrentPager(){
		return adapter.getFilterIndex();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = View.inflate(getActivity(), R.layout.fragment_athletics,null);
		athletics_viewpager = (ViewPager) view.findViewById(R.id.athletics_viewpager);
		top_menu_title = (TextView) view.findViewById(R.id.top_menu_title);
		bt_change = (RadioButton) view.findViewById(R.id.bt_change);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the host activity is not MainActivity.
		mContext = (MainActivity) getActivity();
		bt_change.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		adapter = new AthleticsAdapter(getActivity());
		athletics_viewpager.setAdapter(adapter);
		athletics_viewpager.setOnPageChangeListener(this);
		athletics_viewpager.setCurrentItem(0, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			startShare();
			break;
		case R.id.bt_change:
			// Cycles 0, 1, 2, then back to 0; setCurrentItem then triggers onPageSelected, which
			// sets pageIndex to the same value.
			if (pageIndex==2) {
				pageIndex  = 0;
			}else{
				pageIndex  = pageIndex + 1;
			}
			athletics_viewpager.setCurrentItem(pageIndex, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void startShare()
	{
		//生成一个跳转的intent对象
		Intent intent = new Intent(getActivity(),AthleticsShare.class);
		// currentFrag and currentPager are refreshed only here, just before being sent as extras.
		currentFrag = athletics_viewpager.getCurrentItem();
		intent.putExtra("currentFrag", currentFrag);
		
		currentPager = getCurrentPager();
		intent.putExtra("currentPager", currentPager);
		//生成bundle
		Bundle bundle = new Bundle();
		// Only pages 0 to 2 attach a "myInfo" value taken from the adapter's data for that page;
		// any other index sends the intent without it.
		if (currentFrag==0) {
            bundle.putSerializable("myInfo",adapter.getMyNumber());
		}else if(currentFrag==1){
            bundle.putSerializable("myInfo",adapter.getMyCalori());
		}else if(currentFrag==2){
            bundle.putSerializable("myInfo",adapter.getMyTime());       
		}
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	@Override
	public void onPageSelected(int position) {
		pageIndex = position;
		// Positions outside 0 to 2 leave the title unchanged.
		switch (position) {
		case 0:
			top_menu_title.setText(R.string.fragment_athletics_tv_number);	
			break;
		case 1:
			top_menu_title.setText(R.string.fragment_athletics_tv_calori);
			break;
		case 2:
			top_menu_title.setText(R.string.fragment_athletics_tv_time);
			break;
		default:
			break;
		}
		
	}

}
