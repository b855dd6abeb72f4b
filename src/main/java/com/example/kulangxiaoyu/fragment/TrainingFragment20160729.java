/*
 * Shows a training summary (finished count, duration, times) and a refreshable list of training
 * plans. The data comes either from the local database when there is no network, or from a server
 * response delivered through EventBus. loadData picks the source. Offline, it reads cached
 * TrainingTable and TrainingDetailTable rows at once. Online, it calls ApiRequests.getMainTrain(),
 * and the result arrives later in onEventMainThread as a ListItem of type 44. That result is
 * parsed with Gson into beans, shown by showServerData and written to the database on a background
 * SaveTask. DATE_NOT_SAVE records which source the list reflects, so onItemClick reads the tapped
 * row from the matching list. EventBus is registered only between onResume and onPause, so
 * responses posted while paused never reach this fragment.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.TrainingHistoryActivity;
import com.example.kulangxiaoyu.activity.newactivity.TraningDetailActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.TraningMainBeans;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainingDetailTable;
import com.example.kulangxiaoyu.model.TrainingTable;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.example.kulangxiaoyu.views.RippleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequests;
import unnamed.ErrorToaster;
import unnamed.ActivityNavigator;
import unnamed.ListItem;
import unnamed.TrainingAdapter;
import unnamed.TimeUtils;
import unnamed.NumberUtils;
import unnamed.ProtocolUtils;
import de.greenrobot.event.EventBus;
import unnamed.PrefsUtil;
import unnamed.Logger;

public class TrainingFragment20160729  extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Last parsed server response; null until the first state-1 event arrives, and read by
     * onItemClick only while DATE_NOT_SAVE is true.
     */
    private TraningMainBeans beans;
    private RefreshListView listView;
    private TextView planText, timeText, timesText;
    /**
     * Created once in onActivityCreated and reused as the write buffer for every saveServerData
     * call.
     */
    private TrainingTable nTrainingTable20160729;
    /**
     * A single detail buffer that saveServerData overwrites field by field for each plan row
     * before each database update.
     */
    private TrainingDetailTable nTrainingDetailTable20160729;
    /**
     * Filled only on the offline path; stays null until then.
     */
    private TrainingTable cacheTrainingTable20160729;
    private List<TrainingDetailTable> cacheTrainingDetailTable20160729 = new ArrayList<TrainingDetailTable>();
    private View rootView;
    /**
     * True means the list shows server rows from beans; false means it shows
     * cacheTrainingDetailTable20160729. It starts true, loadData's offline path sets it false, and
     * showServerData sets it back to true.
     */
    private boolean DATE_NOT_SAVE = true;


    /**
     * Called at startup, on pull-to-refresh and on return from the detail screen, so every refresh
     * re-decides between cache and server.
     */
    private void loadData() {
        // 0: no network, show the locally cached training data
        if (ProtocolUtils.getNetworkType() == 0) {
            cacheTrainingTable20160729 = (TrainingTable) DataBaseUtils.selectOfTrain(TrainingTable.class);
            // HAVAPLAN is only rewritten when a cached row with a non-null plan ID exists; a
            // whitespace-only ID counts as no plan, e.g. "  " trims to "" and stores false.
            if (cacheTrainingTable20160729 != null && cacheTrainingTable20160729.getPlanID()!=null) {

                if (cacheTrainingTable20160729.getPlanID().trim().isEmpty()) {
                    Logger.log("quinn0608", "nTrainingTable.getPlanID() = null");
                    PrefsUtil.putBoolean(getActivity(), "HAVAPLAN", false);
                } else {
                    Logger.log("quinn0608", "nTrainingTable.getPlanID() = 1");
                    PrefsUtil.putBoolean(getActivity(), "HAVAPLAN", true);
                }
            }
            if (cacheTrainingTable20160729 != null) {
                planText.setText(cacheTrainingTable20160729.getFinished());
                // Duration is kept as a string that may carry a fraction; splitting on '.' keeps
                // the whole part, e.g. "125.6" becomes "125", then 125 is passed to
                // TimeUtils.formatDuration.
                timeText.setText(TimeUtils.formatDuration(NumberUtils.toInt(cacheTrainingTable20160729.getDuration().split("\\.")[0])));
                timesText.setText(cacheTrainingTable20160729.getTimes());
            }
            cacheTrainingDetailTable20160729 = (List<TrainingDetailTable>) DataBaseUtils.selectOfTrainDetail(TrainingDetailTable.class);
            if (cacheTrainingDetailTable20160729 != null) {
                // Cached detail rows are copied into TraningData objects so the same
                // TrainingAdapter renders both offline and online lists; the cached trainId goes
                // into the ID field.
                List<TraningMainBeans.TraningData> cacheTraningData20160729 = new ArrayList<TraningMainBeans.TraningData>();
                for (int i = 0; i < cacheTrainingDetailTable20160729.size(); i++) {
                    TraningMainBeans.TraningData detailData = new TraningMainBeans().new TraningData();
                    detailData.setBanner(cacheTrainingDetailTable20160729.get(i).getBanner());
                    detailData.setCharge(cacheTrainingDetailTable20160729.get(i).getCharge());
                    detailData.setCurClass(cacheTrainingDetailTable20160729.get(i).getCurClass());
                    detailData.setDescribe(cacheTrainingDetailTable20160729.get(i).getDescribe());
                    detailData.setFinishedTimes(cacheTrainingDetailTable20160729.get(i).getFinishedTimes());
                    detailData.setID(cacheTrainingDetailTable20160729.get(i).getTrainId());
                    detailData.setJoinMember(cacheTrainingDetailTable20160729.get(i).getJoinMember());
                    detailData.setLevel(cacheTrainingDetailTable20160729.get(i).getLevel());
                    detailData.setName(cacheTrainingDetailTable20160729.get(i).getName());
                    detailData.setPercent(cacheTrainingDetailTable20160729.get(i).getPercent());
                    detailData.setState(cacheTrainingDetailTable20160729.get(i).getState());
                    Logger.log("quinn0608", "getState = " + cacheTrainingDetailTable20160729.get(i).getState());

                    detailData.setTotalClass(cacheTrainingDetailTable20160729.get(i).getTotalClass());
                    cacheTraningData20160729.add(detailData);
                }
                // onItemClick later indexes the original cached list, not these copies; both share
                // order and length because they are built in one loop.
                listView.setAdapter(new TrainingAdapter(getActivity(), cacheTraningData20160729));
            }

            // From here on, taps resolve against the cached list.
            DATE_NOT_SAVE = false;
        } else {
            // Nothing is shown yet; the response is handled asynchronously by onEventMainThread.
            ApiRequests.getMainTrain();
        }


        // On either path the pull-to-refresh header is reset after a fixed two seconds, without
        // waiting for the server response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.resetHeader();
            }
        }, 2000);
    }

    /**
     * Binds views from rootView, which onCreateView inflated; it must run before loadData or
     * showServerData, because both write into these views.
     */
    private void initViews() {
        listView = (RefreshListView) rootView.findViewById(R.id.plan_list);
        planText = (TextView) rootView.findViewById(R.id.plan_values);
        timeText = (TextView) rootView.findViewById(R.id.time_values);
        timesText = (TextView) rootView.findViewById(R.id.times_values);
        planText.setTypeface(MyApplication.getInstance().mTextTypeface);
        timeText.setTypeface(MyApplication.getInstance().mTextTypeface);
        timesText.setTypeface(MyApplication.getInstance().mTextTypeface);
        // Row taps go to onItemClick.
        listView.setOnItemClickListener(this);

        RippleView ib_traininghistory = (RippleView) rootView.findViewById(R.id.ib_traininghistory);
        RippleView iv_totrain = (RippleView) rootView.findViewById(R.id.iv_totrain);

        // The buttons act when their ripple animation completes, not on the first touch.
        ib_traininghistory.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                Intent trainingHistoryIntent = new Intent(getActivity(), TrainingHistoryActivity.class);
                startActivity(trainingHistoryIntent);
            }
        });

        iv_totrain.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                ActivityNavigator.startActionSetting(getActivity());
            }
        });

        // Pull-to-refresh reruns loadData; onLoadMore does nothing, so this list has no paging.
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Fills the summary and list from beans.getErrDesc(), using the same duration split as the
     * offline path. It then flags DATE_NOT_SAVE so taps index into beans, and starts persisting.
     */
    private void showServerData() {
        planText.setText(beans.getErrDesc().getFinished());
        timeText.setText(TimeUtils.formatDuration(NumberUtils.toInt(beans.getErrDesc().getDuration().split("\\.")[0])));
        timesText.setText(beans.getErrDesc().getTimes());
        listView.setAdapter(new TrainingAdapter(getActivity(), beans.getErrDesc().getTrainList()));
        DATE_NOT_SAVE = true;
        // A new SaveTask is created on each call because an AsyncTask instance can execute only
        // once.
        new SaveTask().execute();
    }

    /**
     * Runs on SaveTask's background thread. It writes the summary via updataTrain, then writes
     * each plan row via updataTrainDetail, keyed by that row's ID. Any exception stops the
     * remaining writes, and SaveTask returns false.
     */
    private void saveServerData() {
        nTrainingTable20160729.setDuration(beans.getErrDesc().getDuration());
        nTrainingTable20160729.setFinished(beans.getErrDesc().getFinished());
        nTrainingTable20160729.setTimes(beans.getErrDesc().getTimes());
        nTrainingTable20160729.setPlanID(beans.getErrDesc().getPlanID());
        Logger.log("quinn0608", "mBeans.getErrDesc().getPlanID().toString().trim()= " + beans.getErrDesc().getPlanID().toString().trim());
        // Same rule as the offline path: a plan ID that is empty after trimming stores HAVAPLAN
        // false.
        if (beans.getErrDesc().getPlanID().toString().trim().isEmpty()) {
            PrefsUtil.putBoolean(getActivity(), "HAVAPLAN", false);
        } else {
            PrefsUtil.putBoolean(getActivity(), "HAVAPLAN", true);
        }
        nTrainingTable20160729.setClassDate(beans.getErrDesc().getClassDate());
        DataBaseUtils.updataTrain(nTrainingTable20160729);
        // For example, with three plans the one buffer is filled and saved three times, each time
        // passed that plan's ID as the second argument.
        for (int i = 0; i < beans.getErrDesc().getTrainList().size(); i++) {
            nTrainingDetailTable20160729.setBanner(beans.getErrDesc().getTrainList().get(i).getBanner());
            nTrainingDetailTable20160729.setCharge(beans.getErrDesc().getTrainList().get(i).getCharge());
            nTrainingDetailTable20160729.setCurClass(beans.getErrDesc().getTrainList().get(i).getCurClass());
            nTrainingDetailTable20160729.setDescribe(beans.getErrDesc().getTrainList().get(i).getDescribe());
            nTrainingDetailTable20160729.setFinishedTimes(beans.getErrDesc().getTrainList().get(i).getFinishedTimes());
            nTrainingDetailTable20160729.setJoinMember(beans.getErrDesc().getTrainList().get(i).getJoinMember());
            nTrainingDetailTable20160729.setLevel(beans.getErrDesc().getTrainList().get(i).getLevel());
            nTrainingDetailTable20160729.setName(beans.getErrDesc().getTrainList().get(i).getName());
            nTrainingDetailTable20160729.setPercent(beans.getErrDesc().getTrainList().get(i).getPercent());
            nTrainingDetailTable20160729.setState(beans.getErrDesc().getTrainList().get(i).getState());
            nTrainingDetailTable20160729.setTrainId(beans.getErrDesc().getTrainList().get(i).getID());
            nTrainingDetailTable20160729.setTotalClass(beans.getErrDesc().getTrainList().get(i).getTotalClass());
            DataBaseUtils.updataTrainDetail(nTrainingDetailTable20160729, beans.getErrDesc().getTrainList().get(i).getID());
        }
    }

    /**
     * Order matters: the buffers exist before any save, and views are bound before the first load
     * writes to them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nTrainingTable20160729 = new TrainingTable();
        nTrainingDetailTable20160729 = new TrainingDetailTable();
        initViews();
        loadData();
    }

    /**
     * Reloads regardless of request or result code, so returning from TraningDetailActivity
     * (started with request 103) refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("quinn0901", "onActivityResult");
        loadData();
    }

    /**
     * Moves the database writes of saveServerData off the main thread; it returns false if saving
     * threw and true otherwise.
     */
    class SaveTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                saveServerData();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the view is kept in rootView for initViews.
        rootView = layoutInflater.inflate(R.layout.frag_training_20160729, null, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called by EventBus on the main thread for each posted ListItem while registered. Only type
     * 44 is handled: state 0 shows pe.data as an error toast, state 1 parses it as JSON, and other
     * types or states are ignored.
     */
    public void onEventMainThread(ListItem pe) {
        Gson mGson = new Gson();
        switch (pe.type) {
            case 44:
                switch (pe.state) {
                    case 0:
                        ErrorToaster.showErrorToast(pe.data);
                        break;
                    case 1:
                        beans = mGson.fromJson(pe.data, TraningMainBeans.class);
                        // If Gson yields null (for example from empty data), the display keeps its
                        // previous contents.
                        if (beans != null) {
                            showServerData();
                        }
                        break;
                }
                break;


        }

    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // List positions are one ahead of the data, so a tap at position 1 maps to index 0 of
        // whichever list is active.
        final int selectposition = arg2 - 1;
          Intent trainItem1 = new Intent(getActivity(), TraningDetailActivity.class);

        // the list currently shows the cached rows
        if (!DATE_NOT_SAVE) {
            trainItem1.putExtra("ID", cacheTrainingDetailTable20160729.get(selectposition).getTrainId());
            trainItem1.putExtra("Name", cacheTrainingDetailTable20160729.get(selectposition).getName());
            trainItem1.putExtra("Level", cacheTrainingDetailTable20160729.get(selectposition).getLevel());
            trainItem1.putExtra("Describe", cacheTrainingDetailTable20160729.get(selectposition).getDescribe());
            trainItem1.putExtra("State", cacheTrainingDetailTable20160729.get(selectposition).getState());
            // Rows whose state string contains "-1" are not opened: a state of "-1" builds the
            // intent but starts nothing, while "0" starts the detail screen with request code 103.
            if (!cacheTrainingDetailTable20160729.get(selectposition).getState().contains("-1")) {
                startActivityForResult(trainItem1, 103);
            }

        } else {
            trainItem1.putExtra("ID", beans.getErrDesc().getTrainList().get(selectposition).getID());
            trainItem1.putExtra("Name", beans.getErrDesc().getTrainList().get(selectposition).getName());
            trainItem1.putExtra("Level", beans.getErrDesc().getTrainList().get(selectposition).getLevel());
            trainItem1.putExtra("Describe", beans.getErrDesc().getTrainList().get(selectposition).getDescribe());
            trainItem1.putExtra("State", beans.getErrDesc().getTrainList().get(selectposition).getState());
            if (!beans.getErrDesc().getTrainList().get(selectposition).getState().contains("-1")) {
                startActivityForResult(trainItem1, 103);
            }
        }

    }

    /**
     * Pairs with registration in onResume, so events are received only while the fragment is
     * resumed.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }


}
