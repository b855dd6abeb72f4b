/*
 * Reads a video address from the launching intent and only logs it; if the address is missing, the
 * activity shows a toast and closes itself. The loading view's retry button just puts it back into
 * the loading state.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.LoadingStateView;

import unnamed.Logger;
import unnamed.OnRetryClickListener;

public class VideoDemoActivity extends Activity{

	/**
	 * onCreate replaces this with the intent's "VEDIOURL" extra, which is null when that extra is
	 * absent.
	 */
	private String videoUrl = "rtmp://live.hkstv.hk.lxdns.com/live/hks";// 视频播放地址
    private LoadingStateView loadingView;
	
	private void initLoadingView() {
		loadingView = (LoadingStateView) findViewById(R.id.loading_state_view);
		loadingView.setOnRetryClickListener(new OnRetryClickListener() {

			@Override
			public void onRetryClick() {
				loadingView.showLoading();

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingView != null) {
			loadingView.hideContent();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		initLoadingView();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		Intent intent = getIntent();
		if (intent != null) {
			videoUrl = intent.getStringExtra("VEDIOURL");
		}
		// A null address ends the activity right after the toast.
		if (videoUrl != null) {
			Logger.logDebug("dev_log", "path=" + videoUrl);
		} else {
			Toast.makeText(getApplicationContext(), "地址失效，请联系客服！", Toast.LENGTH_SHORT).show();
			VideoDemoActivity.this.finish();
		}
	}

}
