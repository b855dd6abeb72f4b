/*
 * Shows live stream videos in three sections: live now, upcoming and replay. onCreate sets up the
 * views and the loading view, then sends the list request through ApiRequests. The reply comes
 * back as an EventBus ListItem of type 33, which this activity receives only between onResume and
 * onPause. A successful reply is split into the three lists by each entry's state. Each section's
 * list or grid is then sized to its full content height. A failed reply shows a toast and may
 * bring up a retry view, and tapping retry sends the request again. Tapping any entry opens
 * VideoDemoActivity with that entry's URL.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.VedioLiveBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequests;
import unnamed.LiveListAdapter;
import unnamed.LiveReturnAdapter;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.OnRetryClickListener;
import unnamed.StatusBarHelper;
import de.greenrobot.event.EventBus;

/**
 * 直播列表
 */
public class MoreVedioActivity extends Activity implements View.OnClickListener {


    /**
     * Sizes the grid to show every item at once. It sums each item's measured height and halves
     * that for the two columns. It then adds the vertical spacing plus a fixed 22 px for each gap,
     * with gaps counted per item rather than per row. Example: four 100 px items with 10 px
     * spacing give 400 / 2 + 10 * 3 + 22 * 3 = 296 px. Nothing changes while no adapter is set.
     */
    @SuppressLint("NewApi")
    public void setGridViewHeight(GridView gridview) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int columns = 2;// 默认2列

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            // Each position gets a newly built view, since no convert view is passed. Measuring
            // with an unspecified spec makes each view report its natural height.
            View view = listAdapter.getView(i, null, gridview);
            // 计算子项View 的宽高
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();// 统计所有子项的总高度
        }

        // 获取GridView的布局参数
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        int dividerHeight = (listAdapter.getCount() - 1) * 22;
        params.height = totalHeight / columns + gridview.getVerticalSpacing()
                * (listAdapter.getCount() - 1) + dividerHeight;
        gridview.setLayoutParams(params);
    }

    /**
     * 根据ListView的所有子项的高度设置其高度
     */
    public void setListViewHeight(ListView listView) {
        /* 拿到ListView对应的ListAdapter */
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Sums the natural height of every row and adds one divider for each gap between rows, so
        // the list can sit at full height inside its section. Example: three 80 px rows with 2 px
        // dividers give 240 + 4 = 244 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = (listAdapter.getCount() - 1) * listView.getDividerHeight();
        params.height = totalHeight + dividerHeight;
        listView.setLayoutParams(params);
    }


    /**
     * Only the back button registers this activity as its click listener, so any click here closes
     * the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private ImageView backButton;

    private ListView liveNowList, liveFutureList;

    private RelativeLayout liveNowLayout, liveFutureLayout, liveReturnLayout;

    private GridView returnGridView;

    /**
     * The same field is reused for both list adapters, so after bindAdapters it refers to the
     * upcoming list's adapter.
     */
    private LiveListAdapter vedioAdapter;
    private LiveReturnAdapter returnAdapter;

    /**
     * These three lists are handed directly to the adapters, and the item click listeners read
     * from the same lists.
     */
    private List<VedioLiveBean.LiveBean> liveNowVideos = new ArrayList<VedioLiveBean.LiveBean>();
    private List<VedioLiveBean.LiveBean> liveFutureVideos = new ArrayList<VedioLiveBean.LiveBean>();
    private List<VedioLiveBean.LiveBean> liveReturnVideos = new ArrayList<VedioLiveBean.LiveBean>();
    private Gson gson;

    private VedioLiveBean liveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_vedio);

        StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
        gson = new Gson();
        // Only the first failed response of each load schedules the retry view; see onEventMainThread.
        firstLoad = true;

        // Views and the loading view are looked up before the request goes out, because the reply
        // handler uses both.
        initViews();
        initLoadingView();
        loadData();
    }

    /**
     * 初始化加载进度的View
     */
    private void initLoadingView() {
        loadingView = (LoadingStateView) findViewById(R.id.loading_state_view);
        loadingView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Resetting firstLoad lets a failure of this new attempt schedule the retry view
                // again.
                loadingView.showLoading();
                firstLoad = true;
                loadData();
            }
        });
    }

    private void initViews() {
        liveNowLayout = (RelativeLayout) findViewById(R.id.live_now);
        liveFutureLayout = (RelativeLayout) findViewById(R.id.live_future);
        liveReturnLayout = (RelativeLayout) findViewById(R.id.live_return);
        liveNowList = (ListView) findViewById(R.id.livenow);
        liveFutureList = (ListView) findViewById(R.id.livefuture);
        returnGridView = (GridView) findViewById(R.id.gridview_return);
        backButton = (ImageView) findViewById(R.id.back);

        backButton.setOnClickListener(this);
    }

    /**
     * Hides every section whose list is empty, then attaches the adapters and sizes each view.
     * Sizing must come after setAdapter, because the height helpers read the view's adapter and do
     * nothing without one.
     */
    private void bindAdapters() {
        if (liveNowVideos.size() < 1) {
            liveNowLayout.setVisibility(View.GONE);
        }
        if (liveFutureVideos.size() < 1) {
            liveFutureLayout.setVisibility(View.GONE);
        }
        if (liveReturnVideos.size() < 1) {
            liveReturnLayout.setVisibility(View.GONE);
        }
        vedioAdapter = new LiveListAdapter(getApplicationContext(),
                liveNowVideos, "liveNow");
        liveNowList.setAdapter(vedioAdapter);
        setListViewHeight(liveNowList);
        vedioAdapter = new LiveListAdapter(getApplicationContext(),
                liveFutureVideos, "liveFuture");
        liveFutureList.setAdapter(vedioAdapter);
        setListViewHeight(liveFutureList);
        returnAdapter = new LiveReturnAdapter(getApplicationContext(),
                liveReturnVideos);
        returnGridView.setAdapter(returnAdapter);
        setGridViewHeight(returnGridView);

        // Each section has its own listener, since each one looks up the clicked position in its
        // own list.
        liveNowList.setOnItemClickListener(liveNowClickListener);
        liveFutureList.setOnItemClickListener(liveFutureClickListener);
        returnGridView.setOnItemClickListener(liveReturnClickListener);
    }

    /**
     * Handles request results posted through EventBus on the main thread; any other result type is
     * ignored.
     */
    public void onEventMainThread(ListItem listItem) {
        // This local Gson hides the field of the same name.
        Gson gson = new Gson();
        // 33: live list request
        if (listItem.type == 33) {
            switch (listItem.status) {
                case 1:
                    loadingView.hide();
                    Logger.debug("tester0608", "请求成功" + listItem.data);
                    liveData = gson.fromJson(listItem.data, VedioLiveBean.class);
                    // The entries come from the getErrDesc list. State "0" goes to upcoming, "1"
                    // to live now and "2" to replay, and any other state is dropped.
                    for (int i = 0; i < liveData.getErrDesc().size(); i++) {
                        switch (liveData.getErrDesc().get(i).getVideoState()) {
                            case "0":
                                liveFutureVideos.add(liveData.getErrDesc().get(i));
                                break;
                            case "1":
                                liveNowVideos.add(liveData.getErrDesc().get(i));
                                break;
                            case "2":
                                liveReturnVideos.add(liveData.getErrDesc().get(i));
                                break;

                            default:
                                break;
                        }
                    }
                    // Binding waits until every entry is sorted, so each section's visibility
                    // matches its final count.
                    bindAdapters();

                    break;
                case 0:
                    // Only the first failure shows the retry view, two seconds later. firstLoad is
                    // set back to true on retry, so other failures only show the toast.
                    if (firstLoad) {
                        firstLoad = false;


                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.showRetry();
                            }
                        }, 2000L);
                    }

                    Logger.debug("tester0608", "请求失败:" + listItem.data);
                    // On failure the body is read as an InfoBean and its errDesc text is shown as
                    // a toast, whether or not the retry view was scheduled.
                    InfoBean errorData = gson.fromJson(listItem.data, InfoBean.class);
                    Toast.makeText(getApplicationContext(), errorData.errDesc, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    }

    private void loadData() {
        ApiRequests.getLiveStreamList();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here, paired with registering in onResume, limits event delivery to the
        // time the screen is in the foreground.
        EventBus.getDefault().unregister(this);
        loadingView.hideContent();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

    /**
     * Each click listener checks the position against its list size before reading it. It then
     * passes the entry's URL to VideoDemoActivity under the "VEDIOURL" extra.
     */
    AdapterView.OnItemClickListener liveNowClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (liveNowVideos.size() > position) {
                Intent intent = new Intent(getApplicationContext(), VideoDemoActivity.class);
                intent.putExtra("VEDIOURL", liveNowVideos.get(position).getUrl());
                startActivity(intent);
            }
        }
    };
    AdapterView.OnItemClickListener liveFutureClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (liveFutureVideos.size() > position) {
                Intent intent = new Intent(getApplicationContext(), VideoDemoActivity.class);
                intent.putExtra("VEDIOURL", liveFutureVideos.get(position).getUrl());
                startActivity(intent);
            }
        }
    };
    AdapterView.OnItemClickListener liveReturnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (liveReturnVideos.size() > position) {
                Intent intent = new Intent(getApplicationContext(), VideoDemoActivity.class);
                intent.putExtra("VEDIOURL", liveReturnVideos.get(position).getUrl());
                startActivity(intent);
            }
        }
    };
    /**
     * True from onCreate or a retry until the next failed response.
     */
    private boolean firstLoad;
    private LoadingStateView loadingView;
}
