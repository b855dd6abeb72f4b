/*
 * Builds the community screen: a ViewPager with a tab strip over the recommended, moments and
 * information pages. The information page exists only when the app reports a China locale. The
 * post button opens the post activity for a result. A returned Intent switches to page 1 and posts
 * a "PostActivity" string on EventBus, and opens a share dialog when its share id is not 100. Page
 * selection and onResume each record an analytics event.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import unnamed.ShareDialog;
import de.greenrobot.event.EventBus;

public class NewExchangeFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView;
	/**
	 * Static, so it holds the pager of the most recently created instance.
	 */
	public static ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	public MainActivity mainActivity;
	public MyPagerAdapter pagerAdapter;
	private ImageView postButton;// 发帖btn
	private NewExchange_Trends trendsFragment;// 动态页面
	private NewExchange_information_0608 informationFragment;// 资讯页面
	private PushedFragment0608 pushedFragment;// 推荐
	private DisplayMetrics displayMetrics;
	/**
	 * Must match the case in onActivityResult, which checks the literal 10.
	 */
	private static int POST_REQUEST_CODE = 10;

	private void setupTabStrip() {

		 // The China locale has three tabs, which are left unexpanded; the two-tab layout expands
		 // its tabs across the strip.
		 if (MyApplication.getInstance().isChinaLocale) {
			tabStrip.setShouldExpand(false);
		} else {
			tabStrip.setShouldExpand(true);
		}

		tabStrip.setDividerColor(Color.TRANSPARENT);
		int dp = 0;
		// With 0 dp the underline height converts to 0 pixels.
		int underlineHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics); // 底线高度
		tabStrip.setUnderlineHeight(underlineHeight);
		tabStrip.setUnderlineColorResource(R.color.tabs_underline_color);
		// Density conversion: 3 dp on a screen with density 3.0 gives 9 px, and the int cast
		// truncates any fraction.
		int indicatorHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics); // 指示器高度
		tabStrip.setIndicatorHeight(indicatorHeight);
		// SP conversion uses scaledDensity, so the 17 sp size follows the user's font scale.
		int textSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 17, displayMetrics); // 默认tab字体大小
		tabStrip.setTextSize(textSize);

		tabStrip.setIndicatorColor(Color.parseColor("#ff6900"));// 指示线颜色
		tabStrip.setSelectedTextColor(Color.parseColor("#ff6900"));
		tabStrip.setTextColor(getResources().getColor(R.color.bantouming));
		tabStrip.setTabBackground(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取activity
		mainActivity = (MainActivity) getActivity();
		// 获取dm
		displayMetrics = getResources().getDisplayMetrics();
		// 实例化控件
		pager = (ViewPager) rootView.findViewById(R.id.pager_exchange);
		tabStrip = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.exchange_tabs);
		postButton = (ImageView) rootView.findViewById(R.id.ptoto);

		// Pages are added to this fragment's child fragment manager.
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setCurrentItem(0);
		pager.setAdapter(pagerAdapter);
		// The strip reads its titles and tab count from the adapter, so setAdapter must come
		// first.
		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			
			@Override
			public void onPageSelected(int arg0) {
				// Every page shows the post button; only the logged event name differs.
				switch (arg0) {
				case 0:
					MobclickAgent.onEvent(getActivity(), "Moments");
					postButton.setVisibility(View.VISIBLE);
					break;
				case 1:
					MobclickAgent.onEvent(getActivity(), "News");
					postButton.setVisibility(View.VISIBLE);

					break;
				case 2:
					MobclickAgent.onEvent(getActivity(), "Gossip");
					postButton.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		});
		setupTabStrip();

		// 设置监听
		postButton.setOnClickListener(this);

	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * All three titles are built when the adapter is created, which calls getString and so
		 * needs the fragment attached. Index 2 is reached only under the China locale.
		 */
		private final String[] titles = {
				getString(R.string.fragment_newExchange_push),
				getString(R.string.fragment_newExchange_public),
				getString(R.string.frag_text1) };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Outside the China locale only two pages exist, so the information page at position 2
			// is never created.
			if (MyApplication.getInstance().isChinaLocale) {
				return titles.length;
			} else {
				return 2;
			}
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment = null;
			switch (position) {
			case 0:
				if (null == pushedFragment) {
					pushedFragment = new PushedFragment0608();
				}
				baseFragment = pushedFragment;
				break;
			case 1:
				if (null == trendsFragment) {
					trendsFragment = new NewExchange_Trends();
				}
				baseFragment = trendsFragment;
				break;
			case 2:
				if (null == informationFragment) {
					informationFragment = new NewExchange_information_0608();
				}
				baseFragment = informationFragment;
				break;
			default:
				break;

			}
			return baseFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked; any result with non-null data under request 10 is handled.
		switch (requestCode) {
		case 10:
			// 添加分享

			if (data != null) {
				// 说明进行分享
				EventBus.getDefault().post("PostActivity");

				// Page 1 is the trends fragment, which the tab titles label as the public page.
				pager.setCurrentItem(1);// 选择到公共
				String url = data.getStringExtra("URL");
				String title = data.getStringExtra("TITLE");
				String picUrl = data.getStringExtra("PICURL");
				// 100 is the default when SHAREID is absent, and that value skips the share
				// dialog.
				int type = data.getIntExtra("SHAREID", 100);
				String userName = "";
				if (MyApplication.getInstance().isChinaLocale) {
					userName = "羽球伙伴";
				} else {
					userName = "BadmintonPal";
				}
				if (type != 100) {
					ShareDialog dialog = new ShareDialog(getActivity(), url,
							title, userName, picUrl, type);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}

			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ptoto:
			// 跳转到发帖页面
			Intent postIntent = new Intent(getActivity(),
					PostActivity0608.class);
			// Started from the fragment so that the result returns to this fragment's
			// onActivityResult.
			startActivityForResult(postIntent, POST_REQUEST_CODE);

			break;

		default:

			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_exchange, null,
				false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "CommunicationPage");
	}
}
