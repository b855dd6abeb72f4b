/*
 * Shows a list of pushed banners as pager pages. Each page loads its icon through ImageLoader, and
 * a tap opens newsShareActivity with that banner's link and share data.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newsShareActivity;
import com.example.kulangxiaoyu.beans.PushedBeans;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PushBunnerAdapter extends PagerAdapter {

	/**
	 * Kept by reference, so getCount and the click handlers read the caller's list as it is at
	 * that moment.
	 */
	private List<PushedBeans.PushedData.BannerData> banners;
	private Context context;
	/**
	 * Chooses a dark or a transparent background behind the banner title.
	 */
	private boolean showBlack;

	public PushBunnerAdapter(Context context, List<PushedBeans.PushedData.BannerData> list, boolean showBlack) {
		this.banners = list;
		this.context = context;
		this.showBlack = showBlack;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object); // object是instantiate返回或由第一个pagerview的方法放进去的View
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.information_ad, null);
		final ImageView image = (ImageView) view.findViewById(R.id.adv);
		final TextView title = (TextView) view.findViewById(R.id.information_banner_title);
		if(showBlack){
			title.setBackgroundResource(R.color.black_san);
		} else {
			title.setBackgroundResource(R.color.transparent);
		}
		ImageLoader.getInstance().displayImage(banners.get(position).getIcon(), image);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Banner data is looked up by position at click time, not when the page was built.
				String rawTitle = banners.get(position).getTitle();
				String rawUrl = banners.get(position).getUrl();

				Intent intent = new Intent(context, newsShareActivity.class);
				intent.putExtra("url", rawUrl);
				// This adapter always sends sign as "PUSH". The screen title is a fixed string,
				// while the banner's own title goes in as the share title.
				intent.putExtra("sign", "PUSH");
				intent.putExtra("title", context.getString(R.string.news_detail));
				intent.putExtra("sharetitle", rawTitle);
				intent.putExtra("sharedescribeS", banners.get(position).getDescribe());
				intent.putExtra("file", banners.get(position).getIcon());
				intent.putExtra("newsId", banners.get(position).getID());
				context.startActivity(intent);
			}
		});

		// Added to the container and returned, so isViewFromObject matches it by identity and
		// destroyItem can remove it.
		container.addView(view);
		return view;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
