/*
 * Shows a user's profile, whose ID comes from the "ID" intent extra, as a header of user details
 * above a two-page ViewPager of course and trends fragments. onCreate reads the ID before
 * initViews, so the trends fragment is built with it. loadUserInfo then posts the ID; on a zero
 * ret it parses CourseInfoBean, fills the header through bindUserInfo, fades in the drag layout
 * and posts the raw result as a ListItem event. Tab clicks and page swipes both restyle through
 * selectTab, and Boolean EventBus events toggle dragging between onResume and onPause.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.fragment.Personage_Course;
import com.example.kulangxiaoyu.fragment.Personage_Trends;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.DragTopLayout;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.OnRetryClickListener;
import de.greenrobot.event.EventBus;

public class PersonmainActiviity1 extends FragmentActivity implements OnPageChangeListener, OnClickListener {
    private ImageView sexIcon;
    private LinearLayout signInLayout;
    private boolean firstFocus = true;
    private CircleImageView avatar;
    private TextView userNameView;
    private TextView addressView;
    private TextView ageView;
    private TextView courseData;
    private TextView trendsData;
    private TextView goldData;
    private TextView courseName;
    private TextView trendsName;
    private TextView goldName;
    private View courseView;
    private View trendsView;
    private View goldView;
    private ImageView settingsIcon;
    private RelativeLayout courseLayout;
    private RelativeLayout trendsLayout;
    private RelativeLayout goldLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private DragTopLayout dragLayout;
    private Gson gson;
    private LoadingStateView loadingStateView;
    private String userId;
    /**
     * Parsed response of the last successful loadUserInfo; bindUserInfo reads every header value
     * from it.
     */
    protected CourseInfoBean courseInfo;

    /**
     * Binds the header and tab views, hiding the sign-in, gold, inform and buy parts on this
     * screen, and makes the set_persomage_fragment control finish the activity. The pager and tab
     * listeners are set up last, after the views they use have been found.
     */
    private void initViews() {
        initLoadingView();
        findViewById(R.id.rl_personmain).setBackgroundResource(R.drawable.ic_personal_bcg);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layouta);
        signInLayout = (LinearLayout) findViewById(R.id.signin_lay);
        signInLayout.setVisibility(View.GONE);
        ageView = (TextView) findViewById(R.id.ball_age_personage_fragment);
        addressView = (TextView) findViewById(R.id.address_personage_fragment);
        userNameView = (TextView) findViewById(R.id.userName_personage_fragment);
        sexIcon = (ImageView) findViewById(R.id.sex_persomage_fragment);
        avatar = (CircleImageView) findViewById(R.id.person_icon);
        courseLayout = (RelativeLayout) findViewById(R.id.course_personage_fragment);
        trendsLayout = (RelativeLayout) findViewById(R.id.trends_personage_fragment);
        settingsIcon = (ImageView) findViewById(R.id.set_personage);
        settingsIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrow_back));
        goldLayout = (RelativeLayout) findViewById(R.id.glod_personage_fragment);
        goldLayout.setVisibility(View.GONE);
        courseView = findViewById(R.id.course_view);
        trendsView = findViewById(R.id.trends_view);
        goldView = findViewById(R.id.glod_view);
        courseData = (TextView) findViewById(R.id.course_data);
        trendsData = (TextView) findViewById(R.id.trends_data);
        goldData = (TextView) findViewById(R.id.glod_data);
        courseName = (TextView) findViewById(R.id.course_name);
        trendsName = (TextView) findViewById(R.id.trends_name);
        goldName = (TextView) findViewById(R.id.glod_name);
        findViewById(R.id.set_persomage_fragment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.inform_persomage_fragment).setVisibility(View.GONE);
        findViewById(R.id.buy_persomage_fragment).setVisibility(View.GONE);
        initViewPager();
        bindClickListeners();
    }

    /**
     * Resets all three tabs to the unselected look: light_cyan background, hidden underline,
     * light_gray_new name and white value. It then gives the passed tab the selected look:
     * ten_alpha_black background, visible underline, and buff for both name and value. Callers
     * pass the name view as titleName and the value view as viewName.
     */
    private void selectTab(RelativeLayout layout, View buttomLine, TextView titleName, TextView viewName) {
        courseLayout.setBackgroundColor(getResources().getColor(R.color.light_cyan));
        trendsLayout.setBackgroundColor(getResources().getColor(R.color.light_cyan));
        goldLayout.setBackgroundColor(getResources().getColor(R.color.light_cyan));
        layout.setBackgroundColor(getResources().getColor(R.color.ten_alpha_black));
        courseView.setVisibility(View.INVISIBLE);
        trendsView.setVisibility(View.INVISIBLE);
        goldView.setVisibility(View.INVISIBLE);
        courseName.setTextColor(getResources().getColor(R.color.light_gray_new));
        trendsName.setTextColor(getResources().getColor(R.color.light_gray_new));
        goldName.setTextColor(getResources().getColor(R.color.light_gray_new));
        titleName.setTextColor(getResources().getColor(R.color.buff));
        courseData.setTextColor(getResources().getColor(R.color.white));
        trendsData.setTextColor(getResources().getColor(R.color.white));
        goldData.setTextColor(getResources().getColor(R.color.white));
        viewName.setTextColor(getResources().getColor(R.color.buff));
        buttomLine.setVisibility(View.VISIBLE);
    }

    private void initLoadingView() {
        loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
        loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {

            @Override
            public void onRetryClick() {
                // Retry shows the loading state and repeats the same request; the fragments are
                // not recreated.
                loadingStateView.showLoading();
                loadUserInfo();

            }
        });

    }

    private void bindClickListeners() {
        courseLayout.setOnClickListener(this);
        trendsLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);

    }

    /**
     * The two fragments are held in a list that the adapter returns directly, and an offscreen
     * limit of 1 keeps both pages alive. Personage_Trends takes userId, so this must run after
     * onCreate reads it.
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.person_view);
        fragments = new ArrayList<Fragment>();
        Personage_Course personage_Course = new Personage_Course();
        Personage_Trends personage_Trends = new Personage_Trends(userId,6);
        fragments.add(personage_Course);
        fragments.add(personage_Trends);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Posts userId and routes the result. The header is filled only for a body containing
     * "ret":"0", while the raw body is posted on EventBus as a ListItem either way, with 1 on
     * success and -1 otherwise, both alongside 2.
     */
    private void loadUserInfo() {
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID",userId);
        Logger.log("======================", "userID" + userId);
        HttpHelper.postWithParams("https://appserv.example/SportController/getWeekSportDurationHistory", params, new HttpCallback() {
            @Override
            public void onFinish() {
                // Every finished request, successful or not, schedules showRetry two seconds
                // later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingStateView.showRetry();
                    }
                }, 2000);
                super.onFinish();
            }

            @Override
            public void onResult(String result) {
                // The loading view is hidden for every result before ret is checked.
                loadingStateView.hide();
                if (result.contains("\"ret\":\"0\"")) {
                    courseInfo = gson.fromJson(result, CourseInfoBean.class);
                    bindUserInfo();
                    // The drag layout fades from transparent to opaque as it becomes visible.
                    dragLayout.startAnimation(new AlphaAnimation(0.0F, 1.0F));
                    dragLayout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new ListItem(result, 1, 2));
                } else {
                    EventBus.getDefault().post(new ListItem(result, -1, 2));
                }
            }
        });

    }

    /**
     * Age is the current calendar year minus SportAge read as an integer, and a non-numeric
     * SportAge makes Integer.parseInt throw NumberFormatException. The text is ball_age, then the
     * number, then year.
     */
    @SuppressLint("NewApi")
    private void bindUserInfo() {
        Calendar c = Calendar.getInstance();
        int userAge = c.get(Calendar.YEAR) - Integer.parseInt(courseInfo.errDesc.UserInfo.SportAge);
        ageView.setText(getString(R.string.ball_age) + userAge + getString(R.string.year));
        addressView.setText(courseInfo.errDesc.UserInfo.Address);
        userNameView.setText(courseInfo.errDesc.UserInfo.UserName);
        // Only "0" changes the icon, to the female drawable; "1" and any other value keep the
        // layout's default. A null Sex would throw NullPointerException in this string switch.
        switch (courseInfo.errDesc.UserInfo.Sex) {
            case "1":
                break;
            case "0":
                sexIcon.setBackground(getResources().getDrawable(R.drawable.ic_personal_female));
                break;
        }
        ImageLoader.getInstance().displayImage(courseInfo.errDesc.UserInfo.Icon, avatar);
        // The course and trends tab values come from historyCount and PostCount.
        courseData.setText(courseInfo.errDesc.historyCount);
        trendsData.setText(courseInfo.errDesc.PostCount);
    }

    /**
     * Returns the same fragment instances it was given; the count equals the list size, which is
     * two here.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_personage);
        // userId must be set before initViews, which hands it to Personage_Trends, and before
        // loadUserInfo posts it.
        userId = getIntent().getStringExtra("ID");
        initViews();
        loadUserInfo();
    }

    public void onEventMainThread(Boolean b) {
        dragLayout.setDragEnabled(b);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps tab styling in step with swipes; only pages 0 and 1 exist.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                selectTab(courseLayout, courseView, courseName, courseData);
                break;

            case 1:
                selectTab(trendsLayout, trendsView, trendsName, trendsData);
                break;
        }
    }

    @Override
    public void onPause() {
        // EventBus delivery to onEventMainThread is limited to the resumed period: unregistered
        // here and registered in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
        loadingStateView.hideContent();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Tab taps restyle first and then move the pager; when the page actually changes,
        // onPageSelected applies the same styling again for pages 0 and 1.
        switch (v.getId()) {
            case R.id.course_personage_fragment:
                selectTab(courseLayout, courseView, courseName, courseData);
                viewPager.setCurrentItem(0);
                break;

            case R.id.trends_personage_fragment:
                selectTab(trendsLayout, trendsView, trendsName, trendsData);
                viewPager.setCurrentItem(1);
                break;

            case R.id.glod_personage_fragment:
                selectTab(goldLayout, goldView, goldName, goldData);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (firstFocus) {
            firstFocus = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
