/*
 * Four fixed explanation pages share one layout. Each position fills the RadioButton title, its
 * left-side icon and the description text from its own resources. Pages are rebuilt on every
 * instantiateItem and removed again in destroyItem.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.coollang.Russia.R;

public class ZhiShuViewPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Overwritten on each instantiateItem, so these fields refer only to the last page built.
	 */
	private RadioButton zhishu_title;
	private TextView desc;

	public ZhiShuViewPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Matches cases 0 to 3; any other position would get the layout with none of its fields
		// filled.
		return 4;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.layout_zhishu, null);
		switch (position) {
		case 0:
			zhishu_title = (RadioButton) view.findViewById(R.id.zhishu_title);
			zhishu_title.setText(R.string.zhishu_popu_title01);
			// The icon goes in the left slot, sized to its own intrinsic bounds.
			zhishu_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.changci_bfl), null, null, null);
			desc = (TextView) view.findViewById(R.id.zhishu_desc);
			desc.setText(R.string.zhishu_desc01);
			break;

		case 1:
			zhishu_title = (RadioButton) view.findViewById(R.id.zhishu_title);
			zhishu_title.setText(R.string.zhishu_popu_title02);
			zhishu_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.changci_nl), null, null, null);
			desc = (TextView) view.findViewById(R.id.zhishu_desc);
			desc.setText(R.string.zhishu_desc02);
			break;

		case 2:
			zhishu_title = (RadioButton) view.findViewById(R.id.zhishu_title);
			zhishu_title.setText(R.string.zhishu_popu_title03);
			zhishu_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.changci_fyl), null, null, null);
			desc = (TextView) view.findViewById(R.id.zhishu_desc);
			desc.setText(R.string.zhishu_desc03);
			break;

		case 3:
			zhishu_title = (RadioButton) view.findViewById(R.id.zhishu_title);
			zhishu_title.setText(R.string.zhishu_popu_title04);
			zhishu_title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.changci_dk), null, null, null);
			desc = (TextView) view.findViewById(R.id.zhishu_desc);
			desc.setText(R.string.zhishu_desc04);
			break;
		}
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
