/*
 * Scans the device's external image store into albums keyed by bucket ID and into a flat list of
 * images, attaching to each image the thumbnail path found under its image ID. scanImages first
 * fills thumnailPaths through queryThumbnails, then walks the image query ordered by date added.
 * getImageBuckets and getImageItems run the scan when forced, or when no scan has completed yet.
 * The singleton keeps buckets, imageItems and the loaded flag between calls.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.example.kulangxiaoyu.model.ImageBucket;
import com.example.kulangxiaoyu.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 本地图片查看类
 * 
 * @explain 类说明
 * 		本地图片查看类
 * @field 字段
 *        buckets 本手机里所有图片的信息
 *        instance 单例
 *        thumnailPaths 图片缩略图数据
 *        imageItems 图片的信息
 *        loaded 是否加载完毕
 * @methods 方法
 *        getInstance 获取类实例
 *        loadThumbnails 读取缩略图路径
 *        getImageItems 获取所有图片信息
 *        queryThumbnails  查询所有图片缩略图
 *        getImageBuckets 获取相册列表
 *        scanImages 扫描手机图片
 */
public class LocalImageLoader {
	/** 本手机里所有图片的信息 */
	private HashMap<String, ImageBucket> buckets = new HashMap<String, ImageBucket>();
	/** 单例 */
	private static LocalImageLoader instance;
	/** 图片缩略图数据  */
	private HashMap<String, String> thumnailPaths = new HashMap<String, String>();
	/** 图片的信息   */
	private List<ImageItem> imageItems = new ArrayList<ImageItem>();
	/** 是否加载完毕 */
	boolean loaded = false;
	/** 任务上下文 */
	private Context context;
	/**
	 * 本地图片加载功能的构造函数
	 * @param context Activity
	 */
	private LocalImageLoader(Context context) {
		// The stored context is used for every content query made by the scans.
		this.context = context;
	}
	/**
	 * 获取类实例
	 * @param context Activity
	 * @return 返回单例实例对象
	 */
	public static LocalImageLoader getInstance(Context context) {
		// Only the first call creates the instance, so later calls get it back and their context
		// is ignored.
		if (instance == null) {
			synchronized (LocalImageLoader.class) {
				instance = new LocalImageLoader(context);
			}
		}
		return instance;
	}

	/**
	 * 读取每张照片id对应的图片缩略图路径
	 * @param c 缩略图查询结果
	 */
	private void loadThumbnails(Cursor c) {
		// An empty result makes moveToFirst return false, and the map is left untouched.
		if (c.moveToFirst()) {
			int imageIDIndex = c.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataIndex = c.getColumnIndex(Thumbnails.DATA);
			do {
				int id = c.getInt(imageIDIndex);
				String data = c.getString(dataIndex);
				// The key is the image ID as a string so it matches the _id string read in
				// scanImages; a repeated ID overwrites the earlier path.
				thumnailPaths.put(id + "", data);
			} while (c.moveToNext());
		}
	}

	/**
	 * 查询所有图片缩略图
	 */
	private void queryThumbnails() {
		Cursor c = null;
		try {
			// 查询缩略图
			String[] projection = { Thumbnails.IMAGE_ID, Thumbnails.DATA };
			c = context.getContentResolver().query(
					Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null,
					null);
			loadThumbnails(c);
		} finally {
			// The cursor is closed in finally, so it is released even if reading a row throws.
			c.close();
		}
	}

	/**
	 * 扫描手机图片
	 */
	private void scanImages() {
		Cursor c = null;
		try {
			long s = System.currentTimeMillis();
			// Clearing both collections first keeps a rescan from adding every image a second
			// time.
			buckets.clear();
			imageItems.clear();
			// 先加载缩略图路径
			queryThumbnails();
			// 图片查询列
			String[] projection = { Images.Media._ID, Images.Media.BUCKET_ID,
					Images.Media.DATA, Images.Media.BUCKET_DISPLAY_NAME,
					Images.Media.DATE_ADDED };
			// Sorting by date added puts the oldest image first; getImageItems relies on this
			// order when it reverses the list.
			c = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
							Images.Media.DATE_ADDED);
			if (c.moveToFirst()) {
				//取得各列的位置
				int photoIDIndex = c.getColumnIndexOrThrow(Images.Media._ID);
				int photoPathIndex = c.getColumnIndexOrThrow(Images.Media.DATA);
				int photoNameIndex = c
						.getColumnIndexOrThrow(Images.Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = c
						.getColumnIndexOrThrow(Images.Media.BUCKET_ID);
				int date = c.getColumnIndexOrThrow(Images.Media.DATE_ADDED);
				do {
					//循环遍历组装数据
					String _id = c.getString(photoIDIndex);
					String path = c.getString(photoPathIndex);
					String name = c.getString(photoNameIndex);
					String bucketId = c.getString(bucketIdIndex);
					long dd=c.getLong(date);

					// The first image seen in a bucket creates it and supplies its display name;
					// later images in that bucket only add to it.
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						buckets.put(bucketId, bucket);
						bucket.imageList = new ArrayList<ImageItem>();
						bucket.bucketName = name;
					}
					bucket.count++;
					ImageItem imageItem = new ImageItem();
					imageItem.imageId = _id;
					imageItem.sourcePath = path;
					// This is null when the thumbnail query had no row for this image ID.
					imageItem.thumbnailPath = thumnailPaths.get(_id);
					imageItem.date=dd;
					bucket.imageList.add(imageItem);
					Logger.log("======================","_id="+_id+";path="+path+";imageItem.thumbnailPath="+imageItem.thumbnailPath);
					imageItems.add(imageItem);
				} while (c.moveToNext());
			}
			//是否加载完毕
			loaded = true;
			// The elapsed time covers both queries and the build.
			long e = System.currentTimeMillis();
			Log.d(LocalImageLoader.class.getName(), "use time: " + (e - s)+ " ms");
		} finally {
			c.close();
		}
	}

	/**
	 * 获取相册列表
	 */
	public List<ImageBucket> getImageBuckets(boolean forceUpdate) {
		// Scans when forced or when nothing has loaded yet; otherwise the results of the last scan
		// are reused.
		if (forceUpdate || (!forceUpdate && !loaded))
			scanImages();
		// HashMap iteration order is unspecified, so bucket order can differ between calls.
		List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		Iterator<Entry<String, ImageBucket>> itr = buckets.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, ImageBucket> entry = (Map.Entry<String, ImageBucket>) itr.next();
			tmpList.add(entry.getValue());
		}
		return tmpList;
	}
	/**
	 * 获取所有图片信息的副本，按扫描顺序倒序排列
	 */
	public List<ImageItem> getImageItems(boolean forceUpdate) {
		if (forceUpdate || (!forceUpdate && !loaded))
			scanImages();
		List<ImageItem> tmpList = new ArrayList<ImageItem>();
		// Walking backwards over the date-ascending scan puts the most recently added image first.
		for (int i = imageItems.size() - 1; i >= 0; i--) {
			ImageItem imageItem = imageItems.get(i);
			// Callers get copies, so changing isSelected on a returned item leaves the stored list
			// unchanged.
			ImageItem copy = new ImageItem();
			copy.isSelected = imageItem.isSelected;
			copy.sourcePath = imageItem.sourcePath;
			copy.thumbnailPath = imageItem.thumbnailPath;
			// Images whose file no longer exists on disk are left out of the returned list.
			copy.imageId = imageItem.imageId;
			//判断图片的路径是否存在，不存在就不添加到返回的list
			if (new File(copy.sourcePath).exists())
				tmpList.add(copy);
		}
		return tmpList;
    }
  }
