/*
 * Shows a full-screen, zoomable pager of images whose URLs, start index and thumbnail rectangle
 * come from the launching intent. onCreate reads the extras, sets the "n/total" counter and
 * attaches ImagePagerAdapter. The adapter inflates one page per URL, wires a PhotoViewAttacher to
 * its ImageView and lets the shared ImageLoader fill it. A page-change listener keeps the counter
 * in step with the pager. While resumed the activity is registered on the default EventBus, and a
 * ListItem with column 40 and row 1 closes it.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.views.HackyViewPager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.ResourceUtils;

/**
 * 查看大图
 */
public class CheckPhotoActivity extends Activity{

	private HackyViewPager pager;
	private TextView pageText;
	/**
	 * Replaced by the intent's list in onCreate; its size is both the page count and the counter's
	 * denominator.
	 */
	ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Points at the ImageView of the most recently instantiated page, which need not be the
	 * visible one, since ViewPager also creates neighbouring pages.
	 */
	private ImageView imageView;
	public PhotoViewAttacher photoAttacher;
	Rect thumbRect;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkphoto);

		Intent intent = getIntent();
		urlList.clear();
		urlList = intent.getStringArrayListExtra("urllist");
		// Zero-based index of the page to open; it is shown to the user as position+1.
		int position = intent.getIntExtra("position", 0);
		thumbRect = intent.getParcelableExtra("rect");

		ImagePagerAdapter mAdapter = new ImagePagerAdapter();
		pageText = (TextView) findViewById(R.id.tv_page);
		// With a single image the counter reads "1/1" whatever position was passed; otherwise
		// position 2 of 5 images gives "3/5".
		if (urlList.size()==1) {
			pageText.setText("1"+"/"+urlList.size());
		}else{
			pageText.setText((position+1)+"/"+urlList.size());	
		}

		pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the zero-based page index, so page 0 of 4 reads "1/4".
				pageText.setText((arg0+1)+"/"+urlList.size());	
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Runs after the adapter and listener are attached, so a change of page here also updates
		// the counter.
		pager.setCurrentItem(position, true);

	}

	/**
	 * Creates pages on demand and returns each inflated root view as its own page key, which
	 * isViewFromObject and destroyItem rely on.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final View view = View.inflate(getApplicationContext(), R.layout.image_detail_pager, null);
			imageView = (ImageView) view.findViewById(R.id.image);

			// Each page gets its own attacher and zoom state; the load callback updates this local
			// one, because the field may already point at a later page.
			final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
			photoAttacher = attacher;
			// The page is attached before loading starts; its image is taken from the end of the
			// list, so with 3 URLs page 0 shows index 2 and page 2 shows index 0.
			container.addView(view);

			// 倒序显示图片
			ImageLoader.getInstance().displayImage(urlList.get(urlList.size()-1-position), imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View loadedView,Bitmap loadedImage) {
					// Recomputes the attacher's display matrix now that the bitmap's real size is
					// known, so fitting and zooming use the loaded image.
					attacher.update();
				}
				@SuppressWarnings("incomplete-switch")
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failure) {
					// Each listed failure type maps to its own string resource; any other type
					// leaves the message null.
					String message = null;
					switch (failure.getType()) {
					case IO_ERROR:
						message = ResourceUtils.getString2(getApplicationContext(), R.string.check_text1);
						break;
					case DECODING_ERROR:
						message = ResourceUtils.getString2(getApplicationContext(), R.string.check_text2);
						break;
					case NETWORK_DENIED:
						message = ResourceUtils.getString2(getApplicationContext(), R.string.check_text3);
						break;
					case OUT_OF_MEMORY:
						message = ResourceUtils.getString2(getApplicationContext(), R.string.check_text4);
						break;
					case UNKNOWN:
						message = ResourceUtils.getString2(getApplicationContext(), R.string.check_text5);
						break;
					}
					Toast.makeText(CheckPhotoActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			});

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches because instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added.
			container.removeView((View) object);
		}

	}

	//接收事件，请求成功时关闭页面
	public void onEventMainThread(ListItem item){
		// Only column 40, row 1 finishes the screen; every other ListItem is ignored. Events
		// arrive only between onResume and onPause.
		if (item.column == 40) {
			new Gson();
			switch (item.row) {
			case 1://请求成功。
				Logger.debug("devtag", "请求成功"+item.text);
				finish();
				break;
			}
		}
	}

	@Override
	public void onPause() {
		// Pairs with the register call in onResume, so the bus stops delivering events to this
		// instance once it leaves the foreground.
		super.onPause();
		//1,取消注册
		EventBus.getDefault().unregister(this); 
		MobclickAgent.onPause(this); 
	}

	@Override
	public void onResume() {
		// Registering on every resume and unregistering on every pause keeps the two calls
		// balanced; EventBus rejects registering the same subscriber twice.
		super.onResume();
		//2,注册绑定
		EventBus.getDefault().register(this);
		MobclickAgent.onResume(this); 
	}



}
