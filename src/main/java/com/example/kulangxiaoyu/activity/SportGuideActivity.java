/*
 * Shows a paged list of sport guide articles and opens the chosen article in WebActivity. onCreate
 * wires the list and makes the first POST for page 1. Each later "load more" asks for the next
 * page, and rows are added to the adapter as pages arrive. guideIds is filled in the same order as
 * the adapter's rows, so onItemClick can turn a clicked row back into an article id. A full-screen
 * loading popup appears on the first window focus and is dismissed by the first successful or
 * failed response.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.SportGuideBean;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.example.kulangxiaoyu.views.loadingview.LoadingView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProtocolUtils;
import unnamed.SportGuideAdapter;

public class SportGuideActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RefreshListView.OnRefreshListener {
    ImageButton rightButton;
    TextView titleView;
    ImageButton backButton;
    private PopupWindow loadingPopup;
    private LoadingView loadingView;
    /**
     * True until the popup has been shown or a request has failed, so the popup appears at most
     * once and never after an early failure.
     */
    private boolean showPopupOnFocus = true;
    private RefreshListView listView;
    private SportGuideAdapter adapter;
    private HttpUtils httpUtils;
    private int page = 1;
    private Gson gson;
    /**
     * Grows in step with the adapter rows: each successful page appends its ids in the same order
     * the adapter receives the items.
     */
    List<String> guideIds = new ArrayList<>();
    private String selectedId;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sportguide);
        httpUtils = new HttpUtils();
        gson = new Gson();
        rightButton = (ImageButton)this.findViewById(R.id.ib_right);
        rightButton.setVisibility(View.GONE);
        backButton = (ImageButton)this.findViewById(R.id.ib_backarrow);
        titleView = (TextView)this.findViewById(R.id.tv_head);
        backButton.setOnClickListener(this);
        listView = (RefreshListView)this.findViewById((R.id.lv_sportguidelist));

        listView.setonRefreshListener(this);
        listView.setOnItemClickListener(this);
        loadData();
    }

    /**
     * Called from onWindowFocusChanged because showAtLocation needs the activity window to be
     * attached before it can anchor to titleView.
     */
    private void showLoadingPopup() {
        View loadingView = View.inflate(getApplicationContext(), R.layout.layout_loading_popu, null);
        this.loadingView = (LoadingView)loadingView.findViewById(R.id.loadView);
        // -1 is MATCH_PARENT for both sizes, so the popup covers the whole screen. The last
        // argument makes it focusable.
        loadingPopup = new PopupWindow(loadingView, -1, -1, true);
        loadingPopup.setTouchable(true);
        loadingPopup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        // Gravity 17 is CENTER_HORIZONTAL | CENTER_VERTICAL, so the popup is centred on the window
        // that holds titleView.
        loadingPopup.showAtLocation(this.titleView, 17, 0, 0);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                listView.resetHeader();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. onFailure steps it back, so a failed page is
        // requested again on the next load more.
        ++page;
        loadData();
    }

    public void loadData(){
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page", Integer.toString(page));
        httpUtils.configCookieStore(ProtocolUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/SnsController/getSportNewsList",
                requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Never drops below 1. A failed first load stays on page 1.
                if (page > 1) {
                    page--;
                }
                // Cleared so that a focus change after an early failure does not open a popup that
                // nothing would dismiss.
                showPopupOnFocus = false;
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    loadingView.setVisibility(View.GONE);
                }
                Toast.makeText(getApplicationContext(), R.string.onerror, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("initload()+MyConstants.SPORT_GUIDE_URL" + responseInfo.result);
                // A plain substring test for a ret of "0". Any other response leaves the list,
                // guideIds and the popup unchanged.
                if (responseInfo.result.contains("\"ret\":\"0\"")) {
                    SportGuideBean sportGuideBean = gson.fromJson(responseInfo.result, SportGuideBean.class);
                    LogUtils.i("===============guideList.size()============" + guideIds.size());
                    for(int i = 0; i < sportGuideBean.errDesc.size(); i++){
                        guideIds.add(sportGuideBean.errDesc.get(i).ID);
                    }
                    LogUtils.i("===============guideList.size()============" + guideIds.size());

                    // The first successful page creates the adapter. Later pages are appended with
                    // addGuides, which keeps rows and guideIds aligned.
                    if (adapter  == null) {
                        adapter = new SportGuideAdapter(getApplicationContext(), sportGuideBean.errDesc);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.addGuides(sportGuideBean.errDesc);
                    }

                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ib_backarrow:
                this.finish();
            default:
        }
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        // The row position is one ahead of the guideIds index, so row 1 maps to guideIds[0].
        selectedId = guideIds.get(position - 1);
        LogUtils.i("===============iDString============" + selectedId);
        // Clicks that arrive while the list is being dragged are ignored, so a pull gesture does
        // not open an article.
        if (!RefreshListView.isDragging) {
            String srlUrl = "https://appserv.sports.example/SnsController/getSportNewsByID?ID=" + selectedId;
            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
            intent.putExtra("url", srlUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (showPopupOnFocus) {
            showLoadingPopup();
            showPopupOnFocus = false;
        }
    }
}
