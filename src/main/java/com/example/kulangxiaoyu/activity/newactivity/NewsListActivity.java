/*
 * Displays a paged news list under an auto-advancing image banner, and opens the share screen for
 * a tapped item or banner. onCreate binds the views and calls loadNews. Pull-to-refresh and the
 * retry button set pageIndex to 1 and set isRefreshing, which makes loadNews drop every
 * accumulated list before posting; load-more only increments pageIndex. A successful response
 * appends items to the adapter and to titles, urls and newsList, which stay index-aligned with the
 * rows, and the first success after a reset fills the banner lists and calls setupBanner. Boolean
 * EventBus events toggle dragging of the top layout.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newsShareActivity;
import com.example.kulangxiaoyu.beans.NewsBeanNew;
import com.example.kulangxiaoyu.beans.NewsBeanNew.NewsBeanNewData.bannerInfoData;
import com.example.kulangxiaoyu.beans.NewsBeanNew.NewsBeanNewData.newsListData;
import com.example.kulangxiaoyu.views.DragTopLayout;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.Logger;
import unnamed.NewsStarListAdapter;
import unnamed.OnRetryClickListener;
import unnamed.StatusBarHelper;
import de.greenrobot.event.EventBus;

public class NewsListActivity extends Activity implements
        OnClickListener, RefreshListView.OnRefreshListener {
    /**
     * Created in onCreate and shared by setupBanner, bannerRunnable and the refresh paths, which
     * post bannerRunnable on it or remove it, so those paths rely on onCreate having run.
     */
    Handler handler = null;
    private RefreshListView listView;
    private ProgressBar progressBar;
    private NewsStarListAdapter newsAdapter;
    private HttpUtils httpUtils;
    private Gson gson;
    /**
     * Page requested by loadNews; 1 is the first page, and it is the only page whose first item
     * always enters the publish-time map.
     */
    private int pageIndex = 1;
    /**
     * titles, urls and newsList grow together on each successful page, so index n in each refers
     * to the same news item; they are emptied together only on a reset.
     */
    private List<String> titles = new ArrayList<String>();
    private List<String> urls = new ArrayList<String>();
    private TextView titleView;

    /**
     * Set by refresh and retry, then read and cleared by the next loadNews, which empties the
     * accumulated data before it requests.
     */
    private boolean isRefreshing = false;

    /**
     * Stays true until a response with at least one news item has been handled since the last
     * reset; while it is true, that response's banner data is loaded into the pager.
     */
    private boolean bannerPending = true;

    private ViewPager bannerPager;
    private List<String> bannerIcons = new ArrayList<String>();
    private List<String> bannerTitles = new ArrayList<String>();
    private List<String> bannerUrls = new ArrayList<String>();
    private LinearLayout lowNoteLayout;
    private Context context;
    /**
     * Records that the indicator dots were built; setupBanner also rebuilds them whenever the dot
     * count differs from bannerIcons.
     */
    private boolean indicatorsAdded = false;
    private NewsBeanNew newsBean;
    private RelativeLayout contentLayout;

    private DragTopLayout dragLayout;
    private String lastPublishTime;
    /**
     * Every item received since the last reset, in arrival order; item clicks read Describe,
     * NewsIcon and ID from it.
     */
    private List<NewsBeanNew.NewsBeanNewData.newsListData> newsList = new ArrayList<NewsBeanNew.NewsBeanNewData.newsListData>();
    /**
     * Replaced only by a response whose bannerInfo is non-empty, so it keeps the last non-empty
     * banner set; banner clicks read extras from it by page position.
     */
    List<bannerInfoData> banners = new ArrayList<bannerInfoData>();
    private LoadingStateView loadingStateView;
    private boolean isFirstLoad;

    private ImageView backButton;

    /**
     * Presses the dot at position and releases the others. Nothing changes when the layout holds
     * position or fewer children; for example, position 2 with only 2 dots touches no dot.
     */
    private void updateIndicator(int position) {
        for (int i = 0; i < bannerIcons.size(); i++) {
            if (i == position && lowNoteLayout.getChildCount() > position) {
                Logger.logDetail("************************", "" + position + "------lownote="
                        + lowNoteLayout + "    "
                        + "lownote.getChildAt(i)= " + lowNoteLayout.getChildAt(i));
                lowNoteLayout.getChildAt(i).setPressed(true);
            } else {
                if (lowNoteLayout.getChildCount() > position) {
                    lowNoteLayout.getChildAt(i).setPressed(false);
                }
            }

        }
    }

    /**
     * Attaches a new adapter for b, starts auto-advance three seconds later and builds one dot per
     * banner icon. The caller fills bannerIcons first, because both the adapter's count and the
     * dot count read it.
     */
    @SuppressLint("NewApi")
    private void setupBanner(List<bannerInfoData> b) {
        BannerPagerAdapter adapter = new BannerPagerAdapter(b);
        adapter.notifyDataSetChanged();
        bannerPager.setAdapter(adapter);
        bannerPager.setOnPageChangeListener(new MyOnPageChangeListener());
        bannerPager.setCurrentItem(0);
        handler.postDelayed(bannerRunnable, 3000);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object with a 10-pixel left margin is shared by all dots.
        params.setMargins(10, 0, 0, 0);
        // Dots are rebuilt when none exist yet or the count changed after a refresh; for example,
        // 3 dots and 4 icons means all are removed and 4 are added. Otherwise the existing dots
        // are reused.
        if (indicatorsAdded == false
                || lowNoteLayout.getChildCount() != bannerIcons.size()) {
            lowNoteLayout.removeAllViews();
            for (int i = 0; i < bannerIcons.size(); i++) {
                ImageView registIco = new ImageView(context);
                registIco.setBackground(getResources().getDrawable(
                        R.drawable.ad_selector));
                registIco.setLayoutParams(params);
                lowNoteLayout.addView(registIco);
            }
            indicatorsAdded = true;
        }
        // The pager was just set to item 0, so the first dot is pressed to match.
        if (lowNoteLayout.getChildCount() > 0
                && lowNoteLayout.getChildAt(0) != null)
            lowNoteLayout.getChildAt(0).setPressed(true);
    }


    /**
     * Retry repeats the onRefresh steps, with the loading state shown first.
     */
    private void initLoadingView() {
        loadingStateView = (LoadingStateView) findViewById(R.id.loading_state_view);
        loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {

            @Override
            public void onRetryClick() {
                loadingStateView.showLoading();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.resetHeader();
                    }
                }, 1000);
                handler.removeCallbacks(bannerRunnable);
                isRefreshing = true;
                pageIndex = 1;
                loadNews();
            }
        });

    }

    @Override
    public void onRefresh() {
        // The header is reset after a fixed one-second delay, whenever the request actually
        // completes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.resetHeader();
            }
        }, 1000);
        // Stops auto-advance; setupBanner posts it again once the reset response delivers banners.
        handler.removeCallbacks(bannerRunnable);
        isRefreshing = true;
        pageIndex = 1;
        loadNews();

    }

    @Override
    public void onLoadMore() {

        // Auto-advance stopped here is not restarted by later pages, because bannerPending stays
        // false until the next refresh, so setupBanner is not called again.
        handler.removeCallbacks(bannerRunnable);
        pageIndex++;
        loadNews();

    }

    /**
     * Posts page pageIndex with type 0 and merges the answer into the list. When isRefreshing is
     * set, the lists, bean and adapter are cleared first and bannerPending is restored, so the
     * response rebuilds both the list and the banner.
     */
    public void loadNews() {
        if (isRefreshing) {
            titles.clear();
            urls.clear();
            newsBean = null;
            // A null adapter makes the next successful response create a fresh adapter and set it
            // on the list, instead of appending to the old rows.
            newsAdapter = null;
            isRefreshing = false;
            bannerPending = true;
            bannerIcons.clear();
            bannerTitles.clear();
            bannerUrls.clear();
            newsList.clear();
        }
        httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", Integer.toString(pageIndex));
        params.addBodyParameter("type", "0");
        HttpHelper.postWithParams("https://appserv.example/NewsController/getNewsListByType",
                params, new HttpCallback() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only the first request of this activity schedules showRetry, two seconds
                        // after it finishes, and only if no content has been shown by then.
                        if (isFirstLoad) {
                            isFirstLoad = false;
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (contentLayout.getVisibility() != View.VISIBLE) {
                                        loadingStateView.showRetry();
                                    }
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onResult(String result) {
                        // The loading overlay and progress bar are hidden for every response,
                        // including those without a zero ret.
                        loadingStateView.hide();
                        progressBar.setVisibility(View.GONE);
                        // Only a body containing the literal "ret":"0" is parsed; any other body
                        // leaves the list and banner unchanged.
                        if (result.contains("\"ret\":\"0\"")) {
                            newsBean = gson.fromJson(result,
                                    NewsBeanNew.class);
                            newsList.addAll(newsBean.errDesc.newsList);
                            if (newsBean.errDesc.bannerInfo.size() > 0) {
                                banners = newsBean.errDesc.bannerInfo;
                            }

                            List<newsListData> nn = new ArrayList<newsListData>();
                            if (newsBean.errDesc.newsList.size() > 0) {
                                List<newsListData> newsDesc = newsBean.errDesc.newsList;
                                // Maps each publish time to the ID of the first item in this page
                                // that carries it, in page order. For example, page 1 with times
                                // A, A, B, C, C gives {A: item 0, B: item 2, C: item 3}. On later
                                // pages the first item's time is not entered, because
                                // lastPublishTime starts at it and the loop adds only changes.
                                Map<String, String> map = new LinkedHashMap<String, String>();
                                lastPublishTime = newsDesc.get(0).PublishTime;
                                if (pageIndex == 1) {
                                    map.put(newsDesc.get(0).PublishTime,
                                            newsDesc.get(0).ID);
                                }
                                for (int i = 0; i < newsDesc.size(); i++) {
                                    if (!lastPublishTime
                                            .contentEquals(newsDesc.get(i).PublishTime)) {
                                        map.put(newsDesc.get(i).PublishTime,
                                                newsDesc.get(i).ID);
                                        lastPublishTime = newsDesc.get(i).PublishTime;
                                    }
                                }
                                // newsAdapter is null on the first page and after any reset, so a
                                // new adapter is created then; otherwise this page's items are
                                // appended together with its map.
                                if (newsAdapter == null) {
                                    newsAdapter = new NewsStarListAdapter(
                                            getApplicationContext(), newsDesc, map);
                                    listView.setAdapter(newsAdapter);
                                } else {
                                    newsAdapter.addNews(newsDesc, map);
                                }
                                for (int i = 0; i < newsBean.errDesc.newsList.size(); i++) {
                                    titles.add(newsBean.errDesc.newsList.get(i).Title);
                                    urls.add(newsBean.errDesc.newsList.get(i).Url);
                                }

                                // Banner lists are filled once per reset, from the first
                                // successful response that has news. A response without banner
                                // entries still clears bannerPending, which leaves the banner
                                // empty until the next refresh.
                                if (bannerPending) {
                                    if (newsBean.errDesc.bannerInfo.size() > 0) {
                                        for (int i = 0; i < newsBean.errDesc.bannerInfo
                                                .size(); i++) {
                                            bannerIcons
                                                    .add(newsBean.errDesc.bannerInfo
                                                            .get(i).Icon);
                                            bannerTitles
                                                    .add(newsBean.errDesc.bannerInfo
                                                            .get(i).Title);
                                            bannerUrls
                                                    .add(newsBean.errDesc.bannerInfo
                                                            .get(i).Url);
                                        }
                                        setupBanner(newsBean.errDesc.bannerInfo);
                                    }
                                    bannerPending = false;
                                }
                                // The content layout is shown only once a response brings at least
                                // one item; the first-load retry check in onFinish reads this
                                // visibility.
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        StatusBarHelper.applyColor(true, false, this, R.color.daohanglan);
        context = getApplicationContext();
        contentLayout = (RelativeLayout) findViewById(R.id.newsfragment);
        backButton = (ImageView) findViewById(R.id.back);
        contentLayout.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.title);
        isFirstLoad = true;
        initLoadingView();
        lowNoteLayout = (LinearLayout) findViewById(R.id.lownote);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layouta);
        progressBar = (ProgressBar) findViewById(R.id.pro_list);
        bannerPager = (ViewPager) findViewById(R.id.vedio_view);
        listView = (RefreshListView) findViewById(R.id.lv_information);
        listView.setonRefreshListener(this);
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
        handler = new Handler();
        Logger.log("fragment", "NewExchange_Information+" + "onActivityCreated");
        loadNews();
    }

    /**
     * Builds one page per banner from items but takes its count from bannerIcons. The caller
     * passes the same bannerInfo list that filled bannerIcons, so the sizes match when the adapter
     * is attached.
     */
    class BannerPagerAdapter extends PagerAdapter {
        private List<bannerInfoData> items = new ArrayList<NewsBeanNew.NewsBeanNewData.bannerInfoData>();

        BannerPagerAdapter(List<bannerInfoData> items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return bannerIcons.size();
        }

        @Override
        @SuppressLint("NewApi")
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context,
                    R.layout.information_ad, null);
            ImageView head = (ImageView) view.findViewById(R.id.adv);
            TextView bannerTitle = (TextView) view.findViewById(R.id.information_banner_title);
            bannerTitle.setText(items.get(position).Title);
            ImageLoader.getInstance()
                    .displayImage(items.get(position).Icon, head);
            // A tap opens newsShareActivity with the banner's Url appended to the server base.
            // Describe, icon and ID are added from the activity's banners list at the same
            // position, and only while newsBean is non-null.
            head.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (items.size() > 0) {
                        String title = items.get(position).Title;
                        String url = "https://appserv.example/"
                                + items.get(position).Url;
                        Intent intent = new Intent(getApplicationContext(),
                                newsShareActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title",getString(R.string.news_detail));
                        intent.putExtra("sharetitle", title);
                        if (newsBean != null) {
                            intent.putExtra("sharedescribeS", banners.get(position).Describe);
                            intent.putExtra("file", banners.get(position).Icon);
                            intent.putExtra("newsId", banners.get(position).ID);
                        }
                        startActivity(intent);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }
    }

    int bannerIndex = 0;
    // Advances the banner pager every 3 seconds, wrapping around
    Runnable bannerRunnable = new Runnable() {

        @Override
        public void run() {
            // Wraps the index before it is used: with 3 icons the pages shown are 0, 1, 2, then 3
            // % 3 gives 0 again. The next run is posted before the page changes, so the cycle
            // continues until removeCallbacks.
            bannerIndex %= bannerIcons.size();
            handler.postDelayed(this, 3000);
            bannerPager.setCurrentItem(bannerIndex);
            bannerIndex++;
        }
    };

    OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Taps are ignored while RefreshListView reports a drag in progress, and while nothing
            // has loaded.
            if (!RefreshListView.isDragging) {
                if (titles.size() > 0 && urls.size() > 0) {
                    // List position is shifted by one, so position 1 maps to index 0 of titles,
                    // urls and newsList.
                    String title = titles.get(position - 1);
                    String url = "https://appserv.example/"
                            + urls.get(position - 1);
                    Intent intent = new Intent(context,
                            newsShareActivity.class);
                    intent.putExtra("title",getString(R.string.news_detail));
                    intent.putExtra("url", url);
                    intent.putExtra("sharetitle", title);
                    intent.putExtra("sharedescribeS", newsList.get(position-1).Describe);
                    intent.putExtra("file", newsList.get(position-1).NewsIcon);
                    intent.putExtra("newsId", newsList.get(position-1).ID);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Teardown stops auto-advance and empties the shared lists; isRefreshing is set true, so
        // any later loadNews on this instance would start from a reset.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacks(bannerRunnable);
        titles.clear();
        urls.clear();
        newsBean = null;
        newsAdapter = null;
        isRefreshing = true;
        bannerPending = true;
        bannerIcons.clear();
        bannerTitles.clear();
        bannerUrls.clear();
        bannerIndex = 0;
        super.onDestroy();
    }


    /**
     * EventBus delivers posted Boolean events here on the main thread. Registration starts in
     * onResume and ends only in onDestroy, so events that arrive while paused also toggle
     * dragging.
     */
    public void onEventMainThread(Boolean b) {
        Logger.log("======================", "b=" + b);
        dragLayout.setDragEnabled(b);
    }
    @Override
    protected void onPause() {
        // The loading view's content is hidden whenever the activity leaves the foreground.
        loadingStateView.hideContent();
        super.onPause();
    }
    @Override
    protected void onResume() {
        // Guarded so repeated resumes do not register twice, since unregistering happens only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }
}
