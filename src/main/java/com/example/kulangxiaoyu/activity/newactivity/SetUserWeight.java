/*
 * Weight step: a RulerWheel offers weights from "30" to "149.9" in tenths, starting at "60". Next
 * stores the chosen text under "MyWeight" and opens SetNameAndIcon. A value below 60 or above 149
 * shows a warning once, and the next press after that saves without checking. The "SexData" extra
 * only chooses the picture and is not passed on.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.RulerWheel;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsUtil;

public class SetUserWeight extends Activity implements View.OnClickListener {
	private RulerWheel rulerView;
	private TextView lastButton, nextButton;
	private ImageView sexImage;
	/**
	 * Filled by fillWeights before initViews hands it to the ruler, so onCreate must call them in
	 * that order.
	 */
	List<String> weights = new ArrayList<String>();
	/**
	 * Kept in step with the ruler through onChanged; it starts at "60" to match setSelectedValue.
	 */
	private String selectedWeight = "60";
	private int sex=-1;
	private boolean warned=false;

	private void fillWeights() {
		// Each whole value i adds "i" and then "i.1" to "i.9", ten entries per whole value. Values
		// 30 to 149 give 1200 entries, from "30" to "149.9".
		for (int i = 30; i < 150; i++) {
			weights.add(i + "");
			for (int j = 1; j < 10; j++) {
				weights.add(i + "." + j);
			}
		}
	}

	private void initViews() {
		rulerView = (RulerWheel) findViewById(R.id.ruler_view);
		sexImage = (ImageView) findViewById(R.id.sex);
		if (sex == 1) {
			sexImage.setImageDrawable(getResources().getDrawable(R.drawable.set_boy));
		} else if (sex == 0) {
			sexImage.setImageDrawable(getResources().getDrawable(R.drawable.set_gril));
		}
		rulerView.setData(weights);
		rulerView.setSelectedValue("60");
		rulerView.setScrollingListener(new RulerWheel.ScrollingListener<String>() {

			@Override
			public void onScrollingStarted(RulerWheel wheel) {

			}

			@Override
			public void onChanged(RulerWheel wheel, String oldValue, String newValue) {
				// Each change overwrites the selection; the started and finished callbacks do
				// nothing.
				selectedWeight = newValue;
			}

			@Override
			public void onScrollingFinished(RulerWheel wheel) {

			}
		});

		lastButton = (TextView) findViewById(R.id.last);
		nextButton = (TextView) findViewById(R.id.next);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void gotoSetNameAndIcon() {
		Intent intent = new Intent(this, SetNameAndIcon.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.last:
				finish();
				break;
			case R.id.next:
				//warned before because of the wrong number of weight
				if(warned){
					PrefsUtil.putString(getApplicationContext(), "MyWeight",
							selectedWeight);
					gotoSetNameAndIcon();
					break;
				}
				//user's weight may be wrong and needs assurance
				if(Double.parseDouble(selectedWeight)<60||Double.parseDouble(selectedWeight)>149){
					// Example: "59.5" or "149.5" warns and sets warned, while "60" and "149" pass
					// directly.
					warned=true;
					Toast.makeText(getApplicationContext(), getString(R.string.set_weight_toast)+selectedWeight+"?", Toast.LENGTH_SHORT).show();
				}
				//store the selecting weight information
				else
				{
				PrefsUtil.putString(getApplicationContext(), "MyWeight",
						selectedWeight);
				gotoSetNameAndIcon();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_weight);
		ActivityCollector.AddActivity(this);
		// Must be read before initViews, which uses it for the sex image.
		sex = getIntent().getIntExtra("SexData", -1);
		fillWeights();
		initViews();
	}
	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
