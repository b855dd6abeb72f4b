/*
 * Specialises CreditActivity by building its navigation bar and WebView in code and by copying
 * cookies from ProtocolUtils.cookieStore into the WebView cookie manager for url. It fills the
 * inherited fields navigationBar, titleView, backView, shareView and webView, and reads the
 * inherited url and titleColor. onCreate runs the superclass setup first, then installs a
 * creditsListener whose callbacks are all empty.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

import unnamed.Logger;
import unnamed.ProtocolUtils;

public class SweatExchangeActivity extends CreditActivity {

	/**
	 * All four callbacks (local refresh, code copy, share, login request) have empty bodies.
	 */
	private void initCallback() {
		creditsListener = new CreditsListener() {
			
			@Override
			public void onLocalRefresh(WebView webView, String url) {
			}
			
			@Override
			public void onCopyCode(WebView webView, String url) {
				
			}
			
			@Override
			public void onShareClick(WebView webView, String url, String title,
					String desc, String pic) {
				
			}
			
			@Override
			public void onLoginRequest(WebView webView, String url) {
			}
		};
	}
	
	/**
	 * Builds a full-width RelativeLayout 20 dp tall, with sizes converted from dp by dip2px. It
	 * holds a centred single-line title capped at 200 dp and a 22 dp back icon 10 dp from the
	 * left. A right-aligned share label is added but left invisible and not clickable.
	 */
	@Override
	protected void initNavigationBar(){
		int dp200 = dip2px(this,200);
		int dp50 = dip2px(this,50);
		int dp20 = dip2px(this,20);
		int dp10 = dip2px(this,10);
		int dp22 = dip2px(this,22);

		navigationBar = new RelativeLayout(this);
		// -1 is MATCH_PARENT for the width.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, dp20);
		navigationBar.setLayoutParams(layoutParams);

		titleView = new TextView(this);
		titleView.setMaxWidth(dp200);
		titleView.setLines(1);
		titleView.setTextSize(20);
		navigationBar.addView(titleView);
		// RelativeLayout gives the child default RelativeLayout params on addView, so this cast
		// holds and the centring rule applies.
		RelativeLayout.LayoutParams level2LayoutParams =
				(RelativeLayout.LayoutParams) titleView.getLayoutParams();
		level2LayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		level2LayoutParams = new RelativeLayout.LayoutParams(dp22, dp22);
		// -1 is RelativeLayout.TRUE for this verb.
		level2LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		level2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		level2LayoutParams.setMargins(dp10, 0, 0, 0);

		backView = new ImageView(this);
		backView.setLayoutParams(level2LayoutParams);
		backView.setScaleType(ImageView.ScaleType.CENTER);
		backView.setImageResource(R.drawable.back);
		navigationBar.addView(backView);


		shareView = new TextView(this);
		shareView.setLines(1);
		shareView.setTextSize(20);
		shareView.setText("分享");
		shareView.setPadding(0,0,dp10,0);
		shareView.setTextColor(titleColor);
		navigationBar.addView(shareView);
		level2LayoutParams = (RelativeLayout.LayoutParams) shareView.getLayoutParams();
		level2LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		level2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shareView.setVisibility(View.INVISIBLE);
		shareView.setClickable(false);
	}

	/**
	 * Creates a full-size WebView with scripts, zoom, DOM storage, databases and the app cache
	 * enabled. The later setCacheMode(LOAD_NO_CACHE) replaces the earlier LOAD_CACHE_ELSE_NETWORK,
	 * so pages are fetched without cache.
	 */
	@Override
	protected void initWebView() {
		webView = new WebView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
		webView.setLayoutParams(layoutParams);

		WebSettings settings = webView.getSettings();
		// 如果是调试模式
		if (Build.VERSION.SDK_INT >= 19) {
			ApplicationInfo appInfo = getApplicationInfo();
			if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		// 支持脚本
		settings.setJavaScriptEnabled(true);
		// 支持自动加载图片
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 保存表单数据
		settings.setSaveFormData(true);
		// 设置自动保存密码
		settings.setSavePassword(true);
		// 缩放比，默认中级
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// 支持缩放
		settings.setSupportZoom(true);
		// 设置是否使用缓存
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 是否支持内置的缩放，默认不支持
		settings.setBuiltInZoomControls(true);
		// 设置是否允许访问文件
		settings.setAllowFileAccess(true);
		// 加载模式
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each stored cookie is written as name=value;domain=...;path=... and set for url, then
		// synced, so the WebView sends it with requests to url. Index i of cookieStrings always
		// matches cookie i.
		List<Cookie> cookies = ProtocolUtils.cookieStore.getCookies();
		List<String> cookieStrings = new ArrayList<String>();
		
		Logger.debug("======================", "" + cookies.size());
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			cookieStrings.add(cookie.getName() + "=" + cookie.getValue()
					+ ";domain=" + cookie.getDomain() + ";path="
					+ cookie.getPath());
			
			cookieManager.setCookie(url, cookieStrings.get(i));
			Logger.debug("======================", cookie.getName()
					+ ";domain=" + cookie.getDomain());
		}
		
			CookieSyncManager.getInstance().sync();
		
		Log.d("======================", "url=" + url);
		CookieManager.getInstance().setAcceptCookie(true);
		// Plugin state ON_DEMAND is applied only above API 8.
		if (Build.VERSION.SDK_INT > 8) {
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		settings.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCallback();

		// url is read after super.onCreate has run.
		Logger.trace("SweatExchangeActivity", url);
	}
}
