/*
 * Shows a paged feed of posts from a server endpoint in a pull-to-refresh list, and opens a post's
 * detail screen on tap. newsList is the one list shared with the adapter. The initial load appends
 * the first page and creates the adapter, load-more increments page and appends, and refresh
 * resets page to 1 and replaces the contents. All three post the same request with a "page" body
 * parameter and parse errDesc with Gson. onActivityCreated sets context, loadingView and listView
 * before any callback can use them.
 */
package com.example.kulangxiaoyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.OnRetryClickListener;
import unnamed.TrendingInfoAdapter;

public class TrendsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    public RefreshListView listView;
    public TrendingInfoAdapter adapter;
    private TrendingInfoBean trendingInfo;
    private HttpUtils httpUtils;
    private Gson gson;
    /**
     * The 1-based page number last requested; after the initial load and two load-mores it is 3.
     */
    private int page = 1;
    /**
     * Handed to the adapter by reference and changed in place, so notifyDataSetChanged is enough
     * to redraw.
     */
    private List<TrendingInfoBean.NewsData> newsList = new LinkedList<TrendingInfoBean.NewsData>();
    private Context context;
    private LoadingStateView loadingView;


    /**
     * A retry shows the spinner again and repeats loadInitialPosts with the current page value.
     */
    private void initLoadingView() {
        loadingView = (LoadingStateView) rootView.findViewById(R.id.loading_state_view);
        loadingView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadingView.showLoading();
                loadInitialPosts();
            }
        });
    }


    /**
     * Appends the returned posts to newsList and installs a new adapter around it; an empty
     * errDesc leaves both the list and the adapter unchanged.
     */
    private void loadInitialPosts() {
        httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", Integer.toString(page));
        HttpHelper.postWithParams("https://appserv.vendor.example/SnsController/getPostListOfNew", params, new HttpCallback() {

            @Override
            public void onFinish() {
                super.onFinish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showRetry();
                    }
                }, 2000);
            }

            @Override
            public void onResult(String result) {
                loadingView.hide();
                trendingInfo = gson.fromJson(result, TrendingInfoBean.class);
                if (trendingInfo.errDesc.size() > 0) {
                    for (TrendingInfoBean.NewsData d : trendingInfo.errDesc) {
                        newsList.add(d);
                    }
                    adapter = new TrendingInfoAdapter(context, newsList);
                    listView.setAdapter(adapter);
                }

            }
        });
    }

    /**
     * page is incremented before sending, so the request asks for the next page.
     * notifyDataSetChanged needs the adapter that a successful loadInitialPosts created.
     */
    private void loadMorePosts() {
        page = page + 1;
        httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", Integer.toString(page));
        HttpHelper.postWithParams("https://appserv.vendor.example/SnsController/getPostListOfNew", params, new HttpCallback() {
            @Override
            public void onResult(String result) {
                trendingInfo = gson.fromJson(result, TrendingInfoBean.class);
                if (trendingInfo.errDesc.size() > 0) {
                    List<TrendingInfoBean.NewsData> n = new LinkedList<TrendingInfoBean.NewsData>();
                    for (TrendingInfoBean.NewsData d : trendingInfo.errDesc) {
                        n.add(d);
                    }
                    // Inserting at newsList.size() appends the new posts at the end, after those
                    // already shown.
                    newsList.addAll(newsList.size(), n);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Resets page to 1 and replaces newsList with the first page. If no adapter exists yet, the
     * list is refilled but nothing is redrawn.
     */
    public void refreshPosts() {
        httpUtils = new HttpUtils();
        gson = new Gson();
        RequestParams params = new RequestParams();
        page = 1;
        params.addBodyParameter("page", Integer.toString(page));
        HttpHelper.postWithParams("https://appserv.vendor.example/SnsController/getPostListOfNew", params, new HttpCallback() {
            @Override
            public void onResult(String result) {
                LogUtils.w("=========result============"+result);
                trendingInfo = gson.fromJson(result, TrendingInfoBean.class);
                if (trendingInfo.errDesc.size() > 0) {
                    List<TrendingInfoBean.NewsData> n = new LinkedList<TrendingInfoBean.NewsData>();
                    for (TrendingInfoBean.NewsData d : trendingInfo.errDesc) {
                        n.add(d);
                    }
                    // Clearing happens only after a non-empty result arrives, so an empty response
                    // keeps the old posts on screen.
                    newsList.clear();
                    newsList.addAll(n);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_trends_new, null, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        initLoadingView();
        listView = (RefreshListView) rootView.findViewById(R.id.xlistView);
        listView.setFastScrollEnabled(false);
        loadInitialPosts();
        listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After a one-second delay the header is reset first, then page 1 is requested;
                // the header does not wait for the data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.resetHeader();
                        refreshPosts();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                loadMorePosts();

            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!RefreshListView.isDragging) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), TopicDetailActivity_New.class);
            intent.putExtra("postID", newsList.get(position - 1).ID);
            intent.putExtra("ViewTimes", newsList.get(position - 1).ViewTimes);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() { // 友盟
        super.onPause();
        MobclickAgent.onPageEnd("TrendsFragment");
        // The feed content is hidden whenever the fragment pauses; the page-end call pairs with
        // onPageStart in onResume.
        loadingView.hideContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TrendsFragment");
    }
}
