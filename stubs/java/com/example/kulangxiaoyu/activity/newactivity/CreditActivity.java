// Stand-in for the credits-mall SDK's CreditActivity (the screen integrators copy into their app): a WebView screen under a title bar that loads the url it is given; the mall page reaches the app's CreditsListener through the JavaScript object "credits" (login, copyCode, localRefresh, share).
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CreditActivity extends Activity {

    /** The hooks the mall page calls in the app. */
    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareTitle, String shareSubtitle, String shareThumbnail);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String credits);

        void onLoginRequest(WebView webView, String currentUrl);
    }

    public static CreditsListener creditsListener;

    protected String url;
    protected int navColor = Color.WHITE;
    protected int titleColor = Color.BLACK;
    protected RelativeLayout navigationBar;
    protected TextView titleView;
    protected ImageView backView;
    protected TextView shareView;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        String nav = getIntent().getStringExtra("navColor");
        String title = getIntent().getStringExtra("titleColor");
        if (nav != null) navColor = Color.parseColor(nav);
        if (title != null) titleColor = Color.parseColor(title);

        initNavigationBar();
        initWebView();

        navigationBar.setBackgroundColor(navColor);
        titleView.setTextColor(titleColor);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creditsListener != null) {
                    creditsListener.onShareClick(webView, webView.getUrl(), String.valueOf(titleView.getText()), "", "");
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (view.getTitle() != null) titleView.setText(view.getTitle());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                titleView.setText(pageTitle);
            }
        });
        webView.addJavascriptInterface(new Bridge(), "credits");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(navigationBar);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected void initNavigationBar() {
        navigationBar = new RelativeLayout(this);
        navigationBar.setLayoutParams(new ViewGroup.LayoutParams(-1, dip2px(this, 50)));
        titleView = new TextView(this);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(-2, -2);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        navigationBar.addView(titleView, center);
        backView = new ImageView(this);
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(-2, -2);
        left.addRule(RelativeLayout.CENTER_VERTICAL);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        navigationBar.addView(backView, left);
        shareView = new TextView(this);
        shareView.setText("Share");
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(-2, -2);
        right.addRule(RelativeLayout.CENTER_VERTICAL);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        navigationBar.addView(shareView, right);
    }

    protected void initWebView() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** What the mall page may call; each call reaches the listener on the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) creditsListener.onLoginRequest(webView, webView.getUrl());
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) creditsListener.onCopyCode(webView, code);
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) creditsListener.onLocalRefresh(webView, credits);
                }
            });
        }

        @JavascriptInterface
        public void share(final String shareUrl, final String title, final String subtitle, final String thumbnail) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) creditsListener.onShareClick(webView, shareUrl, title, subtitle, thumbnail);
                }
            });
        }
    }
}
