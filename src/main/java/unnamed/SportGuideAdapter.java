/*
 * Lists sport guide entries, each with an image, a title and a description. Images load through
 * Universal Image Loader from each entry's Icon URL. addGuides appends a further batch of entries
 * and refreshes the list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.SportGuideBean;
import com.lidroid.xutils.HttpUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class SportGuideAdapter extends BaseAdapter {
	List<SportGuideBean.SportGuideData> guides;
	Context context;
	private HttpUtils httpUtils;

	public SportGuideAdapter(Context context,
			List<SportGuideBean.SportGuideData> guides) {
		this.guides = guides;
		this.context = context;
		httpUtils = new HttpUtils();
	}

	/**
	 * Entries are added to the same list object given to the constructor, so the caller's list
	 * grows as well and must be modifiable. notifyDataSetChanged makes the view show the new rows.
	 */
	public void addGuides(List<SportGuideBean.SportGuideData> guides) {
		this.guides.addAll(guides);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return guides.size();
	}

	@Override
	public Object getItem(int position) {
		return guides.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			view = View.inflate(context, R.layout.list_sportguide, null);
			holder = new GuideViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.sport_img);
			holder.titleView = (TextView) view.findViewById(R.id.sport_title);
			holder.contentView = (TextView) view
					.findViewById(R.id.sport_content);
			view.setTag(holder);
		} else {
			holder = (GuideViewHolder) view.getTag();
		}
		holder.contentView.setText(guides.get(position).Describe);
		holder.titleView.setText(guides.get(position).Title);
		ImageLoader.getInstance().displayImage(guides.get(position).Icon, holder.imageView);
		return view;
	}

	class GuideViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView contentView;
	}
}
