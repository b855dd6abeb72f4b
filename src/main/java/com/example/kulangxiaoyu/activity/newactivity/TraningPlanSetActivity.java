/*
 * Shows the user's training plan and lets them open its detail screen or delete it. Each onResume
 * registers with EventBus and requests the plan. A type 57 reply is turned into a line of weekdays
 * and a set of class dates, the dates are written into the locally stored classes of trainId, and
 * the plan row is unlocked. Cancel sends a delete request; its type 56 reply clears the saved plan
 * flag and closes the screen. Registration lasts from onResume to onPause, so replies that arrive
 * while the activity is paused are not handled.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.beans.GetPlanSetedFromServer;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.views.SlideSwitch;
import com.google.gson.Gson;

import java.util.List;

import unnamed.ApiRequests;
import unnamed.ErrorToaster;
import de.greenrobot.event.EventBus;
import unnamed.Logger;
import unnamed.ListItem;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.StatusBarHelper;

/**
 * 训练课安排详情页面
 */

public class TraningPlanSetActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private SlideSwitch slideSwitch;
	private RelativeLayout planLayout;
	private ImageButton backButton;
	private String trainId;
	private TextView weekText;
	private LinearLayout cancelLayout;
	private String planId;
	/**
	 * Count of weekdays in the loaded plan, passed on to PlanSetDetailActivity.
	 */
	private int weekNum;
	private int classNum;
	private GetPlanSetedFromServer planFromServer;
	/**
	 * The server's update time plus 86400, set together with hasPlan.
	 */
	private long updateTime;
	/**
	 * Built by appending in the type 57 handler, so onResume empties it before each request.
	 */
	private String weekDisplay = "";
	/**
	 * Stays false until a type 57 reply succeeds; it decides whether the plan row opens the detail
	 * screen.
	 */
	private boolean hasPlan = false;

	private void refreshPlan() {
		ApiRequests.getPlan();
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		planLayout = (RelativeLayout) findViewById(R.id.planset);
		cancelLayout = (LinearLayout) findViewById(R.id.cancel);
		slideSwitch = (SlideSwitch) findViewById(R.id.slideSwitch);
		weekText = (TextView) findViewById(R.id.my_week);
		slideSwitch.setOnCheckedChangeListener(this);
		planLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button,
			boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// Network type 0 counts as offline: a toast is shown and no delete request is sent.
			if (ProtocolUtils.getNetworkType() == 0) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.onerror), Toast.LENGTH_SHORT).show();
			} else {
				ApiRequests.deletePlan();
			}
			break;
		case R.id.ib_backarrow:
			this.finish();
			break;
		case R.id.planset:
			if (hasPlan) {
				Logger.logDebug("dev_log", "HAVAPLAN="
						+ PrefsUtil.getBooleanWithDefault(
								getApplicationContext(), "HAVAPLAN", false));
				Intent intent = new Intent(TraningPlanSetActivity.this,
						PlanSetDetailActivity.class);
				intent.putExtra("TrainID", trainId);
				// Sent as a decimal string, e.g. 87400 becomes "87400".
				intent.putExtra("UPDATE", Long.toString(updateTime));
				intent.putExtra("planID", planId);
				intent.putExtra("weekNum", weekNum);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.training_detail_text8),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traning_plan_set);
		StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);
		Intent intent = getIntent();
		if (intent != null) {
			trainId = intent.getStringExtra("TrainID");
			classNum = intent.getIntExtra("classNum", 1);
			planId = intent.getStringExtra("planID");
		}
		bindViews();
		// Only warns; the plan request is still sent from onResume.
		if (ProtocolUtils.getNetworkType() == 0) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.training_detail_text8),
					Toast.LENGTH_SHORT).show();
		}

	}

	public void onEventMainThread(ListItem event) {
		Gson gson = new Gson();
		// 56: plan removed
		if (event.type == 56) {
			switch (event.code) {
			case 0:
				ErrorToaster.showErrorToast(event.data);
				break;
			case 1:
				Toast.makeText(getApplicationContext(),
						getString(R.string.training_plan_set_text2),
						Toast.LENGTH_SHORT).show();
				// Clears the shared-preferences flag that the plan row's debug log reads.
				PrefsUtil.putBoolean(getApplicationContext(), "HAVAPLAN", false);
				weekText.setText("");
				finish();
				break;
			default:
				break;
			}
		}

		// 57: plan loaded from the server
		if (event.type == 57) {
			switch (event.code) {
			case 0:
				ErrorToaster.showErrorToast(event.data);
				break;
			case 1:
				planFromServer = gson.fromJson(event.data,
						GetPlanSetedFromServer.class);
				// Classes stored locally for this training, in the order used below to pair them
				// with the server's dates.
				List<?> dateList = (List<?>) DataBaseUtils
						.selectOfClassDetail(ClassesListData.class, trainId);
				if (planFromServer != null) {
					String[] cycleId = planFromServer.getErrdesc().getWeek()
							.split(",");
					// E.g. a week string "1,3,5" gives weekNum 3 and the text "周一 周三 周五 ", each
					// name followed by a space; a code outside 1 to 7 adds only a space.
					weekNum = cycleId.length;
					for (int i = 0; i < cycleId.length; i++) {
						String weekday = "";
						switch (cycleId[i]) {
						case "1":
							weekday = "周一";
							break;
						case "2":
							weekday = "周二";
							break;
						case "3":
							weekday = "周三";
							break;
						case "4":
							weekday = "周四";
							break;
						case "5":
							weekday = "周五";
							break;
						case "6":
							weekday = "周六";
							break;
						case "7":
							weekday = "周日";
							break;
						default:
							break;
						}
						weekDisplay = weekDisplay + weekday + " ";
					}
					weekText.setText(weekDisplay);
					String[] timeList = planFromServer.getErrdesc()
							.getClassDate().split(",");
					// The i-th date is written to the i-th stored class, so the local list needs
					// at least as many rows as the server sends dates.
					for (int i = 0; i < timeList.length; i++) {
						ClassesListData bean = new ClassesListData();
						bean.setClassDate(timeList[i]);
						DataBaseUtils.updataTrainDetailClass(bean,
								((ClassesListData) dateList.get(i)).getClassID(), trainId);
					}
					hasPlan = true;
					// E.g. an update time of "1000" becomes 87400; a string that is not a number
					// throws NumberFormatException.
					updateTime = Long.parseLong(planFromServer.getErrdesc()
							.getUpdateTime()) + 86400L;
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The saved week text shows until the server's reply replaces it.
		weekText.setText(PrefsUtil.getString(getApplicationContext(),
				"MYWEEKSET"));
		EventBus.getDefault().register(this);
		weekDisplay = "";
		refreshPlan();
		super.onResume();
	}

}
