/*
 * Shows the local image files passed in the launching intent as a swipeable pager, lets the user
 * delete the visible one, and copies the remaining list back into the application's shared
 * pathList. onCreate reads the intent extras and builds ImagePagerAdapter, which creates one
 * ImageView per path up front. The page-change listener keeps currentPosition matched to the
 * visible page so the delete button knows which entry to drop. imageList and the adapter's paths
 * are the same list object, so removeImage is seen at once by getCount, while the adapter's views
 * list is trimmed separately by removeView2 and must stay index-aligned with it.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageZoomActivity extends Activity {

	private RelativeLayout photoRelativeLayout;
	private int currentPosition;
	private List<String> imageList = new ArrayList<String>();
	private MyApplication app;

	private void initData() {
		Intent intent = getIntent();
		// Defaults to the first page when the extra is absent; the value is later passed to
		// setCurrentItem.
		currentPosition = intent.getIntExtra("current_img_position", 0);
		// Replaces the empty list from the field initializer with the caller's list, and the
		// adapter later shares this exact object.
		imageList = (ArrayList<String>) intent.getSerializableExtra("image_list");
		app = (MyApplication) getApplication();
	}

	private void initResView() {
		photoRelativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// 半透明黑色背景
		photoRelativeLayout.setBackgroundColor(0x70000000);
	}

	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;

	/**
	 * Removes only when pos is below the size; for example, pos 2 with size 3 passes (3 <= 3)
	 * while pos 3 is ignored.
	 */
	private void removeImage(int pos) {
		if ((pos + 1) <= imageList.size()) {
			imageList.remove(pos);
		}
	}

	private void clearImages() {
		imageList.clear();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);
		initResView();
		// Runs after setContentView and initResView, so the layout's views already exist when the
		// buttons below are looked up.
		initData();
		// 退出按钮
		Button exit = (Button) findViewById(R.id.photo_bt_exit);
		exit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (app.pathList != null) {
					app.pathList.clear();
				}
				app.pathList.addAll(imageList);
				finish();
			}
		});
		// 删除按钮
		Button del = (Button) findViewById(R.id.photo_bt_del);
		del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Deleting the only remaining image empties the list and closes the screen instead
				// of leaving an empty pager.
				if (imageList.size() == 1) {
					clearImages();
					finish();
				} else {
					removeImage(currentPosition);
					// Detaches every page so the pager has to instantiate them again; together
					// with POSITION_NONE in getItemPosition, every page is rebuilt from the
					// shortened views list.
					viewPager.removeAllViews();
					// Drops the same index from the adapter's views list, keeping it aligned with
					// imageList after removeImage.
					pagerAdapter.removeView2(currentPosition);
					pagerAdapter.notifyDataSetChanged();
				}
				// The shared pathList is rewritten after either branch, so the caller sees the
				// list after the deletion, including an empty list.
				if (app.pathList != null) {
					app.pathList.clear();
				}
				app.pathList.addAll(imageList);
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 配置监听事件
		viewPager.setOnPageChangeListener(pageChangeListener);
		// 配置数据
		pagerAdapter = new ImagePagerAdapter(imageList);
		viewPager.setAdapter(pagerAdapter);
		// Must follow setAdapter, because the pager has no pages to move to before it has an
		// adapter.
		viewPager.setCurrentItem(currentPosition);
	}

	/**
	 * Pager adapter that serves pre-built ImageViews by index; it depends on views and paths
	 * having the same length.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<String> paths = new ArrayList<String>();
		private ArrayList<ImageView> views = new ArrayList<ImageView>();

		public ImagePagerAdapter(List<String> paths) {
			this.paths = paths;
			int len = paths.size();
			for (int i = 0; i != len; i++) {
				ImageView imageView = new ImageView(ImageZoomActivity.this);
				// Each path is treated as a file on disk and given the file scheme prefix before
				// being handed to the image loader.
				ImageLoader.getInstance().displayImage("file://" + paths.get(i), imageView);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				views.add(imageView);
			}
		}
		
		public void removeView2(int pos) {
			if ((pos + 1) <= views.size()) {
				views.remove(pos);
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Skips the removal when position is past the end of views, which happens once a
			// deletion has shortened the list.
			if (views.size() >= (position + 1)) {
				((ViewPager) container).removeView(views.get(position));
			}
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as gone makes notifyDataSetChanged destroy and re-create all
			// pages, so indexes shift correctly after a deletion.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView img = views.get(position);
			((ViewPager) container).addView(img);
			return img;
		}

		@Override
		public boolean isViewFromObject(View view, Object key) {
			// The page keys are the ImageView instances themselves, as returned by
			// instantiateItem.
			return view == key;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float postionOffset, int postionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// Keeps the delete target in step with the page the user is looking at.
			currentPosition = position;
		}
	};

	// 按键按下时同步图片列表
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key press, not only back, and then defers to the default handling, so
		// back still closes the activity.
		if (app.pathList != null) {
			app.pathList.clear();
		}
		app.pathList.addAll(imageList);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are forwarded to the analytics agent so this screen's session time is
		// recorded.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
