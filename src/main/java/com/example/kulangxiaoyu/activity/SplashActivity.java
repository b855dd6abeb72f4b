/*
 * Shows a paged splash of images in a ViewPager with a TabletTransformer page animation, or, when
 * the application reports a non-China locale, starts MainActivity and finishes. onCreate binds the
 * pager through findViews before setupPager configures it, so that order must be kept.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.adapter.MySplashAdapter;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.TabletTransformer;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.TimeUtils;

public class SplashActivity extends Activity {

    private Context context;
    private ViewPager viewPager;
    private MySplashAdapter adapter;

    private int[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;

        findViews();
        setupPager();
    }

    private void setupPager() {
        computeExpireDate();
        // goToMain does not return from this method, so the pager below is still configured on the
        // finishing activity.
        if (!MyApplication.getInstance().isChinaLocale) {
            goToMain();
        }

        adapter = new MySplashAdapter(context, images);
        viewPager.setPageTransformer(true, new TabletTransformer());

        // A 20-pixel gap between pages, and up to three pages kept built on each side of the
        // current one.
        viewPager.setPageMargin(20);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    /**
     * Adds two days to the current time, formats the result as "yyyy-MM-dd HH:mm:ss" in the
     * default time zone, and passes that string to TimeUtils.parseDateTime for an int.
     */
    private int computeExpireDate() {
        // 86,400,000 fits in an int, so this product does not overflow before it is widened to
        // long; two days is 172,800,000 ms.
        long oneDay = 24 * 60 * 60 * 1000;
        long t = System.currentTimeMillis() + oneDay * 2;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String expireString = format.format(new Date(t));
        int expireDate = TimeUtils.parseDateTime(expireString);
        return expireDate;
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.splash_container);
    }

    private void goToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }


}
