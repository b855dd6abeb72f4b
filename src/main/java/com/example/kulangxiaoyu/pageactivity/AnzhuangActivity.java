/*
 * Runs a three-page swipeable guide whose pages can also be reached by tapping one of three tab
 * labels above the pager. The pager gets its pages from MyPagerAdapter and reports page changes to
 * PageChangeListener. Tab clicks only move the pager through TabClickListener, and
 * PageChangeListener does all of the tab restyling. The back button closes the activity.
 */
package com.example.kulangxiaoyu.pageactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.LazyViewPager;

import unnamed.StatusBarHelper;

public class AnzhuangActivity extends Activity {

	
	TextView tabText1,tabText2,tabText3;
	ImageButton backButton;
	
	/**
	 * Each tab has a pair of icons. onPageSelected shows the selected icon of the active tab and
	 * hides that tab's indicator icon. It does the reverse for the other tabs.
	 */
	private ImageView indicatorIcon1,indicatorIcon2,indicatorIcon3;
	private ImageView selectedIcon1,selectedIcon2,selectedIcon3;
	Context context=null;
	LazyViewPager viewPager=null;
	TabHost tabHost=null;
	private ImageView bannerImage;
	private int reservedIndex=0;
	private int currentPage=0;
	
	
	
	
	private void initViews() {
		tabText1=(TextView) findViewById(R.id.text1);
		tabText2=(TextView) findViewById(R.id.text2);
		tabText3=(TextView) findViewById(R.id.text3);

		indicatorIcon1=(ImageView)findViewById(R.id.view1);
		indicatorIcon2=(ImageView)findViewById(R.id.view2);
		indicatorIcon3=(ImageView)findViewById(R.id.view3);
		
		selectedIcon1=(ImageView)findViewById(R.id.view01);
		selectedIcon2=(ImageView)findViewById(R.id.view02);
		selectedIcon3=(ImageView)findViewById(R.id.view03);
		
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(backClickListener);

		// Each listener holds a fixed pager position, so tab N opens page N-1. The listener only
		// calls setCurrentItem, and any restyling happens in PageChangeListener.
		tabText1.setOnClickListener(new TabClickListener(0));
		tabText2.setOnClickListener(new TabClickListener(1));
		tabText3.setOnClickListener(new TabClickListener(2));

	}



	private void initViewPager() {
		viewPager = (LazyViewPager) findViewById(R.id.viewpage
				);
		viewPager.setAdapter(new MyPagerAdapter());
		// The change listener is registered only after this first setCurrentItem, so this initial
		// selection does not go through onPageSelected.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	public class TabClickListener implements View.OnClickListener {
		private int position = 0;

		public TabClickListener(int i) {
			position = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anzhuang);
		StatusBarHelper.setStatusBarColor( true, false, this, R.color.daohanglan);
		context = this;
		// initViews has to run before initViewPager, because PageChangeListener writes to the tab
		// and icon fields that initViews fills.
		initViews();
		initViewPager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public class MyPagerAdapter extends PagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			return 3;
		}

		/**
		 * Each position inflates its own layout and adds it to the container. The same view is
		 * returned as the page key, which isViewFromObject compares by identity and destroyItem
		 * later removes. getCount limits positions to 0 to 2.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			View rView = null;

			if (position == 0) {

				rView = View.inflate(getApplicationContext(), R.layout.bz_one, null);
				container.addView(rView);
			} 
			else if(position ==1) {
				rView = View.inflate(getApplicationContext(), R.layout.bz_two, null);
				container.addView(rView);
			}
			else if(position ==2){
				
				rView = View.inflate(getApplicationContext(), R.layout.bz_three, null);
				
				bannerImage=(ImageView) rView.findViewById(R.id.img);
				// When the locale is not Chinese, the last page swaps its image background for the
				// bz_three_us drawable.
				if (! MyApplication.getInstance().isChinaLocale){
					bannerImage.setBackgroundResource(R.drawable.bz_three_us);
				}
			
				container.addView(rView);
			}
			return rView;
		}

		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

	public class PageChangeListener implements LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// In every case the active tab gets 20 sp text in #87B836, and the other two get 17 sp
			// text in #5C777A. For example, position 1 enlarges and colours tabText2, shows
			// selectedIcon2, and hides indicatorIcon2.
			currentPage = position;

			switch (currentPage) {
			


			case 0:
				tabText1.setTextSize(20);
				tabText2.setTextSize(17);
				tabText3.setTextSize(17);


				tabText1.setTextColor(Color.parseColor("#87B836"));
				tabText2.setTextColor(Color.parseColor("#5C777A"));
				tabText3.setTextColor(Color.parseColor("#5C777A"));


				selectedIcon1.setVisibility(View.VISIBLE);
				selectedIcon2.setVisibility(View.GONE);
				selectedIcon3.setVisibility(View.GONE);

				indicatorIcon1.setVisibility(View.GONE);

				indicatorIcon2.setVisibility(View.VISIBLE);
				indicatorIcon3.setVisibility(View.VISIBLE);
				break;
				
			case 1:
				
				tabText1.setTextSize(17);
				tabText2.setTextSize(20);
				tabText3.setTextSize(17);
				

				tabText1.setTextColor(Color.parseColor("#5C777A"));
				tabText2.setTextColor(Color.parseColor("#87B836"));
				tabText3.setTextColor(Color.parseColor("#5C777A"));
				

				selectedIcon1.setVisibility(View.GONE);
				selectedIcon2.setVisibility(View.VISIBLE);
				selectedIcon3.setVisibility(View.GONE);
				
				indicatorIcon1.setVisibility(View.VISIBLE);
				indicatorIcon2.setVisibility(View.GONE);
				indicatorIcon3.setVisibility(View.VISIBLE);
				break;
				
			case 2:
				tabText1.setTextSize(17);
				tabText2.setTextSize(17);
				tabText3.setTextSize(20);
				

				tabText1.setTextColor(Color.parseColor("#5C777A"));
				tabText2.setTextColor(Color.parseColor("#5C777A"));
				tabText3.setTextColor(Color.parseColor("#87B836"));
				

				selectedIcon1.setVisibility(View.GONE);
				selectedIcon2.setVisibility(View.GONE);
				selectedIcon3.setVisibility(View.VISIBLE);
				
				indicatorIcon1.setVisibility(View.VISIBLE);
				indicatorIcon2.setVisibility(View.VISIBLE);
				indicatorIcon3.setVisibility(View.GONE);
				break;

			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
	
	/**
	 * Pressing back ends the activity with finish().
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	};

}
