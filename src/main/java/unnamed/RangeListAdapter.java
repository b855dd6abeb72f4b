/*
 * Shows a ranking of users in the order of the given list, one row per entry. The row index gives
 * the displayed rank, and only the first row shows the champion badge. Name, signature and batting
 * total come from the entry, and the avatar is loaded from its Icon URL through the shared
 * ImageLoader. Rows are recycled through a holder stored in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.hostBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.HttpUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class RangeListAdapter extends BaseAdapter {

	List<hostBean.info> guests;
	Context context;
	HttpUtils httpClient;

	public RangeListAdapter(Context context, List<hostBean.info> guests) {
		this.context = context;
		this.guests = guests;
		httpClient = new HttpUtils();
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is the row count.
		return guests.size();
	}

	@Override
	public Object getItem(int position) {
		return guests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RangeViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_range, null);
			holder = new RangeViewHolder();
			holder.root = (RelativeLayout) convertView
					.findViewById(R.id.listrange);
			holder.rank = (TextView) convertView.findViewById(R.id.mingci);
			holder.name = (TextView) convertView.findViewById(R.id.mingzi);
			holder.signature = (TextView) convertView
					.findViewById(R.id.qianming);
			holder.score = (TextView) convertView.findViewById(R.id.huipai);
			holder.battingCount = (TextView) convertView
					.findViewById(R.id.cishu);
			holder.timesLabel = (TextView) convertView.findViewById(R.id.ci);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.touxiang);
			holder.championBadge = (ImageView) convertView
					.findViewById(R.id.guanjun);
			// The holder in the tag lets recycled rows skip the view lookups above.
			convertView.setTag(holder);
		} else {
			holder = (RangeViewHolder) convertView.getTag();
		}

		// Visibility is set on both branches because a recycled view that was once row 0 would
		// otherwise keep showing the badge.
		if (position == 0)
			holder.championBadge.setVisibility(View.VISIBLE);
		else
			holder.championBadge.setVisibility(View.GONE);
		// Ranks are one-based, so position 0 shows "1" and position 4 shows "5".
		holder.rank.setText(Integer.toString(position + 1));
		holder.name.setText(guests.get(position).UserName);
		holder.signature.setText(guests.get(position).Signature);
		holder.battingCount.setText(guests.get(position).TotalBatting);
		// Resetting to the bundled logo before the asynchronous load keeps a recycled row from
		// showing the previous user's picture while the new one arrives.
		holder.avatar.setImageResource(R.drawable.logosmall);

		ImageLoader.getInstance().displayImage(guests.get(position).Icon, holder.avatar);

		return convertView;
	}

	class RangeViewHolder {
		RelativeLayout root;
		TextView rank;
		TextView name;
		TextView signature;
		TextView score;
		TextView battingCount;
		TextView timesLabel;
		CircleImageView avatar;
		ImageView championBadge;
	}
}
