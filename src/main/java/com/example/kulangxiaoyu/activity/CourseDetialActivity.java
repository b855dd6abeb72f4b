/*
 * Shows course history one week per ViewPager page, with arrows to step between weeks and a label
 * holding the selected week's date range. onCreate must call loadExtras before initViews, because
 * the intent's week list decides how many fragments are created. updateDate then fills the label
 * for the starting page, and bindListeners hooks up the back and arrow buttons. Each page
 * selection reruns updateDate, which filters the intent's history records down to the selected
 * week.
 */
package com.example.kulangxiaoyu.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.adapter.CourseDetailPageAdapter;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.fragment.CouseDetailFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseUtil;

/**
 * 单个课程信息活动
 */
public class CourseDetialActivity extends FragmentActivity implements View.OnClickListener{


	private TextView timeText;                                                                     //显示时间
	private Typeface typeface;
	private ViewPager viewPager;                                                                    //ViewPaer展示课程
	/**
	 * Each entry is a week key compared against a record's "YearWeek,Year" string; its size is the
	 * page count.
	 */
	private List<String> weekList = new ArrayList<String>();                                           //显示某一周时间
	private ArrayList<Fragment> fragments;                                                         //存fragment，即Viewpager限量展示
	private List<CourseInfoBean.info.History> historyList;                                         //存储数据
	/**
	 * Only the starting page; after that onClick reads the pager's own current item.
	 */
	private int position = 0;                                                                      //当前页
	private ImageView backImage,leftImage,rightImage;

	private void initViews(){
		typeface = Typeface.createFromAsset(getAssets(), "AkzidenzGrotesk-MediumCond.otf");
		fragments = new ArrayList<>();                                             
		backImage = (ImageView)findViewById(R.id.iv_back_img);
		viewPager = (ViewPager)findViewById(R.id.viewpager_course);
		timeText = (TextView)findViewById(R.id.tv_course_time);
		leftImage = (ImageView)findViewById(R.id.iv_left_img);
		rightImage = (ImageView)findViewById(R.id.iv_right_img);
		timeText.setTypeface(typeface);
		// One fragment per week, each created with just its page index.
		for(int i=0;i<weekList.size();i++){
			fragments.add(CouseDetailFragment.newInstance(i));
		}
		viewPager.setAdapter(new CourseDetailPageAdapter(this.getSupportFragmentManager(), fragments));
		// Set before the page listener is attached, so this first jump does not call updateDate.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//滑动监听，控制更新数据
			@Override
			public void onPageSelected(int arg0) {
				updateDate(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	/**
	 * Collects the history records whose "YearWeek,Year" string equals weekList[position]; a
	 * record with YearWeek 7 matches only a key that reads "7," followed by its Year. Assumes each
	 * listed week has at least one record.
	 */
	private void updateDate(int position){
		List<CourseInfoBean.info.History> currentHistoryList = new ArrayList<CourseInfoBean.info.History>();
		// Both lists come from intent extras and are null when an extra is missing, in which case
		// the label is left unchanged.
		if(historyList!=null&&weekList!=null){
			for(int i=0;i<historyList.size();i++){
				if(weekList.get(position).contentEquals(historyList.get(i).YearWeek+","+historyList.get(i).Year)){
					currentHistoryList.add(historyList.get(i));
				}
			}
			// Passes the last matching record's SportDate and the label to
			// CourseUtil.setWeekRange.
			CourseUtil.setWeekRange(currentHistoryList.get(currentHistoryList.size()-1).SportDate, timeText);
		}
	}
	/**
	 * Replaces the defaults with the "history", "weekList" and "position" extras; a missing list
	 * extra leaves that field null.
	 */
	private void loadExtras(){
		historyList = new ArrayList<CourseInfoBean.info.History>();
		Intent intent = getIntent();
		historyList  = (List<CourseInfoBean.info.History>) intent.getSerializableExtra("history");
		weekList = intent.getStringArrayListExtra("weekList");
		position = intent.getIntExtra("position", 0);
	}

	private void bindListeners(){
		backImage.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The arrows step one page from the pager's current item without animation; ViewPager
		// clamps an index below 0 or past the last page.
		int i = viewPager.getCurrentItem();//当前显示Item
		switch (v.getId()) {
		case R.id.iv_back_img:
			finish();
			break;
		case R.id.iv_left_img:
			viewPager.setCurrentItem(--i, false);
			break;
		case R.id.iv_right_img:
			viewPager.setCurrentItem(++i, false);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_course_detail);
		// Must run before initViews, since the week list it loads sets the fragment count.
		loadExtras();//获取数据
		initViews();
		// Needed for the starting page, because the page listener did not exist when initViews
		// called setCurrentItem.
		updateDate(position);
		bindListeners();
	}
}
