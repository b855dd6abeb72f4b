/*
 * Hosts two ranking pages in a MyViewPager: the smash-PK page at index 0 and the ranking page at
 * index 1. Clicking a header tab restyles both tabs through updateTabStyle, moves the pager and
 * records an analytics event. onCreateView must run first because every init step reads rootView.
 */
package com.example.kulangxiaoyu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.views.MyViewPager;
import com.umeng.analytics.MobclickAgent;

public class NewAthleticsFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView;
	private RelativeLayout pkRankLayout;
	private RelativeLayout oldRankLayout;
	private View oldRankIndicator, pkRankIndicator;
	private TextView pkRankText, oldRankText;
	private MyViewPager contentPager;
	public MyPagerAdapter pagerAdapter;
	public MainActivity mainActivity;
	private RankingFragment rankingFragment;
	private KillPkFragment killPkFragment;

	// 初始化viewPager
	private void initContentPager() {
		contentPager = (MyViewPager) rootView
				.findViewById(R.id.content_viewpager);
		// Uses the child fragment manager so that the pages belong to this fragment rather than to
		// the activity.
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		contentPager.setAdapter(pagerAdapter);
		contentPager.setCurrentItem(0);
	}

	// 更新tab样式
	private void updateTabStyle(int checkIndex) {
		// Index 1 highlights the PK tab and index 2 the ranking tab. The selected tab's text gets
		// changci_num at size 19 with its indicator visible; the other gets white_bashi_alp at
		// size 17 with its indicator invisible. Other values change nothing.
		switch (checkIndex) {
		case 1:
			pkRankText.setTextColor(getResources().getColor(
					R.color.changci_num));
			pkRankText.setTextSize(19);
			pkRankIndicator.setVisibility(View.VISIBLE);
			oldRankText.setTextColor(getResources()
					.getColor(R.color.white_bashi_alp));
			oldRankText.setTextSize(17);
			oldRankIndicator.setVisibility(View.INVISIBLE);
			break;

		case 2:
			pkRankText.setTextColor(getResources()
					.getColor(R.color.white_bashi_alp));
			pkRankText.setTextSize(17);
			pkRankIndicator.setVisibility(View.INVISIBLE);
			oldRankText
					.setTextColor(getResources().getColor(R.color.changci_num));
			oldRankText.setTextSize(19);
			oldRankIndicator.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	// 初始化控件
	private void initTabViews() {
		pkRankLayout = (RelativeLayout) rootView.findViewById(R.id.pk_rank);
		oldRankLayout = (RelativeLayout) rootView.findViewById(R.id.old_rank);

		oldRankIndicator = rootView.findViewById(R.id.view_oldrank);
		pkRankIndicator = rootView.findViewById(R.id.view_pkrank);

		oldRankText = (TextView) rootView.findViewById(R.id.oldrank);
		pkRankText = (TextView) rootView.findViewById(R.id.pkrank);

		pkRankLayout.setOnClickListener(this);
		oldRankLayout.setOnClickListener(this);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		// 初始化控件
		initTabViews();
		// 初始化viewPager
		initContentPager();

	}

	/**
	 * Each page is created once and cached in the outer fields, so repeated getItem calls return
	 * the same fragment instance.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			BaseFragment baseFragment = null;
			switch (pos) {
			case 0:
				if (null == killPkFragment) {
					killPkFragment = new KillPkFragment();
				}
				baseFragment = killPkFragment;

				break;
			case 1:
				if (null == rankingFragment) {
					rankingFragment = new RankingFragment();
				}
				baseFragment = rankingFragment;

				break;
			default:
				break;
			}
			// Positions above 1 return null, but getCount keeps the pager at two pages.
			return baseFragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pk_rank:
			// The tab index starts at 1 and the pager page at 0, so the PK tab is style 1 and page
			// 0.
			updateTabStyle(1);
			contentPager.setCurrentItem(0);
			
			MobclickAgent.onEvent(getContext(), "SmashPK");
			
			break;

		case R.id.old_rank:
			updateTabStyle(2);
			contentPager.setCurrentItem(1);
			MobclickAgent.onEvent(getContext(), "Ranking");

			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_athletics_new, null);
		return rootView;
	}

	@Override
	public void onResume() {
		MobclickAgent.onEvent(getContext(), "RankingPage");
		super.onResume();
	}
	}
