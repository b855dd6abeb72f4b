/*
 * Shows the page named by the "URL" intent extra full-screen in a WebView, after copying matching
 * cookies from the shared ProtocolUtils.cookieStore into the WebView cookie jar so the page shares
 * the app's HTTP session. onCreate sets up the view, rebuilds the cookies and loads the page, then
 * keeps later link clicks inside the same WebView while a progress bar tracks loading. onPause and
 * onResume pause and resume both cookie syncing and the WebView, and webViewPaused makes sure a
 * resume only follows a successful pause.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.coollang.Russia.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Logger;
import unnamed.ProtocolUtils;

public class VedioDrecitActivity extends Activity {

	private WebView webView;
	private ProgressBar progressBar;
	
	/**
	 * True only between a successful reflective WebView.onPause in onPause and the matching resume
	 * in onResume; onDestroy clears it.
	 */
	boolean webViewPaused = false;
	
	private String url;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio_drecit);
		webView = (WebView) this.findViewById(R.id.web);
		progressBar = (ProgressBar)findViewById(R.id.pro_web);
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		Logger.log("========================", "VedioDrecitActivity"+"+url=" + url);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// This second cache-mode call replaces the LOAD_CACHE_ELSE_NETWORK set above, so pages are
		// always fetched from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings().setLoadWithOverviewMode(true);
		PackageManager manager = getPackageManager();
		List<PackageInfo> pkgList = manager
				.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo pI : pkgList) {
			if ("com.adobe.flashplayer".equals(pI.packageName)) {
			}
		}
		// The WebView cookie jar is emptied first so only cookies from the app's own store remain;
		// createInstance must run before the CookieSyncManager.getInstance calls here and in
		// onPause and onResume.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		
		Log.d("======================", ProtocolUtils.cookieStore.toString());
		
		//拿到HttpUtils的Cookies
		List<org.apache.http.cookie.Cookie> cookies = ProtocolUtils.cookieStore.getCookies();
		List<String> coo = new ArrayList<String>();
		Logger.debug("======================", cookies.size()+"");
		for (int i = 0; i < cookies.size(); i++) {
			org.apache.http.cookie.Cookie cookie = cookies.get(i);
			// Each entry has the form name=value;domain=...;path=..., and coo gains exactly one
			// entry per pass, so coo.get(i) is always the string for the current cookie.
			coo.add(cookie.getName() + "=" + cookie.getValue() + ";domain="
					+ cookie.getDomain() + ";path=" + cookie.getPath());
			//给webview添加cookies字段信息,再访问web
			if (hostMatchesDomain(url, cookie.getDomain())) {
				cookieManager.setCookie(url, coo.get(i));
			}
		}
		CookieSyncManager.getInstance().sync();
		
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				if (newProgress == 100)
				{
					progressBar.setVisibility(View.GONE);
				}
				else
				{
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		// Returning true after loading the link in the same view keeps navigation inside this
		// activity instead of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Case-insensitive cookie-domain match: one leading dot is dropped, then the host must equal
	 * the domain or end in "." plus the domain. For domain ".Shop.example.com", host
	 * "m.shop.example.com" gives true, but "notshop.example.com" gives false because the dot is
	 * required. A null URL or domain, a URL without a host, or a domain that is empty after
	 * stripping all give false.
	 */
	private static boolean hostMatchesDomain(String url, String domain) {
		if (url == null || domain == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		return d.length() > 0 && (host.equals(d) || host.endsWith("." + d));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != webView) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			webView.destroy();
			System.gc();
		}
		webViewPaused =false;
	}
	
	@Override
	protected void onPause() {
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
		try {
			if(webView!=null){
				// The WebView is paused through reflection; any failure is printed and swallowed,
				// which leaves webViewPaused false.
				Method pause = webView.getClass().getMethod("onPause");  
				pause.invoke(webView,(Object[])null);
				webViewPaused = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		CookieSyncManager.getInstance().startSync();
		super.onResume();
		try {
			// Resuming only when the flag is set keeps a WebView that was never paused from being
			// resumed.
			if(webViewPaused){
				if(webView!=null){
					Method resume = webView.getClass().getMethod("onResume");  
					resume.invoke(webView,(Object[])null);
				}
				webViewPaused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
