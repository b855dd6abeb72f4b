/*
 * Shows a ranking screen whose radio group drives a custom view pager. One option shows page 0
 * behind a one-second full-screen loading popup, another shows page 1, and a third opens a
 * separate waterfall activity and then returns the selection to page 1. onCreateView must inflate
 * rootView before onActivityCreated looks up views there. onActivityCreated also registers the
 * fragment with the hosting MainActivity and wires a share button that opens the post screen. Page
 * start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PostActivity_new;
import com.example.kulangxiaoyu.activity.WarterFallActivity;
import com.example.kulangxiaoyu.adapter.MyPageAdapter;
import com.example.kulangxiaoyu.beans.hostBean;
import com.example.kulangxiaoyu.views.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectionListener;

public  class AchieveFragment extends BaseFragment implements
        ConnectionListener {

    private RadioGroup rankSwitchGroup;
    private View rootView;
    private View addFriendLayout;
    private ImageButton searchButton;
    private ImageButton shareButton;
    private MyViewPager viewPager;
    private PopupWindow loadingPopup;
    private MyPageAdapter pageAdapter;

    List<String> titles = new ArrayList<String>();
    List<hostBean.info> guests = new ArrayList<hostBean.info>();
    List<Bitmap> icons = new ArrayList<Bitmap>();

    /**
     * Each call builds a new popup and overwrites loadingPopup, so a later dismiss reaches only
     * the most recent one.
     */
    private void showPopup(View view) {
        View loadingView = View.inflate(getActivity().getApplicationContext(),
                R.layout.popupwindow_wait, null);
        // Any touch on the loading view dismisses the popup; returning false lets the event
        // continue to other handlers.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                loadingPopup.dismiss();

                return false;
            }
        });

        // -1 for width and height is MATCH_PARENT, so the popup covers the window; the final true
        // makes it focusable.
        this.loadingPopup = new PopupWindow(loadingView, -1, -1, true);
        this.loadingPopup.setTouchable(true);
        this.loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView,
                                   MotionEvent paramMotionEvent) {
                return false;
            }
        });

        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        // Gravity 17 is Gravity.CENTER, so the popup sits centred in the window that holds the
        // given view.
        loadingPopup.showAtLocation(view, 17, 0, 0);
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            if (checkedId == R.id.rb_race) {
                showPopup(rankSwitchGroup);
                viewPager.setCurrentItem(0, true);
                // The popup closes after 1000 ms whatever has loaded; the Handler belongs to the
                // calling thread, which is the UI thread for this listener.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingPopup.dismiss();
                    }
                }, 1000);
            } else if (checkedId == R.id.rb_news) {
                viewPager.setCurrentItem(1, true);
            } else if (checkedId == R.id.rb_moment) {
                Intent jumpIntent = new Intent(getActivity(),
                        WarterFallActivity.class);
                startActivity(jumpIntent);
                // Checking rb_news runs this listener again and moves the pager to page 1, so on
                // return from the activity the moment option is no longer selected.
                rankSwitchGroup.check(R.id.rb_news);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setCallback(this);

        rankSwitchGroup = (RadioGroup) rootView
                .findViewById(R.id.paimingqiehuan);
        RadioButton rb_race = (RadioButton) rootView
                .findViewById(R.id.rb_race);
        RadioButton rb_news = (RadioButton) rootView
                .findViewById(R.id.rb_news);
        addFriendLayout = rootView
                .findViewById(R.id.rl_addfriend);
        searchButton = (ImageButton) rootView
                .findViewById(R.id.sousuo);

        rankSwitchGroup.setOnCheckedChangeListener(checkedChangeListener);
        viewPager = (MyViewPager) rootView
                .findViewById(R.id.myviewpager);

        pageAdapter = new MyPageAdapter(getActivity());
        viewPager.setAdapter(pageAdapter);

        // Runs only after the listener, the pager and its adapter are all set, because checking
        // the button can invoke the listener above, which uses viewPager.
        rb_news.setChecked(true);


        shareButton = (ImageButton) rootView.findViewById(R.id.bt_share);
        shareButton.setBackgroundResource(R.drawable.paint);
        shareButton.setOnClickListener(new View.OnClickListener() {
            Intent intent;

            @Override
            public void onClick(View view) {
                // The intent field is never assigned in this class, so each click starts
                // PostActivity_new for result with request code 1.
                if (intent == null) {
                    Intent postIntent = new Intent(getActivity(),PostActivity_new.class);
                    startActivityForResult(postIntent, 1);
                } else {
                    startActivity(intent);
                }
            }

        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent means the layout's root parameters are not applied.
        rootView = inflater.inflate(R.layout.frag_achieve, null, false);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart so the two calls pair up.
        MobclickAgent.onPageEnd("AchieveFragmentScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AchieveFragmentScreen");
    }
}
