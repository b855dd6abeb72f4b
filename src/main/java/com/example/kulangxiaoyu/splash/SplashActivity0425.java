/*
 * Hosts the splash pager: a ViewPager with a scaling, fading page transition, a row of four gray
 * dots, and a moveView whose X is driven from onPageScrolled so it slides across those dots. The
 * same callback swaps the icon layout for the start button while position 3 is reported. After
 * more than five such reports it opens WelcomActivity and finishes; the button does the same on
 * click. initViews must run after setContentView, because every view lookup reads that layout.
 */
package com.example.kulangxiaoyu.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.WelcomActivity;

public class SplashActivity0425 extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private LinearLayout indicatorLayout;
	private RelativeLayout iconLayout;
	private Button startButton;
	private View moveView;
	private View[] indicators;
	/**
	 * Counts onPageScrolled calls with position 3 and is never reset, so it tracks total callbacks
	 * on that page rather than distinct visits.
	 */
	private int lastPageHits = 0;

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
	 * 0.5 = 5.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		moveView = findViewById(R.id.moveView);
		iconLayout = (RelativeLayout) findViewById(R.id.tubiao);
		startButton = (Button) findViewById(R.id.startApp);

		ScreenSlidePagerAdapter mAdapter = new ScreenSlidePagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(this);
		pager.setPageTransformer(true, new ScalePageTransformer());

		initIndicators();

		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						WelcomActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initIndicators() {
		indicators = new View[4];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = dpToPx(this, 8);
			params.height = dpToPx(this, 8);
			// The 30 px right margin plus the 8dp dot width is the step that onPageScrolled uses
			// to place moveView.
			params.setMargins(0, 0, 30, 0);

			indicators[i].setLayoutParams(params);
			indicators[i].setBackgroundResource(R.drawable.rounded_cell_gray);
			indicatorLayout.addView(indicators[i]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitysplash0425);
		initViews();
	}

	class ScalePageTransformer implements ViewPager.PageTransformer {

		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		private ScalePageTransformer() {
		}

		@SuppressLint("NewApi")
		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // a页滑动至b页 ； a页从 0.0 ———>
										// -1（左滑）、a页从 0.0 ———> 1（右滑）
				// Modify the default slide transition to shrink the page as
				// well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// Example: at position -0.1 the scale is 0.9. For a 1080x1920 page horzMargin is
				// 54 and vertMargin is 96, so translationX is 54 - 48 = 6, and alpha is 0.5 +
				// (0.05 / 0.15) * 0.5, about 0.67. From |position| 0.15 outward, scale and alpha
				// stay at 0.85 and 0.5.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}
				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA
						+ (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)
						* (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}

		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Moves one dot step per page, interpolated by positionOffset: at density 2 a step is 16 +
		// 30 = 46, so position 1 with offset 0.5 puts moveView at 69.
		moveView.setX((dpToPx(this, 8) + 30) * positionOffset
				+ (dpToPx(this, 8) + 30) * position);
		Log.d("=========================", "position=" + position
				+ ";positionOffset=" + positionOffset);

		if (position == 3) {
			lastPageHits++;
			startButton.setVisibility(View.VISIBLE);
			iconLayout.setVisibility(View.GONE);
		} else {
			startButton.setVisibility(View.GONE);
			iconLayout.setVisibility(View.VISIBLE);
		}

		// Fires on the sixth callback reporting position 3, leaving the activity without the start
		// button being tapped.
		if (position == 3 && lastPageHits > 5) {
			Intent intent = new Intent(getApplicationContext(),
					WelcomActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}
}
