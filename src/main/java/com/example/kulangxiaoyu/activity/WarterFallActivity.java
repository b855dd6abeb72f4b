/*
 * Shows a staggered grid of posts fetched page by page from the server. Pull-to-refresh replaces
 * the list with page 1, and scrolling to the bottom appends the next page. loadPage posts the page
 * number, and its callback fills the StaggeredPostAdapter. The scroll handler, the refresh handler
 * and that callback share pageIndex and the canLoadMore, requestPending and refreshing flags,
 * which keep loads from overlapping and roll back a failed page. Tapping a post opens its detail
 * screen, and a non-cancelled return from the post editor triggers a refresh.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.beans.PostBean;
import com.example.kulangxiaoyu.views.RefreshableView;
import com.example.kulangxiaoyu.views.StaggeredGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import unnamed.Logger;
import unnamed.ProtocolUtils;
import unnamed.StaggeredPostAdapter;

public class WarterFallActivity extends Activity implements View.OnClickListener, RefreshableView.OnRefreshListener,
        StaggeredGridView.OnItemClickListener, StaggeredGridView.OnScrollListener {
    private TextView titleView;
    private ImageButton backButton;
    private View progressView;

    private StaggeredGridView gridView;
    private StaggeredPostAdapter adapter;

    private RefreshableView refreshableView;
    /**
     * Gate for bottom-of-list loading. onScroll clears it before asking for the next page, and
     * only a failure or a later page with posts sets it again. An empty later page therefore stops
     * paging until the next refresh.
     */
    private boolean canLoadMore = true;
    /**
     * True from onRefresh until a response arrives. It makes onSuccess clear the adapter before
     * adding page 1, and it makes sure the refresh indicator is closed even when nothing was
     * added.
     */
    private boolean refreshing = false;
    /**
     * Starts true so scrolling cannot ask for page 2 before the first load answers. Either
     * callback clears it, and nothing here sets it again.
     */
    boolean requestPending = true;
    private HttpUtils httpUtils;
    private Gson gson;
    private RequestParams requestParams;
    private ImageButton rightButton;

    int pageIndex = 1;

    /**
     * Must run after setContentView, since every view is looked up by ID, and before loadPage,
     * which needs httpUtils and whose callback uses gridView, adapter and progressView.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_head);
        titleView.setText(getString(R.string.frag_achieve_tv_head));
        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        backButton.setOnClickListener(this);
        rightButton = (ImageButton) findViewById(R.id.ib_right);
        rightButton.setBackgroundResource(R.drawable.paint);
        rightButton.setOnClickListener(this);
        progressView = findViewById(R.id.myProgressBar);

        refreshableView = (RefreshableView) findViewById(R.id.mRefreshableView);
        refreshableView.setRefreshListener(this);

        gridView = (StaggeredGridView) findViewById(R.id.staggeredGridView1);

        gridView.locked = false;

        gridView.setFastScrollEnabled(false);
        gridView.setSelector(R.drawable.transparent);
        gridView.setOnScrollListener(this); // 滚动监听
        gridView.setOnItemClickListener(this);
        adapter = new StaggeredPostAdapter(this);

        gridView.setAdapter(adapter);
        httpUtils = new HttpUtils();
        gson = new Gson();
        requestParams = new RequestParams();
    }

    /**
     * 加载帖子列表
     *
     * @param page 要加载的页数
     */
    private void loadPage(final int page) {
        LogUtils.i("pageindex:" + page);

        requestParams = new RequestParams();
        requestParams.addBodyParameter("page", Integer.toString(page));
        // Shares the cookie store held in ProtocolUtils, so cookies gathered by other requests go
        // with this one.
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SnsController/getPostListOfNew", requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        requestPending = false;
                        canLoadMore = true;
                        refreshing = false;
                        // Rolls back the failed page so the next bottom-scroll asks for it again.
                        // For example, a failed page 3 leaves pageIndex at 2, and onScroll
                        // increments it back to 3.
                        if (page > 1) {
                            pageIndex = page - 1;
                        }
                        refreshableView.finishRefresh();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.i(arg0.result);
                        gridView.locked = false;
                        progressView.setVisibility(View.GONE);

                        requestPending = false;
                        // The body is parsed only when it contains a ret of "0". Any other
                        // response adds nothing but still reaches the refresh check below.
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            // 说明json信息获取成功
                            PostBean postBean = gson.fromJson(arg0.result, PostBean.class);
                            if (postBean.errDesc.size() > 0) {

                                if (refreshing) {
                                    adapter.clear(); // 当刷新时才调用
                                    refreshing = false;
                                }
                                // 第一页
                                if (page == 1) {
                                    adapter.appendTopics(postBean.errDesc);
                                    refreshableView.finishRefresh();
                                }
                                // 后续页，追加到列表末尾
                                else {
                                    canLoadMore = true;
                                    adapter.addTopics(postBean.errDesc);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Reached when a refresh produced no posts, either an empty errDesc or a
                        // non-zero ret, so the indicator is closed here instead.
                        if (refreshing) {
                            refreshing = false;
                            refreshableView.finishRefresh();
                        }

                    }
                });

    }

    @Override
    public void onRefresh(RefreshableView view) {
        gridView.locked = false;
        refreshing = true;
        canLoadMore = true;
        pageIndex = 1; // 重新加载第一页
        loadPage(pageIndex);

    }

    /**
     * 滚动到底部且无法继续向下滚动时加载下一页；canScrollVertically 需要 @SuppressLint("NewApi")。
     */

    @Override
    @SuppressLint("NewApi")
    public void onScroll(StaggeredGridView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 判断是否到底了
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && !view.canScrollVertically(1)) {
            LogUtils.i("到底了");

            // The bottom counts as reached when the last item is visible and the grid cannot move
            // further down. For example, 20 items with the first visible at 14 and 6 visible gives
            // 14 + 6 = 20. Only one request runs at a time, because canLoadMore stays false until
            // it succeeds with posts or fails.
            if (canLoadMore && !requestPending) {
                canLoadMore = false;

                pageIndex++;
                loadPage(pageIndex);
            }

        }
    }

    @Override
    public void onScrollStateChanged(StaggeredGridView view, int scrollState) {

    }

    @Override
    public void onItemClick(StaggeredGridView parent, View view,
                            int position, long id) {
        Logger.debug("Alice---onItemClick", "点击item了");
        // The item at the clicked position is cast to TopicData, and only its ID is passed on,
        // under "postID".
        PostBean.TopicData tData = (PostBean.TopicData) adapter.getItem(position);//通过adapter也拿到了data
        Intent intent = new Intent(WarterFallActivity.this, TopicDetailActivity.class);
        intent.putExtra("postID", tData.ID);
        startActivity(intent);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any non-cancelled result, such as the post editor's,
        // starts a refresh.
        if (resultCode != RESULT_CANCELED) {
            LogUtils.i("RESULT_OK");
            refreshableView.startRefreshing();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_backarrow:
                this.finish();
                break;
            case R.id.ib_right:
                startActivityForResult(new Intent(getApplicationContext(), PostActivity0608.class), 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall);
        initViews();
        loadPage(pageIndex);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_waterfall, menu);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
