/*
 * Searches for friends by nickname while the user types. Each text change cancels the pending
 * timer and, for non-empty text, schedules a task 500 ms later. The task hands the text to
 * searchHandler on the main thread, which shows a full-screen loading popup and posts the nickname
 * to the searchFriend endpoint. The reply is parsed into SearchFriendBean, whose errDesc list
 * fills a new FriendListAdapter; an empty result also shows a toast. Tapping a result, unless the
 * list is being dragged, opens PersonmainActiviity1 with that user's ID. searchMode decides
 * whether the back arrow returns to the panel view or closes the screen.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PersonmainActiviity1;
import com.example.kulangxiaoyu.beans.SearchFriendBean;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ContactLoader;
import unnamed.FriendListAdapter;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;

public class NewFriendActivity extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {

    private TextView titleView;
    private ImageButton rightButton;
    private ImageButton backButton;
    private EditText searchEditText;
    private LinearLayout firstPanel;
    private LinearLayout thirdPanel;
    private RefreshListView friendsListView;
    private PopupWindow loadingPopup;
    private LoadingView loadingView;
    private RequestParams searchParams;
    protected SearchFriendBean searchResult;
    private Gson gson;
    private HttpUtils httpUtils;
    /**
     * searchTimer, searchTask and searchHandler together delay each search until typing pauses for
     * 500 ms.
     */
    private Timer searchTimer;
    private TimerTask searchTask;
    private Handler searchHandler;
    private FriendListAdapter adapter;
    /**
     * True only after the ll1 panel is tapped. While true, back returns to the panel view instead
     * of finishing.
     */
    private boolean searchMode = false;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_head);
        titleView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_personal_friend));

        rightButton = (ImageButton) findViewById(R.id.ib_right);
        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        rightButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.et_sousuo);
        searchEditText.addTextChangedListener(this);

        firstPanel = (LinearLayout) findViewById(R.id.ll1);
        firstPanel.setOnClickListener(this);

        thirdPanel = (LinearLayout) findViewById(R.id.ll3);
        thirdPanel.setOnClickListener(this);

        friendsListView = (RefreshListView) findViewById(R.id.lv_friendslist);
        friendsListView.setOnItemClickListener(this);
        friendsListView.setonRefreshListener(this);

        // The screen starts with the search field and list visible and searchMode false, so the
        // first back tap finishes the activity.
        firstPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.GONE);
        friendsListView.setVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new focusable, full-screen popup on each call, centred on titleView's window. The
     * interceptor returns false, so touches are not consumed before the popup handles them.
     */
    private void showLoadingPopup() {
        View contentView = View.inflate(getApplicationContext(), R.layout.layout_loading_popu, null);
        loadingView = (LoadingView) contentView.findViewById(R.id.loadView);
        loadingPopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        loadingPopup.setTouchable(true);
        loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        loadingPopup.showAtLocation(titleView, Gravity.CENTER, 0, 0);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no popup exists or it is already dismissed. That lets onFinish, onResult
     * and onDestroy all call it.
     */
    private void dismissLoadingPopup() {
        if (loadingPopup != null && loadingPopup.isShowing())
            loadingPopup.dismiss();
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                friendsListView.resetHeader();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it passes the text to searchHandler instead
     * of touching views. A new Timer is created for every scheduled search.
     */
    public void startSearch(final String text) {
        searchTimer = new Timer();
        searchTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = text;
                searchHandler.sendMessage(msg);
            }
        };
        searchTimer.schedule(searchTask, 500);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancelling here keeps only the last keystroke's search. Typing "a" then "b" within 500
        // ms sends only "ab". Clearing the field cancels without searching, so the old results
        // stay.
        if (searchTimer != null)
            searchTimer.cancel();
        if (!TextUtils.isEmpty(s.toString()))
            startSearch(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow:
                // In search mode, back restores the panel view and hides the list and the search
                // field.
                if (searchMode) {
                    firstPanel.setVisibility(View.VISIBLE);
                    thirdPanel.setVisibility(View.GONE);
                    friendsListView.setVisibility(View.GONE);
                    searchEditText.setVisibility(View.GONE);
                    searchMode = false;
                } else
                    finish();
                break;
            case R.id.ll1:
                // Switches to the search view and records it, so back can return to the panels.
                firstPanel.setVisibility(View.GONE);
                thirdPanel.setVisibility(View.GONE);
                friendsListView.setVisibility(View.VISIBLE);
                searchEditText.setVisibility(View.VISIBLE);
                searchMode = true;
                break;
            case R.id.ll3:
                // The third panel only triggers a contact load.
                ContactLoader.loadContacts(getApplicationContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The pending timer, queued handler messages and any open popup are cleared before
        // super.onDestroy, so no search fires after the activity is gone.
        if (searchTimer != null)
            searchTimer.cancel();
        if (searchHandler != null)
            searchHandler.removeCallbacksAndMessages(null);
        dismissLoadingPopup();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfriend);
        initViews();
        httpUtils = new HttpUtils();
        gson = new Gson();
        searchParams = new RequestParams();
        // Created in onCreate on the main thread, so handleMessage runs there and can show the
        // popup and update the list.
        searchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                showLoadingPopup();
                httpUtils.configCookieStore(ProtocolUtils.cookieStore);
                // A fresh RequestParams for each search, so an earlier nickName is not sent again.
                searchParams = new RequestParams();
                searchParams.addBodyParameter("nickName", (String) msg.obj);

                HttpHelper.postWithParams("https://appserv.sportapp.example/SnsController/searchFriend",
                        searchParams,
                        new HttpCallback() {

                            @Override
                            public void onFinish() {
                                dismissLoadingPopup();
                            }

                            @Override
                            public void onResult(String t) {
                                dismissLoadingPopup();
                                searchResult = gson.fromJson(t, SearchFriendBean.class);
                                // Both branches replace the adapter with the new results; an empty
                                // result also shows a short toast.
                                if (searchResult.errDesc.size() == 0) {
                                    Toast.makeText(NewFriendActivity.this, ResourceUtils.getString2(getApplicationContext(), R.string.newfriend),
                                            0).show();
                                    adapter = new FriendListAdapter(getApplicationContext(), searchResult.errDesc);
                                    friendsListView.setAdapter(adapter);
                                } else {
                                    adapter = new FriendListAdapter(getApplicationContext(), searchResult.errDesc);
                                    friendsListView.setAdapter(adapter);
                                }

                            }

                        });
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isDragging keeps a pull gesture from also opening a profile.
        if (!friendsListView.isDragging) {
            SearchFriendBean.FriendslistData data = (SearchFriendBean.FriendslistData) friendsListView.getItemAtPosition(position);
            Intent i = new Intent(getApplicationContext(), PersonmainActiviity1.class);
            i.putExtra("ID", data.ID);
            startActivity(i);
        }
    }

}
