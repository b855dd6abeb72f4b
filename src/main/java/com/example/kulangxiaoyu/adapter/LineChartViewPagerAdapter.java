/*
 * Feeds one or two Entry series into an MPAndroidChart LineChart shown as the single page of a
 * ViewPager. instantiateItem inflates the page, keeps the container as viewPager and draws a first
 * chart from whatever lists the fields hold at that moment. setValues later replaces those lists,
 * reading the pager's current item to choose which fields and chart to refresh. buildLineData
 * turns the shared fields into two styled data sets, and styleChart applies axis, touch and legend
 * settings before attaching the data and animating it. setValues reads viewPager and the chart
 * fields, so a page must have been created first.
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
import com.example.kulangxiaoyu.app.MyApplication;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import unnamed.ResourceUtils;
import unnamed.Logger;

public class LineChartViewPagerAdapter extends PagerAdapter {

	private Context context;
	
	/**
	 * Series shared by buildLineData: yValues1 is drawn on every page, yValues2 only when
	 * currentPage is 0 and yValues3 otherwise. They start empty, so the chart built in
	 * instantiateItem gets data sets even before setValues runs.
	 */
	ArrayList<String> xValues1 = new ArrayList<String>();
	ArrayList<String> xValues2 = new ArrayList<String>();
	ArrayList<Entry> yValues1 = new ArrayList<Entry>();
	ArrayList<Entry> yValues2 = new ArrayList<Entry>();
	ArrayList<Entry> yValues3 = new ArrayList<Entry>();

	private View pageView;

	private TextView titleView;

	private TextView compareCurveView;

	private LineChart firstChart;

	private LineChart secondChart;

	private ViewPager viewPager;
	/**
	 * Page index copied from the pager in setValues; buildLineData branches on it to choose the
	 * second series and its axis.
	 */
	private int currentPage = 0;
	
	/**
	 * Swing values passed to setValues for page 0 and page 1; a value of -1 makes buildLineData
	 * skip setSwingPoint for the matching set.
	 */
	int firstSwing;
	int secondSwing;

	public LineChartViewPagerAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * destroy的方法，销毁page。
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added and returned as the page key.
		container.removeView((View) object);
	}

	/**
	 * 显示的page个数
	 */
	@Override
	public int getCount() {
		// With a count of 1 the pager only asks instantiateItem for position 0.
		return 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh layout is inflated on each call and pageView is overwritten, so the field refers
		// to the most recently created page.
		pageView = View.inflate(context, R.layout.training_linechart, null);

		switch (position) {
		case 0:
			initFirstPage(pageView);
			break;
		case 1:
			initSecondPage(pageView);
			break;
		}

		// Kept so setValues can read the current item; setValues must therefore come after the
		// first page is created.
		viewPager = (ViewPager) container;
		((ViewPager) container).addView(pageView);
		return pageView;
	}

	private void initFirstPage(View view) {

		firstChart = (LineChart) view.findViewById(R.id.mlinechart);

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();

		LineData data = buildLineData(xValues1, sets);

		styleChart(firstChart, data,Color.parseColor("#004146"));
	}

	/**
	 * Sets both comparison texts from string resources, keeps this page's chart as secondChart and
	 * builds data from xValues2.
	 */
	private void initSecondPage(View view) {

		titleView = (TextView) view.findViewById(R.id.tv_chart_title);
		titleView.setText(ResourceUtils.getString2(context,R.string.activity_startentry_charttitle_compare));
		compareCurveView = (TextView) view.findViewById(R.id.tv_comparecurve);
		compareCurveView.setText(ResourceUtils.getString2(context,R.string.activity_startentry_charttitle_compare1));
		secondChart = (LineChart) view.findViewById(R.id.mlinechart);

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();

		LineData data = buildLineData(xValues2, sets);

		styleChart(firstChart, data,Color.parseColor("#004146"));
	}

	/**
	 * Adds two sets to the given list and wraps them with the passed labels: set1 is the
	 * page-specific series (yValues2 on the right axis for page 0, yValues3 on the left axis
	 * otherwise) and set2 is yValues1 on the left axis. Only the labels come in as an argument;
	 * the y series are read from fields, so setValues assigns them before calling.
	 */
	private LineData buildLineData(ArrayList<String> xValues,
			ArrayList<LineDataSet> sets) {
		
		// 1 when the application reports a China locale, otherwise 2; it is only passed on to
		// setSwingPoint.
		int mile_flag;

		if (MyApplication.getInstance().isChinaLocale) {
			mile_flag = 1;
		} else {
			mile_flag = 2;
		}
		
		
		// Index of the first point that rises by more than 2 over the one before it, defaulting to
		// 1. For values 0, 1, 5 the step from index 1 to 2 is 4, so swingPoint1 becomes 2; falls
		// do not count, and with zero or one entries the loop does not run and the value stays 1.
		int swingPoint1 = 1;
		for (int i = 0; i < yValues1.size()-1; i++) {
			if (yValues1.get(i + 1).getVal()
					- yValues1.get(i).getVal() > 2) {
				swingPoint1 = i + 1;
				break;
			}
		}
     
		LineDataSet set1;
		LineDataSet set2;
		if (currentPage != 0) {
			// The same rise search applied to the comparison series yValues3.
			int swingPoint2 = 1;
			for (int i = 0; i < yValues3.size(); i++) {
				if (yValues3.get(i + 1).getVal()
						- yValues3.get(i).getVal() > 2) {
					swingPoint2 = i + 1;
					break;
				}
			}
			// create a dataset and give it a type
			set1 = new LineDataSet(yValues3, "测试折线图");
			if (secondSwing!=-1) {
				set1.setSwingPoint(swingPoint2,secondSwing,currentPage,mile_flag);
				
			}
			set1.setAxisDependency(AxisDependency.LEFT);
		
		} else {
			// create a dataset and give it a type
			set1 = new LineDataSet(yValues2, "测试折线图");

			if (firstSwing!=-1) {
				set1.setSwingPoint(swingPoint1,firstSwing,currentPage,mile_flag);
				
			}
			set1.setAxisDependency(AxisDependency.RIGHT);
		}
		
		// set2 receives the yValues1 swing point whenever firstSwing is set, on either page.
		if (firstSwing!=-1) {
			set2 = new LineDataSet(yValues1, "测试折线图");
			set2.setSwingPoint(swingPoint1,firstSwing,currentPage,mile_flag);
		}else {
			set2 = new LineDataSet(yValues1, "测试折线图");
			
		}
		set2.setDrawCircles(false);
		set2.setDrawCubic(true);
		set2.setDrawValues(false);
		set2.setCubicIntensity(0.2f);
		set2.setLineWidth(2f);
		set2.setCircleSize(1.75f);
		set2.setCircleColor(Color.WHITE);
		set2.setColor(Color.parseColor("#33e9e3"));
		set2.setHighlightEnabled(false);
		set2.setHighLightColor(Color.WHITE);
		set2.setAxisDependency(AxisDependency.LEFT);
		
		set1.setDrawCircles(false);
		set1.setDrawCubic(true);
		set1.setDrawValues(false);
		set1.setHighlightEnabled(false);
		set1.setCubicIntensity(0.2f);
		set1.setLineWidth(2f);
		set1.setCircleSize(1.75f);
		set1.setCircleColor(Color.WHITE);
		set1.setColor(Color.parseColor("#eb8533"));
		set1.setHighLightColor(Color.WHITE);
		

		// set1 takes index 0 and set2 index 1 in the resulting LineData.
		sets.add(set1);
		sets.add(set2);

		LineData data = new LineData(xValues, sets);
		return data;
	}

	/**
	 * Applies fixed styling: no borders or grid background, dragging without scaling or pinch
	 * zoom, an x axis at the bottom with no labels, line or grid, and both y axes starting at zero
	 * with grid lines only on the left.
	 */
	private void styleChart(LineChart lineChart, LineData data,int color) {
		lineChart.setDrawBorders(false);

		lineChart.setLogEnabled(true);

		lineChart.setDescription("");
		lineChart.setNoDataTextDescription("");

		lineChart.setDrawGridBackground(false);
		lineChart.setGridBackgroundColor(0x70FFFFFF);

		// enable touch gestures
		lineChart.setTouchEnabled(true);

		// enable scaling and dragging
		lineChart.setDragEnabled(true);
		lineChart.setScaleEnabled(false);

		lineChart.setPinchZoom(false);

		XAxis xAxis = lineChart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawLabels(false);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawLabels(false);
		xAxis.setTextColor(Color.parseColor("#CCFFFFFF"));
		xAxis.setAxisLineColor(Color.parseColor("#1A7F82"));
		
		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setTextColor(Color.parseColor("#CCFFFFFF"));
		leftAxis.setStartAtZero(true);
		leftAxis.setDrawGridLines(true);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setAxisLineColor(Color.parseColor("#1A7F82"));

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setTextColor(Color.parseColor("#CCFFFFFF"));
		rightAxis.setStartAtZero(true);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setAxisLineColor(Color.parseColor("#1A7F82"));
		// The data is attached after the axes are configured; animateX then replays a 500 ms
		// animation on every call, including each setValues refresh.
		lineChart.setData(data);

		// Get the legend (only possible after setting data)
		Legend l = lineChart.getLegend();

		// modify the legend ...
		l.setEnabled(false);
		l.setPosition(LegendPosition.BELOW_CHART_RIGHT);
		l.setForm(LegendForm.LINE);
		l.setFormSize(6f);
		l.setTextColor(Color.WHITE);

		lineChart.animateX(500);

	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the inflated view itself as the page key, so an identity
		// comparison is enough.
		return arg0 == arg1;
	}

	/**
	 * Stores new labels and series for the page the pager is showing, then rebuilds and restyles
	 * that page's chart. On page 0 the second series goes to yValues2; on page 1 it goes to
	 * yValues3, and yValues1 is replaced as well, so the shared baseline follows the latest call.
	 * Any other current item changes only currentPage.
	 */
	public void setValues(ArrayList<String> xValues,
			ArrayList<Entry> yValues1, ArrayList<Entry> yValues2, int swing) {

		currentPage = viewPager.getCurrentItem();
		switch (currentPage) {

		case 0:
			this.xValues1 = xValues;
			this.yValues1 = yValues1;
			this.yValues2 = yValues2;
			this.firstSwing = swing;
			Logger.debug("======================", "xValues="+xValues+";yValues1="+yValues1+";yValues2="+yValues2);
			styleChart(firstChart, buildLineData(xValues, new ArrayList<LineDataSet>()),Color.parseColor("#004146"));
			break;

		case 1:
			this.xValues2 = xValues;
			this.secondSwing = swing;
			this.yValues1 = yValues1;
			this.yValues3 = yValues2;
			styleChart(secondChart, buildLineData(xValues, new ArrayList<LineDataSet>()),Color.parseColor("#004146"));
			break;
		}

	}

}
