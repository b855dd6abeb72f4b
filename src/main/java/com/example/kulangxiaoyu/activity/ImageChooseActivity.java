/*
 * Lets the user tick up to maxCount images from all local images and hands them on. Ticks are
 * tracked in selectedImages by image ID and in selectedIds in tick order, and the finish button
 * text shows the running count. Pressing finish appends the picks, in tick order, to the
 * application-wide MyApplication.selectedImages list, closes, and starts PostActivity unless the
 * caller was PostActivity0608. When the "classtype" extra is PersonaldataActivity, a single tap
 * instead returns that image's path as result 88.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.LocalImageLoader;
import unnamed.Logger;
import unnamed.ResourceUtils;
import unnamed.TaggedImageGridAdapter;

/**
 * 本机相册
 *
 */
public class ImageChooseActivity extends Activity {

	private GridView gridView;
	private Button finishButton;
	private TextView titleView;
	private TextView actionView;
	private String classType;
	private List<ImageItem> images;
	/**
	 * Ticked images keyed by imageId; its size is the count checked against maxCount.
	 */
	private HashMap<String, ImageItem> selectedImages;
	private LocalImageLoader imageManager;
	private TaggedImageGridAdapter adapter;
	private int maxCount;
	/**
	 * The same IDs in the order they were ticked, so the finish step keeps that order, which the
	 * HashMap does not.
	 */
	private List<String> selectedIds;
	/**
	 * Read only by onActivityResult, which requires it to be non-empty.
	 */
	private String cameraPath="";//相机拍照返回路径

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(ResourceUtils.getString2(getApplicationContext(), R.string.activity_image_choose_finish_btn1));
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(0));
		adapter = new TaggedImageGridAdapter(this, images, classType);
		gridView.setAdapter(adapter);
		finishButton = (Button) findViewById(R.id.finish_btn);
		actionView = (TextView) findViewById(R.id.action);
		// The label is the finish text plus "(picked/max)", for example "(0/9)" on entry with the
		// default limit.
		finishButton.setText(ResourceUtils.getString2(getApplicationContext(), R.string.activity_image_choose_finish_btn)+"(" + selectedImages.size() + "/" + maxCount + ")");
		if("PersonaldataActivity".equals(classType)){
		}
	}

	private void initListeners() {

		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MyApplication app = (MyApplication) getApplication();
				List<ImageItem> cacheImgs = new ArrayList<ImageItem>();
				// Earlier picks already in the shared list come first, then the new ones; the
				// shared list is then replaced by one clear and addAll.
				cacheImgs.addAll(app.selectedImages);
				for(int i=0;i<selectedIds.size();i++){
					Logger.debug("photo", "values="+selectedImages.get(selectedIds.get(i)));
					cacheImgs.add(selectedImages.get(selectedIds.get(i)));                   
				}

				Logger.debug("photo", ""+selectedImages.values());
				app.selectedImages.clear();
				app.selectedImages.addAll(cacheImgs);

				finish();
				if("QuanziFragment".equals(classType)){

				}
				if("PostActivity0608".equals(classType)) return;// back to the composer: its onResume reads app.selectedImages
				startPostActivity();

			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					selectedImages.remove(item.imageId);
					selectedIds.remove(item.imageId);
				} else {
					// The limit is checked only when adding, so unticking always works; with
					// maxCount 9 and nine ticked, a tenth tap shows the check_txt1 + 9 +
					// check_txt2 toast and changes nothing.
					if (selectedImages.size() >= maxCount) {
						String temp=ResourceUtils.getString2(getApplicationContext(), R.string.check_txt1);
						String temp1=ResourceUtils.getString2(getApplicationContext(), R.string.check_txt2);
						Toast.makeText(ImageChooseActivity.this, temp+ maxCount + temp1, Toast.LENGTH_SHORT).show();
						return;
					}
					item.isSelected = true;
					selectedImages.put(item.imageId, item);
					selectedIds.add(item.imageId);
					Logger.debug("photo", "selectedImgs.put(item.imageId, item);="+item.imageId);
				}
				String temp2 = ResourceUtils.getString2(getApplicationContext(), R.string.activity_image_choose_finish_btn)+"(";
				finishButton.setText(temp2 + selectedImages.size() + "/" + maxCount + ")");
				adapter.notifyDataSetChanged();

				// In this mode the grid acts as a single picker: the tapped image, just ticked
				// above, is returned at once, unless the limit toast returned first.
				if("PersonaldataActivity".equals(classType)){
					Intent intent=new Intent();
					intent.putExtra("pictureURI", images.get(position).sourcePath);
					setResult(88,intent);
					finish();
				}
			}

		});
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * PostActivity gets one less than this screen's limit; with the default 9 it receives 8.
	 */
	protected void startPostActivity() {//转场至发帖页面
		Intent i = new Intent(ImageChooseActivity.this, PostActivity.class);
		i.putExtra("can_add_image_size", maxCount - 1);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result is accepted only for request code 1, while below the limit, with
		// RESULT_OK and a stored cameraPath; the photo then goes straight into the shared list and
		// the composer opens.
		if (requestCode == 1 && selectedImages.size() < maxCount && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(cameraPath)) {
			// Without mounted external storage the photo is not added, and a toast reports it.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ImageItem item = new ImageItem();
				item.sourcePath = cameraPath;
				((MyApplication)getApplication()).selectedImages.add(item);
				startPostActivity();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.not_found_recard), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choose);
		images = new ArrayList<ImageItem>();
		selectedImages = new HashMap<String, ImageItem>();
		imageManager = LocalImageLoader.getInstance(this);
		selectedIds = new ArrayList<String>();
		// Loaded before initViews, which builds the adapter from this list; the empty list created
		// above is replaced here.
		images = imageManager.getImageItems(false);
		// The limit defaults to 9 when the caller passes none; classType may be null, and every
		// check calls equals on the constant, so null simply matches nothing.
		maxCount = getIntent().getIntExtra("can_add_image_size", 9);
		classType=getIntent().getStringExtra("classtype");
		initViews();
		initListeners();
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
