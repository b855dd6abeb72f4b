/*
 * Shows a list of image paths as a grid of square thumbnails, each loaded through the shared
 * ImageLoader. getView inflates a cell only when no recycled view is passed in, sizes its image to
 * imageSize on both sides, and caches the ImageView in a ViewHolder tag so later binds skip the
 * lookup. touchListener is public so callers can attach it to thumbnails: it darkens the image on
 * press and restores it through setBrightness on release, move or cancel.
 */
package unnamed;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coollang.Russia.R;
import com.lidroid.xutils.util.LogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<String> items;
	private int imageSize;

	public AlbumGridAdapter(List<String> items, Context context, int imageSize) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageSize = imageSize;
	}

	public String getPathAt(int location) {
		return items.get(location);
	}

	/**
	 * Every view this listener is attached to must be an ImageView, since each branch casts v.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			if ((event.getAction() == MotionEvent.ACTION_UP)) {

				setBrightness(((ImageView) v), 0);
				LogUtils.i("2222222");
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

				setBrightness(((ImageView) v), -80);
				LogUtils.i("3333333");
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				LogUtils.i("4444444");
				setBrightness(((ImageView) v), 0);
				flag = true;
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				LogUtils.i("555555");
				setBrightness(((ImageView) v), 0);
				flag = true;
			} else {
				LogUtils.i("21111111");
				flag = true;
			}
			return flag;
		}
	};

	// Offsets the red, green and blue channels by the given amount
	public void setBrightness(ImageView imageview, int brightness) {
		ColorMatrix cMatrix = new ColorMatrix();
		// Row-major 4x5 matrix: the colour channels keep their own values and get brightness added
		// from the fifth column, so at -80 a red value of 200 becomes 120, clamped at 0; alpha is
		// untouched.
		cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });

		imageview.setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int location) {
		return getPathAt(location);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.gridview_item, parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.album_image);
			// Changing the existing params before the cell is attached makes every cell a square
			// of imageSize pixels; this runs only for new cells, and recycled ones keep that size.
			final ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			lp.width = imageSize;
			lp.height = imageSize;
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		String path = getPathAt(position);
		ImageLoader.getInstance().displayImage(path, holder.imageView);

		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;

		private ViewHolder() {
		}
	}

}
