/*
 * Shows the user's training history as a paged list with month section headers. onCreate registers
 * for EventBus events and requests page 1. Each response reaches onEventMainThread, which appends
 * that page to records, rebuilds months from all records and refreshes the adapter. The adapter
 * shares these two list objects and asks for the next page through LoadMoreListener while hasMore
 * is true. Tapping a row opens TrainReportDetailActivity for that record.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.TrainHistoryBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.ApiRequests;
import de.greenrobot.event.EventBus;
import unnamed.LoadMoreListener;
import unnamed.OnRetryClickListener;
import unnamed.ListItem;
import unnamed.StatusBarHelper;
import unnamed.TimeUtils;
import unnamed.TrainHistoryAdapter;

public class TrainingHistoryActivity extends Activity implements AdapterView.OnItemClickListener {

    public static String TAG = "TrainingHistoryActivity";
    /**
     * The adapter is built on the records and months objects themselves, so both lists are cleared
     * and refilled in place; assigning new lists to these fields would leave the adapter showing
     * the old ones.
     */
    TrainHistoryAdapter historyAdapter;
    private StickyListHeadersListView listView;
    private LoadingStateView loadingView;
    private List<String> months = new ArrayList<String>();
    List<TrainHistoryBean.ErrDesc> records = new ArrayList<>();
    /**
     * Becomes false when a page comes back empty or the first page has fewer than 20 records; the
     * load-more callback sends nothing while it is false.
     */
    private boolean hasMore = true;
    /**
     * Number of the latest requested page; the response handler treats 1 as a fresh list and any
     * higher value as a page to append.
     */
    int pageNum = 1;
    private void initLoadingView(){
        loadingView = (LoadingStateView) findViewById(R.id.loading_state_view);
        loadingView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts again from page 1, so the handler clears records that were loaded
                // before.
                loadingView.showLoading();
                loadFirstPage();
            }
        });
    }


    // Collects the month of every record, used as the list's section headers
    private void groupByMonth() {
        // Appends one entry per record, in record order, so months[i] is the month of records[i];
        // a record whose month string is not "1" to "12" adds no entry.
        for (int i = 0; i < records.size(); i++) {
            if ("1".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("1");
            }
            if ("2".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("2");
            }
            if ("3".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("3");
            }
            if ("4".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("4");
            }
            if ("5".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("5");
            }
            if ("6".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("6");
            }
            if ("7".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("7");
            }
            if ("8".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("8");
            }
            if ("9".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("9");
            }
            if ("10".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("10");
            }
            if ("11".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("11");
            }
            if ("12".equals(TimeUtils.getMonth(records.get(i).getDate()))) {
                months.add("12");
            }
        }
    }

    private void loadFirstPage(){
        pageNum = 1;
        ApiRequests.getTrainHistory("" + pageNum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traininghistory);
        StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listView = (StickyListHeadersListView) findViewById(R.id.list);
        initLoadingView();
        loadFirstPage();
        historyAdapter = new TrainHistoryAdapter(this, records, months, new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(hasMore){
                    // pageNum goes up before the request so the response handler sees a value
                    // above 1 and appends instead of resetting.
                    pageNum++;
                    ApiRequests.getTrainHistory("" + pageNum);
                }
            }
        });
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_head)).setText(getString(R.string.train_history));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ListItem event) {
        Gson gson = new Gson();
        // 52: training history response
        if (event.type == 52) {
            switch (event.code) {
                case -1:
                // Codes -1 and 0 are failures; the retry view appears after a 2000 ms delay, and
                // its button reloads page 1.
                case 0:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showRetry();
                        }
                    }, 2000L);
                    break;

                case 1:
                    TrainHistoryBean bean = gson.fromJson(event.data,
                            TrainHistoryBean.class);
                    // A page-1 response replaces everything and turns paging back on before the
                    // checks below.
                    if(pageNum == 1){
                        records.clear();
                        months.clear();
                        hasMore = true;
                    }
                    // A missing or empty page ends paging; e.g. if page 4 returns [], records keep
                    // what pages 1 to 3 loaded and no more requests are sent.
                    if(bean.errDesc == null || bean.errDesc.isEmpty()){
                        hasMore = false;
                    }
                    if (bean.errDesc != null) {
                        records.addAll(bean.errDesc);
                    }
                    // months is rebuilt from the full records list after every page, keeping it
                    // aligned with records.
                    months.clear();
                    groupByMonth();
                    // With fewer than 20 records on page 1 no further page is requested; e.g. 12
                    // records sets hasMore false, while exactly 20 keeps it true.
                    if(pageNum == 1 && records.size() < 20){
                        hasMore = false;
                    }
                    loadingView.hide();
                    historyAdapter.notifyDataSetChanged();

                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(),
                TrainReportDetailActivity.class);
        // position indexes records directly, matching the adapter built on the same list.
        intent.putExtra("HistoryID", records.get(position).getID());
        // Only records with class ID "1" get the type and typeID extras; the others carry just
        // HistoryID.
        if ("1".equals(records.get(position).getClassID())) {
            intent.putExtra("type", "action");
            intent.putExtra("typeID", records.get(position).getClassID());
        }
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        loadingView.hideContent();
    }

}
