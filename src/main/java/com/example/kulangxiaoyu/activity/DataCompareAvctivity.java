/*
 * Compares two users' sports statistics side by side, as a six-row list and as two lines on a
 * chart. onCreate sets up the title bar and views, posts the request, and only then creates
 * CompareStats and its labels, so it relies on the reply arriving later. A parsed CompareBean goes
 * first to parseCompareData, which takes both records from errDesc and fills the per-user stats
 * and chart points, and then to bindCompareData, which pushes names, icons, the list adapter and
 * chart data into the views. LoadingStateView covers the content until a reply arrives and offers
 * a retry that repeats the request.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CompareBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.OnRetryClickListener;
import unnamed.NumberUtils;
import unnamed.ProtocolUtils;
import unnamed.StatusBarHelper;

/**
 * 数据对比
 */
public class DataCompareAvctivity extends Activity {

	private TextView mineName;//自己名字
	private TextView otherName;//对方名字
	private CircleImageView mineIcon,otherIcon;//头像
	private ListView listView;
	private LineChart lineChart;
	private TextView chartMineName,chartOtherName;

	private CompareStats stats; //用于封装数据列表中的数据
	private View rootView;

	/**
	 * mineData is the errDesc record keyed by the intent's ID and otherData the one keyed by
	 * ProtocolUtils.sessionKey; bindCompareData shows each in the views with the opposite name.
	 */
	private CompareBean.CompareData mineData, otherData;
	private LoadingStateView loadingView;

	/**
	 * Filled from the intent's "ID" extra; it is both the PKUserID sent to the server and the key
	 * that decides which stats array fillEntries writes.
	 */
	String userId = "";

	/**
	 * Chart points per record, padded to at least 30 by fillEntries; dateLabels is filled only on
	 * the branch for the record whose UserID equals userId.
	 */
	List<Entry> mineEntries = new ArrayList<Entry>();
	List<Entry> otherEntries= new ArrayList<Entry>();
	List<String> dateLabels = new ArrayList<String>();

	private  boolean focusPending = true;

	/**
	 * Suffixes appended to stat values; initViews swaps them for another locale's words, so it has
	 * to run before a reply is parsed.
	 */
	private String hourUnit = " h";//时 翻译
	private String speedUnit = " Km/h";//   翻译
	private String calorieUnit = " Cal";// 翻译

	/**
	 * Builds two smoothed line sets on the left axis, with no dots, values or highlight:
	 * otherEntries and mineEntries, each in its own colour. mineEntries' set is added to dataSets
	 * first, and xValues supplies one label per x index.
	 */
	private LineData buildLineData(List<String>xValues,List<LineDataSet> dataSets) {
		LineDataSet lineDataSet1 = new LineDataSet(otherEntries, "测试折线图");
		lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);  //设置折线依赖于左轴 
		lineDataSet1.setDrawCircles(false);  
		lineDataSet1.setDrawCubic(true);  
		lineDataSet1.setDrawValues(false);  
		lineDataSet1.setCubicIntensity(0.2f);  
		lineDataSet1.setLineWidth(3.0f);  
		lineDataSet1.setCircleSize(1.75f);  
		lineDataSet1.setCircleColor(Color.WHITE);  
		lineDataSet1.setColor(Color.parseColor("#eb8533")); 
		lineDataSet1.setHighlightEnabled(false);
		lineDataSet1.setHighLightColor(Color.WHITE);

		LineDataSet lineDataSet2 = new LineDataSet(mineEntries, "测试折线图");
		lineDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);  //设置折线依赖于左轴 
		lineDataSet2.setDrawCircles(false);  
		lineDataSet2.setDrawCubic(true);  
		lineDataSet2.setDrawValues(false);  
		lineDataSet2.setHighlightEnabled(false);
		lineDataSet2.setCubicIntensity(0.2f);  
		lineDataSet2.setLineWidth(3.0f);  
		lineDataSet2.setCircleSize(1.75f);  
		lineDataSet2.setCircleColor(Color.WHITE);  
		lineDataSet2.setColor(Color.parseColor("#49ebf8")); 
		lineDataSet2.setHighLightColor(Color.WHITE);

		dataSets.add(lineDataSet2);
		dataSets.add(lineDataSet1);

		Logger.debug("devtag", "xValues="+xValues.size()+"listMine="+otherEntries.size()+"listOther="+mineEntries.size());
		LineData lineData = new LineData(xValues, dataSets);
		return lineData;
	}
	
	/**
	 * Must follow parseCompareData: icons and names from each record go to the views with the
	 * opposite name, otherData into the mine views and the reverse.
	 */
	private void bindCompareData(CompareBean data){
		
		ImageLoader.getInstance().displayImage(mineData.Icon, otherIcon);
		ImageLoader.getInstance().displayImage(otherData.Icon, mineIcon);//左下角应该是别人的名字
		
		mineName.setText(otherData.UserName);
		otherName.setText(mineData.UserName);
		
		chartMineName.setText(otherData.UserName);
		chartOtherName.setText(mineData.UserName);

		// The adapter reads stats, which fillEntries has just filled for both sides.
		listView.setAdapter(new CompareListAdapter());

		//APP持有的折线图数据
		List<LineDataSet> dataSets = new ArrayList<LineDataSet>();//获取两条折线数据，在此处进行修改

		// dataSets starts empty, and buildLineData appends both line sets to it.
		LineData lineData = buildLineData(dateLabels, dataSets);
		styleChart(lineChart, lineData, Color.parseColor("#004146"));
	}

	class CompareListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count follows the label resource array that onCreate put in place of the
			// six-slot default.
			return stats.labels.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(), R.layout.item_comparelist, null);
			TextView leftTextView = (TextView)view.findViewById(R.id.tv_left);
			TextView midTextView = (TextView)view.findViewById(R.id.tv_mid);
			TextView rightTextView = (TextView)view.findViewById(R.id.tv_right);
			midTextView.setText(stats.labels[position]);
			// Row 0 uses 12sp text on both sides; every other row uses 20sp white text. The left
			// column shows otherStats and the right column mineStats.
			if(position == 0){
				leftTextView.setTextSize(12);
				rightTextView.setTextSize(12);
			}else {
				leftTextView.setTextSize(20);
				leftTextView.setTextColor(getResources().getColor(R.color.white));
				rightTextView.setTextSize(20);
				rightTextView.setTextColor(getResources().getColor(R.color.white));
			}
			leftTextView.setText(stats.otherStats[position]);
			rightTextView.setText(stats.mineStats[position]);
			return view;
		}

	}

	/**
	 * Gives the chart no border and no description, allows dragging but not scaling, puts x labels
	 * at the bottom, draws only grid lines on the left axis, and turns off the right axis and the
	 * legend. It then sets the data and animates the y values over 500 ms.
	 */
	private void styleChart(final LineChart chart, LineData data, int color) {
		//不画边框
		chart.setDrawBorders(false);
		chart.setLogEnabled(true);
		//是否描述
		chart.setDescription("");
		//无数据时的描述
		chart.setNoDataTextDescription("");
		chart.setDrawGridBackground(false);	
		chart.setGridBackgroundColor(0x70FFFFFF);
		// enable touch gestures
		chart.setTouchEnabled(true);
		// enable scaling and dragging
		chart.setDragEnabled(true);
		chart.setScaleEnabled(false);
		chart.setPinchZoom(false);
		//X轴
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴显示位置在底部
		xAxis.setDrawLabels(true);//绘制标签  指X轴上的对应数值
		xAxis.setDrawAxisLine(false); //不画X轴线
		xAxis.setDrawGridLines(false);//不画网格
		xAxis.setTextColor(Color.WHITE);//标签文字颜色
		//Y轴
		YAxis yAxis = chart.getAxisLeft();
		yAxis.setEnabled(true);
		yAxis.setDrawLabels(false);//不画Y轴标签
		yAxis.setStartAtZero(false);//Y轴数值不强制从0开始
		yAxis.setDrawGridLines(true);
		yAxis.setDrawAxisLine(false);//不画Y轴线
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);
		rightAxis.setStartAtZero(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		// Data is set after the axes are configured and before the animation, which replays the
		// drawing.
		chart.setData(data);
		Legend legend = chart.getLegend();
		legend.setEnabled(false);
		legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
		legend.setForm(Legend.LegendForm.LINE);
		legend.setFormSize(6.0f);
		legend.setTextColor(Color.WHITE);
		chart.animateY(500);
	}


	/**
	 * Six slots per side in the order fillEntries writes them: Style, BattingTimes, Duration,
	 * MaxBattingTimes, MaxSpeed and CarolineTotal, matched to the label rows by index.
	 */
	class CompareStats{
		String[] otherStats = new String[6];
		String[] labels = new String[6];
		String[] mineStats = new String[6];
	}

	/**
	 * Picks the mine or the other array by comparing the record's UserID with userId, ignoring
	 * case, writes the six stat strings, then adds the DateData values as points at x = 0, 1, 2
	 * and so on. Shorter series are padded with zero points to 30, so 12 values give real points
	 * at x 0–11 and zeros at x 12–29; longer series are kept whole.
	 */
	private void fillEntries(List<Entry> entries,CompareBean.CompareData data){//添加数据点，不足30个时补0

		if (data.UserID.equalsIgnoreCase(userId)) {
			stats.mineStats[0] = data.Style;
			stats.mineStats[1] = data.BattingTimes;
			stats.mineStats[2] = data.Duration+hourUnit;
			stats.mineStats[3] = data.MaxBattingTimes;
			stats.mineStats[4] = data.MaxSpeed+speedUnit;
			stats.mineStats[5] = data.CarolineTotal+calorieUnit;

			int count = 0;
			// Reads mineData's map rather than the argument. count is incremented before each
			// label is made, so labels run "1", "2" and so on while x indexes start at 0.
			for(String entryLabel:mineData.DateData.values()){
				entries.add(new Entry(NumberUtils.parseFloat(entryLabel), count++));
				dateLabels.add(Integer.toString(count));
			}
			if(entries.size()<30){
				int missing = 30-entries.size();
				for (int i=0;i < missing;i++) {
					entries.add(new Entry(0, count++));
					dateLabels.add(Integer.toString(count));
				}
			}
		}else{
			stats.otherStats[0] = data.Style;
			stats.otherStats[1] = data.BattingTimes;
			stats.otherStats[2] = data.Duration+hourUnit;
			stats.otherStats[3] = data.MaxBattingTimes;
			stats.otherStats[4] = data.MaxSpeed+speedUnit;
			stats.otherStats[5] = data.CarolineTotal+calorieUnit;

			int count = 0;
			// This branch adds no labels, so every x label comes from the userId record.
			for(String entryLabel:otherData.DateData.values()){
				entries.add(new Entry(NumberUtils.parseFloat(entryLabel), count++));
			}
			if(entries.size()<30){
				int missing = 30-entries.size();
				for (int i=0;i < missing;i++) {
					entries.add(new Entry(0, count++));
				}
			}
		}
	}

	/**
	 * Reads the id from the intent on every call, so a retry sends the same PKUserID.
	 */
	private void requestCompareData(){
		Intent intent=getIntent();
		if(intent!=null){
			userId = intent.getStringExtra("ID");
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("PKUserID", userId);
		// Sends "zh_cn" when the app flags a Chinese locale and "english" otherwise.
		params.addBodyParameter("lang", MyApplication.getInstance().isChinaLocale?"zh_cn":"english");

		LogUtils.i(MyApplication.getInstance().isChinaLocale?"zh_cn":"english");
		HttpHelper.postWithParams("https://api.example/SportController/PK30Day", params, new HttpCallback() {

			@Override
			public void onFinish() {
				super.onFinish();
				// Shows the retry control two seconds after onFinish, through a Handler on the
				// thread that runs onFinish.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingView.showRetry();
					}
				}, 2000);
			}

			@Override
			public void onResult(final String result) {
				// The content is revealed and the loading view hidden before parsing, so the
				// layout shows even if parsing yields null.
				rootView.setVisibility(View.VISIBLE);
				loadingView.hide();
				Logger.debug("devtag", "Success="+result);
				// parseJson fills a fresh CompareBean; a null result skips both the parse step and
				// the bind step.
				CompareBean compareBean = (CompareBean) NumberUtils.parseJson(result, new CompareBean());
				if(compareBean!=null){
					// Must come before bindCompareData, which reads the stats and entry lists
					// filled here.
					parseCompareData(compareBean);
					bindCompareData(compareBean);
				}
			}
		});
	}

	private void parseCompareData(CompareBean data){
		// errDesc maps user ids to records; both keys must be present, because fillEntries reads
		// each record's UserID directly.
		mineData = data.errDesc.get(userId);
		otherData = data.errDesc.get(ProtocolUtils.sessionKey);
		fillEntries(mineEntries, mineData);
		fillEntries(otherEntries, otherData);
	}
	private void initViews(){
		// Switches the unit suffixes before any reply is parsed, since fillEntries appends them to
		// the stat values.
		if(MyApplication.getInstance().isOtherLocale){
			hourUnit = " jam";//时 翻译
			speedUnit = " km/jam";//   翻译
			calorieUnit = " kali";// 翻译
		}
		loadingView = (LoadingStateView) findViewById(R.id.loading_state_view);
		// A retry shows the loading state again and re-posts the same request.
		loadingView.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				loadingView.showLoading();
				requestCompareData();
			}
		});

		rootView=findViewById(R.id.rl_root);
		mineIcon=(CircleImageView) findViewById(R.id.civ_icon_mine);
		otherIcon=(CircleImageView) findViewById(R.id.civ_icon_other);
		mineName=(TextView) this.findViewById(R.id.tv_myname);
		otherName=(TextView) this.findViewById(R.id.tv_othername);
		listView=(ListView) this.findViewById(R.id.datacompare_list);
		lineChart = (LineChart) findViewById(R.id.lineChart);
		chartMineName = (TextView)findViewById(R.id.chart_mynname);
		chartOtherName = (TextView)findViewById(R.id.chart_othernname);
	}

	private void initTitleBar(){
		this.findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView text = (TextView)this.findViewById(R.id.tv_head);
		text.setText(R.string.compare);
	}

	@SuppressLint("NewApi")
	public void setStatusBarTransparent(){
		// Setting a status bar colour needs API 21 and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; older
		// versions keep the default bar.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.text_color_new_gray));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTransparent();

		setContentView(R.layout.activity_datacompareactivity);

		StatusBarHelper.setStatusBar(true,false,this , R.color.daohanglan);

		initTitleBar();

		initViews();
		// Posted before stats exists; the asynchronous reply is expected only after the two lines
		// below have run.
		requestCompareData();

		stats = new CompareStats();
		// Replaces the six-slot labels array, so the list's row count becomes the resource array's
		// length while otherStats and mineStats keep six slots.
		stats.labels = getResources().getStringArray(R.array.compare_list);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the loading view's content each time the screen is paused.
		loadingView.hideContent();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(focusPending){
			focusPending = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
