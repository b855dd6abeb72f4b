/*
 * Shows a web page, named by the launching Intent's "url" and "title" extras, in a WebView, with a
 * share panel that slides up and a fixed two-row comment list. onCreate wires the views and copies
 * each app HTTP cookie whose domain matches the page host into the WebView cookie store. It then
 * loads the page, and UrlOverrideClient sends links to other hosts to an outside app. Page
 * JavaScript calls JsBridge to close the screen, open the exchange screens, or open the share
 * panel with its own URL, title and text. shareUrl, shareTitle and shareText are the state shared
 * between onCreate, the bridge and the share methods.
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.example.kulangxiaoyu.beans.ResponseData;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

import unnamed.ShareUtil;
import unnamed.ProtocolUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @ClassName: NewsDetailActivity
 * @Description: 资讯界面
 */
@SuppressLint("ResourceAsColor")
public class NewsDetailActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

	public RelativeLayout webContainer;
	private RadioGroup shareRadioGroup;
	private RadioButton weixinRadio, qqRadio, friendsRadio, kulangRadio;
	private WebView webView;
	private ListView commentList;
	private ProgressBar progressBar;
	/**
	 * Backs the comment adapter, which reads entries 0 and 1 directly, so this list must hold at
	 * least two items.
	 */
	private List<ResponseData> responses = new ArrayList<ResponseData>();
	private String shareUrl;
	private String shareTitle;
	private String shareText;
	/**
	 * Made in onCreate on the main thread; JsBridge posts its view changes through it.
	 */
	private Handler handler;
    private LinearLayout coverLayout;
    public LinearLayout webLayout;
    private ImageButton backButton;
	private TextView headTitle, shareButton;
	private ResponseAdapter commentAdapter = new ResponseAdapter();
	/**
	 * Set in onCreate and set again by the JsBridge constructor; both pass this activity.
	 */
	private Context activityContext;

	/**
	 * Builds a OnekeyShare dialog for the platform called name, putting shareUrl in every URL
	 * field. It collapses the share panel and cover before showing the dialog, then records the
	 * share through ShareUtil.
	 */
	private void shareByOneKey(String name, String shareUrl, String title, String logo) {
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(title);
		oks.setTitleUrl(shareUrl);
		oks.setUrl(shareUrl);
		oks.setSiteUrl(shareUrl);
		oks.setText(" ");
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);

		oks.setViewToShare(webView);
		oks.setDialogMode();
		oks.setPlatform(name);
		oks.show(getApplicationContext());
		ShareUtil.postShareRecord();
	}

	/**
	 * Sends directly through the ShareSDK platform called name, with the bundled logo bitmap as
	 * the image. The logo argument, which callers fill with shareText, becomes the message text.
	 * Callers use it for both the Wechat and WechatMoments platforms.
	 */
	private void shareToWechatMoments(String name, String shareUrl, String title, String logo, Context context) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();

		Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
		sp.imageData = mBitmap;
		sp.shareType = 4;
		shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.roll_down));
		shareRadioGroup.setVisibility(View.GONE);
		coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		coverLayout.setVisibility(View.GONE);

		sp.text = logo;
		sp.title = title;
		sp.url = shareUrl;
		Platform wechatMoments = ShareSDK.getPlatform(context, name);
		wechatMoments.share(sp);
	}

	/**
	 * Each branch clears its button and passes the current shareUrl, shareTitle and shareText.
	 * These come from the Intent or from the last jumpInvite. rb_weixin and rb_pengyouquanshare
	 * share directly to Wechat and WechatMoments; rb_qq and rb_kulangshare go through OnekeyShare
	 * to QZone and QQ.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_weixin) {
			weixinRadio.setChecked(false);
			shareToWechatMoments(Wechat.NAME, shareUrl, shareTitle, shareText, getApplicationContext());
		}
		if (checkedId == R.id.rb_qq) {
			qqRadio.setChecked(false);
			shareByOneKey(QZone.NAME, shareUrl, shareTitle, shareText);
		}
		if (checkedId == R.id.rb_pengyouquanshare) {
			friendsRadio.setChecked(false);
			shareToWechatMoments(WechatMoments.NAME, shareUrl, shareTitle, shareText, getApplicationContext());
		}
		if (checkedId == R.id.rb_kulangshare) {
			kulangRadio.setChecked(false);
			shareByOneKey(QQ.NAME, shareUrl, shareTitle, shareText);
		}
	}

	// 点击遮罩层时收起分享面板
	View.OnClickListener coverClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts only when the clicked view is the cover; the share panel rolls down and the
			// cover fades out.
			switch (v.getId()) {
				case R.id.cover:
					shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.roll_down));
					shareRadioGroup.setVisibility(View.GONE);
					coverLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					coverLayout.setVisibility(View.GONE);
					break;
			}
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		handler = new Handler();

		progressBar = (ProgressBar) findViewById(R.id.pro_web);

		webContainer = (RelativeLayout) findViewById(R.id.rela_web);
		webLayout = (LinearLayout)findViewById(R.id.lin_web);
		coverLayout = (LinearLayout) findViewById(R.id.cover);
		coverLayout.setOnClickListener(coverClickListener);
		// Unlike a tap on the cover, this also hides webContainer; the share button and jumpInvite
		// make it visible again.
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

		shareRadioGroup = (RadioGroup) findViewById(R.id.share_radio_web);
		shareRadioGroup.setOnCheckedChangeListener(this);
		weixinRadio = (RadioButton) findViewById(R.id.rb_weixin);
		qqRadio = (RadioButton) findViewById(R.id.rb_qq);
		friendsRadio = (RadioButton) findViewById(R.id.rb_pengyouquanshare);
		kulangRadio = (RadioButton) findViewById(R.id.rb_kulangshare);

		Intent it = getIntent();
		String url = it.getStringExtra("url");
		String title = it.getStringExtra("title");
		// Seeds the share fields from the Intent; shareText stays null until jumpInvite sets it.
		shareTitle = title;
		shareUrl = url;
		shareTitle = title;

		webView = (WebView) findViewById(R.id.web);
		
		headTitle = (TextView) findViewById(R.id.tv_head);
		shareButton = (TextView)findViewById(R.id.tv_share);
		activityContext = this;
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareRadioGroup.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				coverLayout.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.fade_in));
				shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.roll_up));
				webContainer.setVisibility(View.VISIBLE);
			}
		});

		// A null or empty title leaves the header text from the layout in place.
		if (title != null && !"".equalsIgnoreCase(title)) {
			headTitle.setText(title);
		}

		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsDetailActivity.this.finish();
			}
		});

		// 为listView添加数据
		ResponseData data = new ResponseData();
		// The same ResponseData object is added twice, so both rows show identical values and
		// match the adapter's fixed count of two.
		data.CreateTime = "1小时前";
		data.Content = "求约球～天天有空";
		data.UserID = "001";
		data.UserName = "张三";
		responses.add(data);
		responses.add(data);

		commentList = (ListView) findViewById(R.id.frag_zixun_ist_pinglun);
		commentList.setAdapter(commentAdapter);

		WebSettings settings = this.webView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		// Installed before loadUrl, so link clicks on the first page already go through the host
		// check.
		this.webView.setWebViewClient(new UrlOverrideClient());
		// 设置监听事件 js监听给按钮的hook事件
		this.webView.addJavascriptInterface(new JsBridge(this),
				"JavaScriptInterface");

		// 设置属性(设置是否可以缩放等等)
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setAllowFileAccess(true);

		webView.getSettings().setJavaScriptEnabled(true);

		// This later setting replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so the page
		// loads with no cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);

		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		// Creates the CookieSyncManager that the sync below and onPause and onResume then fetch
		// with getInstance.
		CookieSyncManager.createInstance(getApplicationContext());

		// 把接口请求中保存的 Cookie 同步给 WebView
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Clears all WebView cookies, so only the matched app cookies copied below remain.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		List<Cookie> cookies = ProtocolUtils.cookieStore.getCookies();
		List<String> sources = new ArrayList<String>();
		// sources gets exactly one entry per cookie, so sources.get(i) is the "name=value;" text
		// for cookie i. Example: with a page host of news.example.org, a cookie with domain
		// ".example.org" is set, while a cookie for other.org is skipped.
		for (int i = 0; i < cookies.size(); i++) {
			Cookie yummy = (Cookie) cookies.get(i);
			sources.add(yummy.getName() + "=" + yummy.getValue() + ";");
			if (isCookieDomainOf(url, yummy)) {
				cookieManager.setCookie(url, sources.get(i));
			}
		}
		// Syncs before loadUrl so the first page request can carry the copied cookies.
		CookieSyncManager.getInstance().sync();
		webView.loadUrl(url);
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// The bar stays visible at any value below 100 and hides when loading reaches 100.
				if (newProgress==100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				Log.d("===================jordan", "newProgress="+newProgress);
			}
			
		});
	}

	/**
	 * @ClassName: ResponseAdapter
	 * @Description: 评论的适配器
	 */
	class ResponseAdapter extends BaseAdapter {

		private ResponseAdapter() {
		}

		@Override
		public int getCount() {
			// Fixed at two no matter how many entries responses holds.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return responses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when the list has no recycled row to reuse.
			if (convertView == null) {
				convertView = View.inflate(activityContext,R.layout.list_response, null);
			}
			CircleImageView touxiang = (CircleImageView) convertView.findViewById(R.id.touxiang);
			TextView mingzi = (TextView) convertView.findViewById(R.id.mingzi);
			TextView qianming = (TextView) convertView.findViewById(R.id.qianming);
			TextView time = (TextView) convertView.findViewById(R.id.time);

			// Icon is never set on the sample rows, so no avatar URL is passed for them.
			ImageLoader.getInstance().displayImage(responses.get(position).Icon, touxiang);
			mingzi.setText(responses.get(position).UserName);
			time.setText(responses.get(position).CreateTime);
			// An empty CreateTime is replaced with "刚刚".
			if (TextUtils.isEmpty(responses.get(position).CreateTime)) {
				time.setText("刚刚");
			}
			qianming.setText(responses.get(position).Content);

			return convertView;
		}

	}

	/**
	 * 重写 WebViewClient 拦截由点击网页触发的url请求，同一站点的页面在WebView中加载，
	 * 其他站点的页面交给系统浏览器或第三方浏览器(如UCWeb)进行加载
	 * 
	 */
	class UrlOverrideClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads a link inside the WebView only when its host equals, ignoring case, the host
			// of the Intent's "url" extra. Example: a page on news.example.org keeps
			// news.example.org/a but sends shop.example.org/b out.
			String host = Uri.parse(url).getHost();
			// When the extra is missing, String.valueOf yields the text "null", which has no host,
			// so no link matches and every link goes to an outside app.
			String home = Uri.parse(String.valueOf(getIntent().getStringExtra("url"))).getHost();
			if (host != null && host.equalsIgnoreCase(home)) {
				view.loadUrl(url);
				return true;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.d("===================jordan", "no activity for " + url);
			}
			// Always returns true, so the WebView never loads a URL by itself; same-host pages
			// load only through the explicit loadUrl above.
			return true;
		}
	}
    
	class JsBridge {

		/**
		 * Replaces the activity's activityContext with the given context, which onCreate passes as
		 * the activity itself.
		 */
		public JsBridge(Context context) {
			activityContext = context;
		}

		@JavascriptInterface
		public void jumpClientGetScore() {
			finish();
		}

		@JavascriptInterface
		public void jumpClientAddress() {
			// finish runs right away, and the start of SecondExchangeActivity is posted 100 ms
			// later on the main-thread handler.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(activityContext,
							SecondExchangeActivity.class);
					activityContext.startActivity(intent);
					Log.d("===================jordan", "运行SecondExchangeActivity");
				}
			}, 100);
			finish();
		}

		@JavascriptInterface
		public void jumpClientOrder() {
			// Uses a Handler created on the calling thread with a 1 ms delay, not the shared
			// handler.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(activityContext,
							ExchangeRecordActivity.class);
					activityContext.startActivity(intent);
					Log.d("===================jordan", "运行ExchangeRecordActivity");
				}
			}, 1);
			finish();
		}

		@JavascriptInterface
		public void jumpInvite(final String url, final String title,
				final String text) {
			// The share fields are written inside the Runnable, so a share button tapped within
			// those 100 ms still uses the previous URL, title and text.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					webContainer.setVisibility(View.VISIBLE);
					shareRadioGroup.setVisibility(View.VISIBLE);
					coverLayout.setVisibility(View.VISIBLE);
					coverLayout.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.fade_in));
					shareRadioGroup.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.roll_up));

					Log.d("===================jordan", "运行jumpInvite"+url);
					shareUrl = url;
					shareTitle = title;
					shareText = text;
				}

			}, 100);

		}
	}

	/**
	 * Returns false for a null url, a null cookie domain, a URL with no host, or a domain that is
	 * empty after its leading dot is removed (for example ".").
	 */
	private static boolean isCookieDomainOf(String url, Cookie cookie) {
		if (url == null || cookie.getDomain() == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String domain = cookie.getDomain().toLowerCase(Locale.US);
		if (domain.startsWith(".")) {
			domain = domain.substring(1);
		}
		// The match must fall on a label boundary. A domain of example.org matches the hosts
		// example.org and a.example.org, but not badexample.org.
		return domain.length() > 0 && (host.equals(domain) || host.endsWith("." + domain));
	}

	@Override
	public void onPause() {
		// Cookie syncing stops while paused and restarts in onResume; both also report the session
		// to MobclickAgent.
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
