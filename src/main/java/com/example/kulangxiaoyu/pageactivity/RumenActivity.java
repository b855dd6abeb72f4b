/*
 * Runs a step-by-step guide in a swipeable pager, with five tab labels and one page per step on
 * most devices. On brand code "M4" the adapter reports four pages instead of five. The tab-to-page
 * mapping and the highlighting in onPageSelected then branch on that code as well. MyPagerAdapter
 * inflates the pages and keeps references to their text and image views in fields of the activity.
 * PageChangeListener restyles the tabs from two text sizes read from string resources, and the
 * back button closes the activity.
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

import unnamed.ResourceUtils;
import unnamed.StatusBarHelper;

public class RumenActivity extends Activity {

	TextView tabText1, tabText2, tabText3, tabText4, tabText5;
	ImageButton backButton;
	TextView tabUnderline;
	private ImageView indicatorIcon1, indicatorIcon2, indicatorIcon3,
			indicatorIcon4, indicatorIcon5;
	/**
	 * selectedIconN is shown only under the highlighted tab, and indicatorIconN is hidden for it.
	 * On M4, both icons for tab 3 stay hidden in every case.
	 */
	private ImageView selectedIcon1, selectedIcon2, selectedIcon3,
			selectedIcon4, selectedIcon5;
	Context context = null;
	LazyViewPager viewPager = null;
	TabHost tabHost = null;
	/**
	 * This holds the position most recently built by instantiateItem. That is not necessarily the
	 * page currently shown.
	 */
	private int currentPageIndex;

	/**
	 * These page-content fields are set when their page is inflated. Re-inflating a page
	 * overwrites them, so they always point to the latest copy of that page's views.
	 */
	TextView kaijiTv1, kaijiTv2, kaijiTv3;
	TextView lianjieTv1, lianjieTv2;
	TextView zhuangtaiTv1, zhuangtaiTv2, zhuangtaiTv3, zhuangtaiTv4,
			zhuangtaiTv5;
	TextView tongbuTv1;
	TextView guanjiTv1, guanjiTv2, guanjiTv3, guanjiTv4;
	ImageView kaijiImage;
	ImageView lianjieImage;
	ImageView guanjiImage;
	
	TextView lianjieHint;
	TextView guanjiHint;
	
	private int currentPage=0;

	private void initViews() {
		tabText1 = (TextView) findViewById(R.id.text1);
		tabText2 = (TextView) findViewById(R.id.text2);
		tabText3 = (TextView) findViewById(R.id.text3);
		tabText4 = (TextView) findViewById(R.id.text4);
		tabText5 = (TextView) findViewById(R.id.text5);
		tabUnderline = (TextView) findViewById(R.id.line_g);

		indicatorIcon1 = (ImageView) findViewById(R.id.view1);
		indicatorIcon2 = (ImageView) findViewById(R.id.view2);
		indicatorIcon3 = (ImageView) findViewById(R.id.view3);
		indicatorIcon4 = (ImageView) findViewById(R.id.view4);
		indicatorIcon5 = (ImageView) findViewById(R.id.view5);

		selectedIcon1 = (ImageView) findViewById(R.id.view01);
		selectedIcon2 = (ImageView) findViewById(R.id.view02);
		selectedIcon3 = (ImageView) findViewById(R.id.view03);
		selectedIcon4 = (ImageView) findViewById(R.id.view04);
		selectedIcon5 = (ImageView) findViewById(R.id.view05);

		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(backClickListener);

		// Tabs map straight to pager positions 0 to 4. On M4, tabs 4 and 5 open pages 2 and 3,
		// as in onPageSelected, and tab 3 has no page of its own.
		boolean isM4 = MyApplication.getInstance().brandCode.contentEquals("M4");
		tabText1.setOnClickListener(new TabClickListener(0));
		tabText2.setOnClickListener(new TabClickListener(1));
		// Passing null removes the click listener, so tapping tab 3 on M4 does nothing.
		tabText3.setOnClickListener(isM4 ? null : new TabClickListener(2));
		tabText4.setOnClickListener(new TabClickListener(isM4 ? 2 : 3));
		tabText5.setOnClickListener(new TabClickListener(isM4 ? 3 : 4));

	}

	private void initViewPager() {
		viewPager = (LazyViewPager) findViewById(R.id.viewpage);
		viewPager.setAdapter(new MyPagerAdapter());
		// onPageSelected is what styles the tabs, and its listener is attached only after this
		// first setCurrentItem call.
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
		setContentView(R.layout.activity_rumen);
		StatusBarHelper.setStatusBarColor( true, false, this, R.color.daohanglan);
		context = this;
		// The order matters here. PageChangeListener uses the tab and icon fields that initViews
		// assigns.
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

		// M4 devices show one page fewer
		public int getCount() {
			// Positions run 0 to 3 on M4, so position 4, the guanji layout, is built only on other
			// brands.
			return MyApplication.getInstance().brandCode.contentEquals("M4")?4:5;
		}

		/**
		 * Each branch inflates its layout with the application context and stores the page's views
		 * in fields. It then adds the view to the container and returns it as the page key, which
		 * isViewFromObject matches by identity. Positions outside 0 to 4 return null without
		 * adding anything.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			View rView = null;

			if (position == 0) {
				currentPageIndex = 0;
				rView = View.inflate(getApplicationContext(), R.layout.kaiji,
						null);

				kaijiTv1 = (TextView) rView.findViewById(R.id.tv1_kj);
				kaijiTv2 = (TextView) rView.findViewById(R.id.tv2_kj);
				kaijiTv3 = (TextView) rView.findViewById(R.id.tv3_kj);
				kaijiImage = (ImageView) rView.findViewById(R.id.img_kj);

				container.addView(rView);
			} else if (position == 1) {
				currentPageIndex = 1;
				rView = View.inflate(getApplicationContext(), R.layout.lianjie,
						null);
				lianjieTv1 = (TextView) rView.findViewById(R.id.tv1_lj);
				lianjieTv2 = (TextView) rView.findViewById(R.id.tv2_lj);
				
				lianjieHint = (TextView) rView.findViewById(R.id.txt);
				
				lianjieImage = (ImageView) rView.findViewById(R.id.img_lj);
				
				// Outside the Chinese locale, this page shows its lianjieHint text and uses the
				// lianjie_us image background.
				if (! MyApplication.getInstance().isChinaLocale){
					lianjieHint.setVisibility(View.VISIBLE);
					lianjieImage.setBackgroundResource(R.drawable.lianjie_us);
				}

				container.addView(rView);
			} else if (position == 2) {
				currentPageIndex = 2;
				rView = View.inflate(getApplicationContext(), R.layout.zhuangtai,
						null);
				zhuangtaiTv1 = (TextView) rView.findViewById(R.id.tv1_zt);
				zhuangtaiTv2 = (TextView) rView.findViewById(R.id.tv2_zt);
				zhuangtaiTv3 = (TextView) rView.findViewById(R.id.tv3_zt);
				zhuangtaiTv4 = (TextView) rView.findViewById(R.id.tv4_zt);
				zhuangtaiTv5 = (TextView) rView.findViewById(R.id.tv5_zt);
				container.addView(rView);

			} else if (position == 3) {
				currentPageIndex = 3;
				rView = View.inflate(getApplicationContext(), R.layout.tongbu,
						null);
				tongbuTv1 = (TextView) rView.findViewById(R.id.tv1_tb);
				container.addView(rView);
			} else if (position == 4) {
				currentPageIndex = 4;
				rView = View.inflate(getApplicationContext(), R.layout.guanji,
						null);
				guanjiTv1 = (TextView) rView.findViewById(R.id.tv1_gj);
				guanjiTv2 = (TextView) rView.findViewById(R.id.tv2_gj);
				guanjiTv3 = (TextView) rView.findViewById(R.id.tv3_gj);
				guanjiTv4 = (TextView) rView.findViewById(R.id.tv4_gj);
				
				guanjiHint = (TextView) rView.findViewById(R.id.txt1);
				
				guanjiImage = (ImageView) rView.findViewById(R.id.img_gj);
				
				// The same locale switch applies to the last page: it shows guanjiHint and uses
				// the guanji_us background.
				if (! MyApplication.getInstance().isChinaLocale){
					guanjiHint.setVisibility(View.VISIBLE);
					guanjiImage.setBackgroundResource(R.drawable.guanji_us);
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
		
			currentPage = position;
			
			
			// Both strings are parsed with Integer.parseInt, so they must contain only an integer,
			// or NumberFormatException is thrown on every page change. textSize1 is the size for
			// the highlighted tab, and textSize is the size for the rest.
			String currentText1=ResourceUtils.getString2(getApplicationContext(), R.string.activity_rumen_size1);
			String currentText=ResourceUtils.getString2(getApplicationContext(), R.string.activity_rumen_size);
			int textSize1=Integer.parseInt(currentText1);
			int textSize=Integer.parseInt(currentText);
			
			// The highlighted tab gets textSize1 and #87B836, and the other tabs get textSize and
			// #5C777A. For positions 0, 1 and 4, tab N matches page N-1 on every brand. For
			// positions 2 and 3 on M4, the highlight moves one tab to the right, to match the
			// listeners set in initViews.
			switch (currentPage) {

			case 0:
				tabText1.setTextSize(textSize1);
				tabText2.setTextSize(textSize);
				tabText3.setTextSize(textSize);
				tabText4.setTextSize(textSize);
				tabText5.setTextSize(textSize);

				tabText1.setTextColor(Color.parseColor("#87B836"));
				tabText2.setTextColor(Color.parseColor("#5C777A"));
				tabText3.setTextColor(Color.parseColor("#5C777A"));
				tabText4.setTextColor(Color.parseColor("#5C777A"));
				tabText5.setTextColor(Color.parseColor("#5C777A"));

				selectedIcon1.setVisibility(View.VISIBLE);
				selectedIcon2.setVisibility(View.GONE);
				selectedIcon3.setVisibility(View.GONE);
				selectedIcon4.setVisibility(View.GONE);
				selectedIcon5.setVisibility(View.GONE);

				indicatorIcon1.setVisibility(View.GONE);
				indicatorIcon2.setVisibility(View.VISIBLE);
				// On M4, tab 3 opens no page, so its indicator is hidden here and in the other
				// cases too.
				if(MyApplication.getInstance().brandCode.contentEquals("M4")){
					indicatorIcon3.setVisibility(View.GONE);
				}else{
					indicatorIcon3.setVisibility(View.VISIBLE);
				}
				
				indicatorIcon4.setVisibility(View.VISIBLE);
				indicatorIcon5.setVisibility(View.VISIBLE);
				break;

			case 1:
				tabText1.setTextSize(textSize);
				tabText2.setTextSize(textSize1);
				tabText3.setTextSize(textSize);
				tabText4.setTextSize(textSize);
				tabText5.setTextSize(textSize);

				tabText1.setTextColor(Color.parseColor("#5C777A"));
				tabText2.setTextColor(Color.parseColor("#87B836"));
				tabText3.setTextColor(Color.parseColor("#5C777A"));
				tabText4.setTextColor(Color.parseColor("#5C777A"));
				tabText5.setTextColor(Color.parseColor("#5C777A"));

				selectedIcon1.setVisibility(View.GONE);
				selectedIcon2.setVisibility(View.VISIBLE);
				selectedIcon3.setVisibility(View.GONE);
				selectedIcon4.setVisibility(View.GONE);
				selectedIcon5.setVisibility(View.GONE);

				indicatorIcon1.setVisibility(View.VISIBLE);
				indicatorIcon2.setVisibility(View.GONE);
				if(MyApplication.getInstance().brandCode.contentEquals("M4")){
					indicatorIcon3.setVisibility(View.GONE);
				}else{
					indicatorIcon3.setVisibility(View.VISIBLE);
				}
				indicatorIcon4.setVisibility(View.VISIBLE);
				indicatorIcon5.setVisibility(View.VISIBLE);
				break;

				

			case 2:
				tabText1.setTextSize(textSize);
				tabText2.setTextSize(textSize);
				tabText3.setTextSize(textSize1);
				
				tabText5.setTextSize(textSize);

				tabText1.setTextColor(Color.parseColor("#5C777A"));
				tabText2.setTextColor(Color.parseColor("#5C777A"));
				tabText3.setTextColor(Color.parseColor("#87B836"));
				
				tabText5.setTextColor(Color.parseColor("#5C777A"));

				selectedIcon1.setVisibility(View.GONE);
				selectedIcon2.setVisibility(View.GONE);
				// On M4, page 2 belongs to tab 4, so tab 4 gets the highlight and selectedIcon4.
				// On other brands tab 3 is active, and tab 4 is reset to the normal style.
				if(MyApplication.getInstance().brandCode.contentEquals("M4")){
					selectedIcon3.setVisibility(View.GONE);
					tabText4.setTextSize(textSize1);
					selectedIcon4.setVisibility(View.VISIBLE);
					indicatorIcon4.setVisibility(View.GONE);
					tabText4.setTextColor(Color.parseColor("#87B836"));
				}else{
					tabText4.setTextColor(Color.parseColor("#5C777A"));
					selectedIcon3.setVisibility(View.VISIBLE);
					selectedIcon4.setVisibility(View.GONE);
					indicatorIcon4.setVisibility(View.VISIBLE);
					tabText4.setTextSize(textSize);
				}
				selectedIcon5.setVisibility(View.GONE);

				indicatorIcon1.setVisibility(View.VISIBLE);
				indicatorIcon2.setVisibility(View.VISIBLE);
				
				// indicatorIcon3 is hidden on both brands here. On other brands tab 3 is the
				// active tab, and on M4 tab 3 has no page.
				indicatorIcon3.setVisibility(View.GONE);
				
				
				indicatorIcon5.setVisibility(View.VISIBLE);
				break;
			case 3:
				tabText1.setTextSize(textSize);
				tabText2.setTextSize(textSize);
				tabText3.setTextSize(textSize);

				tabText1.setTextColor(Color.parseColor("#5C777A"));
				tabText2.setTextColor(Color.parseColor("#5C777A"));
				tabText3.setTextColor(Color.parseColor("#5C777A"));

				selectedIcon1.setVisibility(View.GONE);
				selectedIcon2.setVisibility(View.GONE);
				selectedIcon3.setVisibility(View.GONE);

				indicatorIcon1.setVisibility(View.VISIBLE);
				indicatorIcon2.setVisibility(View.VISIBLE);
				
				
				indicatorIcon4.setVisibility(View.VISIBLE);
				
				// On M4, page 3 is the last page and is opened from tab 5. So tab 5 is highlighted
				// and tab 4 is reset. On other brands, tab 4 is highlighted and tab 5 is reset.
				if(MyApplication.getInstance().brandCode.contentEquals("M4")){
					indicatorIcon3.setVisibility(View.GONE);
					indicatorIcon5.setVisibility(View.GONE);
					selectedIcon5.setVisibility(View.VISIBLE);
				
					tabText5.setTextSize(textSize1);
					tabText5.setTextColor(Color.parseColor("#87B836"));
					
					tabText4.setTextSize(textSize);
					tabText4.setTextColor(Color.parseColor("#5C777A"));
					selectedIcon4.setVisibility(View.GONE);
				}else{
					selectedIcon5.setVisibility(View.GONE);
					indicatorIcon5.setVisibility(View.VISIBLE);
					indicatorIcon3.setVisibility(View.VISIBLE);
					
					tabText5.setTextSize(textSize);
					tabText5.setTextColor(Color.parseColor("#5C777A"));
					tabText4.setTextSize(textSize1);
					tabText4.setTextColor(Color.parseColor("#87B836"));
					selectedIcon4.setVisibility(View.VISIBLE);
				}
				break;

			// This case is reached only when getCount returns 5, which means every brand except
			// M4.
			case 4:
				tabText1.setTextSize(textSize);
				tabText2.setTextSize(textSize);
				tabText3.setTextSize(textSize);
				tabText4.setTextSize(textSize);
				tabText5.setTextSize(textSize1);

				tabText1.setTextColor(Color.parseColor("#5C777A"));
				tabText2.setTextColor(Color.parseColor("#5C777A"));
				tabText3.setTextColor(Color.parseColor("#5C777A"));
				tabText4.setTextColor(Color.parseColor("#5C777A"));
				tabText5.setTextColor(Color.parseColor("#87B836"));

				selectedIcon1.setVisibility(View.GONE);
				selectedIcon2.setVisibility(View.GONE);
				selectedIcon3.setVisibility(View.GONE);
				selectedIcon4.setVisibility(View.GONE);
				selectedIcon5.setVisibility(View.VISIBLE);

				indicatorIcon1.setVisibility(View.VISIBLE);
				indicatorIcon2.setVisibility(View.VISIBLE);
				
				if(MyApplication.getInstance().brandCode.contentEquals("M4")){
					indicatorIcon3.setVisibility(View.GONE);
				}else{
					indicatorIcon3.setVisibility(View.VISIBLE);
				}
				indicatorIcon4.setVisibility(View.VISIBLE);
				
				indicatorIcon5.setVisibility(View.GONE);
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
	 * Pressing back closes the guide with finish().
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();

		}
	};

}
