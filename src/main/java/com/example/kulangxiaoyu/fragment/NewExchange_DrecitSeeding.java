/*
 * Shows a live-broadcast list page in a WebView, after copying the app's HTTP session cookies into
 * the WebView cookie store. onCreateView inflates the layout, and onActivityCreated then sets up
 * the loading view and calls loadWebView, which needs rootView to exist already. Links to the
 * page's own host load in the WebView, while other hosts are handed to an external activity. Page
 * script can call jumpClientLive to open a native video activity with a URL string. Cookie syncing
 * is stopped in onPause and restarted in onResume.
 */
package com.example.kulangxiaoyu.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.VedioDrecitActivity;
import com.example.kulangxiaoyu.views.LoadingStateView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

import unnamed.Logger;
import unnamed.OnRetryClickListener;
import unnamed.ProtocolUtils;

public class NewExchange_DrecitSeeding extends BaseFragment {
    private View rootView;
    /** 加载菊花 */
    private LoadingStateView loadingStateView;

    private WebView webView;
    private String url;

    
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void loadWebView() {
        // rootView is assigned in onCreateView, so this must run from onActivityCreated or later.
        webView = (WebView) rootView.findViewById(R.id.web);
        url = "https://api.example/BadmintonLiveController/getLiveList";

        
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);

        // Without this client, link taps would leave the app's navigation rules and be handled by
        // the default WebView behaviour.
        webView.setWebViewClient(new LiveWebViewClient());
        // Page script reaches LiveJsInterface through the global name "JavaScriptInterface". On
        // newer platforms only methods marked @JavascriptInterface are callable.
        webView.addJavascriptInterface(new LiveJsInterface(getActivity()),
                "JavaScriptInterface");
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先从缓存加载
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        
        // createInstance must come before CookieSyncManager.getInstance, which this method and
        // onPause/onResume rely on.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 注入本地cookie
        List<Cookie> cookies = ProtocolUtils.cookieStore.getCookies();
        List<String> localCookies = new ArrayList<String>();
        // Each cookie is written as name=value;domain=...;path=.... For example, cookie sid with
        // value 42, domain d and path / becomes "sid=42;domain=d;path=/".
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String value = cookie.getName() + "=" + cookie.getValue()
                    + ";domain=" + cookie.getDomain() + ";path="
                    + cookie.getPath();
            localCookies.add(value);
            // Every cookie is set against the page URL, so its own domain attribute decides where
            // the WebView sends it.
            cookieManager.setCookie(url, localCookies.get(i));
        }
        // Flushes the injected cookies so they are in place before loadUrl issues the first
        // request.
        CookieSyncManager.getInstance().sync();
        
        Log.d("======================", "url="+url);
        webView.loadUrl(url);
    }
    
    class LiveWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("========================", "调用成功myWebViewClient");
            Uri target = Uri.parse(url);
            String host = target.getHost();
            // The host comparison ignores case. A link with no host, where getHost returns null,
            // falls to the external-activity branch.
            String pageHost = Uri.parse(NewExchange_DrecitSeeding.this.url).getHost();
            if (host != null && host.equalsIgnoreCase(pageHost)) {
                view.loadUrl(url);
            } else {
                try {
                    // If no installed app handles the link, the exception is only logged and the
                    // tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    Logger.log("========================", "no activity for " + url);
                }
            }
            // Returning true stops the WebView's own loading, which is why the same-host branch
            // calls loadUrl itself.
            return true;
        }
    }

    class LiveJsInterface {
        private Context context;

        public LiveJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void jumpClientLive(String param) {
            Logger.log("========================", "调用成功jumpClientLive");
            // The script-supplied string is passed unchanged under the extra key "URL".
            Intent intent = new Intent(getContext(), VedioDrecitActivity.class);
            intent.putExtra("URL", param);
            startActivity(intent);
        }
    }

    /** 初始化加载进度条页面 */
    private void initLoadingState() {
        loadingStateView = (LoadingStateView) rootView
                .findViewById(R.id.loading_state_view);
        loadingStateView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry only shows the spinner again and starts no new load.
                loadingStateView.showLoading();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化加载进度条
        initLoadingState();
        loadWebView();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated with no parent, so the container's layout params are not applied.
        rootView = inflater.inflate(R.layout.fragment_new_drecitseeding, null, false);
        return rootView;
    }
    
    @Override
    public void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }
}
