/*
 * Builds a weekly history screen from JSON day files kept on local storage. initData first hands
 * each daily record in mainDataListDir that passes isValidRecord to a per-week folder under
 * weekDataSetsDir and deletes the rest. It also clears the weekDataListDir tree. loadHistory then
 * turns each week folder into a WeekDataBean with per-day stroke counts and week totals. The weeks
 * are sorted, gaps are filled with empty placeholder weeks, and the list feeds the bar chart.
 * Scrolling the strip snaps to one of five cells per screen width; on settling, that week's
 * figures animate in, and sharing opens TrainningReportActivity with the selected week and its
 * change from the week before.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.views.MyBarView;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.MyHorizentalScrollView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import unnamed.HorizontalScrollListener;
import unnamed.IndexListener;
import unnamed.FileUtils;
import unnamed.StoragePaths;
import unnamed.TimeUtils;
import unnamed.ProtocolUtils;
import unnamed.ToastUtils;

public class CheckHistoryActivity extends Activity implements View.OnClickListener, HorizontalScrollListener {

	private ImageButton backButton;
	private TextView shareView, timeView;
	private MyBarView barChart;
	private CountView avgCalorieView, avgBallView, avgTimeView, totalCalorieView, totalBallView, maxSpeedView;
	private MyHorizentalScrollView scrollView;

	private Gson gson;
	/**
	 * Screen width in pixels; the scroll strip is split into cells of screenWidth / 5, one week
	 * per cell.
	 */
	private int screenWidth;
	private List<WeekDataBean> weekList;
	/**
	 * Index into weekList of the week shown and shared; set on first window focus, by showWeek and
	 * by the past-the-end branch of onHorizontalScroll.
	 */
	private int selectedWeek;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_history);
		context = CheckHistoryActivity.this;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		bindViews();
		initData();
	}

	/**
	 * Guards the one-time jump to the newest week; it is cleared only once weekList exists, so
	 * with no data the check repeats on every focus change.
	 */
	private boolean firstLayout = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (scrollView != null && firstLayout) {
			if (weekList != null) {
				// The target lies beyond the content, which sends the strip to its end, where the
				// newest week sits after sorting.
				scrollView.smoothScrollTo(weekList.size() * screenWidth, 0);
				selectedWeek = weekList.size() - 1;
				firstLayout = false;
			}
		}
	}

	/**
	 * 根据攻击数和防守数进行球风分析: -1无数据, 0进攻, 1防守, 2均衡
	 */
	private int classifySportType(int attack, int defend) {
		// Example: attack 30 and defend 40 gives 2, since 30 >= 0.5 × 40 = 20; attack 10 and
		// defend 40 gives 1; attack 50 and defend 40 gives 0.
		int ret = 1;
		if (attack + defend == 0) {
			ret = -1;
		} else {
			if (attack != 0) {
				if (defend != 0) {
					if (attack > defend) {
						ret = 0;
					} else if (attack >= 0.5 * defend) {
						ret = 2;
					} else {
						ret = 1;
					}
				} else {
					ret = 0;// 只有攻
				}
			} else {
				ret = 1; // 只有防，无攻
			}
		}
		return ret;
	}

	private String nullToZero(String content) {
		// Lets Integer.parseInt read an absent field as zero; text that is present but not a
		// number still throws NumberFormatException.
		return content == null ? "0" : content;
	}

	/**
	 * 初始化来自缓存数据
	 */
	private void initData() {
		File dir = new File(StoragePaths.weekDataListDir);

		/** 先整理主数据文件 */
		this.cleanInvalidFiles();

		// cleanInvalidFiles runs first so newly recorded days already sit in their week folders
		// when loadHistory reads them.
		if (dir.exists()) {
			this.cleanHistoryFiles(dir);
		}
		/** 读缓存数据 */
		loadHistory();
		/** 排序并添加无数据的周 */
		if (weekList != null) {
			sortWeeks(weekList);
			// Five bars across, as the scroll cells; the bar index comes from the scroll, so the
			// chart's listener has nothing to do here.
			barChart.setmListener(new IndexListener() {
				@Override
				public void onIndexChanged(int index) {
				}

				@Override
				public void onCountChanged(int count) {
				}
			});
			barChart.setWeekData(weekList, 5, weekList.size());
			// Starts with the newest week centred, matching the scroll position set on first
			// window focus.
			barChart.setMiddleBar(weekList.size() - 1);
		}
		MobclickAgent.onEvent(context, "HistoryRecord");
	}

	private void cleanHistoryFiles(File dir) {
		File[] headDirs = dir.listFiles();
		for (int i = 0; i < headDirs.length; i++) {
			/** 判断是否是文件夹 */
			if (headDirs[i].isDirectory()) {
				File[] cotFs = headDirs[i].listFiles();
				for (int j = 0; j < cotFs.length; j++) {
					SportMainBean dayData = new SportMainBean();
					gson = new Gson();
					String dayDataStr = ProtocolUtils.readStringFromFile(cotFs[j]
							.getAbsolutePath());
					dayData = gson.fromJson(dayDataStr, SportMainBean.class);
					if (dayData != null) {
						// The suffix is appended so the date can go through isValidRecord, which
						// cuts the date out of a name ending in main.coollang.
						String recDate = dayData.date + "main.coollang";
						if (!isValidRecord(recDate)) {
							cotFs[j].delete();
						}
					}
				}
				// File.delete removes a directory only when it is empty, so a folder still holding
				// valid files stays on disk; the same holds for dir below.
				headDirs[i].delete();
			}
		}
		dir.delete();
	}

	private void sortWeeks(List<WeekDataBean> weeks) {
		Object[] wts = weeks.toArray();
		// Exchange sort, quadratic in the number of weeks: a pair is swapped whenever
		// isLaterDuration(i, j) holds, so each position i ends with the entry no later one beats
		// by that test.
		for (int i = 0; i < wts.length - 1; i++) {
			for (int j = i + 1; j < wts.length; j++) {
				WeekDataBean iwbean = (WeekDataBean) wts[i];
				WeekDataBean jwbean = (WeekDataBean) wts[j];
				if (TimeUtils.isLaterDuration(iwbean.duration, jwbean.duration)) {
					wts[j] = iwbean;
					wts[i] = jwbean;
				}
			}
		}

		// Refilled in place rather than replaced, so weekList, the same object, sees the new
		// order, which fillMissingWeeks relies on when comparing neighbours.
		weeks.clear();
		for (int i = 0; i < wts.length; i++) {
			weeks.add((WeekDataBean) wts[i]);
		}
		this.fillMissingWeeks(weeks);
	}

	private void loadHistory() {
		File dir_week = new File(StoragePaths.weekDataSetsDir);
		if (dir_week.exists()) {
			File[] headF = dir_week.listFiles();
			// weekList stays null when weekDataSetsDir is missing; initData, onHorizontalScroll and
			// shareReport check for that.
			weekList = new ArrayList<WeekDataBean>();
			for (int i = 0; i < headF.length; i++) {
				if (headF[i].isDirectory()) {
					WeekDataBean weekData = new WeekDataBean();
					// The folder name becomes the week's duration string, which sortWeeks compares
					// and showWeek reshapes for display.
					weekData.duration = headF[i].getName();
					weekData.dayData = new ArrayList<DayData>();
					File[] listF = headF[i].listFiles();
					for (int j = 0; j < listF.length; j++) {
						gson = new Gson();
						String content = ProtocolUtils.readStringFromFile(listF[j]
								.getAbsolutePath());
						SportMainBean dayDataBean = gson.fromJson(content,
								SportMainBean.class);
						if (dayDataBean != null) {
							DayData dayData = new DayData();
							dayData.date = dayDataBean.date;
							try {
								// If the date fails to parse, dayInWeek keeps its default and the
								// day is still added.
								dayData.dayInWeek = TimeUtils.getDayOfWeek(dayData.date,
										"yyyy-MM-dd");
							} catch (ParseException e) {
								e.printStackTrace();
							}

							dayData.shaQiuNum = Integer
									.parseInt(nullToZero(dayDataBean.data.SportTypeAmount.SmashTimes));
							dayData.gaoQiuNum = Integer
									.parseInt(nullToZero(dayDataBean.data.SportTypeAmount.HighFarTimes));
							dayData.cuoiuNum = Integer
									.parseInt(nullToZero(dayDataBean.data.SportTypeAmount.CutTimes));
							dayData.tiaoQiuNum = Integer
									.parseInt(nullToZero(dayDataBean.data.SportTypeAmount.PickTimes));
							dayData.pingChouNum = Integer
									.parseInt(nullToZero(dayDataBean.data.SportTypeAmount.DriveTimes));
							dayData.pingDangNum = Integer
									.parseInt(nullToZero(dayDataBean.data.SportTypeAmount.ParryTimes));
							// Smash and high-far counts make up attack; parry, drive, pick and cut
							// make up defence, and the split decides the style through
							// classifySportType.
							dayData.attackNum = dayData.shaQiuNum
									+ dayData.gaoQiuNum;
							dayData.defendNum = dayData.pingDangNum
									+ dayData.pingChouNum + dayData.tiaoQiuNum
									+ dayData.cuoiuNum;
							dayData.sportType = classifySportType(
									dayData.attackNum, dayData.defendNum);
							// Like the stroke counts, a missing field counts as zero.
							dayData.calorieNum = Integer
									.parseInt(nullToZero(dayDataBean.data.CarolineTotal));
							dayData.maxSpeed = Integer
									.parseInt(nullToZero(dayDataBean.data.MaxSpeed));
							dayData.sportTime = Integer
									.parseInt(nullToZero(dayDataBean.data.SportDuration));
							weekData.dayData.add(dayData);
						}
					}

					// A folder with no readable day files still yields a week, with zero totals.
					if (weekData.dayData.size() != 0) {
						weekData.weekMaxSpeed = 0;
						for (int j = 0; j < weekData.dayData.size(); j++) {
							weekData.totalCalorie += weekData.dayData.get(j).calorieNum;
							weekData.totalNum += weekData.dayData.get(j).attackNum
									+ weekData.dayData.get(j).defendNum;

							// Keeps the largest maxSpeed; ties leave the value unchanged.
							if (weekData.dayData.get(j).maxSpeed >= weekData.weekMaxSpeed) {
								weekData.weekMaxSpeed = weekData.dayData.get(j).maxSpeed;
							}
							weekData.weekSportTime += weekData.dayData.get(j).sportTime;
						}
					}
					weekList.add(weekData);
				}
			}

		} else {
			ToastUtils.showResource(getApplicationContext(), R.string.toast_no_data,
					Toast.LENGTH_SHORT);
		}
	}

	private void showWeek(int i) {
		// Example: "2015年3月2-2015年3月8" becomes "2015年3/2-2015年3/8"; the text after the last 年 is
		// "3/8", the text after the first 年 through the first "-" is "3/2-", and "3/2-3/8" is
		// displayed.
		String create_time = weekList.get(i).duration.replace("月", "/");
		String start_time = create_time.substring(
				create_time.lastIndexOf("年") + 1, create_time.length());
		String end_time = create_time.substring(
				create_time.indexOf("年") + 1, create_time.indexOf("-") + 1);
		String createTime = end_time + start_time;
		timeView.setText(createTime);
		// Integer average over the stored day entries: 1000 calories over 3 days shows 333, and
		// Math.max keeps an empty week from dividing by zero.
		avgCalorieView
				.animateToInt(weekList.get(i).totalCalorie
						/ Math.max(1, weekList.get(i).dayData.size()));
		avgBallView.animateToInt((int) Math.floor(weekList.get(i).totalNum
				/ Math.max(1, weekList.get(i).dayData.size())));
		// Divides by 7 × 60 however many days were recorded; a weekSportTime of 840 shows 2.0.
		avgTimeView.animateToFloat(weekList.get(i).weekSportTime / (7 * 60f));
		totalCalorieView.animateToInt(weekList.get(i).totalCalorie);
		totalBallView.animateToInt(weekList.get(i).totalNum);
		maxSpeedView.animateToInt(weekList.get(i).weekMaxSpeed);
		this.selectedWeek = i;
	}

	private void archiveFile(File fi) {
		// The folder comes from the file name via TimeUtils.getWeekDirName, so files of one week
		// share a folder, created on first use.
		String path_fold = StoragePaths.weekDataSetsDir
				+ TimeUtils.getWeekDirName(fi.getName());
		File dirStorage = new File(path_fold);
		if (!dirStorage.exists()) {
			dirStorage.mkdirs();
		}
		FileUtils.copyFileInto(fi, dirStorage);
	}

	/** 在历史记录中补上缺失的周 */
	private void fillMissingWeeks(List<WeekDataBean> weeks) {
		// The last element, when there is one, is added after the loop using weeks.size() - 1.
		List<WeekDataBean> newWeeks = new ArrayList<WeekDataBean>();
		// Runs over adjacent pairs only; with zero or one week the loop is skipped. For sorted
		// weeks A and C with week B missing, the result is A, B, C.
		for (int i = 0; i < weeks.size() - 1; i++) {
			newWeeks.add(weeks.get(i));
			List<String> lostWeeks = TimeUtils.getMissingWeeks(weeks.get(i).duration, weeks.get(i + 1).duration);
			if (lostWeeks.size() != 0) {
				for (int j = 0; j < lostWeeks.size(); j++) {
					WeekDataBean wBean = new WeekDataBean();

					wBean.totalCalorie = 0;
					wBean.totalNum = 0;
					wBean.weekMaxSpeed = 0;
					wBean.weekSportTime = 0;
					wBean.duration = lostWeeks.get(j);
					List<DayData> dayData = new ArrayList<DayData>();
					// Each placeholder gets three zeroed days with dayInWeek 2, 3 and 4 and
					// sportType -1, the no-data value of classifySportType, so showWeek's averages
					// divide zero totals by 3.
					for (int k = 0; k < 7 - 4; k++) {
						DayData dBean = new DayData();
						dBean.dayInWeek = k + 2;
						dBean.shaQiuNum = 0;
						dBean.gaoQiuNum = 0;
						dBean.cuoiuNum = 0;
						dBean.tiaoQiuNum = 0;

						dBean.pingDangNum = 0;
						dBean.attackNum = 0;
						dBean.defendNum = 0;

						dBean.sportType = -1;
						dBean.calorieNum = 0;
						dBean.maxSpeed = 0;
						dBean.sportTime = 0;
						dayData.add(dBean);
					}
					wBean.dayData = dayData;
					newWeeks.add(wBean);
				}
			}
		}
		if (weeks.size() > 0) {
			newWeeks.add(weeks.get(weeks.size() - 1));
		}
		weeks.clear();
		weeks.addAll(newWeeks);
	}

	/** 根据文件名中的日期判断是否是有效的记录 */
	private boolean isValidRecord(String fileName) {
		// The name must contain main.coollang; otherwise indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		String dateStr = fileName.substring(0, fileName.indexOf("main.coollang"));
		return TimeUtils.isAfterDate(dateStr, "2014-09-15", "yyyy-MM-dd");
	}

	/** 清理无效文件 */
	private void cleanInvalidFiles() {
		File dir = new File(StoragePaths.mainDataListDir);
		if (dir.exists()) {
			File[] fs = dir.listFiles();
			for (int i = 0; i < fs.length; i++) {
				// Records passing the date test go to their week folder through archiveFile; the
				// others are deleted.
				if (isValidRecord(fs[i].getName())) {
					archiveFile(fs[i]);
				} else {
					fs[i].delete();
				}
			}
		} else {
			// With no main data directory a toast is shown, yet loadHistory still reads any week
			// folders already present.
			ToastUtils.showResource(getApplicationContext(), R.string.toast_no_data, Toast.LENGTH_SHORT);
		}
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		shareView = (TextView) findViewById(R.id.tv_share);
		timeView = (TextView) findViewById(R.id.tv_time);
		barChart = (MyBarView) findViewById(R.id.mBarChart);
		avgCalorieView = (CountView) findViewById(R.id.tv_avg_calorie);
		avgBallView = (CountView) findViewById(R.id.tv_avg_jiqiu);
		avgTimeView = (CountView) findViewById(R.id.tv_avg_time);
		totalCalorieView = (CountView) findViewById(R.id.tv_total_calorie);
		totalBallView = (CountView) findViewById(R.id.tv_total_jiqiu);
		maxSpeedView = (CountView) findViewById(R.id.tv_max_speed);
		scrollView = (MyHorizentalScrollView) findViewById(R.id.horizontalScrollView1);
		scrollView.setOnScrollListener(this);
		backButton.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	private void shareReport() {
		if (weekList == null) {
			ToastUtils.showResource(getApplicationContext(), R.string.cant_share, Toast.LENGTH_SHORT);
			return;
		}
		if (weekList.size() == 0) {
			ToastUtils.showResource(getApplicationContext(), R.string.cant_share, Toast.LENGTH_SHORT);
			return;
		} else {
			Intent intent = new Intent(getApplicationContext(), TrainningReportActivity.class);
			Bundle bundle = new Bundle();
			WeekDataBean currWeek = weekList.get(selectedWeek);
			bundle.putSerializable("currentWeek", currWeek);
			// Changes are sent only when a previous week exists: sport time, stroke total,
			// calories and max speed, each current minus previous, e.g. 1200 calories after 1000
			// gives 200; a placeholder previous week has zero totals, so the change equals the
			// current value.
			if (selectedWeek - 1 >= 0) {
				List<Integer> data_change = new ArrayList<Integer>();
				WeekDataBean lastWeek = weekList.get(selectedWeek - 1);
				data_change.add(currWeek.weekSportTime
						- lastWeek.weekSportTime);
				data_change.add(currWeek.totalNum - lastWeek.totalNum);
				data_change.add(currWeek.totalCalorie - lastWeek.totalCalorie);
				data_change.add(currWeek.weekMaxSpeed - lastWeek.weekMaxSpeed);
				intent.putIntegerArrayListExtra("datachange",
						(ArrayList<Integer>) data_change);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onHorizontalScroll(int pos) {
		if (weekList != null) {
			// 一屏宽度分成5格，停下时对齐到格子中间
			int i = (pos - 10) * 5 / screenWidth;
			int real_position = (i + 1) * screenWidth / 5 - screenWidth / 10;
			int distance = real_position - pos;
			// Past the last week the strip goes to the centre of the last cell, size × W/5 − W/10,
			// and the last week is selected.
			if (i > weekList.size() - 1) {
				scrollView.smoothScrollTo(weekList.size() * screenWidth / 5
						- screenWidth / 10, 0);
				this.selectedWeek = weekList.size() - 1;
			} else if (distance != 0) {
				scrollView.smoothScrollBy(distance, 0);
			} else {
				// Only a settled position updates the chart highlight and the figures, then tells
				// the scroll view the scroll is finished.
				barChart.setMiddleBar(i);
				showWeek(i);
				scrollView.finishScroll();
			}
		} else {
			ToastUtils.showResource(getApplicationContext(), R.string.toast_no_data,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_backarrow:
			this.finish();
			break;
		case R.id.tv_share:
			shareReport();
			break;
		default:
			break;
		}
	}

}
