/*
 * Fills a three-page header pager with totals given at construction: active days, battery count
 * and calories. Each page shows a number, a label and a unit.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;

public class PersonFrgTopViewPagerAdapter extends PagerAdapter {

	Context context;
	private String activeDays;
	private String batteryCount;
	private String kcalValue;

	/**
	 * Argument order matters: s1 feeds page 0 (active days), s2 feeds page 1 (battery) and s3
	 * feeds page 2 (kcal). Nothing here changes these values after construction.
	 */
	public PersonFrgTopViewPagerAdapter(Context context , String s1, String s2,String s3) {
		this.context = context;
		this.activeDays = s1;
		this.batteryCount = s2;
		this.kcalValue = s3;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object); // object是instantiate返回或由第一个pagerview的方法放进去的View
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = View.inflate(context, R.layout.personfrag_viewpager_item, null);
		TextView tvNub = (TextView) v.findViewById(R.id.tv_nub);
		TextView tvType = (TextView) v.findViewById(R.id.tv_type);
		TextView tvUnit = (TextView) v.findViewById(R.id.tv_unit);
		// The page is added to the container before it is filled, and the position only picks
		// which fill method sets the texts.
		container.addView(v);
		// Every page's number uses the shared math typeface from MyApplication.
		tvNub.setTypeface(MyApplication.getInstance().mathTypeface);

			if (position == 0) {
				fillActive(tvNub, tvType, tvUnit);
			} else if (position == 1) {
				fillBattery(tvNub, tvType, tvUnit);
			} else if (position == 2) {
				fillKcal(tvNub, tvType, tvUnit);
			} else {
				v = null;
			}

		return v;
	}

	private void fillKcal(TextView tvNub2, TextView tvType2, TextView tvUnit2) {
		tvNub2.setText(kcalValue);
		tvType2.setText(context.getString(R.string.activity_shareheath_tvkaluli));
		tvUnit2.setText(context.getString(R.string.unit_kcal));
	}

	private void fillBattery(TextView tvNub22, TextView tvType22, TextView tvUnit22) {
		tvNub22.setText(batteryCount);
		tvType22.setText(context.getString(R.string.total_bat));
		// Battery count has no unit, so the unit text is cleared.
		tvUnit22.setText("");
	}

	private void fillActive(TextView tvNub1, TextView tvType1, TextView tvUnit1) {
		tvNub1.setText(activeDays);
		tvType1.setText(context.getString(R.string.total_activte));
		tvUnit1.setText(context.getString(R.string.unit_day));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
