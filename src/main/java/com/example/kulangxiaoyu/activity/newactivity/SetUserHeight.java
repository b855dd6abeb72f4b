/*
 * Height step: a PickerView offers the strings "0" to "249" with index 170 preselected. Next
 * stores the chosen string under "MyHeight" and opens SetUserWeight, passing the sex on. A value
 * under 30 first shows a warning toast, and the next press after that accepts the selection as is.
 * The "SexData" extra picks the picture: 1 and 0 each choose a drawable, and anything else leaves
 * the layout's image.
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
import com.example.kulangxiaoyu.views.PickerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsUtil;

public class SetUserHeight extends Activity implements View.OnClickListener, PickerView.OnSelectListener {
	private TextView lastButton, nextButton;
	private PickerView heightPicker;
	private List<String> heights = new ArrayList<String>();
	/**
	 * Starts at "170" to match index 170 chosen in fillHeights, so next works without any scroll.
	 */
	private String selectedHeight = "170";
	private ImageView sexImage;
	private int sex=-1;
	/**
	 * Once set, it stays true for this screen's lifetime, and every later next press skips the
	 * range check.
	 */
	private boolean warned=false;

	private void initViews() {
		heightPicker = (PickerView) findViewById(R.id.setHeight);
		lastButton = (TextView) findViewById(R.id.last);
		nextButton = (TextView) findViewById(R.id.next);
		sexImage = (ImageView) findViewById(R.id.sex);
		if (sex == 1) {
			sexImage.setImageDrawable(getResources().getDrawable(R.drawable.set_boy));
		} else if (sex == 0) {
			sexImage.setImageDrawable(getResources().getDrawable(R.drawable.set_gril));
		}
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		heightPicker.setOnSelectListener(this);
	}

	private void fillHeights() {
		for (int i = 0; i < 250; i++) {
			heights.add(Integer.toString(i));
		}
		heightPicker.setData(heights);
		// Index 170 holds "170" because entry i is the text of i.
		heightPicker.setSelected(170);
	}

	private void gotoSetWeight() {
		Intent intent = new Intent(this, SetUserWeight.class);
		intent.putExtra("SexData", sex);
		startActivity(intent);
	}


@Override
	public void onSelect(String text) {
		selectedHeight=text;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.last:
				finish();
				break;
			case R.id.next:
				//warned before because of the wrong number of height
				if(warned){
					PrefsUtil.putString(getApplicationContext(), "MyHeight", selectedHeight);
					gotoSetWeight();
					break;
				}
				//user's height number may be wrong and needs assurance
				if(Integer.parseInt(selectedHeight)<30||Integer.parseInt(selectedHeight)>250){
					// Example: selecting "25" shows the toast and sets warned, and pressing next
					// again saves "25" without checking.
					warned=true;
					Toast.makeText(getApplicationContext(), getString(R.string.set_height_toast)+selectedHeight+"?", Toast.LENGTH_SHORT).show();
				}
				//store the selecting height information
				else
				{
				PrefsUtil.putString(getApplicationContext(), "MyHeight", selectedHeight);
				gotoSetWeight();
				}
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user_height);
		ActivityCollector.AddActivity(this);
		// Read before initViews, which picks the sex image from this value.
		sex = getIntent().getIntExtra("SexData", -1);
		initViews();
		fillHeights();
	}


	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	
}
