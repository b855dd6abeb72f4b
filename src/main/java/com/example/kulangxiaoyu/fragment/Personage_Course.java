/*
 * Waits on EventBus for the profile screen's history reply, parses it into a CourseInfoBean and
 * lists its weeks, with a loading view until the reply arrives and a retry view on failure.
 * showCourseList copies the weeks into histories and has PersonBadmintonCourseActivity.addWeeks
 * fill weekList from them. It builds the adapter once and only notifies it afterwards. The
 * fragment listens only between onResume and onPause, so a reply posted while it is paused is not
 * received.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CourseDetialActivity;
import com.example.kulangxiaoyu.activity.PersonBadmintonCourseActivity;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.CourseListAdapter;
import unnamed.ListItem;

/**
 * Course tab of a user's profile (PersonmainActiviity1), beside Personage_Trends. The profile
 * screen loads the user's getWeekSportDurationHistory and posts the raw reply as a ListItem of
 * type 2, status 1 on success and -1 otherwise. This tab lists the weeks of that history, and a
 * tapped week opens CourseDetialActivity, as PersonBadmintonCourseActivity does for oneself.
 */
public class Personage_Course extends BaseFragment implements OnItemClickListener {
	private View rootView;
	private RefreshListView listView;
	private LoadingStateView loadingStateView;
	/**
	 * Holds the last parsed reply; onItemClick sends its full history list to the detail screen.
	 */
	private CourseInfoBean courseInfo;
	private CourseListAdapter adapter;
	/**
	 * histories and weekList back the adapter and are cleared and refilled in place, never
	 * replaced, so the adapter always reads the same list objects.
	 */
	private List<CourseInfoBean.info.History> histories = new ArrayList<CourseInfoBean.info.History>();
	private ArrayList<String> weekList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout parameters of the root element are not resolved
		// against the container.
		rootView = inflater.inflate(R.layout.personage_course, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingStateView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
		listView = (RefreshListView) rootView.findViewById(R.id.personal_course_listView);
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(false);
		// The loading view stays until a type 2 event reaches onEventMainThread.
		loadingStateView.showLoading();
	}

	/**
	 * The profile's reply: type 2. A failed load shows the retry state.
	 */
	public void onEventMainThread(ListItem event) {
		if (event.type != 2) {
			return;
		}
		// Any status other than 1, including -1, shows the retry view and leaves the list as it
		// is.
		if (event.status != 1) {
			loadingStateView.showRetry();
			return;
		}
		loadingStateView.hide();
		courseInfo = new Gson().fromJson(event.text, CourseInfoBean.class);
		// A reply without errDesc or history leaves the old list on screen, with the loading view
		// already hidden.
		if (courseInfo.errDesc != null && courseInfo.errDesc.history != null) {
			showCourseList(courseInfo.errDesc.history);
		}
	}

	private void showCourseList(List<CourseInfoBean.info.History> history) {
		histories.clear();
		weekList.clear();
		histories.addAll(history);
		// Runs after histories has been refilled, so weekList is built from the new weeks.
		PersonBadmintonCourseActivity.addWeeks(histories, weekList);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CourseListAdapter(getActivity(), histories, weekList);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list's pull-to-refresh header.
		if (position >= 1) {
			// The list position is shifted by one to index weekList and the history, so a tap on
			// position 3 opens the week at index 2.
			Intent intent = new Intent(getActivity(), CourseDetialActivity.class);
			intent.putStringArrayListExtra("weekList", weekList);
			intent.putExtra("position", position - 1);
			// Gson builds the List field as an ArrayList, which is Serializable, so the cast
			// holds. The full parsed list is sent here, not the histories copy.
			intent.putExtra("history", (Serializable) courseInfo.errDesc.history);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		// Registering on every resume and unregistering on every pause keeps the two calls
		// balanced.
		EventBus.getDefault().register(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}
}
