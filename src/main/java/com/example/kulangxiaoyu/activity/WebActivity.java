/*
 * Shows a web page from the "url" intent extra under a title bar. The "title" extra becomes the
 * heading when it is non-empty, and the share button is hidden when a "sign" extra is present.
 * Before loading, the WebView cookie jar is cleared and refilled with those cookies from
 * ProtocolUtils.cookieStore whose domain covers the page's host, so the page shares the app's HTTP
 * session. Links open in the same WebView, a progress bar follows loading, and cookie syncing and
 * Umeng tracking follow onPause and onResume.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ProtocolUtils;
import unnamed.StatusBarHelper;

public class WebActivity extends Activity {

	private ImageButton backButton;
	private TextView titleView;
	private ProgressBar progressBar;
	private Button shareButton;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		StatusBarHelper.setStatusBar(true, false, this, R.color.daohanglan);
		progressBar = (ProgressBar)findViewById(R.id.pro_web);
		shareButton = (Button) findViewById(R.id.tv_sharedd);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		
		// Any non-null value, even an empty one, hides the share button at the end of onCreate.
		String sign = intent.getStringExtra("sign");//是否是显示普通图文
		
		WebView webView = (WebView) this.findViewById(R.id.web);
		titleView = (TextView) findViewById(R.id.tv_head);
		if (title!=null&&!"".equalsIgnoreCase(title)) {
			titleView.setText(title);
		}
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so the network is always used.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		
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
				Log.d("===================dana", "newProgress="+newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// createInstance must run before CookieSyncManager.getInstance is used here and in onPause
		// and onResume.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		
		//拿到HttpUtils的Cookies
		List<org.apache.http.cookie.Cookie> cookies = ProtocolUtils.cookieStore.getCookies();
		List<String> coo = new ArrayList<String>();
		for (int i = 0; i < cookies.size(); i++) {
			org.apache.http.cookie.Cookie cookie = cookies.get(i);
			// Only name=value; is passed, so CookieManager scopes each cookie by the URL given to
			// setCookie; one entry per pass keeps coo.get(i) aligned with cookie i.
			coo.add(cookie.getName() + "=" + cookie.getValue()+";");
			// For example, a cookie for ".example.com" is set for a page on m.example.com, while
			// one for "other.com" is skipped.
			if (hostMatchesDomain(url, cookie.getDomain())) {
				cookieManager.setCookie(url, coo.get(i));
			}
		}

		CookieSyncManager.getInstance().sync();  
		
		webView.loadUrl(url);
		
		//sign != null 说明不显示分享按钮（普通图文）
		if(sign != null)
			shareButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Lower-cases both sides and drops one leading dot from the domain, then accepts the host
	 * itself or any subdomain of it; null inputs, a URL without a host, or an empty domain give
	 * false.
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
	public void onPause() {
		// Cookie syncing is halted while paused and restarted in onResume.
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		CookieSyncManager.getInstance().startSync();
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
