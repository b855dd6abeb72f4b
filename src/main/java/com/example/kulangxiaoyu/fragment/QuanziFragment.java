/*
 * Hosts a tabbed ViewPager of up to three child fragments (ranking, trends, award) under a styled
 * PagerSlidingTabStrip. Outside the China locale, the pager shows only the first tab and the photo
 * button is hidden. onCreateView must set rootView before onActivityCreated finds the views,
 * creates the adapter, binds the strip to the pager and registers with MainActivity. The photo
 * button captures MainActivity's root layout into the application's bitmap and opens the picture
 * selector, while a long press opens the post editor. Switching tabs clears the image loader's
 * memory cache unless the trends tab is selected.
 */
package com.example.kulangxiaoyu.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PostActivity_new;
import com.example.kulangxiaoyu.activity.SelectPictureActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import unnamed.ConnectionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;

@SuppressWarnings("unused")
public class QuanziFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ConnectionListener {
	private View rootView;
	private TrendsFragment trendsFragment;
	private AwardFragmentNew awardFragment;
	private RankingFragment rankingFragment;
	/**
	 * Static and overwritten on each onActivityCreated, so it always refers to the latest view's
	 * pager.
	 */
	public static ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics;
	private ImageView photoView;
	private LinearLayout rootLayout;
	/**
	 * Static reference that onDestroy also uses as the Context for writing preferences.
	 */
	public static MainActivity mainActivity;
	/**
	 * Both the title arrays are built in field initializers through the outer getString, so the
	 * adapter must be created while the fragment is attached. Page titles and the page count come
	 * from the same array, so they always agree.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = {
				getString(R.string.quanzifragmen_text0),
				getString(R.string.quanzifragmen_text2),
				getString(R.string.quanzifragmen_text4)};
		private final String[]	guestTitles = {
				getString(R.string.quanzifragmen_text0)};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Example: outside the China locale, getCount is 1 and the only title is
			// quanzifragmen_text0.
			if(!MyApplication.getInstance().isChinaLocale){
				return guestTitles[position];
			}
			return titles[position];
		}
		@Override
		public int getCount() {
			if(!MyApplication.getInstance().isChinaLocale){
				return guestTitles.length;
			}
			return titles.length;
		}
		@Override
		public Fragment getItem(int position) {
			// Positions 0, 1 and 2 map to ranking, trends and award. Each child is created once
			// and reused. No other position is reached, because the count is at most 3.
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					if (rankingFragment == null) {
						rankingFragment = new RankingFragment();
					}
					fragment = rankingFragment;
					break;
				case 1:
					if (trendsFragment == null) {
						trendsFragment = new TrendsFragment();
					}
					fragment = trendsFragment;
					break;
				case 2:
					if (awardFragment == null) {
						awardFragment = new AwardFragmentNew();
					}
					fragment = awardFragment;
					break;
			}
			return fragment;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity)getActivity();
		mainActivity.setCallback(this);

		displayMetrics = getResources().getDisplayMetrics();
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// Uses the child fragment manager, so the pages are owned by this fragment.
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		photoView = (ImageView) rootView.findViewById(R.id.ptoto);
		if (!MyApplication.getInstance().isChinaLocale) {
			photoView.setVisibility(View.GONE);
		}
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity) getActivity();
				// The capture is taken before the selector starts, so it reflects the screen as it
				// looks at the click.
				MyApplication.getInstance().bitmap = ProtocolUtils.captureView(activity.rootLayout);
				openPictureSelector();
			}
		});
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				openPostActivity();
				// Returning true consumes the long press, so the view's click handling
				// does not run on release.
				return true;
			}
		});
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Bound after the pager has its adapter, and then styled.
		tabStrip.setViewPager(viewPager);
		styleTabs();
		PrefsUtil.putString(getActivity(),"myselfid", MyApplication.userId);
	}

	/**
	 * Tab的样式
	 */
	private void styleTabs() {
		// dp and sp sizes are converted to pixels with the display metrics. Example: a 4 dp
		// indicator at density 2.0 is 8 px. The underline height is 0.
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setUnderlineColorResource(R.color.tabs_underline_color);//下划线
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));//指标的高度
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));//标签的字体大小
		tabStrip.setIndicatorColor(Color.parseColor("#237171"));
		tabStrip.setSelectedTextColor(Color.parseColor("#FFFFFF"));
		tabStrip.setTabBackground(0);//设置标签的背景色
	}
	/**
	 *测试程序运行内存使用情况的
	 */
	private void logMemoryInfo(){	
		// Asks ActivityManager for the system memory state into mi.
		Activity activity = (MainActivity) getActivity();
		Activity currentActivity = (MainActivity) getActivity();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);	
		ActivityManager.MemoryInfo  mi = new ActivityManager.MemoryInfo();		
		am.getMemoryInfo(mi);
	}
	public MyPagerAdapter pagerAdapter;

	public void showTrends() {
		// ViewPager clamps the index, so with the single non-China tab this stays on page 0. The
		// trends list is refreshed only if that fragment was already created.
		viewPager.setCurrentItem(1);
		if(trendsFragment == null){

		}else{
			trendsFragment.refreshPosts();
		}
	}
	protected void openPostActivity() {
		Intent intent = new Intent(getActivity(), PostActivity_new.class);
		intent.putExtra("title", "");
		startActivity(intent);
	}
	protected void openPictureSelector() {
		Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
		intent.putExtra("fromClass", "fromClass");
		startActivity(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 switches to and refreshes the trends tab whatever the resultCode. Other
		// codes are only passed on to super.
		switch (requestCode) {
			case 101:
				showTrends();
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.quanzi_fragment_new, null, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the stored currentItem to 0 whenever this fragment is destroyed.
		PrefsUtil.putInt(mainActivity, "currentItem", 0);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		logMemoryInfo();
		// Only the trends tab, index 1, keeps the image memory cache. Selecting tab 0 or 2 clears
		// it.
		if(arg0!= 1){
			ImageLoader.getInstance().clearMemoryCache();
		}
		logMemoryInfo();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(trendsFragment != null){		
		}
		// Paired with onPageEnd in onPause under the same page name, so each visible stretch is
		// reported once.
		MobclickAgent.onPageStart("QuanziFragmentScreen");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuanziFragmentScreen");
	}

}
