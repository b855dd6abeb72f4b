/*
 * Feeds a four-page ViewPager in which each page shows a seven-slot weekly line chart and two
 * animated headline numbers for one metric: stroke count, duration, calories or top speed. Each
 * instantiateItem call first runs loadWeekData, which parses the current week's per-day JSON files
 * into the list fields and week totals, then loadTotals, which sums every file in the data
 * directory. The page's setIsCiv* method then binds the freshly inflated views, sets titles and
 * units, and passes its metric index (0 to 3) to styleChart. styleChart builds the series with
 * getSingleLineData and sizes the y axis with getMaxValue, and both read fields that the loaders
 * must fill first.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.views.CountView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;
import unnamed.TimeUtils;

/**
 * 统计界面适配器.
 */
public class ChartAdapter extends PagerAdapter {
	// 一天的秒数
	private static final int ONEDAYSECOND = 86400;
	/**
	 * Holds the chart of the most recently bound page; each setIsCiv* method reassigns it from the
	 * new view.
	 */
	private CombinedChart chart;
	// 显示一周次数,总和次数
	private CountView tvnum_week_data, tvnum_total_data;
	// 显示单位
	private TextView tvunit_week_data, tvunit_total_data;
	// 显示标题,如"huipai次数统计"
	private TextView tv_chart_title;
	// 显示week_data,total_data的标题
	private TextView tvweek_data, tvtotal_data;
	// 一周运动，总运动的次数
	private int week_data_num, total_data_num;
	// 一周运动，总运动的总时长
	private float week_data_time, total_data_time;
	// 一周运动，总运动的总热量
	private int week_data_kcal, total_data_kcal;
	// 总运动的所有最高速度
	private int total_data_speed;
	// y轴最大值(次数)
	private int count;
	// y轴最大值(时间)
	private float maxTimes;
	// y轴最大值(卡路里)
	private int kcal;
	// 一周运动的最高速度,也是y轴最大值(最大速度)
	private int maxspeed;
	// y轴最小值(次数,时间,卡路里,最大速度)
	private float[] valueMix = { 0, 0, 0, 0.0f };
	/**
	 * Per-day series, one entry per loaded day in date order; each loadSportData call rebuilds
	 * them, and index i becomes x slot i on the chart.
	 */
	private List<Float> listnum;
	/**
	 * Durations already divided by 60, so the duration chart matches its "h" unit.
	 */
	private List<Float> listHour;
	private List<Float> listkcal;
	private List<Float> listspeed;

	private Context context;
	/**
	 * Seven x-axis slots; a partly elapsed week fills only the leftmost slots because entries are
	 * placed at indices 0..size-1.
	 */
	private String[] labels = new String[] { "1", "2", "3", "4", "5", "6", "7" };

	public ChartAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 时间戳转换成yyyy-MM-dd;
	 */
	private String toYMD(long timestamp) {
		// Takes seconds, not milliseconds, and formats in the device's default time zone, so a day
		// boundary follows local time.
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
				.format(new Date(timestamp * 1000));
		return date;
	}

	private void loadWeekData() {
		// Today's date is the anchor; dividing by 1000 gives seconds because toYMD multiplies by
		// 1000 again.
		baseData = toYMD(System.currentTimeMillis() / 1000);
		// The day-of-week value (1 to 7) decides how many past days loadDays reads before today.
		int flag = TimeUtils.getDayOfWeek(baseData);
		sportmain_result = new ArrayList<SportMainBean>();
		loadDays(flag, sportmain_result);
		loadTotals();
	}

	private String baseData;
	private Gson gson;
	private List<SportMainBean> sportmain_result;

	/**
	 * Maps weekday flag n to n-1 past days and 7-n forward days. For example, flag 3 reads base-2,
	 * base-1 and base, then tries base+1, which stops at once because that day has not begun,
	 * giving three entries. Any flag outside 1..7 loads nothing and leaves the series from the
	 * previous load.
	 */
	private void loadDays(int flag, List<SportMainBean> sportresultbeans) {
		switch (flag) {
		case 1:
			loadSportData(0, 6, sportresultbeans);
			break;
		case 2:
			loadSportData(1, 5, sportresultbeans);
			break;
		case 3:
			loadSportData(2, 4, sportresultbeans);
			break;
		case 4:
			loadSportData(3, 3, sportresultbeans);
			break;
		case 5:
			loadSportData(4, 2, sportresultbeans);
			break;
		case 6:
			loadSportData(5, 1, sportresultbeans);
			break;
		case 7:
			loadSportData(6, 0, sportresultbeans);
			break;
		}
	}

	private void loadSportData(int historyDays, int todayOfForword,
			List<SportMainBean> sportresultbeans) {
		gson = new Gson();
		// One placeholder bean is shared by every missing day, so those slots all hold the same
		// instance.
		SportMainBean sportbean = new SportMainBean();
		String date = null;
		if (historyDays == 0) {
			// 从基准日期起向后取7天,日期未到则停止
			int i_count = 0;
			// Walks forward from today; the current-time check below usually ends the loop after
			// today, since later dates have not started.
			while (i_count < 7) {
				date = toYMD(TimeUtils.toTimestamp(baseData) + ONEDAYSECOND
						* i_count);
				long currentTime = System.currentTimeMillis() / 1000;
				long datatime = TimeUtils.dateToTimestamp(date);
				if (currentTime <= datatime)
					break;
				// Each day's record is the file "<date>main.coollang" in the main data directory.
				File file = new File(StoragePaths.mainDataListDir
						+ date + "main.coollang");
				if (!file.exists()) {
					sportresultbeans.add(sportbean);
				} else {
					String fileresult = ProtocolUtils
							.readStringFromFile(file.getAbsolutePath());
					sportresultbeans.add(gson.fromJson(fileresult,
							SportMainBean.class));
				}
				i_count++;
			}
		} else {
			if (todayOfForword != 0) {
				// Counts down so past days are added oldest first and today last, keeping date
				// order in the list.
				for (int ihd = historyDays; ihd >= 0; ihd--) {
					date = toYMD(TimeUtils.toTimestamp(baseData)
							- ONEDAYSECOND * ihd);
					File file = new File(StoragePaths.mainDataListDir
							+ date + "main.coollang");
					if (!file.exists()) {
						sportresultbeans.add(sportbean);
					} else {
						String fileresult = ProtocolUtils
								.readStringFromFile(file.getAbsolutePath());
						sportresultbeans.add(gson.fromJson(fileresult,
								SportMainBean.class));
					}
				}
				for (int itod = 1; itod <= todayOfForword; itod++) {
					date = toYMD(TimeUtils.toTimestamp(baseData)
							+ ONEDAYSECOND * itod);
					// 当前日期
					long currentTime = System.currentTimeMillis() / 1000;
					// 那天时间
					long datatime = TimeUtils.dateToTimestamp(date);
					LogUtils.w("=============当前时间============="
							+ toYMD(currentTime) + "============日期==================="
							+ date);
					// 日期还未到,停止读取
					if (currentTime <= datatime)
						break;
					File file = new File(StoragePaths.mainDataListDir + date
							+ "main.coollang");
					if (!file.exists()) {
						sportresultbeans.add(sportbean);
					} else {
						String fileresult = ProtocolUtils
								.readStringFromFile(file.getAbsolutePath());
						sportresultbeans.add(gson.fromJson(fileresult,
								SportMainBean.class));
					}
				}
			} else {
				// Flag 7 reads exactly seven days ending today, oldest first.
				for (int iss = 6; iss >= 0; iss--) {
					date = toYMD(TimeUtils.toTimestamp(baseData) - ONEDAYSECOND
							* iss);
					File file = new File(StoragePaths.mainDataListDir
							+ date + "main.coollang");
					if (!file.exists()) {
						sportresultbeans.add(sportbean);
					} else {
						String fileresult = ProtocolUtils
								.readStringFromFile(file.getAbsolutePath());
						sportresultbeans.add(gson.fromJson(fileresult,
								SportMainBean.class));
					}
				}
			}
		}
		// With no loaded days the previous series and week totals stay as they were.
		if (sportresultbeans != null && sportresultbeans.size() > 0) {
			listnum = new ArrayList<Float>();
			listHour = new ArrayList<Float>();
			listkcal = new ArrayList<Float>();
			listspeed = new ArrayList<Float>();
			week_data_num = 0;
			week_data_time = 0;
			week_data_kcal = 0;
			// The week maximum speed restarts at zero on each load and also serves as the speed
			// axis maximum.
			maxspeed = 0;
			for (SportMainBean container : sportresultbeans) {
				int numtimes = 0;
				float hours = 0;
				int kcals = 0;
				int speeds = 0;
				// A bean without data still adds zeros to every series, so each day keeps its
				// slot.
				if (container.data != null) {
					// 一周文件夹中数据
					numtimes = Integer
							.parseInt(container.data.SportTypeAmount.CutTimes)// 砍
							+ Integer
									.parseInt(container.data.SportTypeAmount.ParryTimes)
							+ Integer
									.parseInt(container.data.SportTypeAmount.PickTimes)
							+ Integer
									.parseInt(container.data.SportTypeAmount.SmashTimes) // 扣
							+ Integer
									.parseInt(container.data.SportTypeAmount.HighFarTimes) // 高远球
							+ Integer
									.parseInt(container.data.SportTypeAmount.DriveTimes); // 平抽
					// The raw duration is summed unscaled; division by 60 happens only when it is
					// charted or shown.
					hours = Integer.parseInt(container.data.SportDuration);
					kcals = Integer.parseInt(container.data.CarolineTotal);
					speeds = Integer.parseInt(container.data.MaxSpeed);
					// The >= comparisons keep the largest daily value, which getMaxValue later
					// rounds up for the axis.
					if (numtimes >= count) {
						count = numtimes;
					}
					if (hours >= maxTimes) {
						maxTimes = hours;
					}
					if (kcals >= kcal) {
						kcal = kcals;
					}
					if (speeds >= maxspeed) {
						maxspeed = speeds;
					}
					// 总计数据加上
					week_data_num = week_data_num + numtimes;
					week_data_time = week_data_time + hours;
					week_data_kcal = week_data_kcal + kcals;
				}
				listnum.add((float) numtimes);
				// Example: a duration of 90 becomes 1.5 on the chart.
				listHour.add(hours / 60);
				listkcal.add((float) kcals);
				listspeed.add((float) speeds);
			}
		}
	}

	private void loadTotals() {
		gson = new Gson();
		List<SportMainBean> sportlist = new ArrayList<SportMainBean>();
		total_data_num = 0;
		total_data_time = 0;
		total_data_kcal = 0;
		total_data_speed = 0;
		File dir = new File(StoragePaths.mainDataListDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			// Every file in the directory is parsed regardless of its name, so the totals cover
			// all stored days, not only this week.
			for (File file : files) {
				String str = ProtocolUtils.readStringFromFile(file
						.getAbsolutePath());
				SportMainBean bean = gson.fromJson(str, SportMainBean.class);
				sportlist.add(bean);
			}
		}
		if (sportlist.size() > 0) {
			for (SportMainBean container : sportlist) {
				if (container.data != null) {
					// Integer.parseInt throws NumberFormatException if any of these six strings is
					// not a plain integer.
					int times = Integer
							.parseInt(container.data.SportTypeAmount.CutTimes)// 砍
							+ Integer
									.parseInt(container.data.SportTypeAmount.ParryTimes)
							+ Integer
									.parseInt(container.data.SportTypeAmount.PickTimes)
							+ Integer
									.parseInt(container.data.SportTypeAmount.SmashTimes) // 扣
							+ Integer
									.parseInt(container.data.SportTypeAmount.HighFarTimes) // 高远球
							+ Integer
									.parseInt(container.data.SportTypeAmount.DriveTimes) // 平抽
					;
					int hours = Integer.parseInt(container.data.SportDuration);
					int kcals = Integer
							.parseInt(container.data.CarolineTotal);
					int speed = Integer.parseInt(container.data.MaxSpeed);
					total_data_num += times;
					total_data_time += hours;
					total_data_kcal += kcals;
					// The all-time speed figure is a maximum, while the other three totals are
					// sums.
					if (speed >= total_data_speed) {
						total_data_speed = speed;
					}
				}
			}
		}
	}

	/**
	 * 显示次数
	 */
	private void setIsCivChartData(View view) {
		// 找到各种界面控件
		bindViews(view);
		// 设置界面显示的内容
		bindCountTexts();
		// The chart is looked up only after the headline texts are set; styleChart then fills it
		// for metric 0.
		chart = (CombinedChart) view.findViewById(R.id.chart1);
		styleChart(chart, 0);
	}

	/**
	 * 显示运动时长.
	 */
	private void setIsCivChartDurationData(View view) {
		bindViews(view);
		tv_chart_title.setText(ResourceUtils.getString2(context,
				R.string.huipai_hpsj));
		tvtotal_data.setText(ResourceUtils.getString2(context,
				R.string.huipai_ljsj));
		tvweek_data.setText(ResourceUtils.getString2(context,
				R.string.huipai_zsj));
		tvunit_week_data.setText("h");
		tvunit_total_data.setText("h");
		// Both sums are stored unscaled, so dividing by 60 turns them into the "h" figure, for
		// example 150 becomes 2.5.
		tvnum_week_data.animateToFloat((float) week_data_time / 60);
		tvnum_total_data.animateToFloat((float) total_data_time / 60);

		chart = (CombinedChart) view.findViewById(R.id.chart1);
		styleChart(chart, 1);
	}

	/**
	 * 显示消耗的卡路里.
	 */
	private void setIsCivChartKcalData(View view) {
		bindViews(view);
		tv_chart_title.setText(ResourceUtils.getString2(context,
				R.string.huipai_ljkcal));
		tvtotal_data.setText(ResourceUtils.getString2(context,
				R.string.huipai_ljskcal));
		tvweek_data.setText(ResourceUtils.getString2(context,
				R.string.huipai_ljzkcal));
		tvunit_week_data.setText("Cal");
		tvunit_total_data.setText("Cal");
		// Calories are shown as integer sums, total first and then week.
		tvnum_total_data.animateToInt((int) total_data_kcal);
		tvnum_week_data.animateToInt((int) week_data_kcal);
		chart = (CombinedChart) view.findViewById(R.id.chart1);
		styleChart(chart, 2);
	}

	/**
	 * 显示最大速度
	 */
	private void setIsCivChartSpeedData(View view) {
		bindViews(view);
		tv_chart_title.setText(ResourceUtils.getString2(context,
				R.string.huipai_maxspeed));
		tvtotal_data.setText(ResourceUtils.getString2(context,
				R.string.huipai_lsspeed));
		tvweek_data.setText(ResourceUtils.getString2(context,
				R.string.huipai_zspeed));
		tvunit_week_data.setText("Km/h");
		tvunit_total_data.setText("Km/h");
		tvnum_total_data.animateToInt((int) total_data_speed);
		// The week figure is the week's highest daily maximum speed, while the total is the
		// highest over all files.
		tvnum_week_data.animateToInt((int) maxspeed);
		chart = (CombinedChart) view.findViewById(R.id.chart1);
		styleChart(chart, 3);
	}

	/**
	 * @param chart
	 * @param statusindex
	 *            0次数 1时长 2卡路里 3最大速度
	 */
	private void styleChart(CombinedChart chart, int statusindex) {
		// The description is set to an empty string so no description text is drawn on the chart.
		chart.setDescription("");// 数据描述
		// 如果没有数据的时候，会显示这个，类似listview的emtpyview
		chart.setNoDataTextDescription(ResourceUtils.getString2(context,
				R.string.huipai_nodates));
		// 能否点击
		chart.setHighlightEnabled(true);
		// 设置是否可以触摸
		chart.setTouchEnabled(true);
		// 拖拽减速系数
		chart.setDragDecelerationFrictionCoef(0.9f);
		// 是否可以拖拽
		chart.setDragEnabled(true);
		// 是否可以缩放
		chart.setScaleEnabled(false);
		chart.setDrawGridBackground(false);
		chart.setHighlightPerDragEnabled(true);
		// 设置X轴动画效果
		chart.animateX(1500);
		chart.setPinchZoom(true);// 设置双指等比缩放
		// 设置背景颜色
		chart.setBackgroundColor(Color.TRANSPARENT);
		chart.getLegend().setEnabled(false);
		// x坐标轴样式
		XAxis xAxis = chart.getXAxis();
		xAxis.setTextSize(12f);
		// 设置x轴label的字体颜色
		xAxis.setTextColor(Color.WHITE);
		// 不显示网格线
		xAxis.setDrawGridLines(false);
		// 不显示x轴线
		xAxis.setDrawAxisLine(false);
		xAxis.setSpaceBetweenLabels(1);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// The combined data gets only a line series, labelled by the seven slot labels.
		CombinedData data = new CombinedData(labels);
		// 显示折线数据
		data.setData(getSingleLineData(statusindex));
		chart.setData(data);

		YAxis yAxis = chart.getAxisLeft();
		// 设置y轴label的字体颜色
		yAxis.setTextColor(Color.WHITE);
		yAxis.setAxisLineColor(Color.TRANSPARENT);
		// The top of the axis is rounded above the metric's largest value, so the highest point
		// never touches the chart edge.
		yAxis.setAxisMaxValue(getMaxValue(statusindex));
		// Five labels are requested on the left axis between its minimum and the rounded maximum.
		yAxis.setLabelCount(5);

		yAxis.setAxisMinValue(valueMix[statusindex]);
		// resetAxisMinValue returns the minimum to automatic calculation after valueMix is
		// applied, and setStartAtZero(false) lets that automatic lower bound sit above zero.
		yAxis.resetAxisMinValue();
		yAxis.setStartAtZero(false);

		// 是否显示y轴虚线
		yAxis.setDrawGridLines(true);
		yAxis.setAxisLineWidth(0f);
		yAxis.setXOffset(10);
		// Keeps at most two decimals by cutting the string, not rounding: 1.23456 becomes "1.23",
		// and "1.0" is shorter than the cut point so it is kept whole.
		ValueFormatter formatter0 = new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				String text = String.valueOf(value);
				return text.substring(
						0,
						text.length() >= text.indexOf(".") + 3 ? text.indexOf(".") + 3
								: text.length());
			}
		};
		// Drops the fraction by cutting at the decimal point, so 57.9 shows as "57" and is not
		// rounded up.
		ValueFormatter formatternot0 = new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				String text = String.valueOf(value);
				return text.contains(".") ? text.substring(0,
						text.indexOf(".")) : text;
			}
		};
		// Only the duration page needs decimals, because its values are fractions of an hour;
		// counts, calories and speeds are whole numbers stored as floats.
		if (statusindex == 1) {
			yAxis.setValueFormatter(formatter0);
			data.setValueFormatter(formatter0);
		} else {
			yAxis.setValueFormatter(formatternot0);
			data.setValueFormatter(formatternot0);
		}
		YAxis yAxis_right = chart.getAxisRight();
		// Only the left axis is shown; the data set is tied to it in getSingleLineData.
		yAxis_right.setEnabled(false);
	}

	/**
	 * Rounds up to the next step of the value's own size. Counts and calories use steps of 10, 100
	 * or 1000: 57 gives 60, 345 gives 400 and 2300 gives 3000. Speed uses 10 below 100 and 100
	 * from 100 up, so 120 gives 200. Duration is converted from the raw maximum: 60 or less gives
	 * 1, and 90 gives 90/60+1 = 2.5. Any other index returns 0.
	 */
	private float getMaxValue(int index) {
		float maxvalue = 0;
		switch (index) {
		case 0:
			if (count < 100) {
				maxvalue = (count / 10 + 1) * 10;
			} else if (100 <= count && count < 1000) {
				maxvalue = (count / 100 + 1) * 100;
			} else if (count >= 1000) {
				maxvalue = (count / 1000 + 1) * 1000;
			}
			break;
		case 2:
			if (kcal < 100) {
				maxvalue = (kcal / 10 + 1) * 10;
			} else if (100 <= kcal && kcal < 1000) {
				maxvalue = (kcal / 100 + 1) * 100;
			} else if (kcal >= 1000) {
				maxvalue = (kcal / 1000 + 1) * 1000;
			}
			break;
		case 3:
			if (maxspeed < 100) {
				maxvalue = (maxspeed / 10 + 1) * 10;
			} else {
				maxvalue = (maxspeed / 100 + 1) * 100;
			}
			break;
		case 1:
			if (maxTimes <= 60) {
				maxvalue = (float) 1;
			} else {
				maxvalue = (float) maxTimes / 60 + 1;
			}
			break;
		}
		return maxvalue;
	}

	private LineData getSingleLineData(int statuInt) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		// The x values "0".."6" come from the label count, not from the number of loaded days.
		for (int i = 0; i < labels.length; i++) {
			xVals.add(i + "");
		}
		if (yVals.size() != 0) {
			yVals.clear();
		}
		switch (statuInt) {
		case 0:
			for (int i = 0; i < listnum.size(); i++) {
				// Entry takes the value first and the x index second, so day i is drawn at slot i.
				yVals.add(new Entry(listnum.get(i), i));
			}
			break;
		case 2:
			for (int i = 0; i < listkcal.size(); i++) {
				yVals.add(new Entry(listkcal.get(i), i));
			}
			break;
		case 3:
			for (int i = 0; i < listspeed.size(); i++) {
				yVals.add(new Entry(listspeed.get(i), i));
			}
			break;
		// 运动时长
		case 1:
			for (int i = 0; i < listHour.size(); i++)
				yVals.add(new Entry(listHour.get(i), i));
			break;
		}

		// One orange filled, smoothed line with hollow circles and value labels; the empty label
		// suits the hidden legend.
		LineDataSet dataSet = new LineDataSet(yVals, "");
		dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		dataSet.setColor(Color.rgb(255, 155, 55));
		dataSet.setCircleColor(Color.rgb(255, 155, 55));// 设置包含的圆圈颜色
		dataSet.setLineWidth(2f);
		dataSet.setCircleSize(3f);
		dataSet.setFillAlpha(50);
		dataSet.setFillColor(Color.rgb(255, 155, 55));
		dataSet.setHighLightColor(Color.rgb(255, 155, 55));
		// 设置小圆点是否为空心还是实心
		dataSet.setDrawCircleHole(true);
		dataSet.setDrawFilled(true);
		// 显示数值
		dataSet.setDrawValues(true);
		dataSet.setDrawCubic(true);
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(dataSet);
		LineData data = new LineData(xVals, sets);
		data.setValueTextColor(Color.WHITE);
		data.setValueTextSize(9f);
		return data;
	}

	/**
	 * Must run before any text is set, because these shared fields are repointed at the new page's
	 * views and the last bound page owns them.
	 */
	private void bindViews(View view) {
		tvnum_week_data = (CountView) view
				.findViewById(R.id.num_week_data);
		tvunit_week_data = (TextView) view
				.findViewById(R.id.times_week_data);
		tvunit_total_data = (TextView) view
				.findViewById(R.id.times_total_data);
		tvweek_data = (TextView) view.findViewById(R.id.week_data);
		tvtotal_data = (TextView) view.findViewById(R.id.total_data);
		tv_chart_title = (TextView) view.findViewById(R.id.chart_title);
		tvnum_total_data = (CountView) view
				.findViewById(R.id.num_total_data);
	}

	/**
	 * Count page texts; the week and total sums come from the loaders and animate from their
	 * previous shown value to the new one.
	 */
	private void bindCountTexts() {
		tv_chart_title.setText(ResourceUtils.getString2(context,
				R.string.huipai_hpcs));
		tvtotal_data.setText(ResourceUtils.getString2(context,
				R.string.shake_title01));
		tvweek_data.setText(ResourceUtils.getString2(context,
				R.string.shake_title03));
		tvunit_week_data.setText(ResourceUtils.getString2(context,
				R.string.frag_sportmain_unit));
		tvunit_total_data.setText(ResourceUtils.getString2(context,
				R.string.frag_sportmain_unit));
		tvnum_total_data.animateToInt(total_data_num);
		tvnum_week_data.animateToInt(week_data_num);
	}

	/**
	 * 删除当前显示的view
	 */
	@Override
	public void destroyItem(android.view.ViewGroup container, int position,
			Object object) {
		// The object returned by instantiateItem is the page view itself, so it can be removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Four pages, matching the metric indices 0 to 3 used by styleChart.
		return 4;
	};

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page key and view are the same object, as instantiateItem returns the view it adds.
		return view == object;
	}

	/**
	 * 设置ViewPager界面显示内容
	 */
	@Override
	public Object instantiateItem(android.view.ViewGroup container,
			int position) {
		// A new layout is inflated for every page, so no views are reused between pages.
		View view = View.inflate(context, R.layout.layout_chart, null);
		// 计算出图表的数据
		loadWeekData();
		switch (position) {
		case 0:
			setIsCivChartData(view);
			break;
		case 1:
			setIsCivChartDurationData(view);
			break;
		case 2:
			setIsCivChartKcalData(view);
			break;
		case 3:
			setIsCivChartSpeedData(view);
			break;
		}
		// 添加到ViewPager
		((ViewPager) container).addView(view);
		return view;
	};

}
