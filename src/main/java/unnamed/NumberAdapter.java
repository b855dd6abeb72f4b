/*
 * Feeds a ListView with hit-count ranking rows, one NumberOhterBean per row in list order. getView
 * inflates a row layout only when there is no view to recycle and caches its child views in a
 * NumberViewHolder kept as the view's tag. It then loads the avatar asynchronously and shows a
 * medal and flag for the first three positions, or the plain rank number for the rest. setData
 * swaps in a whole new list and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * 击球数排行的列表项适配器
 */
public class NumberAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is stored without copying, so changes made to it show only after
	 * notifyDataSetChanged.
	 */
	private List<NumberMyBean.NumberOhterBean> items;

	/**
	 * Holds one row's child views so that recycled rows skip the findViewById lookups.
	 */
	class NumberViewHolder {
		public TextView rank;
		public CircleImageView head;
		public ImageView flag;
		public TextView name;
		public TextView sign;
		public TextView address;
		public TextView unit;
		public TextView number;
	}

	public NumberAdapter(Context context, List<NumberMyBean.NumberOhterBean> items) {
		this.context = context;
		this.items = items;
	}

	// 更新数据
	public void setData(List<NumberMyBean.NumberOhterBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The constructor and setData must receive a list, empty when there are no entries, since
		// the size is read directly.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an entry across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NumberViewHolder holder;
		// convertView is null only when the list has no row to recycle; otherwise its tag already
		// holds the holder built in this branch.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_lv_athletic, null);
			holder = new NumberViewHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.item_athletic_tv_ranking);
			holder.head = (CircleImageView) convertView.findViewById(R.id.item_athletic_civ_head);
			holder.flag = (ImageView) convertView.findViewById(R.id.item_athletic_iv_flag);
			holder.name = (TextView) convertView.findViewById(R.id.item_athletic_tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.item_athletic_tv_sign);
			holder.address = (TextView) convertView.findViewById(R.id.item_athletic_tv_address);
			holder.unit = (TextView) convertView.findViewById(R.id.item_athletic_tv_unit);
			holder.number = (TextView) convertView.findViewById(R.id.item_athletic_tv_calori);
			convertView.setTag(holder);
		} else {
			holder = (NumberViewHolder) convertView.getTag();
		}

		NumberMyBean.NumberOhterBean bean = items.get(position);
		ImageLoader.getInstance().displayImage(bean.Icon, holder.head);

		// 前三名显示奖牌，其余显示名次
		if (0 == position) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_first);
			holder.flag.setImageResource(R.drawable.athletic_first_head);
			holder.flag.setVisibility(View.VISIBLE);
		} else if (1 == position) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_second);
			holder.flag.setImageResource(R.drawable.athletic_second_head);
			holder.flag.setVisibility(View.VISIBLE);
		} else if (2 == position) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_third);
			holder.flag.setImageResource(R.drawable.athletic_third_head);
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			// Rows are recycled, so every branch resets the rank text, the rank background and the
			// flag's visibility; otherwise a row that once showed a medal would keep it further
			// down. Ranks count from 1, so position 3 shows "4".
			holder.flag.setVisibility(View.INVISIBLE);
			holder.rank.setText(String.valueOf(position + 1));
			holder.rank.setBackgroundResource(0);
		}
		holder.name.setText(bean.UserName);
		holder.sign.setText(bean.Signature);
		holder.address.setText(bean.Address);
		holder.unit.setText(ResourceUtils.getString2(context, R.string.activity_shareheath_tvdanwei));
		holder.number.setText(bean.BattingTimes);

		return convertView;
	}
}
