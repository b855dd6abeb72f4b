package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.coollang.Russia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片加载器,负责从缓存或SD卡中获取图片
 * @explain
 * 		图片加载器，从缓存/SD卡获取图片
 * @fields
 * 		handler 用于图片生成结束后更新UI
 *		tag 打印Log时候使用
 *		cache 一级缓存，用于缓存软引用
 * @methods
 * 		getInstance(Context context) 获取静态实例
 *		displayImage(ImageView view,String largePath,String thumnailPath) 加载图片
 *		displayImage(ImageView view,String largePath,String thumnailPath,boolean imageSync) 加载图片
 *		loadSampledBitmap(String path,boolean imageSync) 从SD卡按比例缩小加载图片
 *		putCache(String key, Bitmap bitmap) 将图片放入缓存
 *		setPlaceholder(ImageView view) 设置ImageView的占位图
 *		showBitmap(ImageView view,Bitmap bitmap,String path) 显示图片
 */
public class ImageLoader {
	/** 打印Log时候使用 */
	public final String tag = getClass().getSimpleName();
	/** 一级缓存，用于缓存软引用 */
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/** 应用上下文 */
	private Context context;
	/** 屏幕宽 */
	private int screenWidth;
	/** 屏幕高 */
	private int screenHeight;
	/** 图片加载器 */
	private static ImageLoader instance;

	/**
	 * 构造函数，获取屏幕宽高
	 * @param context 上下文
	 */
	public ImageLoader(Context context) {
		// Keeps the application context so the shared instance does not hold on to an Activity.
		if (context.getApplicationContext() != null)
			this.context = context.getApplicationContext();
		else
			this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		DisplayMetrics displayMetrics = this.context.getResources()
				.getDisplayMetrics();
		// The screen size caps the decode size when imageSync is false.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	/**
	 * 获取静态实例
	 * @param context 上下文
	 */
	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				instance = new ImageLoader(context);
			}
		}
		return instance;
	}

	/**
	 * 设置ImageView的占位图
	 * @param view destination
	 */
	private void setPlaceholder(ImageView view) {
		view.setBackgroundResource(R.drawable.transparent);
	}

	/**
	 * 显示图片
	 * @param view destination
	 * @param bitmap source from cache or sd card
	 * @param path file's path in sd card
	 */
	private void showBitmap(ImageView view, Bitmap bitmap, String path) {
		if (view == null || bitmap == null || path == null)
			return;
		view.setImageBitmap(bitmap);
		// The tag records which path the view shows. displayImage compares it to skip repeat
		// loads.
		view.setTag(path);
	}

	/**
	 * 从SD卡中获得按比例缩小的图片
	 * @param path 图片存储的路径
	 * @param imageSync 为true时缩小到256以内，否则缩小到屏幕尺寸以内
	 * @return 从SD卡生成的图片
	 * @throws IOException 未找到图片
	 */
	public Bitmap loadSampledBitmap(String path,boolean imageSync) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only width and height. The stream is closed and reopened for the
		// real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bis, null, options);
		bis.close();
		int w = options.outWidth;
		int h = options.outHeight;
		int inSampleSize = 0;
		// 是否同步化图片
		if(imageSync){
			// Finds the smallest shift k that brings both sides to 256 or less. For example,
			// 1000x600 needs k=2 (250x150), which gives inSampleSize 4.
			while (true) {
				if ((w >> inSampleSize) <= 256 && (h >> inSampleSize) <= 256)
					break;
				inSampleSize++;
			}
			bis = new BufferedInputStream(new FileInputStream(new File(path)));
			// 2^k keeps the sample size a power of two. k=0 gives 1, which decodes at full size.
			options.inSampleSize = (int) Math.pow(2, inSampleSize);
			options.inJustDecodeBounds = false;
			try {
				return BitmapFactory.decodeStream(bis, null, options);
			} finally {
				bis.close();
			}
		}else{
			while (true) {
				if ((w >> inSampleSize) <= screenWidth
						&& (h >> inSampleSize) <= screenHeight)
					break;
				inSampleSize++;
			}
			bis = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2, inSampleSize);
			options.inJustDecodeBounds = false;
			try {
				return BitmapFactory.decodeStream(bis, null, options);
			} finally {
				bis.close();
			}
		}
	}

	public void displayImage(ImageView view, String largePath,
			String thumnailPath) {
		displayImage(view, largePath, thumnailPath, true);
	}

	/**
	 * 加载图片
	 * @param view 图片的显示容器
	 * @param largePath 图片的路径
	 * @param thumnailPath 图片缩略图的路径
	 * @param imageSync 是否优先使用原图并缩小到256以内
	 */
	public void displayImage(final ImageView view, final String largePath,
			final String thumnailPath,final boolean imageSync) {
		// At least one non-empty path is required.
		if (TextUtils.isEmpty(largePath) && TextUtils.isEmpty(thumnailPath)) {
			Log.e(tag, "no paths pass in");
			return;
		}
		// Returns early when the view's tag already equals the thumbnail path.
		if (view.getTag() != null && view.getTag().equals(thumnailPath))
			return;
		setPlaceholder(view);
		final String path;
		// 是否同步化图片
		if (!TextUtils.isEmpty(largePath) && imageSync)
			path = largePath;
		else if (!TextUtils.isEmpty(thumnailPath))
			path = thumnailPath;
		else
			return;
		view.setTag(path);
		// Sampled loads get a "256256" suffix, so they never share a cache key with an unsampled
		// load of the same path.
		String key = imageSync ? path + "256" + "256" : path;
		SoftReference<Bitmap> ref;
		synchronized (cache) {
			ref = cache.get(key);
		}
		if (ref != null) {
			// 根据key有无值判断图片是否从缓存中获取
			Bitmap bitmap = (Bitmap) ref.get();
			if (bitmap != null) {
				showBitmap(view, bitmap, path);
				return;
			}
		}
		// Clears the previous image while the background thread decodes.
		view.setImageBitmap(null);
		new Thread() {
			Bitmap bitmap;
			public void run() {
				// 从SD卡获取图片
				try {
					// Tries the large file sampled first and falls back to the sampled
					// thumbnail. Exceptions are swallowed and leave bitmap null, and showBitmap
					// then does nothing.
					if (path != null && path.equals(largePath))
						try {
							bitmap = loadSampledBitmap(largePath,imageSync);
						} catch (IOException e) {
						}
					if (bitmap == null)
						bitmap = loadSampledBitmap(thumnailPath,imageSync);
				} catch (Exception e) {
				}
				if (bitmap != null)
					putCache(imageSync ? path + "256" + "256" : path, bitmap);
				// handler belongs to the thread that created this loader. The view is updated
				// there, not on the worker thread.
				handler.post(new Runnable() {
					public void run() {
							if (path.equals(view.getTag()))
								showBitmap(view, bitmap, path);
					}
				});
			}
		}.start();
	}

	/**
	 * 将图片放入一级缓存中
	 * @param key 自定义的图片key值
	 * @param bitmap 图片资源
	 */
	public void putCache(String key, Bitmap bitmap) {
		if (TextUtils.isEmpty(key) || bitmap == null){
			return;
		}
		// Soft references let the system reclaim bitmaps under memory pressure. A cleared entry
		// reads back null and is decoded again.
		synchronized (cache) {
			cache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	public Handler handler = new Handler();
}
