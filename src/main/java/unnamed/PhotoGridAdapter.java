/*
 * Shows a list of image paths or URLs as square grid cells, in reverse order so that the last path
 * appears in the first cell. A new cell is inflated on every call instead of reusing convertView.
 * Each image is loaded through the universal image loader singleton.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coollang.Russia.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor argument; callers such as the trending feed
	 * pass subList views of a post's file list.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	private Context context;
	/**
	 * Side length in pixels for both dimensions of every cell.
	 */
	private int imageSize;

	public PhotoGridAdapter(Context context, List<String> imagePaths,int imageSize) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.imageSize = imageSize;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup vg) {
		// convertView is ignored and a fresh cell is inflated every time, which is why the
		// ViewHolder lint warning is suppressed.
		View gridview = View.inflate(context, R.layout.gridview_item, null);
		/** 每个item的设置 */
		ImageView imageView = (ImageView) gridview.findViewById(R.id.album_image);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = imageSize;
		layoutParams.height = imageSize;
		imageView.setLayoutParams(layoutParams);
		// Reverses the order: with three paths, position 0 shows index 2 and position 2 shows
		// index 0.
		ImageLoader.getInstance().displayImage(imagePaths.get(imagePaths.size()-1-position), imageView);

		return gridview;
	} // end getView
}
