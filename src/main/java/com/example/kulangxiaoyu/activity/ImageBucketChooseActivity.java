/*
 * Lists the device's photo albums in a three-column grid and, on tap, opens ImageChooseActivity
 * for that album. onCreate gets the shared LocalImageLoader, loads the buckets and the image
 * limit, then builds the grid. That order matters: initViews hands the buckets list to the
 * adapter, and loading afterwards would replace the list the adapter holds. When the image screen
 * returns result 101, this screen closes as well.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.model.ImageBucket;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ImageBucketAdapter;
import unnamed.LocalImageLoader;

public class ImageBucketChooseActivity extends Activity {

	/**
	 * How many more images may be picked; taken from the "can_add_image_size" extra, 9 when
	 * absent, and passed on unchanged.
	 */
	private int maxImageSize;

	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private GridView gridView;
	private ImageBucketAdapter bucketAdapter;

	private LocalImageLoader imageManager;

	private void loadBuckets() {
		buckets = imageManager.getImageBuckets(false);
		maxImageSize = getIntent().getIntExtra("can_add_image_size", 9);
	}

	/**
	 * Marks only the bucket at position as selected and clears the rest; a position outside the
	 * list leaves every bucket unselected.
	 */
	private void selectBucket(int position) {
		int size = buckets.size();
		for(int i = 0; i != size; ++i) {
			if(i == position) {
				buckets.get(i).selected = true;
			} else {
				buckets.get(i).selected = false;
			}
		}
		bucketAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		// Item width is the screen width minus 20 dp of padding, split in three, minus 5 dp of
		// gap. With a 1080 px screen and dipToPx giving 60 and 15 px, that is (1080 - 60) / 3 - 15
		// = 325 px.
		int columnWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		columnWidth = columnWidth - DensityUtils.dipToPx(this, 20);

		gridView = (GridView) findViewById(R.id.gridview);
		bucketAdapter = new ImageBucketAdapter(this, buckets, columnWidth / 3 - DensityUtils.dipToPx(this, 5));
		gridView.setAdapter(bucketAdapter);

		((TextView)findViewById(R.id.title)).setText("相册");
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				selectBucket(position);

				Intent i = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				i.putExtra("image_list", (Serializable)buckets.get(position).imageList);
				i.putExtra("buck_name", buckets.get(position).bucketName);
				i.putExtra("can_add_image_size", maxImageSize);
				// Request code 100 is what onActivityResult matches to decide whether to close.
				startActivityForResult(i, 100);
			}
		});

		((TextView)findViewById(R.id.action)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		switch (arg0) {
		case 100:
			// Only result 101 closes the album list; any other result, such as a back press on the
			// image screen, leaves it open for another choice.
			if(arg1 == 101) {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket_choose);

		imageManager = LocalImageLoader.getInstance(getApplicationContext());

		loadBuckets();
		initViews();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
