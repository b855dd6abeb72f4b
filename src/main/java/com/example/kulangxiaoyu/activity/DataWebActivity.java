/*
 * Shows a web page in a WebView and lets the user share it through ShareSDK platforms. onCreate
 * reads the URL, title, share text and image from the launching Intent. It copies matching cookies
 * from ProtocolUtils.cookieStore into the WebView, and exposes JsBridge so page scripts can
 * navigate to other screens or open the share panel. The share button and jumpInvite both fill the
 * shareUrl, shareTitle and shareText fields and show the radio-group panel. onCheckedChanged then
 * reads those fields and passes them to shareByOneKey or shareToWechatMoments, and both of those
 * hide the panel again.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.coollang.Russia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

import unnamed.Logger;
import unnamed.ShareUtil;
import unnamed.ProtocolUtils;

@SuppressLint("ResourceAsColor")
public class DataWebActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private WebView webView;
	private ImageButton backButton;
	private TextView titleView;
	private Button shareButton;
	private ProgressBar progressBar;
	public LinearLayout webLayout;
	public RelativeLayout contentLayout;
	private RadioGroup shareRadioGroup;
	private LinearLayout coverLayout;
	private RadioButton weixinRadio;
	private RadioButton qqRadio;
	private RadioButton wechatMomentsRadio;
	private RadioButton kulangShareRadio;
	/**
	 * These start as blanks and are only filled when the share button or the page's jumpInvite
	 * call opens the panel; onCheckedChanged reads them when a platform is picked.
	 */
	private String shareUrl = "   ";//分享链接
	private String shareTitle = "   ";//分享标题
	private String shareText = "  ";//分享描述
	/**
	 * Both share methods compare this against "0" to choose between a built-in image and an image
	 * URL.
	 */
	private String shareImage = "0";//分享图片地址，"0"表示没有图片
	private Handler handler;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		handler = new Handler();
		progressBar = (ProgressBar) findViewById(R.id.pro_web);
		contentLayout = (RelativeLayout) findViewById(R.id.rela_web);
		
		webLayout = (LinearLayout) findViewById(R.id.lin_web);
		coverLayout = (LinearLayout) findViewById(R.id.cover);
		coverLayout.setOnClickListener(coverClickListener);
		
		// Unlike the cover listener, tapping here also hides contentLayout.
		webLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
				shareRadioGroup.setVisibility(View.GONE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
				coverLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
			}
		});
		
		// Assigning this after the listener above is registered is fine, because that listener
		// only reads the field when a click happens.
		shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio_web);
		shareRadioGroup.setOnCheckedChangeListener(this);
		
		weixinRadio = (RadioButton) findViewById(R.id.rb_weixin);
		qqRadio = (RadioButton) findViewById(R.id.rb_qq);
		wechatMomentsRadio = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
		kulangShareRadio = (RadioButton) findViewById(R.id.rb_kulangshare);
		
		Intent intent = getIntent();
		// Declared final so the share-button listener can capture it; the cookie loop and loadUrl
		// also use it.
		final String url = intent.getStringExtra("url");
		Logger.info("======================", "datawebActivity*url="+url);
		String title = intent.getStringExtra("title");
		// This local shadows the field, so the listener below writes the field through
		// DataWebActivity.this.
		final String shareTitle = intent.getStringExtra("sharetitle");
		final String evaluate = intent.getStringExtra("sharedescribeS");
		// Any non-null "sign" extra hides the share button, but the page can still open the panel
		// through jumpInvite.
		String signText = intent.getStringExtra("sign");
		
		// A missing "file" extra becomes "0", so the later contentEquals checks never see null.
		shareImage = intent.getStringExtra("file");
		if (shareImage == null) {
			shareImage = "0";
		}
		webView = (WebView) findViewById(R.id.web);
		
		titleView = (TextView) findViewById(R.id.tv_head);
		shareButton = (Button) findViewById(R.id.tv_sharedd);
		
		if (signText != null) {
			shareButton.setVisibility(View.INVISIBLE);
		}
		
		// The field first holds the page title; opening the panel replaces it with sharetitle plus
		// "-ceshi".
		this.shareTitle = title;
		// An empty or missing title leaves the layout's default header text.
		if (title != null && !"".equalsIgnoreCase(title)) {
			titleView.setText(title);
		}
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("===================tester", "tv_share点击");
				contentLayout.setVisibility(View.VISIBLE);
				shareRadioGroup.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_up));
				Log.d("===================tester", "运行jumpInvite"+url);
				
				shareUrl = url;
				// onCheckedChanged strips the "-ceshi" suffix again by cutting at the last dash.
				DataWebActivity.this.shareTitle = shareTitle + "-ceshi";
				shareText = evaluate;
			}
		});
		
		
		WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);//设置webview不保存密码
		settings.setSaveFormData(false);//设置webview不保存表单数据
		settings.setSupportZoom(false);//设置webview不支持缩放
		
	    webView.setBackgroundColor(R.color.transparent); // 背景色透明
		webView.setWebViewClient(new UrlWebViewClient());
		// Page scripts reach JsBridge under the name JavaScriptInterface; these calls arrive off
		// the main thread, so jumpInvite posts its UI work to handler.
		webView.addJavascriptInterface(new JsBridge(this), "JavaScriptInterface");
		// The later setCacheMode call with LOAD_NO_CACHE replaces this mode.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true); 
		webView.getSettings().setDatabaseEnabled(true);
		
		// createInstance must run before the CookieSyncManager.getInstance calls here and in
		// onPause/onResume, which throw without it.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List<Cookie> cookies =  ProtocolUtils.cookieStore.getCookies();
		List<String> cookieValue = new ArrayList<String>();
		Logger.debug("======================", "" + cookies.size());
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			// Each stored cookie is rebuilt as a "name=value;domain=...;path=..." string;
			// cookieValue collects every one, but only matching ones reach CookieManager.
			String value = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath();
			cookieValue.add(value);
			// Cookies are set against the page URL, and only when their domain covers that URL's
			// host.
			if (cookieMatchesUrl(cookie, url)) {
				cookieManager.setCookie(url, value);
			}
			Logger.debug("======================", cookie.getName());
		}
		
		// Syncing before loadUrl lets the first request carry the copied cookies.
		CookieSyncManager.getInstance().sync();
		
		Log.d("======================", "url="+url);
		webView.loadUrl(url);
		
		// The bar stays visible while progress is below 100 and is hidden at 100.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	
	
	/**
	 * Returns true when the cookie may be sent to the URL: the scheme must be http or https,
	 * secure cookies need https, and the host must equal the domain or be a subdomain of it. A
	 * null URL, a null domain, or a URL without host or scheme gives false.
	 */
	private static boolean cookieMatchesUrl(Cookie cookie, String url) {
		if (url == null || cookie.getDomain() == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String scheme = uri.getScheme();
		if (host == null || scheme == null) {
			return false;
		}
		if (cookie.isSecure() && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
			return false;
		}
		host = host.toLowerCase();
		String domain = cookie.getDomain().toLowerCase();
		// A leading dot is dropped, so ".d.t" and "d.t" are treated alike.
		if (domain.startsWith(".")) {
			domain = domain.substring(1);
		}
		// For domain "d.t", host "m.d.t" matches through the "." prefix check, while "xd.t" does
		// not.
		return host.equals(domain) || host.endsWith("." + domain);
	}
	
	/**
	 * Closes the share panel and cover when the dimmed cover is tapped; contentLayout stays
	 * visible.
	 */
	View.OnClickListener coverClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
	
			case R.id.cover:
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
				shareRadioGroup.setVisibility(View.GONE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
				coverLayout.setVisibility(View.GONE);
				break;
	
			default:
				break;
			}
		}
	};
	
	/**
	 * Holds the Context given at construction (this activity) and uses it to start the target
	 * screens.
	 */
	class JsBridge {
		private Context context;
		
		public JsBridge(Context context) {
			this.context = context;
		}
		
		@JavascriptInterface
		public void jumpClientAddress() {
			// The start is posted with a 100 ms delay while finish() runs at once, so the new
			// screen opens from the finishing activity.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(context, SecondExchangeActivity.class);
					context.startActivity(intent);
				}
			}, 100);
			DataWebActivity.this.finish();
		}
		
		@JavascriptInterface
		public void jumpClientOrder() {
			// Same pattern as jumpClientAddress, with a 1 ms delay.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(context, ExchangeRecordActivity.class);
					context.startActivity(intent);
					Log.d("===================tester", "运行ExchangeRecordActivity");
				}
			}, 1);
			DataWebActivity.this.finish();
		}
		
		@JavascriptInterface
		public void jumpClientGetScore() {
			// Only closes this screen, returning to whatever lies beneath it.
			DataWebActivity.this.finish();
		}
		
		@JavascriptInterface
		public void jumpInvite(final String url ,final String title, final String text) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					contentLayout.setVisibility(View.VISIBLE);
					shareRadioGroup.setVisibility(View.VISIBLE);
					coverLayout.setVisibility(View.VISIBLE);
					coverLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
					shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_up));
					shareUrl = url;
					shareText = text;
					DataWebActivity.this.shareTitle = title + "-ceshi";
				}
			}, 100);
		}
	}
	
	/**
	 * Every navigation the page requests is loaded inside this same WebView rather than handed to
	 * another app.
	 */
	class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	/*点击分享按钮的监听*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Removes everything from the last dash onward, so "Match-ceshi" becomes "Match"; a title
		// like "A-B" that never got the suffix also loses its tail and becomes "A".
		int dashIndex = shareTitle.lastIndexOf("-");
		if (dashIndex >= 0) {
			shareTitle = shareTitle.substring(0, dashIndex);
		}
		//分享微信
		if (checkedId == R.id.rb_weixin) {
			// Unchecking the picked button leaves the group showing no choice once the panel
			// closes.
			weixinRadio.setChecked(false);
			shareToWechatMoments(Wechat.NAME, shareUrl, shareTitle, shareText, getApplicationContext());
			
		}
		
		//分享qq空间
		if (checkedId == R.id.rb_qq) {
			qqRadio.setChecked(false);
			// The fallback is stored in the field, so later shares in this session keep it.
			if (shareText == null) {
				shareText = "示例";
			}
			shareByOneKey(QZone.NAME, shareUrl, shareTitle, shareText);
		}
		
		//分享微信朋友圈
		if (checkedId == R.id.rb_pengyouquanshare) {
			wechatMomentsRadio.setChecked(false);
			// For this branch the description also becomes the title, and that change stays in the
			// field.
			shareTitle = shareText;
			shareToWechatMoments(WechatMoments.NAME, shareUrl, shareTitle, shareText, getApplicationContext());
			
		}
		//分享QQ
		if (checkedId == R.id.rb_kulangshare) {
			kulangShareRadio.setChecked(false);
			shareByOneKey(QQ.NAME, shareUrl, shareTitle, shareText);
		}
		
	}
	
	//一键分享
	private void shareByOneKey(String qzone, String url, String title, String text) {
		// The qzone parameter carries whatever platform name the caller passes. Without an image
		// URL, the WebView itself is given as the view to share; otherwise the URL is used. The
		// share record is posted right after show, without waiting for the share to finish.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setText(text);
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);
		if (shareImage.contentEquals("0")) {
			oks.setViewToShare(webView);
		}else{
			oks.setImageUrl(shareImage);
		}
		oks.setDialogMode();
		oks.setPlatform(qzone);
		oks.show(getApplicationContext());
		ShareUtil.postShareRecord();
	}
	
	/**
	 * 分享到微信平台
	 */
	private void shareToWechatMoments(String str, String url, String title, String text, Context context) {
		// The str parameter names the platform, so this serves both the friend and moments
		// branches. When shareImage is "0" the app logo bitmap is sent instead of an image URL,
		// and the share is sent as a webpage with the given title, text and link.
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		if (shareImage.contentEquals("0")) {
			sp.imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
		}else{
			sp.imageUrl = shareImage;
		}
		sp.shareType = Platform.SHARE_WEBPAGE;
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);
		sp.text = text;
		sp.title = title;
		sp.url = url;
		Platform wechatMoments = ShareSDK.getPlatform(context, str);
		wechatMoments.share(sp);
	}
	
	
	
	@Override
	public void onPause() {
		// Cookie syncing stops while the screen is paused and starts again in onResume; the
		// MobclickAgent calls are paired across the two methods in the same way.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 records a share; every result still reaches super.
		switch (requestCode) {
		case 100:
			ShareUtil.postShareRecord();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
