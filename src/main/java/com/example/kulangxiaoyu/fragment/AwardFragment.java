/*
 * Shows a rewards screen with two panels stacked in one FrameLayout: an exchange panel with a
 * banner carousel and prize list, and an achievement panel listing tasks. The radio group chooses
 * the visible panel and requests that panel's data again, and onResume requests both. Each request
 * posts to a server through HttpHelper, parses the reply with Gson into PrizesBean or TaskBean,
 * keeps it in a field and then builds a new adapter from it. Task rows map by position to other
 * screens, including static views owned by MainActivity and QuanziFragment.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.ExchangeRecordActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PostActivity_new;
import com.example.kulangxiaoyu.activity.RealtimeActivity;
import com.example.kulangxiaoyu.activity.RuleExplainActivity;
import com.example.kulangxiaoyu.activity.SignActivity;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.example.kulangxiaoyu.beans.TaskBean;
import com.google.gson.Gson;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import unnamed.AchieveAdapter;
import unnamed.AppLog;
import unnamed.BannerAdapter;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.PrizeAdapter;

public class AwardFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private Context context;
    private View rootView;
    private TextView sweatText;
    private ImageView ruleIcon;
    private FrameLayout contentLayout;
    private View exchangeView;
    private View achieveView;
    private ViewFlow bannerFlow;
    private CircleFlowIndicator flowIndicator;
    private ListView exchangeListView;
    private ListView achieveListView;
    /**
     * The latest parsed prize reply; showPrizes reads the score and lists from it, so it must be
     * set before showPrizes runs.
     */
    private PrizesBean prizes;
    private PrizeAdapter prizeAdapter;
    private AchieveAdapter taskAdapter;
    private Gson gson;
    /**
     * bannerList and banners are always assigned the same list from one reply, so they refer to
     * one object and clearing either clears both.
     */
    private List<PrizesBean.errDesc.Banner> bannerList;
    private List<PrizesBean.errDesc.Prizes> prizeList;
    private List<PrizesBean.errDesc.Banner> banners;
    private TaskBean task;
    public RadioButton achieveRadio;
    private TextView taskText;
    private Button exchangeRecordButton;

    //请求兑换列表数据 解析数据  显示加载
    private void loadPrizes() {
        // A new Gson is made per request and shared through the field with loadTasks; any instance
        // parses the same way, so the two requests do not interfere.
        gson = new Gson();
        HttpHelper.post("https://appserv.example/PrizeController/getPrizes",
                new HttpCallback() {
                    // If the body parses to null or has no errDesc, reading its fields below
                    // throws a NullPointerException.
                    @Override
                    public void onResult(String json) {
                        //解析数据
                        prizes = gson.fromJson(json, PrizesBean.class);
                        //如果banner 集合存在值 则清空集合
                        if (bannerList != null) {
                            // Clearing empties the lists from the previous reply, which the
                            // adapters built then still hold, before the fields switch to the new
                            // reply's lists.
                            bannerList.clear();
                        }
                        //如果兑换列表集合存在值 则清空集合
                        if (prizeList != null) {
                            prizeList.clear();
                        }
                        //如果Banner集合存在值 则清空集合
                        if (banners != null) {
                            banners.clear();
                        }
                        //给banner 集合赋值
                        bannerList = prizes.errDesc.bannerInfo;
                        //给banner 集合赋值
                        banners = prizes.errDesc.bannerInfo;
                        //给兑换列表集合赋值
                        prizeList = prizes.errDesc.Prizes;

                        //显示数据
                        showPrizes();
                    }
                });
    }

    //显示数据
    private void showPrizes() {
        //显示用户汗水值
        sweatText.setText(prizes.errDesc.Score);
        //设置兑换列表内容数据 adapter
        prizeAdapter = new PrizeAdapter(context, prizeList, prizes.errDesc.Score);
        //设置兑换列表内容 adapter
        exchangeListView.setAdapter(prizeAdapter);

        // 图片轮播adapter
        BannerAdapter adapter = new BannerAdapter(context, bannerList, banners);
        //轮播 设置adapter
        bannerFlow.setAdapter(adapter);
        // The side buffer equals the banner count, so 3 banners give a buffer of 3, and slides
        // then advance every 4500 ms; a null banner list throws here.
        bannerFlow.setmSideBuffer(bannerList.size());
        //滑动样式
        bannerFlow.setFlowIndicator(flowIndicator);
        //时间
        bannerFlow.setTimeSpan(4500);
        //设置轮询开始位置
        bannerFlow.setSelection(0);
        //开始轮询
        bannerFlow.a();
        AppLog.info("AwardFragment","bannerList="+bannerList.size());

    }

    //请求获取任务列表
    private void loadTasks() {
        gson = new Gson();
        HttpHelper.post("https://appserv.example/ScoreController/" +
                "getMemberTaskFinished", new HttpCallback() {
            @Override
            public void onResult(String json) {
                task = gson.fromJson(json, TaskBean
                        .class);
                showTasks();
            }
        });
    }

    //显示任务列表数据
    private void showTasks() {
        // Each reply builds a new adapter and click listener, replacing the earlier ones.
        taskAdapter = new AchieveAdapter(context, task);
        achieveListView.setAdapter(taskAdapter);
        achieveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are dispatched by position only: 0 sign-in, 1 real-time test, 2 shake
                // share, 3 topic post, 4 follow friends, 5 invite friends. Any other position does
                // nothing, so reordering rows means changing these cases.
                switch (position) {
                    case 0:
                        //签到
                        Intent signIntent = new Intent(context, SignActivity.class);
                        startActivity(signIntent);
                        break;
                    case 1:
                        //实时体测
                        Intent testingIntent = new Intent(context, RealtimeActivity.class);
                        startActivity(testingIntent);
                        break;
                    case 2:
                        //摇一摇分享
                        //跳到 摇一摇 界面
                        MainActivity.radioGroupMain.check(R.id.rb_sport);
                        Toast.makeText(context, "摇一摇分享吧", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        //话题
                        Intent topicIntent = new Intent(context, PostActivity_new.class);
                        startActivity(topicIntent);
                        break;
                    case 4:
                        //关注朋友
                        QuanziFragment.viewPager.setCurrentItem(1);
                        break;
                    case 5:
                        //邀请朋友
                        QuanziFragment.viewPager.setCurrentItem(0);
                        break;
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached before the exchange button is checked at the end, so that check
        // can run onCheckedChanged and request prizes; onResume then requests prizes again along
        // with tasks.
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        //初始化控件
        //radiogroup
        RadioGroup viewTypeRadioGroup = (RadioGroup) rootView.findViewById(R
                .id.fragment_award_rg);
        //兑换汗水列表
        RadioButton exchangeRadio = (RadioButton) rootView.findViewById(R.id
                .fragment_award_rb_exchange);
        //成就任务
        achieveRadio = (RadioButton) rootView.findViewById(R.id.fragment_award_rb_achieve);
        //汗水值
        sweatText = (TextView) rootView.findViewById(R.id.fragment_award_tv_sweat);
        //右上角帮助说明的view
        ruleIcon = (ImageView) rootView.findViewById(R.id.fragment_award_iv_requestion);
        //兑换记录button
        exchangeRecordButton = (Button) rootView.findViewById(R.id.fragment_award_btn_exchange_record);
        //今日任务textview
        taskText = (TextView) rootView.findViewById(R.id.fragment_award_tv_task);
        //fragment容器
        contentLayout = (FrameLayout) rootView.findViewById(R.id.fragment_award_fl);
        //兑换汗水列表 view
        exchangeView = View.inflate(context, R.layout.fragment_award_exchange_sweat, null);
        //成就任务列表 view
        achieveView = View.inflate(context, R
                .layout.fragment_award_achieve_sweat, null);

        // Both panels go into the same FrameLayout and overlap; only visibility decides which one
        // shows, and the achievement panel starts invisible.
        if (exchangeView != null) {
            //兑换汗水列表
            //初始化banner轮询
            bannerFlow = (ViewFlow) exchangeView.findViewById(R.id
                    .fragment_award_exchange_sweat_viewflow);
            //初始化滑动样式圆点
            flowIndicator = (CircleFlowIndicator) exchangeView.findViewById(R.id
                    .fragment_award_exchange_sweat_vf_indicator);
            //初始化兑换列表数据
            exchangeListView = (ListView) exchangeView
                    .findViewById(R.id
                            .fragment_award_exchange_sweat_listview);
            // A selector of colour 0, fully transparent, hides the pressed-row highlight.
            exchangeListView.setSelector(new
                    ColorDrawable(0));
            contentLayout.addView(exchangeView);
        }

        if (achieveView != null) {
            //成就任务列表
            achieveListView = (ListView) achieveView.findViewById(R.id
                    .fragment_award_achieve_listview);
            contentLayout.addView(achieveView);
        }
        //隐藏成就任务列表view
        achieveView.setVisibility(View.INVISIBLE);
        //右上角规则说明 监听
        ruleIcon.setOnClickListener(this);
        //兑换记录button 监听
        exchangeRecordButton.setOnClickListener(this);
        //radiogroup 监听
        viewTypeRadioGroup.setOnCheckedChangeListener(this);
        //设置兑换汗水列表 radiobutton 选中
        exchangeRadio.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // INVISIBLE keeps the hidden panel laid out; every toggle sends a new request, so a
        // panel's data is fetched again each time it is shown.
        switch (checkedId) {
            //兑换汗水列表 radiobutton 选中
            case R.id.fragment_award_rb_exchange:
                //显示兑换记录button
                exchangeRecordButton.setVisibility(View.VISIBLE);
                //隐藏今日任务textview
                taskText.setVisibility(View.INVISIBLE);
                //显示兑换汗水列表
                exchangeView.setVisibility(View.VISIBLE);
                //隐藏成就成任务
                achieveView.setVisibility(View.INVISIBLE);
                //请求兑换列表数据 解析数据  显示加载
                loadPrizes();
                break;
            //成就任务列表 radiobutton 选中
            case R.id.fragment_award_rb_achieve:
                //隐藏兑换记录button
                exchangeRecordButton.setVisibility(View.INVISIBLE);
                //显示今日任务textview
                taskText.setVisibility(View.VISIBLE);
                //隐藏兑换汗水列表
                exchangeView.setVisibility(View.INVISIBLE);
                //显示成就成任务
                achieveView.setVisibility(View.VISIBLE);
                //请求获取任务列表
                loadTasks();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //兑换记录button
            case R.id.fragment_award_btn_exchange_record:
                //跳转兑换记录activity
                startActivity(new Intent(context, ExchangeRecordActivity.class));
                break;
            case R.id.fragment_award_iv_requestion:
                //右上角规则说明
                //跳转规则说明activity
                startActivity(new Intent(context, RuleExplainActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        // Both lists are requested on every resume, so the screen shows the server's current
        // values each time it returns to the foreground.
        super.onResume();
        //请求兑换列表数据 解析数据  显示加载
        loadPrizes();
        //请求获取任务列表
        loadTasks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // onActivityCreated finds every view inside this rootView, so this inflation must come
        // first, which the fragment lifecycle ensures.
        rootView = inflater.inflate(R.layout.fragment_award, null, false);
        return rootView;
    }

}
