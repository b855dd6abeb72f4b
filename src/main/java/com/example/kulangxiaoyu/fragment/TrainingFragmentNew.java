/*
 * Training entry screen with two tappable rows. The first row only records an analytics event. The
 * second opens ActionTrainingActivity and records an event, unless MyApplication's isCancelled
 * flag is set. onCreateView inflates the layout, onActivityCreated wires the rows through
 * initViews, and onResume/onPause bracket page-timing analytics. onCheckedChanged maps two radio
 * ids to pages of viewPager.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.ActionTrainingActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.MyViewPager;
import com.umeng.analytics.MobclickAgent;

public class TrainingFragmentNew extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	View rootView;
	private ImageButton backButton;
	private TextView headTitle;
	private MyViewPager viewPager;


	/**
	 * Reads views from rootView, so it must run after onCreateView. It sets the header title,
	 * hides the back arrow and attaches the shared click listener to both rows.
	 */
	public void initViews() {

		headTitle = (TextView) rootView.findViewById(R.id.tv_head);
		headTitle.setText(getString(R.string.TrainingFragment_text1));
		RelativeLayout rl1=(RelativeLayout) rootView.findViewById(R.id.rl1);
		RelativeLayout rl2=(RelativeLayout) rootView.findViewById(R.id.rl2);
		rl1.setOnClickListener(clickListener);
		rl2.setOnClickListener(clickListener);
		backButton = (ImageButton) rootView.findViewById(R.id.ib_backarrow);
		backButton.setVisibility(View.GONE);
	}


	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

		rootView = layoutInflater.inflate(R.layout.frag_training_farley, null, false);
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();

	}

	/**
	 * rb_trail selects page 0 and rb_realtime page 1, both with smooth scrolling; other ids change
	 * nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch (arg1) {
			case R.id.rb_trail:
				viewPager.setCurrentItem(0, true);
				break;
			case R.id.rb_realtime:
				viewPager.setCurrentItem(1, true);
				break;

		}

	}

	/**
	 * One listener serves both rows and dispatches on the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl1:   //  Video

					MobclickAgent.onEvent(getContext(), "TrainingVideo");
					break;
				case R.id.rl2:   //   Actual
					// When isCancelled is true, the tap does nothing and no event is logged.
					if(!MyApplication.getInstance().isCancelled)
					{
						Intent iconIntent = new Intent(getActivity(), ActionTrainingActivity.class);
						startActivity(iconIntent);
						MobclickAgent.onEvent(getContext(), "MovementTraining");
					}
					break;

			}
		}
	};
	@Override
	public void onResume() { // 友盟
		super.onResume();
		// The page name matches the onPageEnd call in onPause, so analytics can pair the start and
		// end to measure time on this screen.
		MobclickAgent.onPageStart("ActualFragmentScreen");
		MobclickAgent.onEvent(getContext(), "TrainingPage");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActualFragmentScreen");
	}
}
