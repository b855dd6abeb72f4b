/*
 * Shows replayed live sessions, one row per LiveBean. Each row has a cover image loaded through
 * the shared ImageLoader and three text fields: view times, date and title. Child views are looked
 * up once per inflated row and cached in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.VedioLiveBean.LiveBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * 回看直播adapter
 * 
 */
public class LiveReturnAdapter extends BaseAdapter {
	private Context context;
	private List<LiveBean> liveList;

	/**
	 * The list is kept as given and read directly by getCount and getView, so it must not be null.
	 */
	public LiveReturnAdapter(Context context, List<LiveBean> liveList) {
		this.context = context;
		this.liveList = liveList;
	}

	@Override
	public int getCount() {
		return liveList.size();
	}

	@Override
	public Object getItem(int position) {
		return liveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveViewHolder holder = null;
		// A fresh row looks up its child views once and stores the holder in its tag; a recycled
		// row reuses that holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.live_return_item, null);
			holder = new LiveViewHolder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.live);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.live_name);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.live_date);
			holder.titleView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (LiveViewHolder) convertView.getTag();
		}
		// Every view is rebound on each call because a recycled row still shows the previous
		// entry's values.
		ImageLoader.getInstance().displayImage(liveList.get(
				position).getBanner(), holder.coverView);
		// The view held as nameView is filled with the view-times value.
		holder.nameView.setText(liveList.get(position).getViewTimes());
		holder.dateView.setText(liveList.get(position).getDate());
		holder.titleView.setText(liveList.get(position).getTitle());
		return convertView;
	}

	class LiveViewHolder {
		ImageView coverView;
		TextView nameView;
		TextView dateView;
		TextView titleView;
	}
}
