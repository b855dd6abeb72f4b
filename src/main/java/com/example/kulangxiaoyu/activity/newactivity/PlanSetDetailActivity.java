/*
 * Lets the user pick weekdays for the unfinished classes of one training course, and turns those
 * picks into dated classes. onCreate loads the course's classes from the local database by the
 * intent's TrainID and keeps those whose finished flag is "0". When the intent allows it,
 * loadDetail ticks the weekday boxes that match those classes' current dates. Each box change goes
 * through onCheckedChanged, which edits selectedDays and calls rescheduleClasses to compute new
 * dates, write them to the database and refresh the list and preview. The bottom button sends
 * selectedDays to the server, and the EventBus reply stores the plan ID and the computed dates
 * before the screen closes.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.ClassesListData;
import com.example.kulangxiaoyu.beans.TrainPlanBeans;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequests;
import unnamed.PlanDetailAdapter;
import unnamed.ErrorToaster;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.StatusBarHelper;
import de.greenrobot.event.EventBus;

/**
 *  训练计划设置详细页面
 */
public class PlanSetDetailActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Read from the intent extra "TrainID" in onCreate; every database read and write in this
	 * activity is keyed by it.
	 */
	private String trainId;//训练课编号
	private PlanDetailAdapter adapter;
	private View headerView;
	private ListView listView;//排课列表-展示
	private CheckBox monCheck, thuCheck, wenCheck, theCheck, friCheck, satCheck, sunCheck;//周一，周二。。。周日 对应的多选按钮
	private TextView resetText,// 重置文本
					 bottomText,// 底部文本
					 previewText,// 预览排课情况标题
					 noSetTargetText;//没有设定目标时显示的文本
	private ImageButton backArrow;// 返回按钮
	private LinearLayout bottomLayout;// 底部布局
	/**
	 * Replaced in onCreate by the database result; only its unfinished entries are carried on.
	 */
	private List<ClassesListData> allClasses = new ArrayList<ClassesListData>();//全部课
	/**
	 * Filled once in onCreate and never refreshed. Its size caps how many weekdays can be
	 * selected, and its order decides which class ID receives which new date in rescheduleClasses.
	 */
	private List<ClassesListData> unfinishedClasses = new ArrayList<ClassesListData>();//未完课
    /**
     * Feeds only the first adapter built in loadDetail; later refreshes build fresh lists from the
     * database.
     */
    private List<ClassesListData> pendingClasses = new ArrayList<ClassesListData>();//待排课
	/**
	 * Used only in loadDetail, as a copy of unfinishedClasses.
	 */
	private List<ClassesListData> displayClasses = new ArrayList<ClassesListData>();//待展示实体数据集合
	/**
	 * When false, onCheckedChanged ignores box changes, so saveClassWeekdays can tick boxes
	 * without adding days or rescheduling; it must be set back to true afterwards.
	 */
	private boolean checkListenable = true;//多选监听开关
	private boolean canSet = true;// 是否可以排课
	/**
	 * Set true after loadDetail, so the user's first box change clears every other box and
	 * replaces the loaded pattern with a fresh choice.
	 */
	private boolean needUncheck = false;// 是否取消其他多选框的选中状态
	/**
	 * From the intent extra "weekNum", default 0; it appears only in the first preview text.
	 */
	private int weekNum;// 计划学习周期
	/**
	 * Key and value are both the day number, 1 for Monday to 7 for Sunday; being a map, it holds
	 * one entry per day, so checking a day twice adds nothing.
	 */
	private HashMap<Integer, Integer> selectedDays = new HashMap<Integer, Integer>();// 所选择的课的星期
	/**
	 * Dates from the latest rescheduleClasses call; read again when the server confirms the plan.
	 */
	private List<Date> classDates = new ArrayList<Date>();// 课所在的日期集合
	private TrainingTable trainingTable;// 训练课实体类

	/** 初始化布局内容 */
	private void initViews() {
		// Inflated without a parent and added as the list header, so the preview text is looked up
		// through headerView rather than through the activity.
		headerView = View.inflate(getApplicationContext(), R.layout.plan_set_detail_header, null);
		listView = (ListView) findViewById(R.id.detail_list);
		listView.addHeaderView(headerView);
		previewText = (TextView) headerView.findViewById(R.id.preview);
		bottomText = (TextView) findViewById(R.id.bootom_text);
		monCheck = (CheckBox) findViewById(R.id.mon); //周一
		thuCheck = (CheckBox) findViewById(R.id.thu); //周二
		wenCheck = (CheckBox) findViewById(R.id.wen); //周三
		theCheck = (CheckBox) findViewById(R.id.the); //周四
		friCheck = (CheckBox) findViewById(R.id.fri); //周五
		satCheck = (CheckBox) findViewById(R.id.sat); //周六
		sunCheck = (CheckBox) findViewById(R.id.sun); //周日
		backArrow = (ImageButton) findViewById(R.id.ib_backarrow);
		bottomLayout = (LinearLayout) findViewById(R.id.bootom);
		resetText = (TextView) findViewById(R.id.reset);
		noSetTargetText = (TextView) findViewById(R.id.nosetTarget);

		resetText.setOnClickListener(this);//重置点击事件
		backArrow.setOnClickListener(this);//返回点击事件
		bottomLayout.setOnClickListener(this);//点击底部完成事件
		// All seven boxes share one listener; onCheckedChanged tells them apart by view ID.
		monCheck.setOnCheckedChangeListener(this);
		thuCheck.setOnCheckedChangeListener(this);
		wenCheck.setOnCheckedChangeListener(this);
		theCheck.setOnCheckedChangeListener(this);
		friCheck.setOnCheckedChangeListener(this);
		satCheck.setOnCheckedChangeListener(this);
		sunCheck.setOnCheckedChangeListener(this);
	}

	/** 加载详情,读取向上级传递过来的数据，设置到选项中 */
	private void loadDetail() {
			displayClasses.addAll(unfinishedClasses);
			saveClassWeekdays(displayClasses);//保存课的星期，并选中对应按钮
			// Read after saveClassWeekdays has written the weekday labels, so the adapter shows
			// them.
			List<ClassesListData> trainDetail = (List<ClassesListData>) DataBaseUtils.selectOfClassDetail(ClassesListData.class, trainId);
			for (int i = 0; i < trainDetail.size(); i++) {//填充到适配器中
                if ("0".equals(trainDetail.get(i).getFinished())) {
                    pendingClasses.add(trainDetail.get(i));
                }
			}
			adapter = new PlanDetailAdapter(getApplicationContext(), pendingClasses);//此处会填充待排课的全部课
			listView.setAdapter(adapter);

			// This first preview uses weekNum from the intent and the span of all classes,
			// finished ones included. rescheduleClasses later shows the selected-day count and the
			// span of unfinished classes only.
			previewText.setText(getString(R.string.plan_set_detail_text2) + weekNum + getString(R.string.plan_set_detail_text3) + countWeeks(trainDetail) + getString(R.string.plan_set_detail_text4));//排课预览文本
			checkListenable = true;
	}

	/**
	 * 取消其他选择
	 */
	private void uncheckOthers(int i) {
		// Runs at most once per load. The flag is cleared before any box is unchecked. Each box
		// that really changes then fires onCheckedChanged, which removes that day and calls back
		// here without clearing again. Example: loaded classes fall on Monday and Thursday and the
		// user taps Friday; Friday is added, then Monday and Thursday are unchecked, leaving only
		// Friday.
		if (needUncheck) {
			needUncheck = false;
			switch (i) {
				case 1:
					thuCheck.setChecked(false);
					wenCheck.setChecked(false);
					theCheck.setChecked(false);
					friCheck.setChecked(false);
					satCheck.setChecked(false);
					sunCheck.setChecked(false);
					break;
				case 2:
					monCheck.setChecked(false);
					wenCheck.setChecked(false);
					theCheck.setChecked(false);
					friCheck.setChecked(false);
					satCheck.setChecked(false);
					sunCheck.setChecked(false);
					break;
				case 3:
					monCheck.setChecked(false);
					thuCheck.setChecked(false);
					theCheck.setChecked(false);
					friCheck.setChecked(false);
					satCheck.setChecked(false);
					sunCheck.setChecked(false);
					break;
				case 4:
					monCheck.setChecked(false);
					thuCheck.setChecked(false);
					wenCheck.setChecked(false);
					friCheck.setChecked(false);
					satCheck.setChecked(false);
					sunCheck.setChecked(false);
					break;
				case 5:
					monCheck.setChecked(false);
					thuCheck.setChecked(false);
					wenCheck.setChecked(false);
					theCheck.setChecked(false);
					satCheck.setChecked(false);
					sunCheck.setChecked(false);
					break;
				case 6:
					monCheck.setChecked(false);
					thuCheck.setChecked(false);
					wenCheck.setChecked(false);
					theCheck.setChecked(false);
					friCheck.setChecked(false);
					sunCheck.setChecked(false);
					break;
				case 7:
					monCheck.setChecked(false);
					thuCheck.setChecked(false);
					wenCheck.setChecked(false);
					theCheck.setChecked(false);
					friCheck.setChecked(false);
					satCheck.setChecked(false);
					break;
			}

			needUncheck = false;
		}
	}

	/**
	 * 将课的星期保存到数据库中，并设置对应按钮为选中状态
	 * @param classList 课集合
	 */
	private void saveClassWeekdays(List<ClassesListData> classList) {

		// Turns the listener off so the ticks below neither add to selectedDays nor start another
		// reschedule; this method never turns it back on, so its callers do.
		checkListenable = false;
		for (int i = 0; i < classList.size(); i++) {

			// A fresh object carrying only the weekday label is passed to the update, with the
			// class ID and trainId picking the row.
			ClassesListData classData = new ClassesListData();
			// Class dates are expected in yyyy-MM-dd form.
			SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = formatter.parse(classList.get(i).getClassDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Date.getDay counts 0 for Sunday through 6 for Saturday, unlike the Monday-first 1 to
			// 7 numbering of selectedDays. Boxes are only ticked here, never cleared, so earlier
			// ticks stay.
			switch (date.getDay()) {
				case 0:
					sunCheck.setChecked(true);
					classData.setWeek(getString(R.string.sun));
					break;
				case 1:
					monCheck.setChecked(true);
					classData.setWeek(getString(R.string.mon));
					break;
				case 2:
					thuCheck.setChecked(true);
					classData.setWeek(getString(R.string.tues));
					break;
				case 3:
					wenCheck.setChecked(true);
					classData.setWeek(getString(R.string.wind));
					break;
				case 4:
					theCheck.setChecked(true);
					classData.setWeek(getString(R.string.thuse));
					break;
				case 5:
					friCheck.setChecked(true);
					classData.setWeek(getString(R.string.fir));
					break;
				case 6:
					satCheck.setChecked(true);
					classData.setWeek(getString(R.string.statur));
					break;
			}
			DataBaseUtils.updataTrainDetailClass(classData, classList.get(i).getClassID(), trainId);
		}
	}

	/** 计算训练课的周期 */
	private int countWeeks(List<ClassesListData> trainDetail) {
		// An empty or one-class list counts as one week.
		int courseCycle = 1;
		if (trainDetail.size() > 1) {
			Date startTime = null, endTime = null;
			SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Takes the first and last entries as given, so the list is expected in date
				// order.
				startTime = formatter.parse(trainDetail.get(0).getClassDate());
				endTime = formatter.parse(trainDetail.get(trainDetail.size() - 1).getClassDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Both dates are moved back to the Monday of their week. A Monday start and the
			// following Sunday then count as 1 week, not 2.
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(startTime);
			// (getDay() + 6) % 7 is the number of days since Monday: Sunday (0) gives 6, Monday
			// (1) gives 0, Wednesday (3) gives 2.
			calendar1.add(Calendar.DAY_OF_MONTH, -((startTime.getDay() + 6) % 7));
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(endTime);
			calendar2.add(Calendar.DAY_OF_MONTH, -((endTime.getDay() + 6) % 7));
			// Rounding absorbs an hour gained or lost to a daylight-saving change between the two
			// Mondays. Example: start on a Wednesday and end on the Tuesday 13 days later; the
			// Mondays fall 2 days before and 12 days after the start, 14 days apart, so 2 weeks
			// and a cycle of 3.
			int weeks = (int) Math.round((calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) / (7 * 24 * 60 * 60 * 1000.0));
			courseCycle = weeks + 1;
		}
		return courseCycle;
	}

	/**
	 * 根据所选星期重新排列课的日期，并刷新列表
	 */
	private void rescheduleClasses() {

		classDates.clear();//清空日期排布集合
		/*
			选中的天数以如下序号保存
			周一 周二   周三  周四  周五  周六  周日
			1    2     3    4    5    6    7
		 */
		List categoryIds = new ArrayList(selectedDays.entrySet());
		Collections.sort(categoryIds, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return (((Map.Entry<Integer, Integer>) o1).getKey()).compareTo(((Map.Entry<Integer, Integer>) o2).getKey());
			}
		});
        // 课的日期=当前日期+（选中的星期与今天相差的天数）
		Date date = new Date();
		// Sunday is remapped to 7 to match the numbering of selectedDays.
		int currWeek = date.getDay();
		if (currWeek == 0) {
			currWeek = 7;
		}
		for (int i = 0; i < categoryIds.size(); i++) {
			// A selected day that is today or later in the week is dated this week; an earlier day
			// moves to next week. Example: today is Thursday (4); Friday (5) is 1 day ahead and
			// Tuesday (2) is 2 - 4 + 7 = 5 days ahead.
			if (currWeek <= ((Map.Entry<Integer, Integer>) categoryIds.get(i)).getValue()) {
				// The offset is int arithmetic; the largest, 7 days, is 604,800,000 ms and fits.
				// Dates keep the current time of day, which the yyyy-MM-dd formatting below drops.
				Date d1 = new Date(date.getTime() + (((Map.Entry<Integer, Integer>) categoryIds.get(i)).getValue() - currWeek) * 24 * 60 * 60 * 1000);
	            classDates.add(d1);
		    } else {
			    Date d1 = new Date(date.getTime() + (((Map.Entry<Integer, Integer>) categoryIds.get(i)).getValue() - currWeek + 7) * 24 * 60 * 60 * 1000);
		        classDates.add(d1);
			}
		}

		//保证课程按照日期正序排列
		Collections.sort(classDates, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return (((Date) o1).compareTo((Date) o2));
			}
		});
		if (classDates.size() > 0) {
            int m = 0;
			// Repeats the pattern week by week until there is one date per unfinished class; each
			// pass adds 7 days to entry m, which walks through the growing list. Example: Friday
			// +1 and Tuesday +5 with five classes give +1, +5, +8, +12, +15.
			while (unfinishedClasses.size() > classDates.size()) {
				Date date1 = new Date(classDates.get(m).getTime() + 1000 * 60 * 60 * 24 * 7);
				classDates.add(date1);
                m++;
			}
		}

		SimpleDateFormat formatter =new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < classDates.size(); i++) {
	        ClassesListData classData = new ClassesListData();
			classData.setClassDate(formatter.format(classDates.get(i)));
			Logger.log("debug0901","日期="+formatter.format(classDates.get(i)));
			// Indexing unfinishedClasses by i relies on classDates being no longer than it, which
			// the size cap in onCheckedChanged keeps.
			DataBaseUtils.updataTrainDetailClass(classData, unfinishedClasses.get(i).getClassID(), trainId);
	    }

	    // Reached when the last selected day is unchecked. The boxes are then usually already
	    // clear, and setChecked(false) on a clear box fires no listener.
	    if (selectedDays.size() == 0) {//全部取消时
                monCheck.setChecked(false);
                thuCheck.setChecked(false);
                wenCheck.setChecked(false);
                theCheck.setChecked(false);
                friCheck.setChecked(false);
                satCheck.setChecked(false);
                sunCheck.setChecked(false);
                if (adapter != null) {
	                adapter.clear();
	            }
		        previewText.setText("");
			   //将选中的天数对应的序号重置
			   selectedDays.clear();
		} else {// 此处为选中时的状态

			   List<ClassesListData> checkedClasses = new ArrayList<ClassesListData>();
			   // Reads the rows just updated, so the ticks and weekday labels follow the new
			   // dates.
			   List<ClassesListData> trainDetail = (List<ClassesListData>) DataBaseUtils.selectOfClassDetail(ClassesListData.class, trainId);
			   for (int j = 0; j < trainDetail.size(); j++) {
                   if ("0".equals(trainDetail.get(j).getFinished())) {
                       checkedClasses.add(trainDetail.get(j));
                   }
               }
               saveClassWeekdays(checkedClasses);

			   List<ClassesListData> datas = new ArrayList<ClassesListData>();
			   // Read again after the labels were written, so the list shows them.
			   List<ClassesListData> unfinishs = (List<ClassesListData>) DataBaseUtils.selectOfClassDetail(ClassesListData.class, trainId);
			   for (int q = 0; q < unfinishs.size(); q++) {
                   if ("0".equals(unfinishs.get(q).getFinished())) {
                       datas.add(unfinishs.get(q));
                   }
               }
			   // No adapter exists yet when loadDetail was skipped because the intent passed
			   // canset false.
			   if (adapter == null) {
			       adapter = new PlanDetailAdapter(getApplicationContext(), datas);
			       listView.setAdapter(adapter);
			   } else {
			       adapter.setData(datas);
			   }
	           previewText.setText(getString(R.string.plan_set_detail_text2) + selectedDays.size() + getString(R.string.plan_set_detail_text3) + countWeeks(datas) + getString(R.string.plan_set_detail_text4));
        	   checkListenable = true;
        }
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// Ignored while saveClassWeekdays is ticking boxes.
			if (checkListenable) {//除了初始化状态，选中状态改变时，默认全部取消选定，让用户将自己的重新选择
				switch (compoundButton.getId()) {
                    case R.id.mon://周一
                        if (b) {
			                // A day is accepted only while fewer days are selected than there are
			                // unfinished classes, so every selected day gets a class. A rejected
			                // box is unchecked again, which re-enters this method with b false.
			                if (selectedDays.size() < unfinishedClasses.size()) {
		                        selectedDays.put(1, 1);
		                    } else {
			                    monCheck.setChecked(false);
			                    Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
			                }
		                } else {
			                selectedDays.remove(1);
			            }

           				 // Called for checks and unchecks alike, so the first change after loading
           				 // clears the loaded pattern either way.
           				 uncheckOthers(1);
	                     break;
                    case R.id.thu://周二
	                    if (b) {
			                if (selectedDays.size() < unfinishedClasses.size()) {
		                        selectedDays.put(2, 2);
		                    } else {
			                    thuCheck.setChecked(false);
			                    Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
			                }
		                } else {
			                selectedDays.remove(2);
			            }
                        uncheckOthers(2);
                        break;
                    case R.id.wen://周三
                        if (b) {
			                if (selectedDays.size() < unfinishedClasses.size()) {
		                        selectedDays.put(3, 3);
		                    } else {
			                    wenCheck.setChecked(false);
			                    Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
			                }
		                } else {
			                selectedDays.remove(3);
			            }
                        uncheckOthers(3);
	                    break;
                    case R.id.the://周四
	                    if (b) {
			                if (selectedDays.size() < unfinishedClasses.size())  {
		                        selectedDays.put(4, 4);
		                    } else {
			                    theCheck.setChecked(false);
			                    Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
			                }
		                } else {
			                selectedDays.remove(4);
			            }
                        uncheckOthers(4);
	                    break;
	                case R.id.fri://周五
                        if (b) {
			                if (selectedDays.size() < unfinishedClasses.size()) {
		                        selectedDays.put(5, 5);
		                    } else {
			                    friCheck.setChecked(false);
			                    Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
			                }
		                } else {
			                selectedDays.remove(5);
			            }
                        uncheckOthers(5);
                        break;
	                case R.id.sat://周六
	                    if (b) {
			                if (selectedDays.size() < unfinishedClasses.size()) {
		                        selectedDays.put(6, 6);
		                    } else {
			                    satCheck.setChecked(false);
			                    Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
			                }
		                } else {
			                selectedDays.remove(6);
			            }
                        uncheckOthers(6);
	                    break;
	                case R.id.sun://周日
		                if (b) {
			                if (selectedDays.size() < unfinishedClasses.size()) {
		                        selectedDays.put(7, 7);
		                    } else {
			                    sunCheck.setChecked(false);
			                    Toast.makeText(getApplicationContext(), getString(R.string.set_plan_text1), Toast.LENGTH_SHORT).show();
			                }
		                } else {
			                selectedDays.remove(7);
			            }
		                uncheckOthers(7);
		                break;
	            }
				// Every change, accepted or rejected, recomputes and rewrites all unfinished class
				// dates at once, before any plan is submitted.
				rescheduleClasses();
			}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ib_backarrow:// 返回
				finish();
				break;
			case R.id.reset:// 重置
				// Each box going from checked to clear fires onCheckedChanged, which removes its
				// day and reschedules before the clears below.
				monCheck.setChecked(false);
				thuCheck.setChecked(false);
				wenCheck.setChecked(false);
				theCheck.setChecked(false);
				friCheck.setChecked(false);
				satCheck.setChecked(false);
				sunCheck.setChecked(false);
				if (adapter != null) {
					adapter.clear();
				}
				previewText.setText("");
				selectedDays.clear();
				break;
			case R.id.bootom:// 底部按钮，完成设计
				// Tests the boxes rather than selectedDays, because right after loading boxes can
				// be ticked while selectedDays is empty.
				if(!monCheck.isChecked() && !thuCheck.isChecked() && !wenCheck.isChecked() && !theCheck.isChecked()
						&& !friCheck.isChecked() && !satCheck.isChecked() && !sunCheck.isChecked()) {
					Toast.makeText(getApplicationContext(), getString(R.string.traininghistory_text3), Toast.LENGTH_SHORT).show();
				}else{
					// An empty selectedDays here means the boxes were ticked only by loading, so
					// the existing schedule is kept and the screen closes. Otherwise the request's
					// result arrives later in onEventMainThread.
					if (selectedDays.size() > 0) {
                        ApiRequests.addPlan(trainId, selectedDays);
		            } else {
			            finish();
			        }
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_set_detail);
		StatusBarHelper.applyStatusBar(true, false, this, R.color.daohanglan);

		// Filled and saved only after the server accepts the plan.
		trainingTable = new TrainingTable();

		Intent intent = getIntent();
		if(intent != null) {
            trainId = intent.getStringExtra("TrainID");
            weekNum = intent.getIntExtra("weekNum", 0);
			canSet = intent.getBooleanExtra("canset", true);
        }

		// Loaded before initViews and loadDetail, which both depend on unfinishedClasses.
		allClasses = (List<ClassesListData>) DataBaseUtils.selectOfClassDetail(ClassesListData.class, trainId);
		for (int j = 0; j < allClasses.size(); j++) {
            if ("0".equals(allClasses.get(j).getFinished())) {
                unfinishedClasses.add(allClasses.get(j));
            }
		}
		initViews();
		// With canset false, no boxes are ticked, the list stays empty and needUncheck stays
		// false, so the choice starts from nothing.
		if (canSet) {
			loadDetail();
			needUncheck = true;
		}
	}

	public void onEventMainThread(ListItem event) {

		Gson gson = new Gson();
		// Only events of type 55 are handled. Status 0 shows the error and keeps the screen open,
		// 1 stores the plan and closes, and other statuses are ignored.
		if(event.type == 55) {
			switch (event.status) {
			case 0:
				ErrorToaster.showErrorToast(event.response);
				break;
			case 1:
				Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4_set_success), Toast.LENGTH_SHORT).show();
				PrefsUtil.putBoolean(getApplicationContext(), "HAVAPLAN", true);
				// The plan ID is read from the errDesc part of the JSON reply.
				TrainPlanBeans planBean = gson.fromJson(event.response, TrainPlanBeans.class);
                trainingTable.setPlanID(planBean.getErrDesc().getID());
	            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		        StringBuffer sb = new StringBuffer();
                // Each date from the latest reschedule is written as yyyy-MM-dd followed by a
                // comma, including after the last one.
                for (int k = 0; k < classDates.size(); k++) {
                    Logger.log("debug0901", "日期=" + f.format(classDates.get(k)));
			        sb.append(f.format(classDates.get(k)) + ",");
		        }
		        trainingTable.setClassDate(sb.toString());
                DataBaseUtils.updataTrain(trainingTable);
				finish();
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Paired with registration in onResume, so replies are delivered to this activity only
		// while it is in the foreground.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		EventBus.getDefault().register(this);
		super.onResume();
	}
}
