/*
 * Single-image picker over all local images: a tap returns that image's sourcePath in the
 * "pictureURI" extra with result code 88 and closes. The finish button is hidden. The return arrow
 * and the action text both close without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageGridAdapter;
import unnamed.LocalImageLoader;
import unnamed.ResourceUtils;

public class ImageChooseActivity_new extends Activity implements View.OnClickListener{

	private GridView gridView;
	private TextView titleView;
	private List<ImageItem> images;
	private ImageGridAdapter adapter;
	private LocalImageLoader imageManager;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.photo));
		gridView = (GridView) findViewById(R.id.gridview);
		Button b = (Button)findViewById(R.id.finish_btn);
		b.setVisibility(View.GONE);
		TextView c = (TextView) findViewById(R.id.action);
		c.setVisibility(View.VISIBLE);
		c.setOnClickListener(this);
		ImageView img = (ImageView)findViewById(R.id.iv_return);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(this);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new ImageGridAdapter(this, images);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("pictureURI", images.get(position).sourcePath);
				Log.d(MyApplication.separatorLine, images.get(position).sourcePath);
				// Result code 88 with "pictureURI" matches what ImageChooseActivity returns in its
				// PersonaldataActivity mode, so a caller can handle both the same way.
				setResult(88,intent);
				finish();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choose);
		images = new ArrayList<ImageItem>();
		imageManager = LocalImageLoader.getInstance(this);
		// Must be loaded before initViews, which builds the adapter from this list; the empty list
		// created just above is replaced here.
		images = imageManager.getImageItems(false);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return:
			finish();
			break;
		case R.id.action:
			finish();
			break;
		}
	}

}
