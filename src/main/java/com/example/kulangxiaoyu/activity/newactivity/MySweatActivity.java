/*
 * Shows the user's sweat score in a circle view and a grid of prizes that can be exchanged, with
 * links to the score rules, sweat tasks and exchange history. Views and listeners are set up once
 * in onCreate. Every onResume posts to the prizes endpoint, so the data reloads each time the
 * screen comes back to the foreground. A result hides the loading view, fills the grid through a
 * new PrizeAdapter3 and writes the score into the circle. The retry button sends the same request
 * again.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.WebActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.example.kulangxiaoyu.views.CircleProgressView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import unnamed.ActivityNavigator;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.OnRetryClickListener;
import unnamed.PrizeAdapter3;
import unnamed.StatusBarHelper;

/**
 * 我的汗液
 *
 */
public class MySweatActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backArrow;
    private TextView titleText;
    private ImageButton rightButton;
    private TextView rightText;
    private GridView prizeGridView;
    private CircleProgressView circleView;
    private Gson gson;
    /**
     * Holds the last parsed prize response and is replaced on each result. Being public and
     * static, it can be read from other classes without an instance.
     */
    public static PrizesBean prizes;
    private LinearLayout getSweatLayout, exchangeRecordLayout;
    private LoadingStateView loadingView;

    private void setListeners() {
        backArrow.setOnClickListener(this);
        rightText.setOnClickListener(this);
        getSweatLayout.setOnClickListener(this);
        exchangeRecordLayout.setOnClickListener(this);
        prizeGridView.setOnItemClickListener(this);

    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.ib_backarrow);
        titleText = (TextView) findViewById(R.id.tv_head);
        rightButton = (ImageButton) findViewById(R.id.ib_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        prizeGridView = (GridView) findViewById(R.id.mysweat_gridview);
        circleView = (CircleProgressView) findViewById(R.id.circleView);
        getSweatLayout = (LinearLayout) findViewById(R.id.ll_getsweat);
        exchangeRecordLayout = (LinearLayout) findViewById(R.id.ll_exchange_record);

        // The header's image button is hidden and the text button is used in its place; clicking
        // it opens the score rules page.
        rightButton.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.sweat));
        rightText.setText(getString(R.string.sweat_explain));

    }

    /**
     * 初始化加载进度的View
     */
    private void initLoadingView() {
        loadingView = (LoadingStateView) findViewById(R.id.loading_state_view);
        loadingView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadingView.showLoading();
                loadPrizes();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysweat);

        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);

        // No request is sent here; onResume, which always follows onCreate, sends it once the
        // views exist.
        initLoadingView();
        initViews();
        setListeners();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        loadingView.hideContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        loadPrizes();


    }

    private void loadPrizes() {
        // A new Gson is made for each request and used inside the callback.
        gson = new Gson();
        HttpHelper.post("https://appserv.vendor.example/PrizeController/getExchangePrizes", new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showRetry();
                        prizeGridView.setVisibility(View.GONE);
                    }
                }, 2000L);
            }

            @Override
            public void onResult(String data) {
                loadingView.hide();
                prizeGridView.setVisibility(View.VISIBLE);
                // The response is stored in the static field before the adapter is built from it.
                prizes = gson.fromJson(data, PrizesBean.class);

                PrizeAdapter3 prizeAdapter = new PrizeAdapter3(MySweatActivity.this, prizes);
                prizeGridView.setAdapter(prizeAdapter);
                // Puts the grid back at the top after each reload.
                prizeGridView.scrollTo(0, 0);

                // The circle's text shows the score from errDesc, while its value is always
                // animated to 100 whatever the score is.
                circleView.setText(prizes.errDesc.Score);
                circleView.setValueAnimated(100);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow:
                finish();
                break;
            case R.id.tv_right:

                Intent intent = new Intent(this, WebActivity.class);
                // The rules page depends on locale: outside China an international site opens, and
                // otherwise the rule page from the app server opens. Both get the same title and
                // the "getScoreRule" sign extra.
                if (!MyApplication.getInstance().isChinaLocale) {
                    intent.putExtra("url", "http://www.vendor-intl.example");
                    intent.putExtra("title", getString(R.string.sweat_explain));
                } else {
                    intent.putExtra("title", getString(R.string.sweat_explain));
                    intent.putExtra("url", "https://appserv.vendor.example/WebPageController/getScoreRule");
                }
                intent.putExtra("sign", "getScoreRule");
                startActivity(intent);

                break;
            case R.id.ll_getsweat:
                ActivityNavigator.startSweatTask(this);
                break;
            case R.id.ll_exchange_record:
                ActivityNavigator.startExchangeRecord(this);
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the clicked position is passed on to the award screen.
        ActivityNavigator.startAward(this,position);
    }
}
