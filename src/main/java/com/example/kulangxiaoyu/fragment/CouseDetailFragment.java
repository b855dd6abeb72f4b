/*
 * Shows one week's course statistics, as a bar chart plus total time, speed, distance, hit count
 * and plan total, for the week at the page position passed to newInstance. The full history and
 * the list of week keys are read from the host activity's Intent. Entries whose "YearWeek,Year"
 * key matches the week at that position are collected into weekHistory, and CourseUtil binds them
 * to the chart and text views. Horizontal flings scroll the chart, and a tap selects the bar under
 * the finger.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.views.BarchartWeekCourse;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseUtil;

public class CouseDetailFragment extends Fragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener{

	private View rootView;
	private int position;
	private List<String> weekList = new ArrayList<String>();
	private List<CourseInfoBean.info.History> historyList = new ArrayList<CourseInfoBean.info.History>();
	private BarchartWeekCourse chart;
	//修改字体
	private Typeface typeface;
	private TextView totalTimeText;
	private TextView speedText;
	private TextView kmText;
	private TextView battingTimesText;
	private TextView planTotalText;
	List<CourseInfoBean.info.History> weekHistory = new ArrayList<CourseInfoBean.info.History>();
	
	/**
	 * One flag per bar; after a tap hits a bar, exactly one entry is 1 and the array goes to the
	 * chart.
	 */
	private int[] weekSelected = {0,0,0,0,0,0,0};
	
	/**
	 * Holds the most recently created instance.
	 */
	private static CouseDetailFragment currentFragment;
	
	public static CouseDetailFragment newInstance(int position){
		currentFragment = new CouseDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("pos", position);
		currentFragment.setArguments(bundle);
		return currentFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("pos");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the view is recreated; on reuse it is first removed from
		// its old parent, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);
		} else if (rootView != null) {
			ViewGroup viewGroup = (ViewGroup) rootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(rootView);
			}
		}
		initViews();
		loadIntentData();
		return rootView;
	}

	/**
	 * 加载Intent传进来的数据模型
	 */
	@SuppressWarnings("unchecked")
	private void loadIntentData() {
		Intent intent = getActivity().getIntent();
		// Both extras come from the activity's Intent, not from the fragment arguments, so every
		// page reads the same data and differs only by position.
		historyList = (List<CourseInfoBean.info.History>) intent.getSerializableExtra("history");
		weekList = intent.getStringArrayListExtra("weekList");
		filterHistory();
	}

	private void showHistory(List<CourseInfoBean.info.History> historyList) {
		CourseUtil.bindBarChartWeek(historyList, battingTimesText, chart, totalTimeText, speedText, kmText, planTotalText);
	}

	/**
	 * 筛选某一周的数据出来
	 */
	private void filterHistory() {
		if (weekList != null && historyList != null) {
			String weekString = weekList.get(position);
			for (int i = 0; i < historyList.size(); i++) {
				// Each week key is compared as text with "<YearWeek>,<Year>" built from the entry,
				// and entries of other weeks are skipped. If weekList or history is missing,
				// nothing is added and the chart is bound to an empty list.
				if (weekList.get(position).contentEquals(historyList.get(i).YearWeek+","+historyList.get(i).Year)) {
					weekHistory.add(historyList.get(i));
				}
			}
		}
		if (weekHistory != null) {
			showHistory(weekHistory);
		}
	}
	
	private void initViews() {
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "AkzidenzGrotesk-MediumCond.otf");
		chart = (BarchartWeekCourse) rootView.findViewById(R.id.bwc_course_detail_chart);
		totalTimeText = (TextView) rootView.findViewById(R.id.tv_course_time_total);
		speedText = (TextView) rootView.findViewById(R.id.tv_course_speed);
		kmText = (TextView) rootView.findViewById(R.id.tv_course_km);
		battingTimesText = (TextView) rootView.findViewById(R.id.tv_course_battingtimes);
		planTotalText = (TextView) rootView.findViewById(R.id.tv_course_detail_plan_total);
		totalTimeText.setTypeface(typeface);
		speedText.setTypeface(typeface);
		kmText.setTypeface(typeface);
		battingTimesText.setTypeface(typeface);
		planTotalText.setTypeface(typeface);
		initGesture();
	}
	
	GestureDetector gestureDetector;
	
	private void initGesture() {
		gestureDetector = new GestureDetector(this);
		// The listener returns the detector's result, and when that is false the chart's own touch
		// handling runs; being long-clickable makes it claim the gesture, so later move and up
		// events still arrive for fling and tap detection.
		chart.setOnTouchListener(this);
		chart.setLongClickable(true);
	}
	
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// filterHistory only appends to weekHistory, so it is emptied here; otherwise a recreated
		// view would add the same week's entries again.
		if (weekHistory != null) {
			weekHistory.clear();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts when the finger moved more than 50 px horizontally. For example, down at
		// x 300 and up at x 200 gives 100, so the chart scrolls left; the opposite direction
		// scrolls right.
		if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
			chart.scrollLeft();
		} else if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
			chart.scrollRight();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Converts the tap to chart content coordinates by adding the scrolled distance. With
		// scrollOffset -2 and viewWidth 400, |-2 * 200| = 400 is added, so a tap at x 50 is tested
		// at 450.
		int currentX = (int) e.getX() + Math.abs(chart.scrollOffset * (chart.viewWidth / 2));
		int currentY = (int) e.getY();
		if (chart.barLefts == null || chart.barLefts.length <= 0) {
			return false;
		}
		for (int i = 0; i < chart.barLefts.length; i++) {
			int barLeft = chart.barLefts[i];
			int barRight = chart.barRights[i];
			int barTop = chart.barTops[i];
			int barBottom = chart.barBottoms[i];
			// Bounds are exclusive, so a tap exactly on a bar edge selects nothing and leaves the
			// previous selection unchanged.
			if (currentX > barLeft && currentX < barRight && currentY > barTop && currentY < barBottom) {
				weekSelected[i] = 1;
				for (int j = 0; j < weekSelected.length; j++) {
					if (i != j) {
						weekSelected[j] = 0;
					}
				}
				chart.setSelectedFlags(weekSelected);
				break;
			}
		}
		
		return false;
	}

}
