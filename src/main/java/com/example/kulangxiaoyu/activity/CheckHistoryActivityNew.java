/*
 * Shows the user's sport history as a week or day bar chart, with a grid of statistics for the
 * selected bar. On first window focus, loadFromDatabase reads all stored rows on a background
 * thread. fillDayList sorts them by date, inserts zero rows for missing days, groups the days into
 * weeks through addWeekData, and reverses both lists so index 0 is the newest. The chart posts
 * what-5 messages carrying an index and a ChartMode, and the handler then rebuilds the grid for
 * that bar. The zoom buttons switch the chart between 7 week bars and 11 day bars, and share and
 * detail open other screens for the selected week or day.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DayData;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.MainTable;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.ScrollBarChart;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.StatsGridAdapter;
import unnamed.UserApiImpl;
import unnamed.OnRetryClickListener;
import unnamed.Logger;
import unnamed.MathUtils;
import unnamed.NumberUtils;
import unnamed.TimeUtils;
import unnamed.ProtocolUtils;
import unnamed.ToastUtils;

public class CheckHistoryActivityNew extends Activity implements View.OnClickListener{

	private LoadingStateView lsv;
	private View all;
	private TextView weekTextView;  //周数据button
	private TextView dayTextView;   //日数据button
	private LinearLayout radioLayout;
	private RelativeLayout zoomInLayout;
	private RelativeLayout zoomOutLayout;
	private GridView gridView;
	private ScrollBarChart mBarChart;

	private TextView timeText;
	
	/**
	 * Both lists are filled by loadFromDatabase and fillDayList; after loading they are ordered
	 * newest first, and chart indices refer to these positions.
	 */
	private List<WeekDataBean> weekDataList = new ArrayList<WeekDataBean>();
	private List<SportMainBean> dayDataList = new ArrayList<SportMainBean>();
	
	/**
	 * Index of the bar last shown in the grid, read together with chartMode so a repeated
	 * selection of the same bar is ignored.
	 */
	private int isSelector = 0;      // 定义数据的位置
	private boolean isWeekData = true;  //默认是显示的周数据

	private MyApplication application = MyApplication.getInstance();
	
	private int screenWidth;               //屏幕的宽度
	private float itemGap;
	
	private ImageButton backImageButton;   //返回按钮
	private TextView shareTextView;        //分享按钮
    private Button mDetailBtn;

	/**
	 * Selects whether the first load and the retry button call requestNetworkData or
	 * loadFromDatabase.
	 */
	private boolean isNetWork=false;//数据是否从网络获取还是数据库
    private List<SportMainBean> listAll = new ArrayList<SportMainBean>();
    private List<String> listData = new ArrayList<String>();
    /**
     * TotalTimes of the selected day; zero greys out the detail button and makes its click do
     * nothing.
     */
    protected String totalTimes;
	private StatsGridAdapter adapter;
	private boolean isFirstDate=true;
	/**
	 * Week index last selected in week mode; shareReport uses it when the week chart is showing,
	 * and it stays 0, the newest week, until a week bar is chosen.
	 */
	private int isWitchWeek;
	private int isIndex=0;		
	private boolean isClickZoom=true;
    /**
     * Date of the selected day, passed to the detail screen and used by shareReport to find the
     * matching week.
     */
    private String nowDate;	
	private int flag=0;
	
	/**
	 * Mode the grid currently reflects; it changes only when a what-5 message arrives, not when
	 * the zoom buttons are pressed.
	 */
	private ScrollBarChart.ChartMode chartMode = ScrollBarChart.ChartMode.WEEK;
	
	/**
	 * Runs on the main thread and receives messages from the chart, from the zoom buttons and from
	 * loadFromDatabase, so all view updates happen here.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {   
			switch (msg.what) {
			// Messages 0 and 1 slide the radio bar down or up by exactly its own height over 300
			// ms, so each move undoes the other.
			case 0:
				radioLayout.animate().translationYBy(radioLayout.getHeight()).setDuration(300).start();
				break;
			case 1:
				radioLayout.animate().translationYBy(-radioLayout.getHeight()).setDuration(300).start();
				break;
			// Sent one second after a zoom click, this lifts the lock that stops repeated zoom
			// taps.
			case 2:
				isOverAnimator=true;
				break;
			// Sent once loading has finished, whether or not rows were found, to swap the loading
			// view for the content.
			case 3:
				lsv.hide();
				all.setVisibility(View.VISIBLE);
				break;	
			case 5:
				ScrollBarChart.ChartMode mode = (ScrollBarChart.ChartMode) msg.obj;
				// Skips the rebuild when the same index in the same mode is selected again.
				if (isSelector == msg.arg1&&mode.equals(CheckHistoryActivityNew.this.chartMode)) {
					break;
				}
				// listData is shared with the adapter, so it must be emptied before it is refilled
				// for the new selection.
				listData.clear();
				switch (mode) {
				case WEEK:
					isWeekData=true;
					isWitchWeek=msg.arg1;
					timeText.setText(formatWeekTitle(weekDataList.get(msg.arg1).duration)); // 得到当前的周标题
					
					WeekDataBean item = weekDataList.get(msg.arg1);     // item接收到一个周
					listData.add(item.avgSportTime+ "");
					listData.add(item.avgNum + "");               //平均球数
					listData.add(item.avgCalorie + "");
					listData.add(item.weekSportTime + "");
					listData.add(item.totalNum+ "");
					listData.add(item.totalCalorie + "");
					listData.add(item.weekMaxSpeed + "");

					// Week mode shows seven values in three columns with adapter type 0; the order
					// of these values must match what the adapter expects for that type.
					gridView.setNumColumns(3);
					adapter = new StatsGridAdapter(application, listData,0,0);
					gridView.setAdapter(adapter);
					break;
				case DAY:
					isWeekData=false;
					
					SportMainBean item2 = dayDataList.get(msg.arg1);     // item接收到一天

					totalTimes=item2.data.TotalTimes;
					// NumberUtils.toInt turns the stored count string into a number; zero marks a
					// day with no recorded swings.
					if(NumberUtils.toInt(totalTimes)==0){
						mDetailBtn.setTextColor(getResources().getColor(R.color.gray));

					}else{
						mDetailBtn.setTextColor(Color.WHITE);
					}
					nowDate=item2.date;
					// Day mode shows eleven cells: the six stroke counts, duration, total count,
					// the hit-type label, calories and maximum speed, in four columns with adapter
					// type 1.
					listData.add(item2.data.SportTypeAmount.SmashTimes);
					listData.add(item2.data.SportTypeAmount.HighFarTimes);
					listData.add(item2.data.SportTypeAmount.DriveTimes);
					listData.add(item2.data.SportTypeAmount.ParryTimes);
					listData.add(item2.data.SportTypeAmount.PickTimes);
					listData.add(item2.data.SportTypeAmount.CutTimes);
					listData.add(item2.data.SportDuration);
					listData.add(MathUtils.getTotalTimes(item2.data.SportTypeAmount));
					listData.add(getResources().getString(MathUtils.getHitTypeStringRes(item2.data.SportTypeAmount)));
					listData.add(item2.data.CarolineTotal);
					listData.add(item2.data.MaxSpeed);

					gridView.setNumColumns(4);
					adapter = new StatsGridAdapter(application, listData,1,0);
					gridView.setAdapter(adapter);

					timeText.setText(item2.date);
					break;

				}
				// The mode and index are saved only after the grid is rebuilt, so the duplicate
				// check at the top compares against what is actually shown.
				chartMode = mode;
				isSelector=msg.arg1;
				break;
			}
		}


	};
	/**
	 * False during the one-second lock after a zoom click; handler message 2 sets it back to true.
	 */
	private boolean isOverAnimator=true;
	int j=0;
	private boolean mFirst=true;


	/**
	 * Adds up the six stroke counts; EmptyTimes is left out, and a missing item, data or count
	 * object gives 0.
	 */
	private int countSportTimes(SportMainBean item){
		int times=0;
		if(item==null||item.data==null||item.data.SportTypeAmount==null){
			return times;
		}
		SportMainBean.data.SportTypeAmount type = item.data.SportTypeAmount;
		times += NumberUtils.toInt(type.CutTimes);
		times += NumberUtils.toInt(type.DriveTimes);
		times += NumberUtils.toInt(type.SmashTimes);
		times += NumberUtils.toInt(type.HighFarTimes);
		times += NumberUtils.toInt(type.ParryTimes);
		times += NumberUtils.toInt(type.PickTimes);
		return times;
	}


	/**
	 * 格式化周的标题，去掉年份并把“月”换成“/”，得到MM/dd-MM/dd的格式
	 * @param weekTime 要转换的字符串
	 * @return 格式化后的标题，输入为空时返回空字符串
	 */
	private String formatWeekTitle(String weekTime){
		String weekTimeTxt="";
		if (null != weekTime && !"".equalsIgnoreCase(weekTime)) {
			// For an input shaped "yyyy年MM月dd-yyyy年MM月dd", replacing 月 gives
			// "yyyy年MM/dd-yyyy年MM/dd"; the text after the last 年 is "MM/dd", the text between the
			// first 年 and the first "-" is "MM/dd-", and together they make "MM/dd-MM/dd".
			String time = weekTime.replace("月", "/");
			String timeBegin = time.substring(time.lastIndexOf("年")+1,time.length());
			String timeEnd = time.substring(time.indexOf("年")+1, time.indexOf("-")+1);
			weekTimeTxt = timeEnd + timeBegin;
		}
		return weekTimeTxt;
	}
	
	/**
	 * Works on the dayDataList field rather than its argument. It needs at least one row, because
	 * it reads element 0 before checking the size.
	 */
	private void fillDayList(List<SportMainBean> sports){
		// The comparator compares the date strings as text, which matches calendar order for
		// zero-padded yyyy-MM-dd.
		Collections.sort(dayDataList,new DateComparator());    //升序,时间从小到大排序
		List<SportMainBean> pairWeek = new ArrayList<>();
		// pairWeek collects the days of the week being built; addWeekData copies their values, so
		// clearing pairWeek afterwards does not affect weeks already added.
		pairWeek.add(dayDataList.get(0));
		if(dayDataList.size() == 1){
			addWeekData(pairWeek);
		}else{
			// The bound is re-read on every pass, so rows inserted into the list are visited too.
			// For days 1 and 4, pass 0 inserts day 2, pass 1 inserts day 3, and pass 2 finds day 3
			// and day 4 adjacent.
			for(int i=0;i<dayDataList.size()-1;i++){
				SportMainBean current = dayDataList.get(i);
				SportMainBean next = dayDataList.get(i+1);
				String formatDate=TimeUtils.addDays(current.date,1,"yyyy-MM-dd");
				if(!next.date.equalsIgnoreCase(formatDate)){
					// 缺少的日期用空数据补齐
					SportMainBean fillItem = new SportMainBean();
					// The filler row has zero values everywhere, so it draws an empty bar and
					// counts as a day without sport in addWeekData.
					fillItem.date=formatDate;
					fillItem.data.CarolineTotal="0";
					fillItem.data.MaxSpeed="0";
					fillItem.data.QuantityTotal="0";
					fillItem.data.Session="0";
					fillItem.data.SportDate=formatDate;
					fillItem.data.SportDuration="0";
					fillItem.data.SportTypeAmount.CutTimes="0";
					fillItem.data.SportTypeAmount.DriveTimes="0";
					fillItem.data.SportTypeAmount.EmptyTimes="0";
					fillItem.data.SportTypeAmount.HighFarTimes="0";
					fillItem.data.SportTypeAmount.ParryTimes="0";
					fillItem.data.SportTypeAmount.PickTimes="0";
					fillItem.data.SportTypeAmount.SmashTimes="0";
					dayDataList.add(i+1, fillItem);
					// The filler either joins the current week or, if it starts a new week, closes
					// the current one first.
					if(TimeUtils.isSameWeek(current.date, fillItem.date,"yyyy-MM-dd")){
						pairWeek.add(fillItem);
					}else{
						addWeekData(pairWeek);
						pairWeek.clear();
						pairWeek.add(fillItem);
					}
				}else{
					if(TimeUtils.isSameWeek(current.date,next.date,"yyyy-MM-dd")){
						pairWeek.add(next);
					}else{
						addWeekData(pairWeek);
						pairWeek.clear();
						pairWeek.add(next);
					}
				}
				// The current size includes inserted rows, so this catches the last pair and adds
				// the final, still open week.
				if(i==dayDataList.size()-2){
					addWeekData(pairWeek);
				}
			}
		}
		// Both lists are reversed so index 0 is the newest; isSelector is still 0 on the first
		// load, so the newest week is shown.
		if(weekDataList.size()!=0){
			Collections.reverse(dayDataList);
			Collections.reverse(weekDataList);
			float itemWidth = (this.screenWidth-itemGap*6)/7;           //计算每一个的宽度

			timeText.setText(formatWeekTitle(weekDataList.get(isSelector).duration)); // 得到当前的周标题
			
			
			WeekDataBean item = weekDataList.get(isSelector);     // item接收到一个周
			listData.add(item.avgSportTime+ "");
			listData.add(item.avgNum + "");               //平均球数
			listData.add(item.avgCalorie + "");
			listData.add(item.weekSportTime + "");
			listData.add(item.totalNum+ "");
			listData.add(item.totalCalorie + "");
			listData.add(item.weekMaxSpeed + "");
			
			adapter = new StatsGridAdapter(application, listData,0,0);
			gridView.setAdapter(adapter);
			mBarChart.setWeekData(weekDataList);
			mBarChart.setBarNumber(7);

			// Week mode is active: only zoom-in (to days) stays clickable, matching the zoomOut
			// branch of onClick.
			zoomInLayout.setEnabled(true);
			zoomOutLayout.setEnabled(false);
			dayTextView.setEnabled(true);	
			weekTextView.setEnabled(false);
		}else{
            ToastUtils.showToast(application, R.string.toast_no_data,
                    Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Only handles failure: message -1 shows a network toast, and other results are not handled
	 * here.
	 */
	private void requestNetworkData(){

		new UserApiImpl().getUserInfo(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case -1:
					ToastUtils.showToast(application,R.string.network_unavailable,Toast.LENGTH_SHORT);
					break;
				}
			}
		});
	}
	
	/**
	 * Collapses one week of day rows into a WeekDataBean and appends it to weekDataList, so weeks
	 * are added in the order fillDayList closes them.
	 */
	private void addWeekData(List<SportMainBean> pairWeek){
		WeekDataBean week = new WeekDataBean();
		int totalNum=0;
		int totalCalorie=0;
		int sportTime=0;
		week.dayData = new ArrayList<DayData>();
		// The week range is taken from the first day's date only, reformatted into the
		// year-month-day text that formatWeekTitle later shortens.
		week.duration=TimeUtils.getWeekDuration(pairWeek.get(0).date,"yyyy-MM-dd","yyyy年MM月dd");
		week.weekMaxSpeed = 0;
		for(int index=0;index<pairWeek.size();index++){
			SportMainBean dayInfo = pairWeek.get(index);

			DayData dayItem = new DayData();
			dayItem.date = dayInfo.date;
			// When parsing fails, the stack trace is printed and dayInWeek keeps its default
			// value, so the loop still continues.
			try {
				dayItem.dayInWeek=TimeUtils.getDayOfWeek(dayItem.date, "yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dayItem.shaQiuNum=NumberUtils.toInt(dayInfo.data.SportTypeAmount.SmashTimes);
			dayItem.gaoQiuNum=NumberUtils.toInt(dayInfo.data.SportTypeAmount.HighFarTimes);
			dayItem.cuoiuNum=NumberUtils.toInt(dayInfo.data.SportTypeAmount.CutTimes);
			dayItem.pingChouNum=NumberUtils.toInt(dayInfo.data.SportTypeAmount.DriveTimes);
			dayItem.pingDangNum=NumberUtils.toInt(dayInfo.data.SportTypeAmount.ParryTimes);
			dayItem.tiaoQiuNum=NumberUtils.toInt(dayInfo.data.SportTypeAmount.PickTimes);
			// Attack is the smash count alone and defence the pick count alone; these two feed
			// classifyRatio, which sets the day's type.
			dayItem.attackNum=(dayItem.shaQiuNum);
			dayItem.defendNum=dayItem.tiaoQiuNum;
			dayItem.calorieNum=NumberUtils.toInt(dayInfo.data.CarolineTotal);

			dayItem.sportType=ProtocolUtils.classifyRatio(dayItem.attackNum, dayItem.defendNum);//球类型
			dayItem.maxSpeed=NumberUtils.toInt(dayInfo.data.MaxSpeed);
			dayItem.sportTime=NumberUtils.toInt(dayInfo.data.SportDuration);

			// The week totals sum time, calories and strokes across all days, while maximum speed
			// keeps the largest single-day value.
			sportTime+=NumberUtils.toInt(dayInfo.data.SportDuration);
			
			if(week.weekMaxSpeed<NumberUtils.toInt(dayInfo.data.MaxSpeed)){
				week.weekMaxSpeed = NumberUtils.toInt(dayInfo.data.MaxSpeed);
			}

			totalCalorie+=NumberUtils.toInt(dayInfo.data.CarolineTotal);
			totalNum+=countSportTimes(dayInfo);
	        
			week.dayData.add(dayItem);
		}
		// Days whose six counts add to zero, filler days included, are counted as empty; for
		// example, seven days with two empty give goodDayNum 5 for setAvgRatio.
		int notDate=0;
		for(DayData dd:week.dayData){
			int shaha= dd.shaQiuNum+dd.gaoQiuNum+dd.cuoiuNum+dd.pingChouNum+ dd.pingDangNum+dd.tiaoQiuNum;
			if(shaha==0){
				notDate++;
			}
		}

		int goodDayNum = week.dayData.size()-notDate;

		week.setAvgRatio(goodDayNum);//有运动数据的天数
		week.setSportTime(sportTime);
		week.setTotalCalorie(totalCalorie);
		week.setTotalNum(totalNum);

		weekDataList.add(week);
		Logger.info("TIME",weekDataList.size()+"=weekDataList.size");
	}
	
	/**
	 * The query runs in doInBackground off the main thread, and the list updates and view changes
	 * run in onPostExecute on the main thread.
	 */
	private void loadFromDatabase() {
		new AsyncTask(){
			protected List<MainTable> queryTables(Object[] params) {
				// Null selection and arguments mean every MainTable row is returned.
				return (List) DataBaseUtils.selectOfWhere(MainTable.class,

						null, null);
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return queryTables(params);
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				List<MainTable> mainTables = (List<MainTable>) result;
				if(mainTables.size()>0){
					for(MainTable mainTable:mainTables){
						// Only rows whose date value converts to more than 16435 are kept and
						// converted into SportMainBean.
						if(NumberUtils.toInt(mainTable.getdate())>16435){
						SportMainBean fromJson = ProtocolUtils.toSportMainBean(mainTable);
						dayDataList.add(fromJson);
						}
					}
				}
				if(dayDataList.size()>0){
					fillDayList(dayDataList);
				}else{
					// Seven zeros fill the seven cells of the week grid when no row is kept.
					listData.add("0");
					listData.add("0");               //平均球数
					listData.add("0");
					listData.add("0");
					listData.add("0");
					listData.add("0");
					listData.add("0");

					adapter = new StatsGridAdapter(application, listData,0,0);
					gridView.setAdapter(adapter);
					ToastUtils.showToast(application, R.string.toast_no_data,
							Toast.LENGTH_SHORT);

				}
				handler.sendEmptyMessage(3);
			}
		}.execute();
	}

	/**
	 * 分享数据
	 */
	private  void shareReport(){
		// Sharing needs at least one week; otherwise a toast is shown and no screen opens.
		if(weekDataList==null){
			ToastUtils.showToast(getApplicationContext(), R.string.cant_share, Toast.LENGTH_SHORT);
			return ;
		}
		if(weekDataList.size()==0) {
			ToastUtils.showToast(getApplicationContext(), R.string.cant_share, Toast.LENGTH_SHORT);
			return;
		}else{
			Intent intent = new Intent(getApplicationContext(),TrainningReportActivity.class);
			Bundle bundle = new Bundle();
			WeekDataBean currentWeekDataBean = null;
			// For day data, the week is found by checking which week's duration range contains
			// nowDate, with both converted to integers by NumberUtils.dateToInt.
			if(!isWeekData){      //若为日数据的分享，需要判断为哪一周
					int  isWeekDay =-1;
				for(int i=0;i<weekDataList.size();i++){
					WeekDataBean weekDataBean = weekDataList.get(i);
					
					// duration holds the start and end separated by "-", so split[0] is the first
					// day and split[1] the last.
					String[] split = weekDataBean.duration.split("-");
					int minDate = NumberUtils.dateToInt(split[0]);
					int maxDate = NumberUtils.dateToInt(split[1]);
					int nowDate = NumberUtils.dateToInt(this.nowDate);
					
					Logger.debug("HistoryDataTest", "minDate="+minDate+";maxDate="+maxDate+";nowDate="+nowDate);
									
					if(nowDate>=minDate&&nowDate<=maxDate){	
				        Logger.debug("HistoryDataTest","isWitchWeek="+i);

						isWeekDay=i;
						break;						
					} 
				}
				if(isWeekDay>=0){
				  currentWeekDataBean = weekDataList.get(isWeekDay);	
				}else {
					Toast.makeText(getApplicationContext(),getString(R.string.huipai_nodate), Toast.LENGTH_LONG).show();
					currentWeekDataBean =null;

				}
			
			
		}else{
			// In week mode, the index is checked against the list size, and an out-of-range index
			// sends a null week.
			if(weekDataList.size()>isWitchWeek){
			  currentWeekDataBean =  weekDataList.get(isWitchWeek);	
			}else{
				currentWeekDataBean =null;
			}
		}

			// The chosen week, or null, is passed as the serializable "currentWeek" extra to
			// TrainningReportActivity.
			bundle.putSerializable("currentWeek",currentWeekDataBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	//设置状态栏的颜色
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	public  Boolean setTransparentStatusBar(){
		// Only Lollipop and later can color the status bar; earlier versions are left unchanged,
		// and the method returns false in every case.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.daohanglan));
		}
		return false;

	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ib_backarrow:
			finish();
			break;
		case R.id.tv_share:
			MobclickAgent.onEvent(getApplicationContext(),"TrainingReport");
			shareReport();
			break;
		case R.id.zoomOut:
			// The isOverAnimator lock drops extra taps until message 2 arrives one second later.
			if(isOverAnimator){
				isOverAnimator=false;
				handler.sendEmptyMessageDelayed(2, 1000);
				mBarChart.setWeekData(weekDataList);
				mBarChart.setBarNumber(7);
				zoomInLayout.setEnabled(true);
				zoomOutLayout.setEnabled(false);
				dayTextView.setEnabled(true);
				weekTextView.setEnabled(false);
				// The day-detail button applies only to days, so it shrinks out of view when
				// returning to weeks; isShown keeps the animation from running twice.
				if(mDetailBtn.isShown()){
					Animation mHiddenAction = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 
							Animation.RELATIVE_TO_SELF, 1.0f, 
							Animation.RELATIVE_TO_SELF, 0.5f);
					mHiddenAction.setDuration(500);
					mDetailBtn.startAnimation(mHiddenAction);	
					mDetailBtn.setVisibility(View.GONE);
				}				
			}

			break;
		case R.id.zoomIn:
			// Switches the chart to day bars, eleven per screen, and reverses the enabled states
			// set for week mode.
			if(isOverAnimator){
				isOverAnimator=false;
				handler.sendEmptyMessageDelayed(2, 1000);
				mBarChart.setDayData(dayDataList);
				mBarChart.setBarNumber(11);
				zoomInLayout.setEnabled(false);
				zoomOutLayout.setEnabled(true);
				dayTextView.setEnabled(false);
				weekTextView.setEnabled(true);
				if(!mDetailBtn.isShown()){
					Animation mShowAction = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
							Animation.RELATIVE_TO_SELF, 1.0f, 
							Animation.RELATIVE_TO_SELF, 0.5f);
					mShowAction.setDuration(500);
					mDetailBtn.startAnimation(mShowAction);
					mDetailBtn.setVisibility(View.VISIBLE);
				}
			}

			break;
		}
	}
		 
	

	/**
	 * Raw Comparator that casts both arguments, so the list it sorts must contain only
	 * SportMainBean items.
	 */
	public class DateComparator implements Comparator{
		public int compareByDate(SportMainBean o1,SportMainBean o2){
		    return o1.date.compareTo(o2.date);
		}
		
		@Override
		public int compare(Object arg0, Object arg1) {
			return compareByDate((SportMainBean)arg0,(SportMainBean)arg1);
		}
	    
	}


	@Override
	protected void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		setTransparentStatusBar();
		setContentView(R.layout.activity_check_history_new);

		all = findViewById(R.id.root_layout);
		lsv = (LoadingStateView) findViewById(R.id.loading_state_view);
		// Retry shows the loading state again and repeats the same load that onWindowFocusChanged
		// chose.
		lsv.setOnRetryClickListener(new OnRetryClickListener() {
			@Override
			public void onRetryClick() {
				lsv.showLoading();
				if (isNetWork) {
					requestNetworkData();
				}else{
					loadFromDatabase();
				}
				
			}

		});
		
		listAll=application.getSportList();
		
		this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		
		zoomInLayout = (RelativeLayout)findViewById(R.id.zoomIn);
		zoomOutLayout = (RelativeLayout)findViewById(R.id.zoomOut);
		weekTextView = (TextView)findViewById(R.id.tv_week);
		dayTextView=(TextView)findViewById(R.id.tv_day);
		radioLayout = (LinearLayout)findViewById(R.id.main_radio);
		gridView = (GridView)findViewById(R.id.gv);
		timeText = (TextView) findViewById(R.id.tv_time);
		shareTextView=(TextView)findViewById(R.id.tv_share);
		backImageButton=(ImageButton)findViewById(R.id.ib_backarrow);
		mDetailBtn=(Button)findViewById(R.id.btn_todetial);
		// Opens the detail screen for nowDate only when the selected day has a non-zero
		// TotalTimes.
		mDetailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                if(NumberUtils.toInt(totalTimes)!=0){
                    Intent mIntent = new Intent(application, DetialActivity.class);
                    mIntent.putExtra("date",nowDate);
                    startActivity(mIntent);
                }
			}
		});

		shareTextView.setOnClickListener(this);
		backImageButton.setOnClickListener(this);
		zoomInLayout.setOnClickListener(this);
		zoomOutLayout.setOnClickListener(this);
		// Returning false leaves every touch to the grid's normal handling.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			long touchDownTime = 0;
			long touchUpTime = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				}
		});
		mBarChart = (ScrollBarChart) findViewById(R.id.mBarChart);
		// Gives the chart this activity's handler, so bar selections arrive as what-5 messages.
		mBarChart.setHandler(handler);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Hides the content of the loading view while the screen is paused.
		lsv.hideContent();
		
	}


	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);

		MobclickAgent.onEvent(getApplicationContext(),"WeekHistory");
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// mFirst limits this to the first focus gain, so later focus changes do not reload the
		// data.
		if(mFirst){
			mFirst=false;
			// Hides the loading view after two seconds even if loading has not yet sent message 3.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					lsv.hide();
				}
			}, 2000);
			if(isNetWork){
				requestNetworkData();
			}else{
				loadFromDatabase();
			}
		}
	}

}
