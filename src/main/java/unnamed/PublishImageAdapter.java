/*
 * Backs a grid that holds the images picked for a post, followed by an "add" button cell while
 * fewer than nine images are present. Every cell is inflated fresh and sized to a square of the
 * given column width. The cell just past the last image shows the add drawable, and every other
 * cell loads its image's thumbnail and source through the package's ImageLoader.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PublishImageAdapter extends BaseAdapter {
	private Context context;
	private int columnWidth;
	private List<ImageItem> items = new ArrayList<ImageItem>();
	MyApplication app;

	public PublishImageAdapter(Context context,
			List<ImageItem> imagePathsfromactivity, int columnWidth) {
		this.context = context;

		this.items = imagePathsfromactivity;
		this.columnWidth = columnWidth;
		// The cast requires the application object to be a MyApplication; any other class would
		// throw ClassCastException here.
		this.app = (MyApplication) this.context.getApplicationContext();
	}
	// 是否是添加的按钮的位置
	private boolean isAddPosition(int position) {
		// The add cell sits at index items.size(), right after the last image; with a null list it
		// is position 0.
		return position == (items == null ? 0 : items.size());
	}

	@Override
	public int getCount() {
		// A null list gives one cell (only the add button), exactly nine items give nine cells
		// with no add button, and any other size gives size plus one; for example, four items give
		// five cells with the add button at position 4.
		int count = 9;
		if (items == null) {
			count = 1;
		} else {
			if (items.size() == 9) {
				count = 9;
			} else {
				count = items.size() + 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		// With exactly nine items, position maps straight to the item. Otherwise, positions are
		// shifted by one: position 0 returns null, position p returns items.get(p - 1), and any
		// index past the end returns null.
		return items == null?null:items.size() == 9 ? items.get(position) : (items == null?null:((position - 1) < 0? null : ((position - 1) >= items.size() ? null : items.get(position - 1))));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup vg) {

		// A fresh cell is inflated on every call, so no view state carries over between positions.
		View gridview = View.inflate(context, R.layout.item_publish, null);

		/** 每个item的设置 */
		ImageView imageView = (ImageView) gridview
				.findViewById(R.id.item_grid_image);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = columnWidth;
		layoutParams.height = columnWidth;

		Logger.debug("小明--getView", "gridviewWidth=" + columnWidth);
		// The position test must come before items.get, because the add position equals the list
		// size and is out of range.
		if (isAddPosition(position)) {
			imageView.setImageResource(R.drawable.btn_add_topic);
		} else {
			ImageItem item = items.get(position);
			ImageLoader.getInstance(context).displayImage(imageView,
					item.thumbnailPath, item.sourcePath);
		}
		return gridview;
	} // end getView

}
