/*
 * Shows a training report: it reads the launch extras, binds the views, then fills summary text,
 * progress rings, two line charts and a bar chart from one of three sources. The sources are local
 * plan rows (when the "location" extra equals "location"), local history rows when the HistoryID
 * is already stored, or otherwise a network request. The network reply arrives as an EventBus
 * event of type 51, is shown on screen, and is then written into the database. The per-hit column
 * lists are shared state: the loaders fill them, refreshCharts reads them, and a type 43 event
 * reads one hit by position, with a handler message posted 2 seconds later to restore the
 * averages. Sharing captures the scroll view, starts a post screen with request code 0, and opens
 * a share dialog when that screen returns a share id.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.TrainReportBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.BatTable;
import com.example.kulangxiaoyu.model.BatTableTwo;
import com.example.kulangxiaoyu.model.TrainTable;
import com.example.kulangxiaoyu.views.CircleProgressPercent;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.ApiRequests;
import unnamed.BarChartUtil;
import unnamed.DualLineChartUtils;
import de.greenrobot.event.EventBus;
import unnamed.Logger;
import unnamed.MathUtils;
import unnamed.ListItem;
import unnamed.ProtocolUtils;
import unnamed.ScreenCapture;
import unnamed.ShareDialog;
import unnamed.StatusBarHelper;
import unnamed.TimeLineChartUtils;
import unnamed.TimeUtils;

public class TrainReportDetailActivity extends Activity implements
		View.OnClickListener
{
	/**
	 * Log tag, used when printing the received HistoryID.
	 */
	public static String	TAG	= "TrainReportDetailActivity";

	/**
	 * target and batNum come from the launch extras and are only used by loadPlanRecord for the
	 * completion ring and percentage.
	 */
	int		target;
	int		batNum;

	TextView	justTime;

	TextView	unjustTime;

	TextView	upHandTime;

	TextView	downHandTime;

	TextView	batNumText;
	TextView	powerText;
	TextView	angleText;
	TextView	totalBatText;
	TextView	maxBatSpeedText;

	TextView	angleLabel;

	TextView	batNumLabel;

	TextView	powerLabel;

	private String	 planId;
	private String	 classId;

	private Handler	 handler;
	private String	 historyId;
	ImageButton	    backButton;
	ImageButton	    shareButton;
	TextView	    titleView;
	private String	      location;

	View	         item5View;

	TextView	      trainingTimeText;

	CircleProgressPercent	finishProgress;

	LineChart	lineChart1;
	LineChart	lineChart2;

	BarChart	 barChart;
	ScrollView   scrollView;

	String	   type;
	String	   typeId;

	/**
	 * Per-hit column lists, one entry per hit, index-aligned across lists; loaders replace or
	 * extend them and refreshCharts and the type 43 event read them.
	 */
	List<String>	iList	       = new ArrayList<String>();
	List<String>	sList	       = new ArrayList<String>();
	List<String>	rList	       = new ArrayList<String>();
	List<String>	fList	       = new ArrayList<String>();
	List<String>	bList	       = new ArrayList<String>();
	List<String>	tList	       = new ArrayList<String>();
	List<String>	dList	       = new ArrayList<String>();
	List<String>	unusedListT	= new ArrayList<String>();
	List<String>	unusedListU	= new ArrayList<String>();
	List<String>	unusedListV	= new ArrayList<String>();
	List<String>	unusedListW	= new ArrayList<String>();

	/**
	 * Hit and miss tallies built by refreshCharts from fList and bList, reused by later showStats
	 * calls from the handler and the type 43 event.
	 */
	int	  justHitCount	        = 0;
	int	  justMissCount	        = 0;
	int	  upHandHitCount	    = 0;
	int	  upHandMissCount	    = 0;

	long	times;

	TextView	 progressText;

	CircleProgressPercent	justProgress2;

	CircleProgressPercent	handProgress;

	/**
	 * Loads a plan-scoped report by filtering on all four IDs; only Duration and MaxSpeed are read
	 * from the summary rows, while the total and target come from the launch extras.
	 */
	private void loadPlanRecord()
	{
		List<String> list = DataBaseUtils.selectForrowTrain(TrainTable.class,
		    "Duration", " HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",new String[]
		    { historyId, typeId, classId, planId });
		List<String> list1 = DataBaseUtils.selectForrowTrain(TrainTable.class,
		    "MaxSpeed", " HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",new String[]
		    { historyId, typeId, classId, planId });
		DataBaseUtils
		    .selectForrowTrain(TrainTable.class, "TargetAmount",
		        "HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ",new String[]
		        { historyId, typeId, classId, planId });
		DataBaseUtils
		    .selectForrowTrain(TrainTable.class, "Amount",
		        " HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ",new String[]
		        { historyId, typeId, classId, planId });
		DataBaseUtils.selectForrowTrain(TrainTable.class,
		    "Type",
		    " HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ",new String[]
		    { historyId, typeId, classId, planId });
		DataBaseUtils
		    .selectForrowTrain(TrainTable.class, "UpdateTime",
		        " HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ",new String[]
		        { historyId, typeId, classId, planId });

		// The first returned row supplies the duration, parsed as an int before formatting.
		trainingTimeText.setText(TimeUtils.formatDuration(Integer.parseInt(list.get(0))));
		maxBatSpeedText.setText(list1.get(0));
		totalBatText.setText("" + batNum);
		// The ring is capped at full when the target is met, but the text is not: batNum 60 and
		// target 50 give a full ring and "120%", while 30 and 50 give a 30/50 ring and "60%".
		if (batNum >= target)
		{
			finishProgress.setCurCount(100, 100);
			progressText.setText(batNum * 100 / target + "%");
		}
		else
		{
			finishProgress.setCurCount(batNum, target);
			progressText.setText(batNum * 100 / target + "%");
		}
		// Each column of the per-hit table is fetched separately with the same filter, so the
		// lists line up only if every query returns rows in the same order.
		iList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "I",
		    "  HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",
		    new String[]
		    { historyId, typeId, classId, planId });
		sList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "S",
		    " HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ",new String[]
		    { historyId, typeId, classId, planId });
		rList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "R",
		    "  HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",
		    new String[]
		    { historyId, typeId, classId, planId });
		fList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "F",
		    "HistoryID=? and  TypeID = ? and ClassID=? and PlanID=?",
		    new String[]
		    { historyId, typeId, classId, planId });
		bList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "B",
		    "  HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",
		    new String[]
		    { historyId, typeId, classId, planId });
		tList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "T",
		    "  HistoryID=? and TypeID = ? and ClassID=? and PlanID=? ",
		    new String[]
		    { historyId, typeId, classId, planId });
		dList = DataBaseUtils.selectForrowTrain(BatTableTwo.class, "D",
		    " HistoryID=? and TypeID = ? and ClassID=? and PlanID=?",
		    new String[]
		    { historyId, typeId, classId, planId });

		// Runs only after every list has been reassigned, because refreshCharts reads all of them.
		refreshCharts();
	}

	/**
	 * Builds a five-bucket histogram of the D column, treating the first element as the minimum
	 * and the last as the maximum, so the list is expected to arrive in ascending order.
	 */
	private void drawDurationChart(List<String> list)

	{
		int mintime = Integer.parseInt(list.get(0));
		int maxtime = Integer.parseInt(list.get(list.size() - 1));

		int count1 = 0, count2 = 0, count3 = 0, count4 = 0, count5 = 0;
		// Integer division floors the bucket width, so the last bucket absorbs the remainder: min
		// 0 and max 12 give width 2, boundaries 2, 4, 6 and 8, and a last bucket covering 8 to 12.
		int wTime = (maxtime - mintime) / 5;
		int mTime = mintime + wTime;
		int mTime1 = mintime + wTime * 2;
		int mTime2 = mintime + wTime * 3;
		int mTime3 = mintime + wTime * 4;

		List<Integer> xList = new ArrayList<Integer>();
		xList.add(mintime);
		xList.add(mTime);
		xList.add(mTime1);
		xList.add(mTime2);
		xList.add(mTime3);
		xList.add(maxtime);

		// For example, with min 100 and max 600 the boundaries are 200, 300, 400 and 500, so a
		// value of 250 lands in count2. When max equals min, every boundary equals min and each
		// value goes to count5.
		for (int i = 0; i < list.size(); i++)
		{
			if (Integer.parseInt(list.get(i)) < mTime)
			{
				count1++;
			}
			if (Integer.parseInt(list.get(i)) < mTime1
			    && Integer.parseInt(list.get(i)) >= mTime)
			{
				count2++;
			}
			if (Integer.parseInt(list.get(i)) < mTime2
			    && Integer.parseInt(list.get(i)) >= mTime1)
			{
				count3++;
			}
			if (Integer.parseInt(list.get(i)) < mTime3
			    && Integer.parseInt(list.get(i)) >= mTime2)
			{
				count4++;
			}
			if (Integer.parseInt(list.get(i)) <= maxtime
			    && Integer.parseInt(list.get(i)) >= mTime3)
			{
				count5++;
			}
		}
		// A leading zero gives six y values, matching the six x boundaries, so the line starts at
		// zero on the minimum.
		List<Integer> yList = new ArrayList<Integer>();
		int yzero = 0;
		yList.add(yzero);
		yList.add(count1);
		yList.add(count2);
		yList.add(count3);
		yList.add(count4);
		yList.add(count5);

		TimeLineChartUtils.setupChart(lineChart1, this, yList, xList);

	}

	/**
	 * Writes three numbers and two ratio rings. Each percentage uses integer division, and its
	 * complement is 100 minus that floor so the pair always sums to 100: 7 of 9 shows 77% and 23%.
	 */
	private void showStats(int angle, int sc, int ba, int count,
	    int totalHitCount, int count2, int totalJudgeCount)
	{

		angleText.setText("" + angle);
		batNumText.setText("" + sc);
		powerText.setText("" + ba);
		justProgress2.setCurCount(count, totalHitCount);
		handProgress.setCurCount(count2, totalJudgeCount);

		justTime
		    .setText(getString(R.string.reale_time_zhengshou)
		        + "("
		        + count * 100 / totalHitCount
		        + "%)");
		unjustTime
		    .setText(getString(R.string.reale_time_nozhengshou1)
		        + "("
		        + (100 - count * 100 / totalHitCount)
		        + "%)");
		upHandTime
		    .setText(getString(R.string.reale_time_shangshouqiu)
		        + "("
		        + count2 * 100 / totalJudgeCount
		        + "%)");

		downHandTime
		    .setText(getString(R.string.reale_time_noshangshouqiu1)
		        + "("
		        + (100 - count2 * 100 / totalJudgeCount)
		        + "%)");

	}

	/**
	 * Loads a stored report filtered by HistoryID alone; unlike the plan path, both the total and
	 * the target come from the summary row.
	 */
	private void loadHistoryRecord()
	{
		List<String> list = DataBaseUtils.selectForrow(TrainTable.class,
		    "Duration", "  HistoryID = ? ",new String[]
		    { historyId });
		List<String> list1 = DataBaseUtils.selectForrow(TrainTable.class,
		    "MaxSpeed", "  HistoryID = ? ",new String[]{ historyId });
		List<String> list2 = DataBaseUtils.selectForrow(TrainTable.class,
		    "TargetAmount", "  HistoryID = ? ",new String[]
		    { historyId });
		List<String> list3 = DataBaseUtils.selectForrow(TrainTable.class,
		    "Amount", "  HistoryID = ? ",new String[]{ historyId });
		DataBaseUtils.selectForrow(TrainTable.class,
		    "Type", "  HistoryID = ? ",new String[]{ historyId });
		DataBaseUtils.selectForrow(TrainTable.class,
		    "UpdateTime", "  HistoryID = ? ",new String[]{ historyId });

		trainingTimeText.setText(TimeUtils.formatDuration(Integer.parseInt(list.get(0))));
		maxBatSpeedText.setText(list1.get(0));
		totalBatText.setText(list3.get(0));

		// Same capping rule as the plan path: Amount 45 and TargetAmount 50 give a 45/50 ring and
		// "90%".
		int num = Integer.parseInt(list3.get(0));
		int tarNum = Integer.parseInt(list2.get(0));
		if (num >= tarNum)
		{
			finishProgress.setCurCount(100, 100);
			progressText.setText(num * 100 / tarNum + "%");
		}
		else
		{
			finishProgress.setCurCount(num, tarNum);
			progressText.setText(num * 100 / tarNum + "%");
		}
		// Replaces the per-hit lists with the stored rows for this HistoryID.
		iList = DataBaseUtils.selectForrow(BatTableTwo.class, "I",
		    "  HistoryID = ? ", new String[]
		    { historyId });
		sList = DataBaseUtils.selectForrow(BatTableTwo.class, "S",
		    "  HistoryID = ? ", new String[]
		    { historyId });
		rList = DataBaseUtils.selectForrow(BatTableTwo.class, "R",
		    "  HistoryID = ? ", new String[]
		    { historyId });
		fList = DataBaseUtils.selectForrow(BatTableTwo.class, "F",
		    "  HistoryID = ? ", new String[]
		    { historyId });
		bList = DataBaseUtils.selectForrow(BatTableTwo.class, "B",
		    "  HistoryID = ? ", new String[]
		    { historyId });
		tList = DataBaseUtils.selectForrow(BatTableTwo.class, "T",
		    "  HistoryID = ? ", new String[]
		    { historyId });
		dList = DataBaseUtils.selectForrow(BatTableTwo.class, "D",
		    "  HistoryID = ? ", new String[]
		    { historyId });

		refreshCharts();
	}

	/**
	 * 刷新图表和击球统计
	 */
	private void refreshCharts()
	{

		// The duration histogram comes from dList; the dual line chart plots iList and sList over
		// iList.size() points.
		drawDurationChart(dList);
		DualLineChartUtils.setupChart(lineChart2, this, iList.size(), iList,
		    sList);

		// Only the string "1" counts as a hit, and any other value, including null, counts as a
		// miss; the same rule applies to bList below.
		for (int i = 0; i < fList.size(); i++)
		{
			if ("1".equals(fList.get(i)))
			{
				justHitCount++;
			}
			else
			{
				justMissCount++;
			}
		}
		for (int i = 0; i < bList.size(); i++)
		{
			if ("1".equals(bList.get(i)))
			{
				upHandHitCount++;
			}
			else
			{
				upHandMissCount++;
			}
		}
		int count6 = 0;
		int count7 = 0;
		int count8 = 0;
		int count9 = 0;
		int count5 = 0;
		int count4 = 0;

		// Tallies T values "4" to "9"; any other value is ignored and appears in no bar.
		for (int i = 0; i < tList.size(); i++)
		{
			if ("4".equals(tList.get(i)))
			{
				count4++;
			}
			else if ("5".equals(tList.get(i)))
			{
				count5++;
			}
			else if ("6".equals(tList.get(i)))
			{
				count6++;
			}
			else if ("7".equals(tList.get(i)))
			{
				count7++;
			}
			else if ("8".equals(tList.get(i)))
			{
				count8++;
			}
			else if ("9".equals(tList.get(i)))
			{
				count9++;
			}
		}

		// Bars are ordered 6, 5, 4, 7, 8, 9, not numerically, so the bar chart's category order
		// must match this sequence.
		List<Integer> yList = new ArrayList<Integer>();

		yList.add(count6);
		yList.add(count5);
		yList.add(count4);
		yList.add(count7);
		yList.add(count8);
		yList.add(count9);

		BarChartUtil.styleChart(barChart, yList);

		int averageV2 = MathUtils.average(rList);
		int averageV1 = MathUtils.average(sList);
		int averageV = MathUtils.average(iList);
		showStats(averageV2, averageV1, averageV,
		    justHitCount, justMissCount + justHitCount, upHandHitCount,
		    upHandMissCount + upHandHitCount);

	}

	/**
	 * Swaps the three caption labels between average wording and single-hit wording, so the same
	 * value views can show either.
	 */
	protected void setLabels(String batNumLabelText, String powerLabelText,
	    String angleLabelText)
	{

		angleLabel.setText(angleLabelText);
		batNumLabel.setText(batNumLabelText);
		powerLabel.setText(powerLabelText);

	}

	/**
	 * The reply is delivered through EventBus as a type 51, code 1 event, handled in
	 * onEventMainThread.
	 */
	private void requestReport()
	{
		ApiRequests.getTrainHistoryDetail(historyId);
	}

	/**
	 * Message 1 restores the average captions and values after a single hit has been shown; the
	 * only sender is the type 43 event, with a 2000 ms delay.
	 */
	private void initHandler()
	{
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case 1:

						setLabels(getString(R.string.ava_speed1),
						    getString(R.string.ava_power1),
						    getString(R.string.ava_deg1));

						// Recomputes the averages from the current lists instead of caching them,
						// so the result reflects whatever the loaders last stored.
						int v_hz = MathUtils.average(rList);
						int v_hd = MathUtils.average(sList);
						int average = MathUtils.average(iList);

						showStats(v_hz, v_hd, average, justHitCount,
						    justHitCount + justMissCount, upHandHitCount,
						    upHandHitCount + upHandMissCount);

						break;
				}
			}

		};

	}

	/**
	 * Must run before bindViews and the loaders, which read type, typeId, the IDs and location;
	 * missing int extras default to 0.
	 */
	private void readIntent()
	{
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		typeId = intent.getStringExtra("typeID");
		times = intent.getLongExtra("times", 0);
		batNum = intent.getIntExtra("batNum", 0);
		target = intent.getIntExtra("target", 0);
		historyId = intent.getStringExtra("HistoryID");
		Logger.debug(TAG, "HistoryID==========" + historyId);
		classId = intent.getStringExtra("classID");
		planId = intent.getStringExtra("planID");
		location = intent.getStringExtra("location");

	}

	private void bindViews()
	{
		item5View = findViewById(R.id.item5);

		// The extra section is shown only for type "action" with typeId "1".
		if ("action".equals(type) && "1".equals(typeId))
		{
			item5View.setVisibility(View.VISIBLE);
		}
		else
		{
			item5View.setVisibility(View.GONE);
		}

		backButton = (ImageButton) findViewById(R.id.back);
		scrollView = (ScrollView) findViewById(R.id.my_scrollview);

		shareButton = (ImageButton) findViewById(R.id.iv_right);

		shareButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tv_title);

		finishProgress = (CircleProgressPercent) findViewById(R.id.finishprogress);
		lineChart1 = (LineChart) findViewById(R.id.line_chart1);
		lineChart2 = (LineChart) findViewById(R.id.line_chart2);

		titleView.setText(getString(R.string.trannning_report));

		barChart = (BarChart) findViewById(R.id.barchart);
		maxBatSpeedText = (TextView) findViewById(R.id.tv_maxbatspeed);
		totalBatText = (TextView) findViewById(R.id.tv_totalbat);
		justTime = (TextView) findViewById(R.id.just);
		progressText = (TextView) findViewById(R.id.progress);
		unjustTime = (TextView) findViewById(R.id.unjust);
		upHandTime = (TextView) findViewById(R.id.uphand);
		downHandTime = (TextView) findViewById(R.id.downhand);
		batNumText = (TextView) findViewById(R.id.tv_batnum);
		powerText = (TextView) findViewById(R.id.tv_power);
		angleText = (TextView) findViewById(R.id.tv_angle);

		justProgress2 = (CircleProgressPercent) findViewById(R.id.justprogress);

		handProgress = (CircleProgressPercent) findViewById(R.id.handpro);

		batNumLabel = (TextView) findViewById(R.id.tv_batnub);
		powerLabel = (TextView) findViewById(R.id.tv_powerr);
		angleLabel = (TextView) findViewById(R.id.tv_anglee);

		trainingTimeText = (TextView) findViewById(R.id.tv_training_detailtime);

		// The numeric text views share the application-wide typeface.
		progressText.setTypeface(MyApplication.getInstance().mTextTypeface);
		trainingTimeText
		    .setTypeface(MyApplication.getInstance().mTextTypeface);
		maxBatSpeedText
		    .setTypeface(MyApplication.getInstance().mTextTypeface);
		totalBatText.setTypeface(MyApplication.getInstance().mTextTypeface);
		angleText.setTypeface(MyApplication.getInstance().mTextTypeface);
		batNumText.setTypeface(MyApplication.getInstance().mTextTypeface);
		powerText.setTypeface(MyApplication.getInstance().mTextTypeface);

	}

	private void bindListeners()
	{
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

	}

	/**
	 * Request code 0 matches the one passed to startPostActivity. A missing SHAREID defaults to
	 * 100, which opens no dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String url1;
		String title1;
		String picurl;
		String siteName;
		switch (requestCode)
		{
			case 0:
				if (data != null)
				{

					url1 = data.getStringExtra("URL");
					title1 = data.getStringExtra("TITLE");
					picurl = data.getStringExtra("PICURL");
					int id = data.getIntExtra("SHAREID", 100);
					// The site name shown in the share dialog depends on the application's locale
					// flag.
					siteName = MyApplication.getInstance().isChinaLocale ? "示例应用" : "ExampleApp";
					if (id != 100)
					{
						ShareDialog sd = new ShareDialog(this, url1, title1,
						    siteName, picurl, id);
						sd.requestWindowFeature(Window.FEATURE_NO_TITLE);
						sd.show();
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:

				finish();
				break;

			case R.id.iv_right:
				// When the interval check returns true, the click is dropped, which throttles
				// repeated share taps within 2500 ms.
				if (ProtocolUtils.isWithinInterval(2500L))
				{
					break;
				}

				// The background is set before the capture so that the saved bitmap has it behind
				// the report content.
				scrollView.setBackgroundResource(R.drawable.ic_personal_bcg);

				Bitmap bitmap = ScreenCapture.captureScrollView(scrollView);

				scrollView.setBackgroundResource(R.drawable.ic_personal_bcg);

				// The bitmap is saved under the name "share" and its result is passed to the post
				// screen; request code 0 routes the return to onActivityResult.
				ActivityNavigator.startPostActivity(TrainReportDetailActivity.this,
				    ScreenCapture.saveBitmap("share", bitmap), 0);

				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_detail);

		// Registration comes before any request so the network reply event cannot be missed.
		StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);

		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}

		readIntent();

		bindViews();

		bindListeners();

		// Chooses the data source: plan rows, stored history rows, or a network request when the
		// HistoryID is not stored in TrainTable.
		if ("location".equals(location))
		{
			loadPlanRecord();
		}
		else
		{

			if (DataBaseUtils.isExistsHistoryID(TrainTable.class, historyId))
			{
				loadHistoryRecord();
			}
			else
			{
				requestReport();
			}

		}

		// The handler is created after loading; it is used only by the type 43 event.
		initHandler();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Pairs with the registration in onCreate so that events are not delivered to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread, so it can update views directly.
	 */
	public void onEventMainThread(ListItem event)
	{
		Gson gson = new Gson();

		if (event.type == 43)
		{

			switch (event.code)
			{
				case 43:

					// event.data is a 1-based hit position: position 1 reads index 0 of each list.
					// An empty string is ignored.
					if (!"".equals(event.data))
					{
						int position = Integer.parseInt(event.data);
						setLabels(getString(R.string.frag_actrual_sudu),
						    getString(R.string.frag_actrual_lidu),
						    getString(R.string.frag_actrual_hudu));

						int hz = Integer.parseInt(rList.get(position - 1));
						int hd = Integer.parseInt(sList.get(position - 1));
						int angle = Integer.parseInt(iList.get(position - 1));
						showStats(hz, hd, angle, justHitCount,
						    justHitCount + justMissCount, upHandHitCount,
						    upHandHitCount + upHandMissCount);
						// Schedules message 1 so that, 2 seconds later, the display reverts from
						// this hit to the averages.
						handler.sendEmptyMessageDelayed(1, 2000);
					}

					break;

				default:
					break;
			}

		}
		if (event.type == 51)
		{

			switch (event.code)
			{

				case 1:

					// The reply's errDesc carries the summary fields and a Detail list with one
					// entry per hit.
					TrainReportBean bean = gson.fromJson(event.data,
					    TrainReportBean.class);

					String MaxSpeed = bean.errDesc.MaxSpeed;
					String TargetAmount = bean.errDesc.TargetAmount;
					String Amount = bean.errDesc.Amount;
					String Duration = bean.errDesc.Duration;
					List<BatTable> Detail = bean.errDesc.Detail;

					int amountNum = Integer.parseInt(Amount);
					int targetNum = Integer.parseInt(TargetAmount);

					if (amountNum >= targetNum)
					{
						finishProgress.setCurCount(100, 100);

						// Same capping rule as the local loaders, applied to Amount and
						// TargetAmount from the reply.
						progressText.setText(Integer.parseInt(Amount) * 100
						    / Integer.parseInt(TargetAmount)
						    + "%");
					}
					else
					{
						finishProgress.setCurCount(Integer.parseInt(Amount),
						    Integer.parseInt(TargetAmount));

						progressText.setText(Integer.parseInt(Amount) * 100
						    / Integer.parseInt(TargetAmount)
						    + "%");
					}

					// Drops any fractional part before parsing: a Duration of "125.7" becomes 125.
					trainingTimeText.setText(TimeUtils.formatDuration(Long
					    .parseLong(Duration.split("\\.")[0])));

					maxBatSpeedText.setText(MaxSpeed);
					totalBatText.setText(Amount);

					// Appends to the existing lists rather than replacing them, then refreshes so
					// the charts use the new rows.
					for (int i = 0; i < Detail.size(); i++)
					{
						tList.add(Detail.get(i).T);
						bList.add(Detail.get(i).B);
						fList.add(Detail.get(i).F);
						rList.add(Detail.get(i).R);
						sList.add(Detail.get(i).S);
						iList.add(Detail.get(i).I);
						dList.add(Detail.get(i).D);

					}

					refreshCharts();

					// 保存进数据库
					for (int i = 0; i < Detail.size(); i++)
					{
						BatTableTwo table = new BatTableTwo();
						table.setB(Detail.get(i).B);
						table.setD(Detail.get(i).D);
						table.setF(Detail.get(i).F);
						table.setI(Detail.get(i).I);
						table.setS(Detail.get(i).S);
						table.setR(Detail.get(i).R);
						table.setT(Detail.get(i).T);
						table.setHistoryID(bean.errDesc.ID);
						table.setPlanID("-1");
						table.setClassID("-1");

						DataBaseUtils.insert(table);
					}

					// Stores the summary so that a later open with the same ID, if it matches the
					// requested HistoryID, loads locally instead of requesting again.
					TrainTable tTable = new TrainTable();

					// Date is set from the current time, while UpdateTime is copied from the
					// reply.
					tTable.setDate(TimeUtils.formatDate(TimeUtils.currentTime()));

					tTable.setDuration(""
					    + Long.parseLong(Duration.split("\\.")[0]));
					tTable.setMaxSpeed(MaxSpeed);
					tTable.setAmount(Amount);
					tTable.setTargetAmount(TargetAmount);
					// The stored type is "action" only when the launch type is "action"; otherwise
					// it is "train".
					if ("action".equals(type))
					{
						tTable.setType("action");
					}
					else
					{
						tTable.setType("train");
					}

					tTable.setFinished(bean.errDesc.Finished);
					tTable.setHistoryID(bean.errDesc.ID);

					tTable.setUpdateTime(bean.errDesc.UpdateTime);

					tTable.setPlanID("-1");
					tTable.setClassID("-1");
					DataBaseUtils.insert(tTable);

					break;

				default:
					break;
			}

		}
	}

}
