/*
 * Shows one day of recorded strokes as a scrollable bar chart and fills speed, force, radian and
 * energy readouts for the bar in the middle of the chart. A day's detail comes from a cached JSON
 * file, from a server request when no device sender exists, or from a Bluetooth request whose
 * reply packets are added to detailData one by one. A later end marker saves the collected list
 * and uploads it. dateIndex, dateList and sportList are shared by the arrows, the date popup and
 * the request code. Loading starts only after the window first gains focus.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.GetDetailDataBean;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.views.AcProgressBar;
import com.example.kulangxiaoyu.views.BarChartView;
import com.example.kulangxiaoyu.views.CountView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.MyHorizentalScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BleDeviceConnection;
import unnamed.CalendarPopup;
import unnamed.HardwareApi;
import unnamed.HorizontalScrollListener;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.NetworkChecker;
import unnamed.OnRetryClickListener;
import unnamed.PacketUtil;
import unnamed.PrefsUtil;
import unnamed.ProtocolUtils;
import unnamed.ResourceUtils;
import unnamed.StoragePaths;
import unnamed.TimeUtils;

public class CheckMotionActivity extends Activity implements PopupWindow.OnDismissListener,HorizontalScrollListener,BleDeviceConnection.GattEventCallback{

    /**
     * dateIndex is a position in dateList and also sets the day byte sent to the device; hourValue
     * starts at half the screen width and is later set from the selected bar's hour.
     */
    private int screenWidth, hourValue, dateIndex, radianValue, forceValue;


    private TextView timeText, dateText,countLabel,actionText;
    private CountView speedCount, radianCount, energyCount, forceCount;
    private AcProgressBar progressBar;
    private ImageButton leftCheckArrow, rightCheckArrow,leftArrow,rightArrow;
    private BarChartView barChart;
    private RelativeLayout titleLayout;
    private MyHorizentalScrollView scrollView;
    private LoadingStateView loadingView;
    private LinearLayout shareLayout;
    private ImageView actionImage,pointerImage;
    private MyApplication app;
    private CalendarPopup datePopup;
    private List<String> dateList;
    private SportMainBean mainBean;
    private DetailDataBean detailData;
    /**
     * Sum of the six per-type stroke counts in the day's summary file; showDate compares it with
     * the cached entry count to decide whether to ask the device for more.
     */
    private int totalCount;
    /**
     * clearOnNextPacket makes the first data packet of a transfer empty the old list; awaitingSave
     * flips on each end marker, so markers alternate between saving and redrawing.
     */
    private boolean  clearOnNextPacket= true,awaitingSave=true;
    private String selectedDate;

    private Date currentDate;

    /**
     * Replaced by the application's list in loadInitialData; requestDetail looks up a date's
     * position here to build the day byte.
     */
    List<SportMainBean> sportList = new ArrayList<SportMainBean>();

    private SimpleDateFormat dateFormat;

    private Gson gson;
    private boolean firstFocus = true;

    /**
     * One listener serves the share button, the two chart arrows and the two day arrows, telling
     * them apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        Intent intent;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_share) {
                intent = new Intent(getApplicationContext(),
                        ShareMotioncheckActivity.class);
                // Extras are added only when there is data; findMaxSpeed runs before radianValue
                // and forceValue are read, so those extras hold the values it just set.
                if (detailData != null && !detailData.Data.isEmpty()) {
                    intent.putExtra("speed",
                            findMaxSpeed(detailData.Data));
                    intent.putExtra("Radian", radianValue);
                    intent.putExtra("Force", forceValue);
                }

                // The shared layout is captured into the application before the share screen
                // starts, so that screen can read the bitmap.
                app.setBitmap(ProtocolUtils.captureView(shareLayout));
                startActivity(intent);
            }
            if (v.getId() == R.id.checkarrow_left) {
                // screenWidth / 15 is one bar width; the scroll callback then snaps to the bar
                // that ends up in the middle.
                scrollView.smoothScrollBy(-screenWidth / 15, 0);
            }
            if (v.getId() == R.id.checkarrow_right) {
                scrollView.smoothScrollBy(screenWidth / 15, 0);
            }
            if (v.getId() == R.id.arrow_left) {

                // Moving past either end shows a toast and clamps the index: with three dates,
                // pressing here at index 2 gives 3, which is out of range, so the index goes back
                // to 2.
                dateIndex++;

                if (dateIndex < dateList.size() && dateIndex >= 0) {

                    String del = dateList.get(dateIndex);

                    // The first ten characters of a list entry are used as the date, matching the
                    // yyyy-MM-dd format.
                    showDate(del.substring(0, 10));
                } else {
                    Toast.makeText(CheckMotionActivity.this,
                            ResourceUtils.getString2(getApplicationContext(), R.string.checkhead_nodata), Toast.LENGTH_SHORT).show();
                    dateIndex = dateList.size() - 1;
                }


            }
            if (v.getId() == R.id.arrow_right) {

                dateIndex--;
                if (dateIndex < dateList.size() && dateIndex >= 0) {

                    String del = dateList.get(dateIndex);
                    showDate(del.substring(0, 10));
                } else {
                    Toast.makeText(CheckMotionActivity.this,
                            ResourceUtils.getString2(getApplicationContext(), R.string.checkhead_nodata), Toast.LENGTH_SHORT).show();
                    // Clamps at the other end of the list, the mirror of the left arrow.
                    dateIndex = 0;
                }

            }
        }
    };

    /**
     * The cache file is named by the date; when it is missing, the data comes from the server if
     * there is no device sender and from the device otherwise.
     */
    private void showDate(String date) {
        dateText.setText(date);

        File file = new File(StoragePaths.dataDir + date + ".coollang");
        if (file.exists()) {

            String detailJson = ProtocolUtils.readStringFromFile(file.getAbsolutePath());
            detailData = gson.fromJson(detailJson, DetailDataBean.class);
            barChart.setData(detailData.Data);
            // Selecting with dx 10 gives bar index 0, and scrolling to screenWidth / 30 centres
            // that first bar.
            onHorizontalScroll(10);
            scrollView.scrollTo(screenWidth / 30, 0);
            String mainJson = ProtocolUtils.readStringFromFile(StoragePaths.mainDataListDir + date + "main.coollang");
            mainBean = gson.fromJson(mainJson, SportMainBean.class);

            // Each count is a numeric string in the summary; a missing or non-numeric field throws
            // here.
            totalCount=Integer.parseInt(mainBean.data.SportTypeAmount.HighFarTimes)+
                    Integer.parseInt(mainBean.data.SportTypeAmount.SmashTimes)+
                    Integer.parseInt(mainBean.data.SportTypeAmount.DriveTimes)+
                    Integer.parseInt(mainBean.data.SportTypeAmount.CutTimes)+
                    Integer.parseInt(mainBean.data.SportTypeAmount.PickTimes)+
                    Integer.parseInt(mainBean.data.SportTypeAmount.ParryTimes);

            // cached detail is incomplete, fetch the rest from the device
            if (detailData.Data.size()<totalCount){
                // Starts the device request at range values 0 and 0.
                requestDetail(date,0,0);
            }
        } else {
            if(app.dataSender==null){
                fetchDetailTotal(date);
            }else {
                requestDetail(date,0,0);
            }
        }
    }

    /**
     * Only dateIndex values up to 9 are requested, since dateIndex + 1 must stay below 11; beyond
     * that the chart is emptied and the loading view hidden.
     */
    private void requestDetail(String date,int r,int s) {
        loadingView.showLoading();
        if (dateIndex + 1 < 11) {

            if (sportList.size() > 0) {
                int temp = -1;
                // The loop does not stop at a match, so if a date appears twice the last position
                // wins; a match at position 2 sends day byte 3.
                for (int i = 0; i < sportList.size(); i++) {
                    if (date.contentEquals(sportList.get(i).date)) {
                        temp = i;
                    }
                }

                if (temp == -1) {
                    Toast.makeText(this,
                            ResourceUtils.getString2(getApplicationContext(), R.string.checkhead_nodata1),
                            Toast.LENGTH_SHORT).show();
                    loadingView.hide();
                } else {
                    sendRequestPacket((byte) (temp + 1),
                            PacketUtil.intToBytes(r),
                            PacketUtil.intToBytes(s));
                }
            } else {
                // With no sport list the day byte is dateIndex + 1, so index 0 asks for day byte
                // 1.
                sendRequestPacket((byte) (dateIndex + 1),
                        PacketUtil.intToBytes(r),
                        PacketUtil.intToBytes(s));
            }
        } else {
            Toast.makeText(this, ResourceUtils.getString2(getApplicationContext(), R.string.checkhead_nodata1), Toast.LENGTH_SHORT)
                    .show();
            if (detailData != null) {
                detailData.Data.clear();
                barChart.setData(detailData.Data);
            }
            loadingView.hide();
        }

    }


    /**
     * Each known type code from a packet picks an icon and a label; any other code leaves both
     * unchanged.
     */
    private void updateActionIcon(int action) {
        switch (action) {
            case 6:
                animateImageChange(actionImage, R.drawable.tiaoqiu2);
                actionText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_lift));
                break;
            case 4:
                animateImageChange(actionImage, R.drawable.kousha2);
                actionText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_kill));
                break;
            case 8:
                animateImageChange(actionImage, R.drawable.pingchou2);
                actionText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_flat_drive));
                break;
            case 9:
                animateImageChange(actionImage, R.drawable.cuoqiu2);
                actionText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_chop));
                break;
            case 7:
                animateImageChange(actionImage, R.drawable.gaoyuan2);
                actionText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_clear));
                break;
            case 5:
                animateImageChange(actionImage, R.drawable.pingdang2);
                actionText.setText(ResourceUtils.getString2(getApplicationContext(), R.string.frag_sportmain_block));
                break;
            default:
                break;
        }
    }

    /**
     * Posts the date to the server and shows the first detail record in the reply, or an empty
     * chart and a toast when the reply list is empty.
     */
    private void fetchDetailTotal(final String date) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("date", date);

        HttpHelper.postWithParams("https://appserv.example/SportController/getSportDetailTotal", params, new HttpCallback() {

            @Override
            public void onResult(String result) {
                // Unicode escapes in the reply are decoded before Gson parses it.
                GetDetailDataBean gbean = gson.fromJson(
                        ProtocolUtils.unescapeUnicode(result),
                        GetDetailDataBean.class);
                if (gbean.errDesc.size() > 0) {
                    dateText.setText(date);
                    detailData = gbean.errDesc.get(0);
                    barChart.setData(detailData.Data);
                    onHorizontalScroll(10);
                    scrollView.smoothScrollTo(screenWidth / 30, 0);
                } else {
                    if(detailData!=null){
                        detailData.Data.clear();
                        barChart.setData(detailData.Data);
                    }
                    Toast.makeText(
                            CheckMotionActivity.this,
                            ResourceUtils.getString2(CheckMotionActivity.this
                                    .getApplicationContext(),
                                    R.string.checkhead_nodata), Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

    }


    /**
     * Must run after dateFormat exists, because it formats today's date into the date label; it
     * also creates gson and measures screenWidth before any data is loaded.
     */
    private void initViews() {

        loadingView=(LoadingStateView)findViewById(R.id.loading_state_view);

        // Retrying reruns the whole initial load from the application's stored lists.
        loadingView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadingView.showLoading();

                loadInitialData();
            }
        });

        shareLayout = (LinearLayout) findViewById(R.id.ll_shareUI);
        scrollView = (MyHorizentalScrollView) findViewById(R.id.horizontalScrollView1);

        scrollView.setOnScrollListener(this);
        ImageButton backIm = (ImageButton) findViewById(R.id.backarrow);
        backIm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scroll view's position is reset before the activity closes.
                scrollView.resetPosition();
                finish();
            }
        });

        ImageButton shareIm = (ImageButton) findViewById(R.id.bt_share);
        titleLayout = (RelativeLayout) findViewById(R.id.frameLayout1);
        timeText = (TextView) findViewById(R.id.tv_time1);
        speedCount = (CountView) findViewById(R.id.textView7);
        radianCount = (CountView) findViewById(R.id.textView5);
        energyCount = (CountView) findViewById(R.id.textView9);
        forceCount = (CountView) findViewById(R.id.textView6);

        progressBar = (AcProgressBar) findViewById(R.id.checkspeed_arcProgressBar);
        pointerImage = (ImageView) findViewById(R.id.checkspeedpointer);
        barChart=(BarChartView)findViewById(R.id.mBarChart);
        dateText = (TextView) findViewById(R.id.tv_date);
        currentDate=new Date();
        dateText.setText(dateFormat.format(currentDate));
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is built on each tap; onDismiss reads the date picked in it.
                datePopup = new CalendarPopup(getApplicationContext(),
                        dateText, null);
                datePopup.setOnDismissListener(CheckMotionActivity.this);
            }
        });   leftCheckArrow = (ImageButton) findViewById(R.id.checkarrow_left);
        rightCheckArrow = (ImageButton) findViewById(R.id.checkarrow_right);

        leftArrow = (ImageButton) findViewById(R.id.arrow_left);
        rightArrow = (ImageButton) findViewById(R.id.arrow_right);
        actionImage = (ImageView) findViewById(R.id.im_check);
        actionText = (TextView) findViewById(R.id.tv_check);

        shareIm.setOnClickListener(clickListener);
        leftCheckArrow.setOnClickListener(clickListener);
        rightCheckArrow.setOnClickListener(clickListener);
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);

        gson = new Gson();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Starting value only; onHorizontalScroll replaces it with the selected bar's hour minus
        // one.
        hourValue = screenWidth / 2;
    }

    /**
     * Sends the JSON as a one-element array together with the bound device's MAC without colons,
     * reusing the shared cookie store for the session.
     */
    private void uploadDetail(String data) {
        HttpUtils http = new HttpUtils();
        http.configCookieStore(ProtocolUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", "[" + data + "]");
        params.addBodyParameter("mac", HardwareApi.stripColons(PrefsUtil.getString(this,
                "BINDDEVICEMAC")));
        http.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addSportDetailTotal", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        LogUtils.i(ResourceUtils.getString2(getApplicationContext(), R.string.checkhead_fail)+ arg0.toString());

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        LogUtils.i(ProtocolUtils.unescapeUnicode(arg0.result));

                        InfoBean bean = new Gson().fromJson(arg0.result,InfoBean.class);
                        if (bean != null) {

                            // A ret of "0" needs no action; any other value shows an error toast,
                            // and a failed request is only logged.
                            if (bean.ret.contentEquals("0")) {

                            } else {
                                Toast.makeText(CheckMotionActivity.this,ResourceUtils.getString2(getApplicationContext(), R.string.onerror),Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                });
    }
    /**
     * Throws on an empty list because it reads index 0 first. Radian and force are taken from the
     * last entry the loop visits, so a one-entry list leaves them at their earlier values.
     */
    public int findMaxSpeed(List<Data> list) {
        int result = Integer.parseInt(list.get(0).Speed);
        for (int i = 1; i < list.size(); i++) {
            if (Integer.parseInt(list.get(i).Speed) > result) {
                result = Integer.parseInt(list.get(i).Speed);
            }
            radianValue = Integer.parseInt(list.get(i).Radian);
            forceValue = Integer.parseInt(list.get(i).Force);
        }
        return result;
    }
    /**
     * Resets the received-packet count and reads the day index and lists from the application;
     * with no stored dates or a negative index it shows today's date.
     */
    public void loadInitialData() {
        receivedCount = 0;
        dateIndex=app.getCounter();
        dateList = app.getStringList();
        sportList = app.getSportList();
        if(dateList.size()!=0&&dateIndex>-1){
            showDate(dateList.get(dateIndex).substring(0, 10));
        }else{
            showDate(dateFormat.format(currentDate));
        }
    }

    // header 0x5F 0x60, command 0x04, day index, two range values, checksum as last byte
    public void sendRequestPacket(byte quest, byte[] r, byte[] s) {
        // The checksum is computed over these nineteen bytes and then added as the twentieth; only
        // the first two bytes of each range array are sent.
        byte[] start = new byte[]{0x5F,0x60, 0x04, quest, r[0], r[1],
                s[0], s[1], 0, 0,0,0,0,0,0,0,0,0,0};
       sendData(new byte[]{0x5F,0x60, 0x04, quest, r[0], r[1],
                s[0], s[1], 0, 0,0,0,0,0,0,0,0,0,0,ProtocolUtils.checksum(start)});
    }
    /**
     * Number of data packets taken in; parseData increments it and saveData and loadInitialData
     * reset it.
     */
    int receivedCount = 0;
    @Override
    public void onHorizontalScroll(int dx) {
        // The scroll view reports positions 10 pixels ahead of the bar grid. With screenWidth 1080
        // each bar is 72 pixels: dx 190 gives 180 * 15 / 1080 = 2, bar 2, which is scrolled to 144
        // + 36 = 180, the middle of that bar.
        int curdx = dx - 10;
        // each bar takes a fifteenth of the screen width
        int in = curdx * 15 / screenWidth;

        if (detailData != null) {
            // Past the last bar, or with an empty list, the view scrolls to the middle of the last
            // slot and nothing else changes; for 5 bars at width 1080 that is 360 - 36 = 324.
            if (in > detailData.Data.size() - 1) {
                scrollView.smoothScrollTo(
                        detailData.Data.size() * screenWidth
                                / 15 - screenWidth / 30, 0);
            } else {
                barChart.setMiddleBar(in);
                dx = screenWidth * (in) / 15;
                dx = (dx) + (screenWidth / 30);
                scrollView.smoothScrollTo(dx, 0);
                String time = TimeUtils.formatTimestamp(Long
                        .parseLong(detailData.Data.get(in).Time));
                String[] str = time.split(" ");
                // The first five characters after the first space are shown as the time, and the
                // first two give the hour.
                String time2 = str[1].substring(0, 5);

                // The hour minus one, wrapping hour 0 around to 23.
                hourValue = Integer.parseInt(str[1].substring(0, 2)) - 1;
                if (hourValue < 0) {
                    hourValue = 23;
                }
                timeText.setText(time2);
                forceCount.animateToInt(Integer.parseInt(detailData.Data.get(in).Force));
                radianCount.animateToInt(Integer.parseInt(detailData.Data.get(in).Radian));

                // Energy is force * 200 / radian, for example force 30 and radian 60 give 100;
                // with radian 0 the energy readout keeps its previous value so nothing divides by
                // zero.
                if (Integer.parseInt(detailData.Data.get(in).Radian) != 0) {
                    energyCount.animateToInt(Integer.parseInt(detailData.Data.get(in).Force) * 200
                            / Integer.parseInt(detailData.Data.get(in).Radian));
                }
                // Speed is shown scaled by 800 / 350, so a raw 175 reads as 400.
                speedCount.animateToInt((Integer.parseInt(detailData.Data.get(in).Speed)) * 800/350);

                updateActionIcon(Integer.parseInt(detailData.Data.get(in).Type));

                // A raw speed of 300 gives a full 270 degree arc; 150 gives 135 degrees.
                progressBar.setDegree(Integer.parseInt(detailData.Data.get(in).Speed) * 270.0f / 300.0f, false, Integer.parseInt(detailData.Data.get(in).Speed));
                scrollView.resetPosition();
            }
        }

    }

    @Override
    public void onGattEvent(Context context, Intent intent, String action,
                            String address) {
        // Only data-available broadcasts from the characteristic matching StoragePaths.resetCode
        // are handled; shorter packets of three bytes or less are ignored.
        if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
            String shortUUID = intent.getStringExtra("com.rfstar.kevin.service.characteristic");

            if ((shortUUID.contains(StoragePaths.resetCode))) {
                final byte[] characteristic = intent
                        .getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
                ProtocolUtils.hexDump(characteristic);

                if (characteristic.length > 3) {

                    // Command 0x05 carries one stroke and is added only when its checksum checks.
                    if (characteristic[0] == 0x5F && characteristic[1] == 0x60
                            && characteristic[2] == 0x05) {
                        if(ProtocolUtils.verifyChecksum(characteristic)){
                            parseData(characteristic);
                        }

                    } else if (characteristic[0] == 0x5F && characteristic[1] == 0x60
                            && characteristic[2] == 0x22) {
                        // Command 0x22 with a zero fourth byte ends a transfer: it hides the
                        // loading view and, by the awaitingSave flag, either saves the data or
                        // just redraws and rearms the flag.
                        if(characteristic[3] == 0x00) {
                            if(ProtocolUtils.verifyChecksum(characteristic)){
                                loadingView.hide();
                                if(awaitingSave) {
                                    LogUtils.i("saveData");
                                    saveData();
                                    awaitingSave=false;
                                } else {
                                    awaitingSave=true;
                                    if (detailData != null) {
                                        barChart.setData(detailData.Data);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * A change asked for while a fade is running is dropped; the new image appears when the
     * fade-out ends.
     */
    public void animateImageChange(final ImageView imageView,
                                   final int newImageResource) {
        if (!isAnimating) {
            Animation fadeOut = AnimationUtils.loadAnimation(this,
                    R.anim.fade_out);
            fadeOut.setDuration(300);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView.setImageResource(newImageResource);

                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            imageView.startAnimation(fadeOut);
        }
    }

    boolean isAnimating = false;

    /**
     * Without a device sender it shows a toast and hides the loading view, so the spinner does not
     * stay up.
     */
    public void sendData(byte[] data) {
        ProtocolUtils.hexDump(data);
        if (app.dataSender != null) {
            app.dataSender.sendCommand(StoragePaths.pauseCode, StoragePaths.resumeCode, data);
        } else {
            Toast.makeText(this, getString(R.string.CheckMotionActivity_text1),
                    Toast.LENGTH_SHORT).show();
            loadingView.hide();
        }
    }
    /**
     * The file is written only when a device is bound, under the date parseData set; with the
     * wifi_limit preference set, the upload happens only on Wi-Fi.
     */
    public void saveData(){
        receivedCount=0;
        if (detailData != null) {
            barChart.setData(detailData.Data);
            String data = gson.toJson(detailData);
            if (data != null) {
                if (PrefsUtil.hasBoundDevice(app, false)) {
                    ProtocolUtils.saveStringToFile(data, StoragePaths.dataDir
                            + detailData.Date + ".coollang");
                }
            }
            if (PrefsUtil.getBooleanWithDefault(this, "wifi_limit", false)) {
                if (NetworkChecker.isWifiConnected(this)) {

                    uploadDetail(data);
                }
            } else {
                uploadDetail(data);
            }
            // For any day but index 0, the first bar is selected again after saving.
            if (dateIndex != 0) {
                onHorizontalScroll(10);
                scrollView.scrollTo(screenWidth / 30, 0);
            }
        } else {
            Toast.makeText(this,
                    ResourceUtils.getString2(getApplicationContext(), R.string.checkhead_nodata1),
                    Toast.LENGTH_SHORT).show();
            loadingView.hide();
        }
        // Rearms clearing, so the next transfer's first packet starts a new list even when there
        // was nothing to save.
        clearOnNextPacket=true;
    }
    /**
     * A packet gives the type in byte 3, speed, force and radian from byte pairs 4–5, 6–7 and 8–9,
     * and the timestamp from bytes 10 to 13.
     */
    public void parseData(byte[] characteristic){
        receivedCount++;
        if (countLabel != null) {
            countLabel.setText(receivedCount
                    + "/" + totalCount);
        }
        // Reads byte 3 as unsigned through hex, so 0x86 becomes "86" and then 134 instead of a
        // negative value.
        int type = Integer.parseInt(String.format("%02X", characteristic[3]), 16);
        int sp = ProtocolUtils.bcdToInt(characteristic[4], characteristic[5]);
        int fo = ProtocolUtils.bcdToInt(characteristic[6], characteristic[7]);
        int ra = ProtocolUtils.bcdToInt(characteristic[8], characteristic[9]);
        long time1 = ProtocolUtils.bytesToLong(characteristic[10], characteristic[11],
                characteristic[12],characteristic[13]);


        String time = TimeUtils.formatTimestamp(time1);

        String[] str = time.split(" ");
        if (detailData == null) {
            detailData = new DetailDataBean();
            detailData.Data = new ArrayList<Data>();
        }
        if(clearOnNextPacket) {
            detailData.Data.clear();
            clearOnNextPacket = false;
        }
        // The day is the text before the first space of the formatted time, so the last packet
        // decides the date used in the file name.
        detailData.Date = str[0];
        Data d = new Data();
        d.Time = Long.toString(time1);
        d.Force = Integer.toString(fo);
        d.Radian = Integer.toString(ra);
        d.Speed = Integer.toString(sp);
        d.Type = Integer.toString(type);
        detailData.Data.add(d);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_checkmotion);
        app = (MyApplication) getApplication();
        // Created before initViews, which formats today's date with it.
        dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        initViews();
    }

    @Override
    public void onDismiss() {

        CalendarPopup popup = datePopup;
        selectedDate = CalendarPopup.selectedDate;
        if (selectedDate != null) {
            // Date list entries have the summary file form, the date plus "main.coollang", so the
            // picked date is matched in that form.
            int index = dateList.indexOf(selectedDate + "main.coollang");
            if (index != -1) {
                dateIndex = index;
                showDate(selectedDate);
            } else {
                Toast.makeText(
                        this,
                        ResourceUtils.getString2(getApplicationContext(),
                                R.string.checkhead_nodata1), Toast.LENGTH_SHORT).show();
            }
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // The loading view's content is hidden whenever the activity pauses.
        loadingView.hideContent();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Registers this activity for Bluetooth events; with no sender registered no packets reach
        // onGattEvent.
        if(app.dataSender!=null){
            app.dataSender.setCallback(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flag limits the load to the first focus gain, run half a second later on the main
        // thread.
        if(firstFocus)  {
            firstFocus = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run(){
                    loadInitialData();
                }
            }, 500);
        }
    }

}
