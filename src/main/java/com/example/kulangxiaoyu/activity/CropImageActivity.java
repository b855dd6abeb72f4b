/*
 * Lets the user frame an image inside a square crop area and hands the cropped bitmap back to the
 * caller. startCrop launches it for a result, passing the image path as "imgURL". onCreate sizes
 * the bands above and below a screen-width square and loads the file into CropImageView. Tapping
 * next crops on a background thread, publishes the bitmap and an ImageItem for the saved file
 * through MyApplication, appends the path to pathList and returns RESULT_OK. Tapping back finishes
 * without a result, so the caller sees RESULT_CANCELED.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;
import com.example.kulangxiaoyu.views.CropImageView;

import unnamed.DensityUtils;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.StoragePaths;

/**
 * 裁剪图片后进入下一步界面
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private CropImageView cropView;
	private int screenWidth, screenHeight;
	private String imagePath;
	private TextView lastButton;
	private TextView nextButton;
	private Drawable drawable = null;

	/**
	 * Does the crop, the save and the publishing on a worker thread, then signals success; both
	 * paths on the new ImageItem name the same MyShareImage.jpg under StoragePaths.appDir.
	 */
	private void saveCroppedImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyApplication myApplication = (MyApplication) getApplication();
				// Kept on the application object so the calling screen can read the bitmap after
				// this activity has finished.
				myApplication.avatarBitmap = cropView.getCropImage();
				FileUtils.saveBitmap("MyShareImage.jpg", myApplication.avatarBitmap);
				ImageItem currentImageItem = new ImageItem();
				currentImageItem.sourcePath = StoragePaths.appDir+"MyShareImage.jpg";
				currentImageItem.thumbnailPath = StoragePaths.appDir+"MyShareImage.jpg";
				currentImageItem.isSelected = true;
				myApplication.currentImage = currentImageItem;
				// Appends to the shared list, so repeated crops add the same path again.
				MyApplication.getInstance().pathList.add(currentImageItem.sourcePath);
				Logger.debug("devtag","imageItem.sourcePath="+currentImageItem.sourcePath);

				// Set before finish so the caller's onActivityResult gets RESULT_OK; no data
				// intent is attached.
				CropImageActivity.this.setResult(RESULT_OK);
				finish();
			}
		}).start();
	}

	/**
	 * The caller receives the outcome in onActivityResult under requestCode.
	 */
	public static void startCrop(Activity activity, String imgURL, int requestCode) {
		Logger.info("===============", "startCrop");
		Intent intent = new Intent(activity, CropImageActivity.class);
		intent.putExtra("imgURL", imgURL);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_crop_image_tv_last_step:
			finish();
			break;
		case R.id.activity_crop_image_tv_next_step:
			saveCroppedImage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		cropView = (CropImageView)findViewById(R.id.activity_crop_image_crop_image_view);
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.activity_crop_image_rl);
		View view = findViewById(R.id.activity_crop_image_view);
		lastButton = (TextView)findViewById(R.id.activity_crop_image_tv_last_step);
		nextButton = (TextView)findViewById(R.id.activity_crop_image_tv_next_step);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		LayoutParams layoutParams = relativeLayout.getLayoutParams();
		LayoutParams layoutParams2 = view.getLayoutParams();
		// Each band takes half the height left over by a screen-width square, minus 11dp; a
		// 1080x1920 screen gives (1920-1080)/2 = 420px, less 11dp in pixels.
		layoutParams.height = (screenHeight - screenWidth)/2 - DensityUtils.dpToPx(this, 11.0f);
		layoutParams2.height = (screenHeight - screenWidth)/2 - DensityUtils.dpToPx(this, 11.0f);

		imagePath = getIntent().getStringExtra("imgURL");
		if (imagePath != null) {
			// Drawable.createFromPath returns null when the file cannot be decoded.
			Drawable drawable = Drawable.createFromPath(imagePath);
			// Both size arguments are the screen width, matching the square left between the two
			// bands.
			cropView.setDrawable(drawable, screenWidth, screenWidth);
		}
	}
}
