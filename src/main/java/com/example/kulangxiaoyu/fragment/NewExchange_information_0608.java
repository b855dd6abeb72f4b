/*
 * Fragment page that shows a rotating banner with dot indicators, a live-video card, and three
 * news and three star entries, all filled from one server response. onActivityCreated registers
 * with EventBus, creates the Handler, binds the views and starts the request through ApiRequests.
 * The reply arrives as a ListItem event in onEventMainThread. There the JSON text is parsed with
 * Gson into newsData, which then drives showBanner, showLiveBanner and showNewsAndStars; on the
 * other row, a delayed retry view is shown instead. Click handlers read the same newsData to
 * launch the list, detail and video activities. onDestroyView unregisters from EventBus, stops the
 * banner loop and resets the banner state, so a recreated view starts from page 0 with a fresh set
 * of dots.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.MoreVedioActivity;
import com.example.kulangxiaoyu.activity.newactivity.NewsListActivity;
import com.example.kulangxiaoyu.activity.newactivity.StarListActivity;
import com.example.kulangxiaoyu.activity.newactivity.VideoDemoActivity;
import com.example.kulangxiaoyu.activity.newsShareActivity;
import com.example.kulangxiaoyu.adapter.ViewPagerAdapter0608;
import com.example.kulangxiaoyu.beans.NewsList0608;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import unnamed.ApiRequests;
import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.OnRetryClickListener;

public class NewExchange_information_0608 extends BaseFragment implements OnPageChangeListener,
        OnClickListener, OnRetryClickListener {

    /**
     * Set to the host activity in onActivityCreated; used to build intents and the indicator
     * ImageViews.
     */
    private Context context;
    private Gson gson;
    /**
     * Created in onActivityCreated on the main thread. bannerRunnable posts to it, so it must
     * exist before showBanner runs.
     */
    Handler handler = null;

    private View rootView;
    private LoadingStateView loadingStateView;
    private TextView videoStateText;
    private RelativeLayout liveRevLayout;
    private RelativeLayout liveContentLayout;
    private RelativeLayout newsLayout1;
    private RelativeLayout newsLayout2;
    private RelativeLayout newsLayout3;
    private RelativeLayout starLayout1;
    private RelativeLayout starLayout2;
    private RelativeLayout starLayout3;
    private ScrollView scrollView;
    private ViewPager bannerPager;
    private LinearLayout bannerIndicator;
    private ImageView liveImage;
    private TextView liveName;
    private TextView liveDate;
    private TextView newsMore;
    private TextView starMore;
    private TextView moreLive;
    private ImageView newsImg1;
    private ImageView newsImg2;
    private ImageView newsImg3;
    private ImageView starImg1;
    private ImageView starImg2;
    private ImageView starImg3;
    private TextView newsTitle1;
    private TextView newsTitle2;
    private TextView newsTitle3;
    private TextView newsFrom1;
    private TextView newsFrom2;
    private TextView newsFrom3;
    private TextView newsCounts1;
    private TextView newsCounts2;
    private TextView newsCounts3;
    private TextView starTitle1;
    private TextView starTitle2;
    private TextView starTitle3;
    private TextView starFrom1;
    private TextView starFrom2;
    private TextView starFrom3;
    private TextView starCounts1;
    private TextView starCounts2;
    private TextView starCounts3;
    private boolean bannerInitialized = false;
    /**
     * Last parsed response. It stays null until the first success event, so the click handlers
     * check it before opening anything.
     */
    private NewsList0608 newsData;

    /**
     * Index of the next page the banner loop will show. It grows by one on each run and is wrapped
     * by the banner count before use.
     */
    private int bannerIndex = 0;
    /**
     * Lets only the first failed load after a start or a retry click show the retry view.
     */
    private boolean isFirstLoad;

    /**
     * Marks the dot at index as pressed and clears every other dot. The pressed flag serves as the
     * selected marker. The loop runs over the banner count, not the child count, so each access is
     * guarded against a layout with fewer dots than banners. Example: with 3 banners, 3 dots and
     * index 1, dot 1 is pressed and dots 0 and 2 are cleared.
     */
    private void setIndicatorSelected(int index) {
        for (int i = 0; i < newsData.getErrDesc().getBannerInfo().size(); i++) {
            // An index past the last dot marks nothing, and the remaining dots are still cleared
            // by the check below.
            if (i == index && bannerIndicator.getChildCount() > index) {
                bannerIndicator.getChildAt(i).setPressed(true);
                continue;
            }

            if (bannerIndicator.getChildCount() > i) {
                bannerIndicator.getChildAt(i).setPressed(false);
            }
        }
    }

    /**
     * Auto-advance loop for the banner pager, first posted by showBanner. Each setCurrentItem call
     * also fires onPageSelected, which moves the dot indicator.
     */
    Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps the index before use, so with 3 banners the pages shown run 0, 1, 2, 0, and so
            // on. An empty banner list ends the loop, because a size of 0 would divide by zero.
            if (newsData.getErrDesc().getBannerInfo().isEmpty()) {
                return;
            }
            bannerIndex = bannerIndex
                    % newsData.getErrDesc().getBannerInfo().size();
            // Reschedules itself every 3000 ms. The chain stops through removeCallbacks in
            // onDestroyView or when the banner list is empty.
            handler.postDelayed(this, 3000);
            // The page is set after the next run is already scheduled, so the delay counts from
            // the start of this run. After a wrap, the loop runs 3, 4, … but shows 0, 1, … again,
            // because the modulo above keeps the index in range.
            bannerPager.setCurrentItem(bannerIndex);
            bannerIndex++;
        }
    };

    /**
     * Binds every view of the inflated layout and registers this fragment as the listener for
     * retries and clicks. It must run after onCreateView has set rootView, and before any show
     * method touches these fields.
     */
    private void initViews() {
        loadingStateView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
        loadingStateView.setOnRetryClickListener(this);
        videoStateText = (TextView) rootView.findViewById(R.id.vedio_state);
        liveRevLayout = (RelativeLayout) rootView.findViewById(R.id.liveRev);
        liveContentLayout = (RelativeLayout) rootView.findViewById(R.id.live_content);
        newsLayout1 = (RelativeLayout) rootView.findViewById(R.id.news1);
        newsLayout2 = (RelativeLayout) rootView.findViewById(R.id.news2);
        newsLayout3 = (RelativeLayout) rootView.findViewById(R.id.news3);
        starLayout1 = (RelativeLayout) rootView.findViewById(R.id.star1);
        starLayout2 = (RelativeLayout) rootView.findViewById(R.id.star2);
        starLayout3 = (RelativeLayout) rootView.findViewById(R.id.star3);
        bannerPager = (ViewPager) rootView.findViewById(R.id.vedio_view);
        bannerIndicator = (LinearLayout) rootView.findViewById(R.id.lownote);
        scrollView = (ScrollView) rootView.findViewById(R.id.myScroll);

        liveImage = (ImageView) rootView.findViewById(R.id.live);
        newsMore = (TextView) rootView.findViewById(R.id.news_more);
        starMore = (TextView) rootView.findViewById(R.id.star_more);
        moreLive = (TextView) rootView.findViewById(R.id.more_live);
        liveName = (TextView) rootView.findViewById(R.id.live_name);
        liveDate = (TextView) rootView.findViewById(R.id.live_date);
        newsImg1 = (ImageView) rootView.findViewById(R.id.news_img1);
        newsImg2 = (ImageView) rootView.findViewById(R.id.news_img2);
        newsImg3 = (ImageView) rootView.findViewById(R.id.news_img3);
        newsTitle1 = (TextView) rootView.findViewById(R.id.news_title1);
        newsTitle2 = (TextView) rootView.findViewById(R.id.news_title2);
        newsTitle3 = (TextView) rootView.findViewById(R.id.news_title3);
        newsFrom1 = (TextView) rootView.findViewById(R.id.news_from1);
        newsFrom2 = (TextView) rootView.findViewById(R.id.news_from2);
        newsFrom3 = (TextView) rootView.findViewById(R.id.news_from3);
        newsCounts1 = (TextView) rootView.findViewById(R.id.news_counts1);
        newsCounts2 = (TextView) rootView.findViewById(R.id.news_counts2);
        newsCounts3 = (TextView) rootView.findViewById(R.id.news_counts3);
        starImg1 = (ImageView) rootView.findViewById(R.id.star_img1);
        starImg2 = (ImageView) rootView.findViewById(R.id.star_img2);
        starImg3 = (ImageView) rootView.findViewById(R.id.star_img3);
        starTitle1 = (TextView) rootView.findViewById(R.id.star_title1);
        starTitle2 = (TextView) rootView.findViewById(R.id.star_title2);
        starTitle3 = (TextView) rootView.findViewById(R.id.star_title3);
        starFrom1 = (TextView) rootView.findViewById(R.id.star_from1);
        starFrom2 = (TextView) rootView.findViewById(R.id.star_from2);
        starFrom3 = (TextView) rootView.findViewById(R.id.star_from3);
        starCounts1 = (TextView) rootView.findViewById(R.id.star_counts1);
        starCounts2 = (TextView) rootView.findViewById(R.id.star_counts2);
        starCounts3 = (TextView) rootView.findViewById(R.id.star_counts3);

        // Returning false leaves each touch unconsumed, so the ScrollView still scrolls and its
        // children still get their clicks.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        liveImage.setOnClickListener(this);
        newsLayout1.setOnClickListener(this);
        newsLayout2.setOnClickListener(this);
        newsLayout3.setOnClickListener(this);
        starLayout1.setOnClickListener(this);
        starLayout2.setOnClickListener(this);
        starLayout3.setOnClickListener(this);
        newsMore.setOnClickListener(this);
        starMore.setOnClickListener(this);
        moreLive.setOnClickListener(this);
    }

    /**
     * Opens the share/detail screen for news row position (0 to 2 from onClick). Before the first
     * successful load, newsData is null and the tap does nothing. The article URL is the server's
     * relative path appended to a fixed host prefix. The title, description, icon and id are
     * passed under the extra keys that newsShareActivity reads.
     */
    private void openNewsDetail(int position) {
        if (newsData != null) {
            String title = newsData.getErrDesc().getNewsList().get(position).getTitle();
            String url = "https://appserv.example/" + newsData.getErrDesc().getNewsList().get(position).getUrl();
            Intent intent = new Intent(context, newsShareActivity.class);
            intent.putExtra("title", getString(R.string.news_detail));
            intent.putExtra("url", url);
            intent.putExtra("sharetitle", title);
            intent.putExtra("sharedescribeS", newsData.getErrDesc().getNewsList().get(position).getDescribe());
            intent.putExtra("file", newsData.getErrDesc().getNewsList().get(position).getNewsIcon());
            intent.putExtra("newsId", newsData.getErrDesc().getNewsList().get(position).getID());
            startActivity(intent);
        }
    }

    /**
     * Same as openNewsDetail, but reads from the star list, so the row index picks among the star
     * entries.
     */
    private void openStarDetail(int position) {
        if (newsData != null) {
            String title = newsData.getErrDesc().getStarNews().get(position).getTitle();
            String url = "https://appserv.example/" + newsData.getErrDesc().getStarNews().get(position).getUrl();
            Intent intent = new Intent(context, newsShareActivity.class);
            intent.putExtra("title", getString(R.string.news_detail));
            intent.putExtra("url", url);
            intent.putExtra("sharetitle", title);
            intent.putExtra("sharedescribeS", newsData.getErrDesc().getStarNews().get(position).getDescribe());
            intent.putExtra("file", newsData.getErrDesc().getStarNews().get(position).getNewsIcon());
            intent.putExtra("newsId", newsData.getErrDesc().getStarNews().get(position).getID());
            startActivity(intent);
        }
    }

    /**
     * Builds the banner pager from the parsed banner list, selects page 0 and starts the
     * auto-advance loop, whose first step runs 3000 ms later. setBackground needs API 16, hence
     * the NewApi suppression.
     */
    @SuppressLint("NewApi")
    private void showBanner() {
        ViewPagerAdapter0608 viewPagerAdapter = new ViewPagerAdapter0608(getActivity(), newsData.getErrDesc().getBannerInfo());
        viewPagerAdapter.notifyDataSetChanged();
        bannerPager.setAdapter(viewPagerAdapter);
        bannerPager.setOnPageChangeListener(this);
        bannerPager.setCurrentItem(0);
        handler.postDelayed(bannerRunnable, 3000);
        // Each dot gets a 10 px left margin, so adjacent indicators do not touch.
        LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(10, 0, 0, 0);

        // Dots are added only once per view lifetime, so a second success event does not double
        // them. onDestroyView clears the flag, because the next onCreateView inflates an empty
        // indicator layout.
        if (!bannerInitialized) {
            for (int i = 0; i < newsData.getErrDesc().getBannerInfo().size(); i++) {
                ImageView imageView = new ImageView(context);// 小圆圈的图标
                imageView.setBackground(getResources().getDrawable(R.drawable.ad_selector));
                imageView.setLayoutParams(linearParams);
                bannerIndicator.addView(imageView);
            }
            bannerInitialized = true;
        }

        // Marks the first dot directly, because setCurrentItem(0) on a new adapter may not call
        // onPageSelected.
        if (bannerIndicator.getChildCount() > 0) {
            if (bannerIndicator.getChildAt(0) != null) {
                bannerIndicator.getChildAt(0).setPressed(true);
            }
        }
    }

    /**
     * Fills the live card from the response, or hides both the live header and its content when
     * the response has no live banner.
     */
    private void showLiveBanner() {
        if (newsData.getErrDesc().getLiveBanner() != null) {
            ImageLoader.getInstance().displayImage(newsData.getErrDesc().getLiveBanner().getBanner(), liveImage);
            liveName.setText(newsData.getErrDesc().getLiveBanner().getTitle());
            liveDate.setText(newsData.getErrDesc().getLiveBanner().getDate());
            // The video state arrives as a string and is parsed as an int, so a non-numeric value
            // throws NumberFormatException. 0, 1 and 2 map to three status strings, and any other
            // number leaves the previous text unchanged.
            switch (Integer.parseInt(newsData.getErrDesc().getLiveBanner().getVideoState())) {
                case 0:
                    videoStateText.setText(this.getString(R.string.live_qd));
                    break;
                case 1:
                    videoStateText.setText(this.getString(R.string.live_now));
                    break;
                case 2:
                    videoStateText.setText(this.getString(R.string.live_return));
                    break;
                default:
                    break;
            }
        } else {
            liveRevLayout.setVisibility(View.GONE);
            liveContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the three fixed news rows and the three fixed star rows from the first three entries
     * of each list. It requires both lists to hold at least three items, otherwise get throws
     * IndexOutOfBoundsException. Example: a news item with from "Club" and publish time "10:00"
     * gives the source line "By Club|10:00".
     */
    private void showNewsAndStars() {
        ImageLoader.getInstance().displayImage(newsData.getErrDesc().getNewsList().get(0).getNewsIcon(), newsImg1);
        ImageLoader.getInstance().displayImage(newsData.getErrDesc().getNewsList().get(1).getNewsIcon(), newsImg2);
        ImageLoader.getInstance().displayImage(newsData.getErrDesc().getNewsList().get(2).getNewsIcon(), newsImg3);
        newsTitle1.setText(newsData.getErrDesc().getNewsList().get(0).getTitle());
        newsTitle2.setText(newsData.getErrDesc().getNewsList().get(1).getTitle());
        newsTitle3.setText(newsData.getErrDesc().getNewsList().get(2).getTitle());
        newsFrom1.setText("By " + newsData.getErrDesc().getNewsList().get(0).getFrom() + "|" + newsData.getErrDesc().getNewsList().get(0).getPublishTime());
        newsFrom2.setText("By " + newsData.getErrDesc().getNewsList().get(1).getFrom() + "|" + newsData.getErrDesc().getNewsList().get(1).getPublishTime());
        newsFrom3.setText("By " + newsData.getErrDesc().getNewsList().get(2).getFrom() + "|" + newsData.getErrDesc().getNewsList().get(2).getPublishTime());
        // The count line is the localized label, a space and the item's times value.
        newsCounts1.setText(getString(R.string.information_text1) + " " + newsData.getErrDesc().getNewsList().get(0).getTimes());
        newsCounts2.setText(getString(R.string.information_text1) + " " + newsData.getErrDesc().getNewsList().get(1).getTimes());
        newsCounts3.setText(getString(R.string.information_text1) + " " + newsData.getErrDesc().getNewsList().get(2).getTimes());

        ImageLoader.getInstance().displayImage(newsData.getErrDesc().getStarNews().get(0).getNewsIcon(), starImg1);
        ImageLoader.getInstance().displayImage(newsData.getErrDesc().getStarNews().get(1).getNewsIcon(), starImg2);
        ImageLoader.getInstance().displayImage(newsData.getErrDesc().getStarNews().get(2).getNewsIcon(), starImg3);
        starTitle1.setText(newsData.getErrDesc().getStarNews().get(0).getTitle());
        starTitle2.setText(newsData.getErrDesc().getStarNews().get(1).getTitle());
        starTitle3.setText(newsData.getErrDesc().getStarNews().get(2).getTitle());
        starFrom1.setText("By " + newsData.getErrDesc().getStarNews().get(0).getFrom() + "|" + newsData.getErrDesc().getStarNews().get(0).getPublishTime());
        starFrom2.setText("By " + newsData.getErrDesc().getStarNews().get(1).getFrom() + "|" + newsData.getErrDesc().getStarNews().get(1).getPublishTime());
        starFrom3.setText("By " + newsData.getErrDesc().getStarNews().get(2).getFrom() + "|" + newsData.getErrDesc().getStarNews().get(2).getPublishTime());
        starCounts1.setText(getString(R.string.information_text1) + " " + newsData.getErrDesc().getStarNews().get(0).getTimes());
        starCounts2.setText(getString(R.string.information_text1) + " " + newsData.getErrDesc().getStarNews().get(1).getTimes());
        starCounts3.setText(getString(R.string.information_text1) + " " + newsData.getErrDesc().getStarNews().get(2).getTimes());

    }

    /**
     * Fires the request only. The result comes back later as a ListItem event handled in
     * onEventMainThread.
     */
    private void requestData() {
        ApiRequests.getNewsList();
    }

    @Override
    public void onRetryClick() {
        loadingStateView.showLoading();
        isFirstLoad = true;
        requestData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration happens before requestData, so the reply event cannot arrive while this
        // fragment is unregistered. Views are bound before the request for the same reason: the
        // success handler writes to them.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        context = getActivity();
        handler = new Handler();
        isFirstLoad = true;
        initViews();
        requestData();
    }

    @Override
    public void onClick(View v) {
        // Links to the full list screens work at any time. Row and live taps depend on newsData
        // and do nothing until data has loaded.
        switch (v.getId()) {
            case R.id.news_more:
                startActivity(new Intent(getActivity(), NewsListActivity.class));
                break;
            case R.id.star_more:
                startActivity(new Intent(getActivity(), StarListActivity.class));
                break;
            case R.id.more_live:
                startActivity(new Intent(getActivity(), MoreVedioActivity.class));
                break;
            case R.id.news1:
                openNewsDetail(0);
                break;
            case R.id.news2:
                openNewsDetail(1);
                break;
            case R.id.news3:
                openNewsDetail(2);
                break;
            case R.id.star1:
                openStarDetail(0);
                break;
            case R.id.star2:
                openStarDetail(1);
                break;
            case R.id.star3:
                openStarDetail(2);
                break;
            case R.id.live:
                // Needs a non-null live banner whenever newsData is set. The view count is
                // recorded after the video activity has been started.
                if (newsData != null) {
                    Intent intent = new Intent(getActivity(), VideoDemoActivity.class);
                    intent.putExtra("VEDIOURL", newsData.getErrDesc().getLiveBanner().getUrl());
                    startActivity(intent);
                    ApiRequests.recordViewTimes(newsData.getErrDesc()
                            .getLiveBanner().getID());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the container's layout params are
        // not applied to the root view.
        rootView = inflater.inflate(R.layout.fragment_new_exchange_information_0608, null, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Stops the banner loop. Resetting the index and the flag makes the next view start at
        // page 0 and rebuild its dots.
        handler.removeCallbacks(bannerRunnable);
        bannerIndex = 0;
        bannerInitialized = false;
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called both for user swipes and for setCurrentItem from bannerRunnable, so the dots follow
     * either way.
     */
    @Override
    public void onPageSelected(int position) {
        setIndicatorSelected(position);
    }

    /**
     * EventBus delivers this on the main thread, so the views can be touched directly. Only events
     * with column 30 are handled. Within those, row 0 leads to the retry path and row 1 carries
     * the response JSON in text.
     */
    public void onEventMainThread(ListItem item) {
        if (item.column == 30) {
            switch (item.row) {
                case 0:
                    // Only the first failure since onActivityCreated or the last retry click
                    // schedules the retry view, and it appears 2000 ms later.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        // Uses a new Handler, not the field, so the onDestroyView removeCallbacks
                        // call does not cancel this pending post.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingStateView.showRetry();
                            }
                        }, 2000);
                    }
                    break;

                case 1:
                    loadingStateView.hide();
                    gson = new Gson();
                    // A second success event replaces newsData and rebuilds all sections. The
                    // bannerInitialized flag keeps the dots from being added twice.
                    newsData = gson.fromJson(item.text, NewsList0608.class);
                    Logger.log("news0608", "onsuccess=" + item.text);
                    showBanner();
                    showLiveBanner();
                    showNewsAndStars();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.w("onpause");
        loadingStateView.hideContent();
    }

}
