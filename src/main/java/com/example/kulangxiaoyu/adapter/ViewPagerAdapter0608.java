/*
 * A banner pager with one page for each list entry. Each page inflates the ad layout, shows the
 * banner title, and loads the icon through the ImageLoader singleton. Tapping the image opens
 * newsShareActivity with extras taken from the same banner.
 */
package com.example.kulangxiaoyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newsShareActivity;
import com.example.kulangxiaoyu.beans.NewsList0608;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerAdapter0608 extends PagerAdapter {
	private Context context;
	private List<NewsList0608.ErrDescBean.BannerInfoBean> banners;

	/**
	 * The list is kept as given, so the page count tracks that list; if it changes, the pager must
	 * be notified.
	 */
	public ViewPagerAdapter0608(Context context, List<NewsList0608.ErrDescBean.BannerInfoBean> banners) {
		this.banners = banners;
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.information_ad, null);
		ImageView iv = (ImageView) view.findViewById(R.id.adv);
		TextView tv = (TextView) view.findViewById(R.id.information_banner_title);
		tv.setText(banners.get(position).getTitle());
		ImageLoader.getInstance().displayImage(banners.get(position).getIcon(), iv);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String newstitle = banners.get(position).getTitle();
				// The link opened is a fixed base address followed by the banner's relative url.
				String url = "https://server.example/" + banners.get(position).getUrl();

				Intent intent = new Intent(context, newsShareActivity.class);
				intent.putExtra("url", url);
				// The screen title is a fixed string resource; the banner's own title goes in
				// sharetitle.
				intent.putExtra("title", context.getString(R.string.news_detail));
				intent.putExtra("sharetitle", newstitle);
				intent.putExtra("sharedescribeS", banners.get(position).getDescribe());
				intent.putExtra("file", banners.get(position).getIcon());
				intent.putExtra("newsId", banners.get(position).getID());
				context.startActivity(intent);
			}

		});
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
