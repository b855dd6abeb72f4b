/*
 * Shows the static newspage1 layout; initViews currently does nothing.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;

import com.coollang.Russia.R;

public class NewsPage1 extends Activity {
	
	private void initViews() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newspage1);
		
		initViews();
	}
}
