/*
 * Fills a grid with image items and marks the selected ones with a tag icon and a highlighted
 * background. That marking is skipped when the source tag equals "PersonaldataActivity". Cells are
 * recycled through a holder in the view tag. A null list is shown as a single empty gray
 * placeholder cell instead of an empty grid.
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

public class TaggedImageGridAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> items;
	/**
	 * Name of the page that opened this grid; a null value is stored as an empty string.
	 */
	private String sourceTag;

	public TaggedImageGridAdapter(Context context,List<ImageItem> items,String sourceTag) {
		this.context = context;
		this.items = items;
		this.sourceTag = sourceTag;
		if(sourceTag==null) {
			this.sourceTag="";
		}
	}

	@Override
	public int getCount() {
		// A null list reports one cell so the placeholder can be drawn; an empty, non-null list
		// reports zero.
		return items==null?1:items.size();// 为了适配空，这里加了1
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
		TaggedImageViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image_list, null);
			holder = new TaggedImageViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);

			holder.selectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
			holder.selectedBackground = (TextView) convertView.findViewById(R.id.image_selected_bg);
			convertView.setTag(holder);
		} else {
			holder = (TaggedImageViewHolder)convertView.getTag();
		}

		// Placeholder branch: it clears the image and the marker and returns before touching the
		// null list.
		if (items == null) {
			holder.image.setImageDrawable(null);
			holder.selectedTag.setImageDrawable(null);
			holder.selectedTag.setVisibility(View.GONE);
			holder.selectedBackground.setBackgroundResource(R.color.light_gray);
			return convertView;
		}
		AppLog.info("ImageGridAdapter","mDataList="+ items.size() + "  position=" + position);
		/** 每个item的设置 */
		ImageItem item = items.get(position);
		ImageLoader.getInstance(context).displayImage(holder.image, item.thumbnailPath,item.sourcePath);

		/** 判断是从哪个页面跳转过来，进行相应逻辑判断 */
		if (item.isSelected && !"PersonaldataActivity".equals(sourceTag)) {	// 是选中状态，并且不是从个人资料页面跳转过来
			holder.selectedTag.setImageDrawable(context.getResources().getDrawable(R.drawable.tag_selected));
			holder.selectedTag.setVisibility(View.VISIBLE);
			holder.selectedBackground.setBackgroundResource(R.drawable.image_selected);
		} else {
			holder.selectedTag.setImageDrawable(null);
			holder.selectedTag.setVisibility(View.GONE);
			holder.selectedBackground.setBackgroundResource(R.color.light_gray);
		}
		return convertView;
	} // end getView

	/**
	 * ViewHolder
	 *
	 */
	static class TaggedImageViewHolder {
		private ImageView image;
		private ImageView selectedTag;
		private TextView selectedBackground;
	}

}
