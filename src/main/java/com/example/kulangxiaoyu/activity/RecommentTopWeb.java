/*
 * Shows a web page whose address comes from the starting intent, with JavaScript enabled and links
 * kept inside the same WebView. The back button closes the screen, and the join button opens
 * PostActivity0608 with the intent's title and an isRec flag of "true".
 */
package com.example.kulangxiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class RecommentTopWeb extends Activity {
	
	String title = null;
	/**
	 * Always set to "true" in onCreate and passed on as the string extra isRec.
	 */
	String isRecommended = null;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommenttopweb);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		isRecommended = "true";
		title = intent.getStringExtra("title");
		WebView webView = (WebView) findViewById(R.id.web);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_backarrow);
		Button ib_join = (Button) findViewById(R.id.ib_join);
		
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecommentTopWeb.this.finish();
			}
		});
		ib_join.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras carry the title read from the starting intent, which is null if that
				// intent had none.
				Intent intent = new Intent(getApplicationContext(),PostActivity0608.class);
				LogUtils.i("==================title============="+title);
				intent.putExtra("title", title);
				intent.putExtra("isRec", isRecommended);
				startActivity(intent);
			}
		});
		// Cached content is used when present, even if expired, and the network is used only
		// otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient(){
			 @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            view.loadUrl(url);
		            return true;
		        }
		});
		

		
		
	}
	
	/**
	 * Pauses and resumes Umeng session tracking in step with the activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}	
	
	

}
