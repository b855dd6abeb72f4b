/*
 * Shows a two-page ranking pager (swing count and active time) under a header giving the current
 * week number and the days left until the weekly re-ranking. onCreateView looks up the views, and
 * onActivityCreated fills the texts and attaches the adapter, so that order is required. The radio
 * group and the pager drive each other: checking a radio moves the pager, and selecting page 0 or
 * 1 checks the matching radio.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.adapter.RankingAdapter;
import com.example.kulangxiaoyu.app.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RankingFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextView weekText;// 第x周
	private RadioGroup radioGroup;
	private RadioButton huoyueRadio;
	private RadioButton jiqiuRadio;
	private TextView titleText;// 标题
	private ViewPager viewPager;
	private TextView countdownText;
	private RankingAdapter adapter;
	private Context context;
	private int pageIndex = 0;
	private int sortIndex = 0;
	private int sortMode = 0;
	
	/**
	 * Returns today's week of the year with Monday as the first weekday; formatting and re-parsing
	 * the date drops the time of day, and if parsing fails the calendar keeps the current instant.
	 */
	private int weekOfYear() {
        int ksas = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//小写的mm表示的是分钟
        Calendar cal = Calendar.getInstance();
        //这句大概是表示一周的开始是星期1
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        Date week = null;
        try {
            week = sdf.parse(sdf.format(new Date()));
            cal.setTime(week);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //这句大概是表示在一整年中的一个星期
        ksas = cal.get(Calendar.WEEK_OF_YEAR);
        return ksas;
    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = (MainActivity) getActivity();
		if (!MyApplication.getInstance().isChinaLocale) {			
			// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Sunday shows 1; any other day
			// shows 9 minus the day, e.g. Monday (2) gives 7 and Saturday (7) gives 2, the days
			// left before the next Monday.
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1) {
				countdownText.setText("rerank after " + Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + " days");
			} else {
				countdownText.setText("rerank after " + (9 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) + " days");
			}
		} else {
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == 1) {
				countdownText.setText(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + getResources().getString(R.string.Ranking_countdown));
			} else {
				countdownText.setText((9 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) + getResources().getString(R.string.Ranking_countdown));
			}
		}
		// The week number is found by its first occurrence in the combined string and enlarged to
		// 17dp; if it is not found the start index is -1, setSpan throws and the catch leaves the
		// text at normal size.
		String str=getResources().getString(R.string.Ranking_text1)+weekOfYear()+getResources().getString(R.string.Ranking_text2);
		SpannableString spStr = new SpannableString(str);
		try{
			spStr.setSpan(new AbsoluteSizeSpan(17, true), str.indexOf(Integer.toString(weekOfYear())), str.indexOf(Integer.toString(weekOfYear()))+Integer.toString(weekOfYear()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}catch(Exception e){
			
		}
		
		weekText.setText(spStr);
		// The adapter is attached only now, after onCreateView, and the listener is set before
		// page 0 is selected.
		adapter = new RankingAdapter(getActivity());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_change:
			// Each bt_change click steps through pages 0, 1, 2 and back to 0.
			if (pageIndex == 2) {
				pageIndex = 0;
			} else {
				pageIndex++;
			}
			viewPager.setCurrentItem(pageIndex, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_ranking, null);
		viewPager = (ViewPager) view.findViewById(R.id.athletics_viewpager);
		titleText = (TextView) view.findViewById(R.id.top_menu_title);
		titleText.setText(getString(R.string.quanzifragmen_text0));
		weekText = (TextView) view.findViewById(R.id.iv_zhou);
		countdownText = (TextView) view.findViewById(R.id.ranking_countdown);
		radioGroup = (RadioGroup) view.findViewById(R.id.fragment_ranking_rg);
		jiqiuRadio = (RadioButton) view.findViewById(R.id.Ranking_jiqiu);
		huoyueRadio = (RadioButton) view.findViewById(R.id.Ranking_huoyue);
		// Set before the default check, so checking jiqiuRadio fires the listener, which logs
		// SwingTimes and asks the pager for page 0 before onActivityCreated attaches the adapter.
		radioGroup.setOnCheckedChangeListener(new RankingCheckedListener());
		jiqiuRadio.setChecked(true); // 默认选中击球
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 滑动监听
	@Override
	public void onPageSelected(int arg0) {
		// Page 2 has no radio button, so selecting it leaves the check unchanged; for pages 0 and
		// 1 the check fires the group listener, which reselects the page already shown.
		pageIndex = arg0;
		switch (arg0) {
		case 0:
			jiqiuRadio.setChecked(true);
			break;
		case 1:
			huoyueRadio.setChecked(true);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getContext(),"Ranking");
	}
	
	class RankingCheckedListener implements RadioGroup.OnCheckedChangeListener {
		/**
		 * Logs one analytics event per choice and moves the pager to the matching page.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.Ranking_jiqiu:
				MobclickAgent.onEvent(getContext(),"SwingTimes");
				viewPager.setCurrentItem(0, true);
				break;
			case R.id.Ranking_huoyue:
				MobclickAgent.onEvent(getContext(),"ActiveTime");
				viewPager.setCurrentItem(1, true);
				break;
			}
		}
	}
}
