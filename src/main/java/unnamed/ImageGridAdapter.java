/*
 * Fills a grid with image items, showing each one's thumbnail through the package's ImageLoader
 * from its thumbnail and source paths. Cells are recycled through a view holder kept in the view
 * tag. The selection marker is hidden and the background is set to gray on every bind, so no cell
 * ever shows a selected state.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.model.ImageItem;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> items;

	public ImageGridAdapter(Context context,List<ImageItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so getItem and getView are not reached for it.
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image_list, null);
			holder = new ImageViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);

			holder.tagView = (ImageView) convertView.findViewById(R.id.selected_tag);
			holder.backgroundView = (TextView) convertView.findViewById(R.id.image_selected_bg);

			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder)convertView.getTag();
		}

		// Logs the list size next to the position on each bind.
		AppLog.info("ImageGridAdapter","mDataList="+ items.size() + "  position=" + position);

		/** 每个item的设置 */
		ImageItem item = items.get(position);
		ImageLoader.getInstance(context).displayImage(holder.image, item.thumbnailPath,item.sourcePath);

		// The tag view is cleared and hidden on each bind, so a recycled cell never carries a
		// marker forward.
		holder.tagView.setImageDrawable(null);
		holder.tagView.setVisibility(View.GONE);
		holder.backgroundView.setBackgroundResource(R.color.light_gray);

		return convertView;
	} // end getView

	/**
	 * ViewHolder
	 *
	 */
	static class ImageViewHolder {
		private ImageView image;
		private ImageView tagView;
		private TextView backgroundView;
	}


}
