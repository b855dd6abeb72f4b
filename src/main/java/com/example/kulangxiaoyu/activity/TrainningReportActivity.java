/*
 * Shows a weekly training report: one week's per-day data and four week-over-week differences come
 * either from the launching Intent or, when the "testFlag" extra is present, from this week's and
 * last week's stored day files. The report fills the summary texts, four up/down indicators and a
 * three-line chart. buildWeekData parses stored day files into DayData records and week totals.
 * fillChartData then orders the days into the calories, playNums and sportTimes lists, which
 * buildLineData and findMaxAxisValue read. weekData and dataChange must be set, and bindViews run,
 * before refreshViews, which uses every bound view.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.NumberUtils;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;
import unnamed.TimeUtils;

public class TrainningReportActivity extends Activity implements View.OnClickListener {
	private CombinedChart chart;
	private WeekDataBean weekData;
	/**
	 * Seven localized weekday labels built in fillChartData and given to the chart as its x
	 * labels.
	 */
	private String[] dayLabels;
	/**
	 * Each series holds seven values, one per weekday, in the order fillChartData walks the days;
	 * a day with no record contributes 0.
	 */
	private List<Integer> calories;
	private List<Integer> playNums;
	private List<Integer> sportTimes;
	/**
	 * Four differences in the order sport time, hit count, calories, max speed; the index of each
	 * is the indicator row it drives in updateChangeIndicator.
	 */
	private List<Integer> dataChange;
	private CircleImageView userIcon;
	private TextView usernameView, sportTimeView, numView, depleteView, maxSpeedView, change01, change02, change03, change04, timestampView;
	private ImageView upOrDown01, upOrDown02, upOrDown03, upOrDown04;
	private TextView shareButton;
	private RelativeLayout shareChartLayout;
	private ImageButton backArrow;
	private String currentIcon;
	private String currentUsername;
	/**
	 * Created anew for every file that buildWeekData reads.
	 */
	private Gson gson;
	/**
	 * Application context, used for preferences, string lookups and the share Intent.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainning_report);
		context = getApplicationContext();
		Intent intent = getIntent();
		// Without "testFlag" the week and its differences arrive as the "currentWeek" and
		// "datachange" extras, the same keys shareReport writes; either branch binds views before
		// refreshViews runs.
		if (intent.getStringExtra("testFlag") == null) {
			dataChange = intent.getIntegerArrayListExtra("datachange");
			weekData = (WeekDataBean) intent.getSerializableExtra("currentWeek");
			bindViews();
			refreshViews();
		}else {
			// Shared storage paths are rewritten before the files are read, and loadWeekData ends
			// by calling refreshViews itself.
			initPaths();
			bindViews();
			loadWeekData();
		}
		
	}
	
	
	private void loadWeekData() {
		// The path is today's date as yyyy-MM-dd plus "main.coollang", passed through
		// TimeUtils.encodeName and placed under mainDataListDir.
		String currentfileDir = StoragePaths.mainDataListDir + TimeUtils.encodeName(TimeUtils.formatCurrentDate(new SimpleDateFormat("yyyy-MM-dd")) + "main.coollang");

		// lastWeekFileDir holds the path built from today's date; lastWeekDataDir holds the one
		// built from getLastWeekDate.
		File lastWeekFileDir = new File(currentfileDir);
		String lastWeekDataDirStr = StoragePaths.mainDataListDir + TimeUtils.encodeName(TimeUtils.getLastWeekDate() + "main.coollang");

		File lastWeekDataDir = new File(lastWeekDataDirStr);
		// With both weeks stored each difference is this week minus last; for example 300 minutes
		// now against 240 before gives +60 at index 0.
		if (lastWeekFileDir.exists() && lastWeekDataDir.exists()) {
			LogUtils.w("=======两周均有数据==========");
			weekData = buildWeekData(lastWeekFileDir);
			WeekDataBean lastWeekBean = buildWeekData(lastWeekDataDir);
			dataChange = new ArrayList<Integer>();
			int sportTimeChange = weekData.weekSportTime - lastWeekBean.weekSportTime;
			Logger.log("TIME", "weekData.weekSportTime="+ weekData.weekSportTime + ";lastWeekBean.weekSportTime=" + lastWeekBean.weekSportTime);
			dataChange.add(sportTimeChange);
			dataChange.add(weekData.totalNum - lastWeekBean.totalNum);
			dataChange.add(weekData.totalCalorie - lastWeekBean.totalCalorie);
			dataChange.add(weekData.weekMaxSpeed - lastWeekBean.weekMaxSpeed);
		} else if (lastWeekFileDir.exists()) {
			LogUtils.w("=======本周存在上周不存在==========");
			weekData = buildWeekData(lastWeekFileDir);
			dataChange = new ArrayList<Integer>();
			dataChange.add(0);
			dataChange.add(0);
			dataChange.add(0);
			dataChange.add(0);
		} else if (lastWeekDataDir.exists()) {
			LogUtils.w("=======本周不存在上周存在==========");
			weekData = new WeekDataBean();
			weekData.weekMaxSpeed = 0;
			// The period text is the encoded path with the directory prefix and the 年 and 月
			// characters removed.
			weekData.duration = currentfileDir.replace(StoragePaths.mainDataListDir, "").replace("年", "").replace("月", "");
			weekData.dayData = new ArrayList<DayData>();
			
			for (int i = 0; i < 7; i++) {
				DayData dayData = new DayData();
				dayData.dayInWeek = (i + 1);
				dayData.attackNum = 0;
				dayData.defendNum = 0;
				dayData.calorieNum = 0;
				dayData.sportTime = 0;
				weekData.dayData.add(dayData);
			}
			WeekDataBean lastWeekBean = buildWeekData(lastWeekDataDir);
			dataChange = new ArrayList<Integer>();
			dataChange.add(-lastWeekBean.weekSportTime);
			dataChange.add(-lastWeekBean.totalNum);
			dataChange.add(-lastWeekBean.totalCalorie);
			dataChange.add(-lastWeekBean.weekMaxSpeed);
		} else {
			LogUtils.w("=======都不存在==========");
			dataChange = new ArrayList<Integer>();
			dataChange.add(0);
			dataChange.add(0);
			dataChange.add(0);
			dataChange.add(0);
			weekData = new WeekDataBean();
			weekData.weekMaxSpeed = 0;
			weekData.duration = currentfileDir.replace(StoragePaths.mainDataListDir, "").replace("年", "").replace("月", "");
			weekData.dayData = new ArrayList<DayData>();
			
				for (int i = 0; i < 7; i++) {
					DayData dayData = new DayData();
					dayData.dayInWeek = (i + 1);
					dayData.attackNum = 0;
					dayData.defendNum = 0;
					dayData.calorieNum = 0;
					dayData.sportTime = 0;
					weekData.dayData.add(dayData);
			}
		}
		refreshViews();
	}
	private void refreshViews() {
		// Icon and name come from preferences and are applied only when present.
		currentIcon = PrefsUtil.getString(context, "currentIcon");
		currentUsername = PrefsUtil.getString(context, "currentUsername");
		if (currentIcon != null) {
			ImageLoader.getInstance().displayImage(currentIcon, userIcon);
		}
		if (currentUsername != null) {
			usernameView.setText(currentUsername);
		}
		// Zero differences are skipped, so their indicators keep whatever state the layout gives
		// them.
		if (dataChange != null) {
			for (int i = 0; i < dataChange.size(); i++) {
				int temp = dataChange.get(i);
				if (temp != 0) {
					updateChangeIndicator(i, temp);
				}
			}
		}
		// The 年 and 月 characters in the period text are shown as dashes.
		timestampView.setText(weekData.duration.replace("年", "-").replace("月", "-"));
		// Week sport time is multiplied by 60 before formatting, the same conversion
		// updateChangeIndicator applies to the sport-time difference.
		sportTimeView.setText(""+TimeUtils.formatDuration(weekData.weekSportTime*60, true));
		numView.setText(""+weekData.totalNum);
		depleteView.setText(""+weekData.totalCalorie);
		maxSpeedView.setText(""+weekData.weekMaxSpeed);
		// The series are recreated on each call because fillChartData only appends; they must be
		// filled before setupChart, which reads them through buildLineData and findMaxAxisValue.
		calories = new ArrayList<Integer>();
		playNums = new ArrayList<Integer>();
		sportTimes = new ArrayList<Integer>();
		fillChartData();
		setupChart(chart);
	}
	private void fillChartData() {
		try {
			LogUtils.w("=====测试==="+TimeUtils.getDayOfWeek("2016-02-14", "yyyy-MM-dd"));
			LogUtils.w("=====测试==="+TimeUtils.getDayOfWeek("2016-02-15", "yyyy-MM-dd"));
			LogUtils.w("=====测试==="+TimeUtils.getDayOfWeek("2016-02-21", "yyyy-MM-dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Labels are the seven myCalendar_text strings in resource order, matching the seven
		// values each series receives.
		dayLabels = new String[] {
				ResourceUtils.getString2(context, R.string.myCalendar_text1),
				ResourceUtils.getString2(context, R.string.myCalendar_text2),
				ResourceUtils.getString2(context, R.string.myCalendar_text3),
				ResourceUtils.getString2(context, R.string.myCalendar_text4),
				ResourceUtils.getString2(context, R.string.myCalendar_text5),
				ResourceUtils.getString2(context, R.string.myCalendar_text6),
				ResourceUtils.getString2(context, R.string.myCalendar_text7)};
		// Walks the days 2..7 and then 1, so the week ends with day 1
		for (int i = 2; i <= 8; i++) {
			if (i == 8) {
				i = 1;
			}
			int currentDateNum = i;
			// A missing day still adds zeros, keeping all three series at seven entries aligned
			// with dayLabels.
			int index = findDayIndex(currentDateNum, weekData.dayData);
			if (index == -1) {
				sportTimes.add(0);
				playNums.add(0);
				calories.add(0);
			}else {
				calories.add(weekData.dayData.get(index).calorieNum);
				// Hits per day are attack plus defend counts.
				playNums.add(weekData.dayData.get(index).attackNum + weekData.dayData.get(index).defendNum);
				sportTimes.add(weekData.dayData.get(index).sportTime);
			}
			// After day 1 is handled i goes back to 8, so the loop's i++ makes it 9 and the loop
			// ends; the visited sequence is 2, 3, 4, 5, 6, 7, 1.
			if (i == 1) {
				i = 8;
			}
		}
	}
	private void setupChart(CombinedChart chart2) {
		// 报告图的一系列设置
		chart2.setDescription("");
		// Shown by the chart when it has no data.
		chart2.setNoDataTextDescription(ResourceUtils.getString2(context, R.string.huipai_nodates));
		chart2.setHighlightEnabled(true);
		// if disabled, highlighting with touch gesture is disabled
		chart2.setTouchEnabled(true);
		chart2.setDragDecelerationFrictionCoef(0.9f);
		chart2.setDragEnabled(true);
		chart2.setScaleEnabled(false);
		chart2.setDrawGridBackground(false);
		chart2.setHighlightPerDragEnabled(true);
		chart2.setPinchZoom(true);
		// set an alternative background color
		chart2.setBackgroundColor(Color.TRANSPARENT);
		// The x-axis reveal animation runs for 1500 milliseconds.
		chart2.animateX(1500);

		Legend l = chart2.getLegend();
		// 设置图例的各种属性，包括字体颜色
		l.setForm(Legend.LegendForm.LINE);
		l.setTextSize(10f);
		l.setTextColor(Color.WHITE);
		l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		l.setFormSize(20f);
		l.setXEntrySpace(30f);
		l.setYEntrySpace(20f);

		XAxis xAxis = chart2.getXAxis();
		// 对各种坐标轴样式的设置
		xAxis.setTextSize(12f);
		xAxis.setTextColor(Color.WHITE);
		// 在坐标点描线，即是坐标点在图内画个竖线
		xAxis.setDrawGridLines(false);
		// 坐标轴的样式
		xAxis.setDrawAxisLine(false);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// The combined data holds only the line data from buildLineData, labelled with dayLabels.
		CombinedData data = new CombinedData(dayLabels);
		data.setValueTextColor(Color.WHITE);
		data.setData(buildLineData());
		// 为图表设置数据
		chart2.setData(data);
		// 对Y轴左右两侧坐标的设置
		YAxis leftAxis = chart2.getAxisLeft();
		YAxis rightAxis = chart2.getAxisRight();
		// All three line sets depend on the left axis; its text and axis line are transparent, so
		// only its grid lines remain visible.
		rightAxis.setEnabled(false);
		leftAxis.setTextColor(Color.TRANSPARENT);
		leftAxis.setAxisLineColor(Color.TRANSPARENT);
		// The top of the axis is twice the largest plotted value, taken from findMaxAxisValue.
		leftAxis.setAxisMaxValue(findMaxAxisValue(calories, sportTimes, playNums));
		leftAxis.setLabelCount(6);
		leftAxis.setAxisMinValue(-200f);
		leftAxis.resetAxisMinValue();
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setAxisLineWidth(0f);// 设置边线为透明
		leftAxis.setXOffset(0);
	}
	/**
	 * Builds one week from a directory whose every file is a single day's JSON, then sums totals
	 * over the days that parsed.
	 */
	private WeekDataBean buildWeekData(File weekDataDir) {
		WeekDataBean weekBean = new WeekDataBean();

		// The directory's own name becomes the week's period text.
		String duration = weekDataDir.getName();
		weekBean.duration = duration;
		weekBean.dayData = new ArrayList<DayData>();
		File[] dayDatas = weekDataDir.listFiles();
		for (int i = 0; i < dayDatas.length; i++) {
			gson = new Gson();
			String dayData = ProtocolUtils.readStringFromFile(dayDatas[i].getAbsolutePath());
			SportMainBean sportMainBean = gson.fromJson(dayData, SportMainBean.class);
			// Gson yields null for empty content, and such files are skipped without adding a day.
			if (sportMainBean == null) {
				continue;
			}
			DayData data = new DayData();
			data.date = sportMainBean.date;
			try {
				// A date that fails to parse is printed and leaves dayInWeek unset, so
				// findDayIndex may not match that day.
				data.dayInWeek = TimeUtils.getDayOfWeek(data.date, "yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Missing counts become "0" through nullToZero; text that is not an integer makes
			// Integer.parseInt throw NumberFormatException.
			data.shaQiuNum = Integer.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.SmashTimes));
			data.gaoQiuNum = Integer.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.HighFarTimes));
			data.cuoiuNum = Integer.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.CutTimes));
			data.tiaoQiuNum = Integer.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.PickTimes));
			data.pingChouNum = Integer.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.DriveTimes));
			data.pingDangNum = Integer.parseInt(nullToZero(sportMainBean.data.SportTypeAmount.ParryTimes));
			// Smash and high-far shots count as attack; parry, drive, pick and cut count as
			// defence.
			data.attackNum = data.shaQiuNum + data.gaoQiuNum;
			data.defendNum = data.pingDangNum + data.pingChouNum + data.tiaoQiuNum + data.cuoiuNum;
			data.sportType = computeSportType(data.attackNum, data.defendNum);
			// The calorie total is converted to float and then truncated to an int.
			data.calorieNum = (int) NumberUtils.toFloat(sportMainBean.data.CarolineTotal);
			data.maxSpeed = Integer.parseInt(sportMainBean.data.MaxSpeed);
			data.sportTime = Integer.parseInt(sportMainBean.data.SportDuration);
			weekBean.dayData.add(data);
		}
		// Totals are added to the bean only when at least one day was read.
		if (weekBean.dayData.size() != 0) {
			weekBean.weekMaxSpeed = 0;
			for (int i = 0; i < weekBean.dayData.size(); i++) {
				weekBean.totalCalorie += weekBean.dayData.get(i).calorieNum;
				weekBean.totalNum += (weekBean.dayData.get(i).attackNum + weekBean.dayData.get(i).defendNum);
				// The running maximum starts at 0; for day speeds 120, 150 and 90 the week's
				// maximum becomes 150.
				if (weekBean.dayData.get(i).maxSpeed >= weekBean.weekMaxSpeed) {
					weekBean.weekMaxSpeed = weekBean.dayData.get(i).maxSpeed;
				}
				weekBean.weekSportTime += weekBean.dayData.get(i).sportTime;
			}
		}
		return weekBean;
	}
	// Treats a missing count as "0"
	private String nullToZero(String source) {
		if (source == null) {
			return "0";
		}
		return source;
	}
	/**
	 * Returns -1 for no hits, 0 when attack dominates, 1 when defence dominates and 2 for a mix;
	 * for example attack 3 and defend 10 gives 1 since 3 < 5, attack 6 and defend 10 gives 2, and
	 * attack 12 and defend 10 gives 0.
	 */
	private int computeSportType(int attackNum, int defendNum) {
		int type = 1;
		if (attackNum + defendNum == 0) {
			type = -1;
		}else if (attackNum == 0) {
			type = 1;
		}else if (defendNum == 0) {
			type = 0;
		}else if (attackNum > defendNum) {
			type = 0;
		}else if (attackNum < 0.5*defendNum) {
			type = 1;
		}else {
			type = 2;
		}
		return type;
	}
	/**
	 * 根据日期获取当前日期在过去一周中是第几天
	 */
	private int findDayIndex(int day, List<DayData> dayData) {
		// Returns the first record whose dayInWeek matches, so with duplicate days only the first
		// is plotted; -1 means no record for that day.
		for (int i = 0; i < dayData.size(); i++) {
			if (dayData.get(i).dayInWeek == day) {
				return i;
			}
		}
		return -1;
	}
	private float findMaxAxisValue(List<Integer> calories, List<Integer> sportTimes, List<Integer> playNums) {
		// Takes the largest value across the three series, uses 10 when all are 0, then doubles
		// it; a peak of 350 gives 700, and an empty week gives 20.
		float MaxAxisValue = 0f;
		for (int i = 0; i < calories.size(); i++) {
			if (MaxAxisValue <= calories.get(i)) {
				MaxAxisValue = calories.get(i);
			}
		}
		for (int i = 0; i < sportTimes.size(); i++) {
			if (MaxAxisValue <= sportTimes.get(i)) {
				MaxAxisValue = sportTimes.get(i);
			}
		}
		for (int i = 0; i < playNums.size(); i++) {
			if (MaxAxisValue <= playNums.get(i)) {
				MaxAxisValue = playNums.get(i);
			}
		}
		return (MaxAxisValue == 0 ? 10 : MaxAxisValue) * 2;
	}
	@SuppressLint("ResourceAsColor")
	private void updateChangeIndicator(int index, int number) {
		// The index selects the indicator row; a positive value shows the up image and colour,
		// anything else the down image and colour with the absolute value.
		switch (index) {
		case 0:
			// The difference is in minutes, converted to seconds, formatted by
			// TimeUtils.formatDuration and parsed back to a float, and the sign of that parsed
			// value picks the arrow.
			float value = NumberUtils.toFloat(TimeUtils.formatDuration(number*60, true));
			if (value > 0) {
				upOrDown01.setBackgroundResource(R.drawable.img_up);
				upOrDown01.setVisibility(View.VISIBLE);
				change01.setText(""+value);
				change01.setTextColor(getResources().getColor(R.color.up));
				change01.setVisibility(View.VISIBLE);
			}else {
				upOrDown01.setBackgroundResource(R.drawable.img_down);
				upOrDown01.setVisibility(View.VISIBLE);
				change01.setText(""+Math.abs(value));
				change01.setTextColor(getResources().getColor(R.color.down));
				change01.setVisibility(View.VISIBLE);
			}
			break;

		case 1:
			// Hit, calorie and speed differences are shown as raw integers; for example -25 shows
			// a down arrow and "25".
			if (number > 0) {
				upOrDown02.setBackgroundResource(R.drawable.img_up);
				upOrDown02.setVisibility(View.VISIBLE);
				change02.setText(""+number);
				change02.setTextColor(getResources().getColor(R.color.up));
				change02.setVisibility(View.VISIBLE);
			}else {
				upOrDown02.setBackgroundResource(R.drawable.img_down);
				upOrDown02.setVisibility(View.VISIBLE);
				change02.setText(""+Math.abs(number));
				change02.setTextColor(getResources().getColor(R.color.down));
				change02.setVisibility(View.VISIBLE);
			}
			break;
			
		case 2:
			if (number > 0) {
				upOrDown03.setBackgroundResource(R.drawable.img_up);
				upOrDown03.setVisibility(View.VISIBLE);
				change03.setText(""+number);
				change03.setTextColor(getResources().getColor(R.color.up));
				change03.setVisibility(View.VISIBLE);
			}else {
				upOrDown03.setBackgroundResource(R.drawable.img_down);
				upOrDown03.setVisibility(View.VISIBLE);
				change03.setText(""+Math.abs(number));
				change03.setTextColor(getResources().getColor(R.color.down));
				change03.setVisibility(View.VISIBLE);
			}
			break;
			
		case 3:
			if (number > 0) {
				upOrDown04.setBackgroundResource(R.drawable.img_up);
				upOrDown04.setVisibility(View.VISIBLE);
				change04.setText(""+number);
				change04.setTextColor(getResources().getColor(R.color.up));
				change04.setVisibility(View.VISIBLE);
			}else {
				upOrDown04.setBackgroundResource(R.drawable.img_down);
				upOrDown04.setVisibility(View.VISIBLE);
				change04.setText(""+Math.abs(number));
				change04.setTextColor(getResources().getColor(R.color.down));
				change04.setVisibility(View.VISIBLE);
			}
			break;
			
		default:
			break;
		}
	}
	private LineData buildLineData() {
		LogUtils.w("日期长度"+dayLabels.length+"==数据长度===="+calories.size());
		// X values are the strings "0" to "6", one per day label, and each entry's x index is its
		// position in its series.
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < dayLabels.length; i++) {
			xVals.add(i+"");
		}
		// 组装各种线的添加数据
		ArrayList<Entry> calorieVals = new ArrayList<Entry>();
		if (calorieVals.size() != 0) {
			calorieVals.clear();
		}
		for (int i = 0; i < calories.size(); i++) {
			calorieVals.add(new Entry(calories.get(i), i));
		}
		LineDataSet calorieSet = new LineDataSet(calorieVals, getResources().getString(R.string.calorie_deplete_title));
		calorieSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		calorieSet.setColor(Color.rgb(255, 96, 0));
		calorieSet.setLineWidth(4f);
		calorieSet.setCircleSize(0f);
		calorieSet.setFillAlpha(0);
		calorieSet.setFillColor(Color.rgb(255, 96, 0));
		calorieSet.setHighLightColor(Color.rgb(255, 96, 0));
		calorieSet.setDrawCircleHole(true);
		
		
		calorieSet.setDrawFilled(true);
		calorieSet.setDrawCubic(true);
		
		
		
		
		calorieSet.setDrawValues(true);

		ArrayList<Entry> sportTimeVals = new ArrayList<Entry>();
		if (sportTimeVals.size() != 0) {
			sportTimeVals.clear();
		}
		for (int i = 0; i < sportTimes.size(); i++) {
			// Sport time values are multiplied by 15 before plotting.
			sportTimeVals.add(new Entry(sportTimes.get(i)*15, i));
		}
		LineDataSet sportTimeSet = new LineDataSet(sportTimeVals, getResources().getString(R.string.sport_time));
		sportTimeSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		sportTimeSet.setColor(Color.rgb(1, 157, 149));
		sportTimeSet.setLineWidth(4f);
		sportTimeSet.setCircleSize(0f);
		sportTimeSet.setFillAlpha(0);
		sportTimeSet.setFillColor(Color.rgb(1, 157, 149));
		sportTimeSet.setHighLightColor(Color.rgb(1, 157, 149));
		sportTimeSet.setDrawCircleHole(true);
		sportTimeSet.setDrawFilled(true);
		sportTimeSet.setDrawCubic(true);
		
		sportTimeSet.setDrawValues(true);

		ArrayList<Entry> playNumVals = new ArrayList<Entry>();
		if (playNumVals.size() != 0) {
			playNumVals.clear();
		}
		for (int i = 0; i < playNums.size(); i++) {
			playNumVals.add(new Entry(playNums.get(i), i));
		}
		LineDataSet playNumSet = new LineDataSet(playNumVals, getResources().getString(R.string.play_num_frag_sport_new));
		playNumSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		playNumSet.setColor(Color.rgb(5, 150, 190));
		playNumSet.setLineWidth(4f);
		playNumSet.setCircleSize(0f);
		playNumSet.setFillAlpha(0);
		playNumSet.setFillColor(Color.rgb(5, 150, 190));
		playNumSet.setHighLightColor(Color.rgb(5, 150, 190));
		playNumSet.setDrawCircleHole(true);
		
		playNumSet.setDrawFilled(true);
		playNumSet.setDrawCubic(true);

		playNumSet.setDrawValues(true);

		//提供任务的容器，执行list越靠前的绘制任务越先执行，那么就会越早铺上，会显示在下边
		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(sportTimeSet);
		lineDataSets.add(playNumSet);
		lineDataSets.add(calorieSet);
		
		LineData lineData = new LineData(xVals, lineDataSets);
		// Value text is transparent, so the per-point values drawn by setDrawValues stay
		// invisible.
		lineData.setValueTextColor(Color.TRANSPARENT);
		lineData.setValueTextSize(9f);
		return lineData;
	}
	private void bindViews() {
		// Only the back arrow and share button get click listeners, and onClick handles exactly
		// those two.
		shareChartLayout = (RelativeLayout) findViewById(R.id.rl_share_chart);
		backArrow = (ImageButton) findViewById(R.id.ib_backarrow);
		backArrow.setOnClickListener(this);
		
		shareButton = (TextView) findViewById(R.id.tv_share);
		shareButton.setOnClickListener(this);
		
		userIcon = (CircleImageView) findViewById(R.id.circle_icon_user);
		usernameView = (TextView) findViewById(R.id.username);
		
		timestampView = (TextView) findViewById(R.id.timestemp);
		sportTimeView = (TextView) findViewById(R.id.tv_sporttime);
		numView = (TextView) findViewById(R.id.tv_num);
		depleteView = (TextView) findViewById(R.id.tv_deplete);
		maxSpeedView = (TextView) findViewById(R.id.tv_maxspeed);
		
		upOrDown01 = (ImageView) findViewById(R.id.up_or_down01);
		upOrDown02 = (ImageView) findViewById(R.id.up_or_down02);
		upOrDown03 = (ImageView) findViewById(R.id.up_or_down03);
		upOrDown04 = (ImageView) findViewById(R.id.up_or_down04);
		
		change01 = (TextView) findViewById(R.id.tv_change01);
		change02 = (TextView) findViewById(R.id.tv_change02);
		change03 = (TextView) findViewById(R.id.tv_change03);
		change04 = (TextView) findViewById(R.id.tv_change04);
		
		chart = (CombinedChart) findViewById(R.id.chart_report);
		
		
	}
	/**
	 * This overwrites the shared StoragePaths fields, and appDir includes
	 * ProtocolUtils.uid.
	 */
	private void initPaths() {
		StoragePaths.rootDir = getStoragePath() + "/";
		StoragePaths.appDir = StoragePaths.rootDir + "coollang/" + ProtocolUtils.uid + "/";
		StoragePaths.myImagePath = StoragePaths.appDir + "MyImg.jpg";
		StoragePaths.weekDataSetsDir = StoragePaths.appDir + "/weekdataslist/";
		StoragePaths.weekDataListDir = StoragePaths.appDir + "weekdatalist";
	}
	/**
	 * Returns the external storage root, checked for the mounted state first.
	 */
	public String getStoragePath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();
	}
	@Override
	public void onClick(View v) {
		// Back closes the report; share opens the share screen.
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;

		case R.id.tv_share:
			shareReport();
			break;
		}
	}
	private void shareReport() {
		Intent intent = new Intent(context, ShareTrainningReportActivity.class);
		MyApplication app = MyApplication.getInstance();
		// The legend is hidden only while the layout is captured, so the stored bitmap has no
		// legend and the screen gets it back at once.
		chart.getLegend().setEnabled(false);
		// The capture is stored on the application instance for the share screen.
		app.bitmap = ProtocolUtils.captureView(shareChartLayout);
		chart.getLegend().setEnabled(true);
		Bundle bundle = new Bundle();
		// The week and differences are forwarded under the same keys that onCreate reads.
		bundle.putSerializable("currentWeek", weekData);
		intent.putExtras(bundle);
		// The cast holds because dataChange comes either from getIntegerArrayListExtra or from an
		// ArrayList built in loadWeekData.
		intent.putIntegerArrayListExtra("datachange", (ArrayList<Integer>) dataChange);
		startActivity(intent);
	}
}
