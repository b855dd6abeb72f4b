/*
 * Shows a web page named by the launching intent in a WebView and lets the user share it to
 * WeChat, Moments, QQ or QZone. onCreate reads the intent extras, copies matching cookies from
 * ProtocolUtils.cookieStore into the WebView cookie store, and only then loads the page. The share
 * button, or page script calling jumpInvite, fills the shared shareUrl, shareTitle and shareText
 * fields and reveals the share panel. Picking a radio option in onCheckedChanged then sends those
 * fields to one of two share paths, each of which hides the panel again. So the panel must be
 * opened, which sets the fields, before a choice reads them.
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
import java.util.Locale;

import org.apache.http.cookie.Cookie;

import unnamed.ProtocolUtils;
import unnamed.ShareUtil;
import unnamed.StatusBarHelper;

@SuppressLint("ResourceAsColor")
public class newsShareActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
	private WebView webView;
	String newsTitle;
	private TextView titleText;
	private RadioGroup shareRadioGroup;
	private RadioButton wechatRadio;
	private RadioButton qqRadio;
	private RadioButton momentsRadio;
	private RadioButton qqShareRadio;
	private LinearLayout coverLayout;
	private Button shareButton;
	/**
	 * These share fields start as space-only placeholders and are overwritten each time the share
	 * panel is opened.
	 */
	private String shareUrl = "   ";//分享链接
	private String shareTitle = "   ";//分享标题
	private String shareText = "  ";//分享内容
	/**
	 * A single space means no image was supplied; both share methods test for exactly this value
	 * to choose between a fallback image and this URL.
	 */
	private String shareImage = " ";//分享图片url

	private String newsId = " ";

	private ImageButton backButton;
	public LinearLayout webLayout;
	public RelativeLayout webContainer;
	private ProgressBar progressBar;

	/**
	 * Created on the main thread, this handler lets JsBridge move UI work onto the UI thread,
	 * since JavaScript interface calls arrive on a WebView background thread.
	 */
	private Handler handler;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		StatusBarHelper.setStatusBarColor(true, false, this, R.color.daohanglan);//标题栏背景颜色修改

		handler = new Handler();
		progressBar=(ProgressBar)findViewById(R.id.pro_web);
		webContainer=(RelativeLayout)findViewById(R.id.rela_web);
		webLayout=(LinearLayout)findViewById(R.id.lin_web);
		coverLayout=(LinearLayout)findViewById(R.id.cover);
		coverLayout.setOnClickListener(coverClickListener);
		// Tapping the web layout also hides webContainer, while the cover listener leaves it
		// visible.
		webLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
				shareRadioGroup.setVisibility(View.GONE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
				coverLayout.setVisibility(View.GONE);
				webContainer.setVisibility(View.GONE);
			}
		});
		shareRadioGroup =(RadioGroup)findViewById(R.id.share_radio_web);
		shareRadioGroup.setOnCheckedChangeListener(this);
		wechatRadio=(RadioButton)findViewById(R.id.rb_weixin);
		qqRadio=(RadioButton)findViewById(R.id.rb_qq);
		momentsRadio=(RadioButton)findViewById(R.id.rb_pengyouquanshare);
		qqShareRadio=(RadioButton)findViewById(R.id.rb_kulangshare);


		final Intent intent = getIntent();
		final String url = intent.getStringExtra("url");
		newsTitle=intent.getStringExtra("title");
		final String shareTitleExtra=intent.getStringExtra("sharetitle");
		final String shareDescribe = intent.getStringExtra("sharedescribeS");
		final String sign = intent.getStringExtra("sign");
		newsId= intent.getStringExtra("newsId");
		shareImage=intent.getStringExtra("file");
		// A null extra is replaced by the no-image sentinel, so the later contentEquals checks
		// always have a string to test.
		if(shareImage==null) shareImage=" ";

		webView=(WebView)findViewById(R.id.web);
		titleText=(TextView)findViewById(R.id.tv_head);
		shareButton=(Button)findViewById(R.id.tv_sharedd);
		// Pages opened with sign "PUSH" get no share button, so the panel can then only be opened
		// through jumpInvite.
		if(sign!=null && sign.contentEquals("PUSH")){
			shareButton.setVisibility(View.GONE);
		}
		// Until the panel is opened, shareTitle holds the page title from the intent.
		shareTitle=newsTitle;
		if(newsTitle!= null && !"".equalsIgnoreCase(newsTitle)){
		}

		backButton =(ImageButton)findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsShareActivity.this.finish();
			}

		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webContainer.setVisibility(View.VISIBLE);
				shareRadioGroup.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_up));
				// The share link is built from newsId, not from the loaded url. The hyphen suffix
				// on the title is what onCheckedChanged strips off later.
				shareUrl="http://appserv.newsapp.example/NewsController/shareNews/" + newsId;
				shareTitle=shareTitleExtra+"-ceshi";
				shareText=shareDescribe;
			}

		});

		WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);//保存密码是否开启
		settings.setSaveFormData(false);//保存内容
		settings.setJavaScriptEnabled(true);//开启支持js操作
		settings.setSupportZoom(false);//是否支持缩放
		webView.setBackgroundColor(R.color.transparent);//设置颜色
		webView.setWebViewClient(new WebClient());
		// Page script reaches JsBridge's annotated methods under the global name
		// "JavaScriptInterface".
		webView.addJavascriptInterface(new JsBridge(newsShareActivity.this), "JavaScriptInterface");
		//*******************************************************
		//1. 缓存判断
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//2. 缩放相关
		webView.getSettings().setBuiltInZoomControls(true);
		//3. 允许文件访问
		webView.getSettings().setAllowFileAccess(true);
		// setCacheMode is called twice; the LOAD_NO_CACHE call below runs later and is the one in
		// effect.
		webView.getSettings().setJavaScriptEnabled(true);
		//4. 缓存相关
		//webView可以同cookie一样，保存session等相关的使用信息。但是对于某些实时性很高的动态网页链接，
		//可以使用setCacheMode把缓存的优先加载方式始终定义为不使用
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//本地文件的访问权(默认可不设置)
		webView.getSettings().setAllowFileAccess(true);
		//开启本地DOM存储 开启本地数据库
		//JS在调用方法前会先判断需要的功能是否开启，如果没有开启则不会进行调用。
		webView.getSettings().setAppCacheEnabled(true);//启用或禁用H5的应用程序缓存API
		webView.getSettings().setDomStorageEnabled(true);//启用或禁用DOM存储API
		webView.getSettings().setDatabaseEnabled(true);//启用或禁用数据库存储API

		//*******************************************************

		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Each cookie is rendered as "name=value;domain=...;path=...". webCookies grows by exactly
		// one entry per pass, so webCookies.get(i) is the string just built. It is only handed to
		// the WebView when the cookie's domain matches the url's host.
		List<Cookie> cookies = ProtocolUtils.cookieStore.getCookies();
		List<String> webCookies = new ArrayList<String>();
		for (int i=0;i<cookies.size();i++){
			Cookie cookie = cookies.get(i);
			webCookies.add(cookie.getName()+"="+cookie.getValue()+";domain="+cookie.getDomain()+";path="+cookie.getPath());
			if (hostMatchesCookieDomain(url, cookie.getDomain())) {
				cookieManager.setCookie(url, webCookies.get(i));
			}
		}
		CookieSyncManager.getInstance().sync();//设置webview到Cookie
		// The page is loaded only after the cookies are set and synced, so the first request
		// already carries them.
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view,int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);//设置进度值
				// The bar stays visible for any value below 100 and is hidden once loading reports
				// 100.
				if (newProgress ==100) {
					progressBar.setVisibility(View.GONE);//加载完网页进度条消失
				}
				else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	/**
	 * Returns true when the url's host equals the cookie domain or is a subdomain of it.
	 * Comparison ignores case and any leading dot. A null url, null domain, missing host or a
	 * domain that is empty after dot removal gives false.
	 */
	private static boolean hostMatchesCookieDomain(String url, String domain) {
		if (url == null || domain == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String cookieDomain = domain.toLowerCase(Locale.US);
		if (cookieDomain.startsWith(".")) {
			cookieDomain = cookieDomain.substring(1);
		}
		if (cookieDomain.length() == 0) {
			return false;
		}
		// The dot in the suffix test stops partial-label matches. Domain ".example.com" becomes
		// "example.com": host "news.example.com" matches, but "badexample.com" does not.
		return host.equals(cookieDomain) || host.endsWith("." + cookieDomain);
	}


	/**
	 * 分享接口
	 */
	private  void shareToMoments(String platFormType, String shareUrl, String shareTitle, String shareText,Context context){
		// Works for both Wechat.NAME and WechatMoments.NAME, since ShareSDK picks the platform by
		// name. Without an image URL it attaches the bundled logo bitmap. The panel is hidden
		// before the share call starts.
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		if (shareImage.contentEquals(" ")){
			shareParams.imageData = BitmapFactory.decodeResource(context.getResources(),R.drawable.logo);
		}else{
			shareParams.imageUrl = shareImage;
		}
		shareParams.shareType = Platform.SHARE_WEBPAGE;
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);//分享完成后 讲布局隐藏
		shareParams.text = shareText;
		shareParams.title = shareTitle;
		shareParams.url = shareUrl;
		Platform platform = ShareSDK.getPlatform(context, platFormType);

		platform.share(shareParams);
	}


	/**
	 * 分享接口
	 */
	private  void shareViaOneKey(String platFormType,String shareUrl,String shareTitle,String shareText) {
		// Shares through the OnekeyShare dialog for the given platform. With no image URL it
		// shares a snapshot of the WebView instead. The share record is posted right after show
		// returns, without waiting for the user to finish.
		OnekeyShare onekeyShare = new OnekeyShare();
		onekeyShare.disableSSOWhenAuthorize();
		onekeyShare.setTitle(shareTitle);
		onekeyShare.setTitleUrl(shareUrl);
		onekeyShare.setUrl(shareUrl);
		onekeyShare.setSiteUrl(shareUrl);
		onekeyShare.setText(shareText);
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);
		if (shareImage.contentEquals(" ")){
			onekeyShare.setViewToShare(webView);
		}else{
			onekeyShare.setImageUrl(shareImage);
		}

		onekeyShare.setDialogMode();
		onekeyShare.setPlatform(platFormType);

		onekeyShare.show(getApplicationContext());

		ShareUtil.postShareRecord();//上传分享次数
	}

	/**
	 * Tapping the dimmed cover closes the panel and cover but keeps webContainer shown.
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

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Strips everything from the last hyphen, removing the suffix added when the panel opened.
		// For example, "News-ceshi" becomes "News". The Moments branch then appends "-" and the
		// text, giving "News-desc", and the next choice strips that back to "News".
		shareTitle=shareTitle.substring(0,shareTitle.lastIndexOf("-"));
		if(checkedId==R.id.rb_weixin){
			// Each branch unchecks its button before sharing, so no option stays selected after a
			// share.
			wechatRadio.setChecked(false);
			shareToMoments(Wechat.NAME, shareUrl, shareTitle, shareText,getApplicationContext());
		}
		if(checkedId==R.id.rb_qq){
			qqRadio.setChecked(false);
			shareViaOneKey(QZone.NAME, shareUrl, shareTitle, shareText);
		}
		if(checkedId==R.id.rb_pengyouquanshare){
			momentsRadio.setChecked(false);
			shareTitle=shareTitle+"-"+shareText;
			// Only the Moments share carries the description inside the title as well as in the
			// text field.
			shareToMoments(WechatMoments.NAME, shareUrl, shareTitle, shareText,getApplicationContext());
		}
		if(checkedId==R.id.rb_kulangshare){
			qqShareRadio.setChecked(false);
			shareViaOneKey(QQ.NAME,shareUrl,shareTitle,shareText);
		}
	}

	/**
	 * Page titles replace the header text after each load. Every link is loaded in this same
	 * WebView, and returning true stops the system from handling it.
	 */
	class WebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			titleText.setText(view.getTitle());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * These methods are called by page script. The navigation ones close this activity and, where
	 * a target screen exists, start it through a posted runnable using the stored activity
	 * context.
	 */
	class JsBridge {
		private Context context;
		public JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void jumpClientGetScore() {
			//跳转到客户端界面1
			newsShareActivity.this.finish();
		}

		/**
		 * The start of ExchangeRecordActivity is posted with a 1 ms delay, so finish() runs before
		 * the new screen is launched.
		 */
		@JavascriptInterface
		public void jumpClientOrder() {
			//跳转到客户端界面1
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context,ExchangeRecordActivity.class);
					context.startActivity(intent);
				}
			},1);
			newsShareActivity.this.finish();
		}

		/**
		 * The same pattern as jumpClientOrder, but on the main-thread handler with a 100 ms delay,
		 * opening SecondExchangeActivity.
		 */
		@JavascriptInterface
		public void jumpClientAddress() {
			//跳转到客户端界面1
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, SecondExchangeActivity.class);
					context.startActivity(intent);
				}
			}, 100);
			newsShareActivity.this.finish();
		}

		/**
		 * Opens the share panel with values supplied by the page instead of the intent extras. The
		 * title gets the same hyphen suffix as the share button adds, so onCheckedChanged's strip
		 * keeps working.
		 */
		@JavascriptInterface
		public void jumpInvite(final String url, final String title, final String text) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					webContainer.setVisibility(View.VISIBLE);
					shareRadioGroup.setVisibility(View.VISIBLE);
					coverLayout.setVisibility(View.VISIBLE);
					coverLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
					shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_up));
					shareUrl = url;
					shareText = text;
					shareTitle = title + "-ceshi";
				}
			}, 100);
		}
	}



	/**
	 * Request code 100 is treated as a finished share and reported through
	 * ShareUtil.postShareRecord; other codes are only passed on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case 100:
				//分享完成后传递信号
				ShareUtil.postShareRecord();
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		// Cookie syncing is stopped while paused and restarted in onResume. The MobclickAgent
		// pause and resume calls are paired the same way.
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
