/*
 * Shows one square cover image for each image bucket in a grid. Each cell takes its side length
 * from the column width given at construction, and its cover is the last image in that bucket's
 * list. The cover is drawn through the package's own ImageLoader, which receives both the
 * thumbnail path and the source path.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.model.ImageBucket;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Side length in pixels applied to both the width and the height of every cover cell.
	 */
	private int imageSize;
	private List<ImageBucket> buckets;

	static class BucketViewHolder {
		private ImageView cover;
	}

	public ImageBucketAdapter(Context context, List<ImageBucket> buckets,
			int columnWidth) {
		this.context = context;
		this.buckets = buckets;
		this.imageSize = columnWidth;// 为每个item设置宽和高
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BucketViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bucket_list, null);
			holder = new BucketViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			convertView.setTag(holder);

		} else {
			holder = (BucketViewHolder) convertView.getTag();
		}

		ImageBucket bucket = buckets.get(position);

		// The cell's existing layout params are changed in place so the cover is square; a column
		// width of 240 gives a 240 by 240 cover.
		ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
		layoutParams.width = imageSize;
		layoutParams.height = imageSize;

		// The bucket's last image is used as its cover, and only when the list is non-null and has
		// at least one entry.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			String thumbnailPath = bucket.imageList
					.get(bucket.imageList.size() - 1).thumbnailPath;
			String sourcePath = bucket.imageList
					.get(bucket.imageList.size() - 1).sourcePath;
			ImageLoader.getInstance(context).displayImage(holder.cover,
					thumbnailPath, sourcePath);
		} else {
			// A bucket with no images clears the bitmap, so a recycled cell does not keep the
			// previous bucket's cover.
			holder.cover.setImageBitmap(null);
		}

		return convertView;
	}

}
