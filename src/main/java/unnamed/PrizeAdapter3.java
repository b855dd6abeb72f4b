/*
 * Shows the prizes held in a PrizesBean as sweatadapter_item rows with icon, name, price and a
 * stock line. The row count and every field are read straight from prizes.errDesc.Prizes at bind
 * time, so the adapter follows whatever that list holds, and rows are recycled through a
 * PrizeHolder tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.PrizesBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PrizeAdapter3 extends BaseAdapter {
	private Context context;
	private PrizesBean prizes;

	public PrizeAdapter3(Context context, PrizesBean prizes) {
		this.context = context;
		this.prizes = prizes;
	}

	@Override
	public int getCount() {
		// The row count is the size of the nested Prizes list, so the bean and its errDesc must be
		// non-null before the list is shown.
		return prizes.errDesc.Prizes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the prize object, so callers of getItem receive an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizeHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sweatadapter_item,
					null);
			holder = new PrizeHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_sweat);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_sweat_name);
			holder.needNub = (TextView) convertView
					.findViewById(R.id.tv_sweat_needNub);
			holder.count = (TextView) convertView
					.findViewById(R.id.tv_sweat_count);
			convertView.setTag(holder);
		} else {
			holder = (PrizeHolder) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so this check holds whenever a row
		// is requested; if it failed, the recycled row would keep its old content.
		if (prizes.errDesc.Prizes.size() > 0) {
			ImageLoader.getInstance().displayImage(
					prizes.errDesc.Prizes.get(position).Icon, holder.icon);
			holder.name.setText(prizes.errDesc.Prizes.get(position).Name);
			// The price text is shown as stored in the needNub view.
			holder.needNub.setText(prizes.errDesc.Prizes.get(position).Price);
			// 数量为0、大于10及其余情况分别显示不同的文字
			if ("0".equals(prizes.errDesc.Prizes.get(position).Amount)) {
				holder.count.setText(context.getString(R.string.no_prize));
				holder.count.setTextColor(context.getResources().getColor(
						R.color.white_eight));
			} else if (NumberUtils.toInt(prizes.errDesc.Prizes.get(position).Amount) > 10) {
				holder.count
						.setText(context.getString(R.string.prize_unit3)
								+ prizes.errDesc.Prizes.get(position).Amount
								+ context.getString(R.string.prize_unit1));
				holder.count.setTextColor(context.getResources().getColor(
						R.color.buff));
			} else {
				holder.count
						.setText(context.getString(R.string.prize_unit2)
								+ prizes.errDesc.Prizes.get(position).Amount
								+ context.getString(R.string.prize_unit1));
				holder.count.setTextColor(context.getResources().getColor(
						R.color.buff));
			}
		}
		return convertView;
	}

	/**
	 * Per-row cache of the four child views, stored as the row's tag.
	 */
	class PrizeHolder {
		ImageView icon;
		TextView name;
		TextView needNub;
		TextView count;
	}
}
