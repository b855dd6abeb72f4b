/*
 * Shows the user's devices, fetched from the server each time the screen resumes, with a loading
 * overlay over the list. The request carries a language code from the app's locale flags. The JSON
 * reply is parsed into deviceInfo, and a device whose MAC matches the connected sender's address
 * is moved to the top before the adapter is built. The overlay hides when the list has items;
 * otherwise, after two seconds, it shows an empty state with a retry button. retryAllowed decides
 * whether retry taps reload. Tapping a row opens DeviceInfoActivity, and the title bar offers back
 * and a buy link.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.DeviceInfoBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.OnRetryClickListener;
import unnamed.StatusBarHelper;

/**
 * 我的装备
 */
public class MyDeviceActivity extends Activity {

    private ListView deviceListView;
    private Gson gson;
    protected DeviceInfoBean deviceInfo;
    private DeviceListAdapter adapter;
    private TextView buyTextView;
    private LoadingStateView loadingStateView;
    /**
     * Set true in onCreate and cleared once the empty state is shown, after which retry taps do
     * nothing.
     */
    private boolean retryAllowed;
    /** Set once a load shows a non-empty list, so an earlier load's delayed retry stays away. */
    private boolean listShown;

    /**
     * Needs setContentView to have run. A retry tap reloads only while retryAllowed is still true.
     */
    private void initLoadingView() {
        loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
        loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (retryAllowed) {
                    loadingStateView.showLoading();
                    loadDeviceList();
                }
            }
        });
    }

    /**
     * Runs from every onResume, so coming back from DeviceInfoActivity or WebActivity fetches the
     * list again. The China flag is checked before the Indonesia flag, and english is used when
     * neither is set.
     */
    private void loadDeviceList() {
        gson = new Gson();
        RequestParams params = new RequestParams();
        if (MyApplication.getInstance().isChinaLocale)
            params.addBodyParameter("lang", "zh_cn");
        else {
            if (MyApplication.getInstance().isIndonesiaLocale)
                params.addBodyParameter("lang", "indonesia");
            else
                params.addBodyParameter("lang", "english");
        }
        // Cleared before each request so the delayed check in onFinish reflects this load;
        // onResult sets it only when the list is non-empty.
        listShown = false;
        HttpHelper.postWithParams("https://appserv.sportapp.example/HardwareController/getMyDeviceList", params, new HttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Two seconds after the request finishes, the retry view is shown unless a
                // non-empty list has been displayed by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!listShown)
                            loadingStateView.showRetry();
                    }
                }, 2 * 1000);
            }

            @Override
            public void onResult(String t) {
                deviceInfo = gson.fromJson(t, DeviceInfoBean.class);
                // errDesc holds the device entries. A non-empty list removes the overlay at once.
                if (deviceInfo.errDesc.size() > 0) {
                    listShown = true;
                    loadingStateView.hide();
                } else {
                    // An empty list waits two seconds, then switches the overlay to the no-devices
                    // image and text, shows retry and disables further retries.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryAllowed = false;
                            showEmptyState();
                            loadingStateView.showRetry();
                        }
                    }, 2 * 1000);
                }
                //查找背景所连接设备
                for (int i = 1; i < deviceInfo.errDesc.size(); i++) {
                    // The loop starts at 1 because index 0 is already at the front. Example: for
                    // [A, B, C] where C's MAC matches, remove(2) then add(0) gives [C, A, B], and
                    // the loop ends at i = 3.
                    DeviceInfoBean.Data d = deviceInfo.errDesc.get(i);
                    // The sender's address has its colons stripped and is compared
                    // case-insensitively, so "aa:bb:cc:dd:ee:ff" matches "AABBCCDDEEFF".
                    if (MyApplication.getInstance().dataSender != null && normalizeMac(MyApplication.getInstance().dataSender.deviceAddress).equalsIgnoreCase(d.Mac)) {
                        deviceInfo.errDesc.add(0, deviceInfo.errDesc.remove(i));
                    }
                }
                // The adapter and the click listener read the same reordered errDesc list, so a
                // row's position maps to the same entry in both.
                adapter = new DeviceListAdapter(deviceInfo);
                deviceListView.setAdapter(adapter);
            }
        });
    }

    /**
     * Also sets up the title bar before the list is wired.
     */
    private void initListView() {
        initTitleBar();
        deviceListView = (ListView) findViewById(R.id.activity_mydevice_listview);

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // deviceInfo stays null until the first reply, so taps before that are ignored.
                if (deviceInfo != null) {
                    DeviceInfoBean.Data d = deviceInfo.errDesc.get(position);
                    Intent intent = new Intent(MyDeviceActivity.this, DeviceInfoActivity.class);
                    intent.putExtra("DeviceName", d.DeviceName);
                    intent.putExtra("Brand", d.Brand);
                    intent.putExtra("Mac", d.Mac);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * The buy link opens WebActivity with a URL chosen by the China locale flag. Outside China the
     * button is made INVISIBLE, so it keeps its space in the title bar.
     */
    private void initTitleBar() {
        ImageButton backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        buyTextView = (TextView) findViewById(R.id.ib_right);
        buyTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                if (!MyApplication.getInstance().isChinaLocale)
                    i.putExtra("url", "http://www.sportapp-asia.example");
                else
                    i.putExtra("url", "https://appserv.sportapp.example/WebViewController/inviteCodeJD");
                i.putExtra("title", getString(R.string.friends_jd));
                i.putExtra("sign", "buy");
                startActivity(i);
                //统计事件
                MobclickAgent.onEvent(getApplicationContext(), "BuyDevice");
            }
        });
        if (!MyApplication.getInstance().isChinaLocale)
            buyTextView.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyDeviceActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.tv_head)).setText(R.string.my_fittings);
    }

    /**
     * Removes every colon from the address; a null address becomes an empty string, so the
     * equalsIgnoreCase calls do not throw.
     */
    public String normalizeMac(String originalMac) {
        if (originalMac != null)
            return originalMac.replaceAll(":", "");
        else
            return "";
    }

    /**
     * Keeps its own reference to the bean it was built with, so a later load needs a new adapter.
     */
    class DeviceListAdapter extends BaseAdapter {
        DeviceInfoBean deviceInfo;

        public DeviceListAdapter(DeviceInfoBean deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        @Override
        public int getCount() {
            return deviceInfo.errDesc.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceInfo.errDesc.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // A fresh row is inflated on every call, and convertView is not reused.
            View v = View.inflate(MyDeviceActivity.this, R.layout.item_mydevicelist, null);
            ImageView icon = (ImageView) v.findViewById(R.id.iv_devicelogo);
            DeviceInfoBean.Data d = deviceInfo.errDesc.get(position);
            ImageLoader.getInstance().displayImage(d.Icon, icon);
            ((TextView) v.findViewById(R.id.tv_devicename)).setText(d.DeviceName.trim());
            ((TextView) v.findViewById(R.id.tv_devicebrand)).setText(d.Brand);
            TextView connectStateTextView = (TextView) v.findViewById(R.id.tv_connectstate);
            // The row is labelled connected only when a sender exists, MainActivity reports a
            // connection and the MACs match; otherwise the layout's default text stays.
            if (MyApplication.getInstance().dataSender != null && MainActivity.isConnected && normalizeMac(MyApplication.getInstance().dataSender.deviceAddress).equalsIgnoreCase(d.Mac)) {
                connectStateTextView.setTextColor(getResources().getColor(R.color.buff));
                connectStateTextView.setText(R.string.popuwindow_mydevice_text1);
            }
            return v;
        }

    }

    /**
     * Turns the overlay into the no-devices message with a single text line.
     */
    protected void showEmptyState() {
        loadingStateView.setTopImageResoure(R.drawable.nomydevice);
        loadingStateView.setLineOneText(getString(R.string.no_mydevices));
        loadingStateView.setLineTwoTextVis(false);
    }

    /**
     * Only the views are set up here; the first load happens in onResume, which runs after
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydevice);
        StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);
        initListView();
        retryAllowed = true;
        initLoadingView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the overlay's content while the activity is paused; the next onResume starts a new
        // load.
        loadingStateView.hideContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDeviceList();
    }
}
