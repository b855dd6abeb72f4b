/*
 * Binds a list of TimeMyBean.TimeOhterBean entries to ranking rows inflated from item_lv_athletic,
 * showing avatar, rank badge, name, signature, address and duration. getView either creates a row
 * or reuses a recycled one, keeps the row's child views in an AthleticHolder stored as the row's
 * tag, and then fills them from the entry at that position. setItems swaps in a whole new list and
 * triggers a redraw; the adapter holds the caller's list by reference.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class AthleticAdapter2 extends BaseAdapter{
	/**
	 * Shared by every getView call and overwritten at the start of each one, so it only refers to
	 * the right row while that row is being bound.
	 */
	private AthleticHolder holder;
	private Context context;
	private List<TimeMyBean.TimeOhterBean> items;
	public AthleticAdapter2(Context context,
                            List<TimeMyBean.TimeOhterBean> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Replaces the backing list and redraws; from then on getCount, getItem and getView all read
	 * the new list.
	 */
	public void setItems(List<TimeMyBean.TimeOhterBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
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
		if (convertView == null) {
			// A row is built only when no recycled view is offered; the holder set as its tag lets
			// later reuse skip the findViewById lookups.
			convertView = View.inflate(context, R.layout.item_lv_athletic, null);
			holder = new AthleticHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.item_athletic_tv_ranking);
			holder.head = (CircleImageView) convertView.findViewById(R.id.item_athletic_civ_head);
			holder.flag = (ImageView) convertView.findViewById(R.id.item_athletic_iv_flag);
			holder.name = (TextView) convertView.findViewById(R.id.item_athletic_tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.item_athletic_tv_sign);
			holder.address = (TextView) convertView.findViewById(R.id.item_athletic_tv_address);
			holder.unit = (TextView) convertView.findViewById(R.id.item_athletic_tv_unit);
			holder.calori = (TextView) convertView.findViewById(R.id.item_athletic_tv_calori);
			convertView.setTag(holder);
		} else {
			holder = (AthleticHolder) convertView.getTag();
		}
		
		final TimeMyBean.TimeOhterBean bean = items.get(position);
		ImageLoader.getInstance().displayImage(bean.Icon, holder.head);
		
		// 复用的行可能已隐藏了标志
		holder.flag.setVisibility(View.VISIBLE);
		// The first three positions show a medal background and a matching head badge instead of a
		// number; position 0 gets athletic_first and athletic_first_head, while position 5 shows
		// the text "6" with no background and a hidden badge.
		if (position == 0) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_first); 
			holder.flag.setImageResource(R.drawable.athletic_first_head);
		}else if (position == 1){
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_second); 
			holder.flag.setImageResource(R.drawable.athletic_second_head);
		}else if (position == 2) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_third); 
			holder.flag.setImageResource(R.drawable.athletic_third_head);
		}else {
			// INVISIBLE rather than GONE keeps the badge's space, so lower rows keep the same
			// layout as the top three.
			holder.flag.setVisibility(View.INVISIBLE);
			holder.rank.setText(String.valueOf((position + 1)));
			// Resource id 0 clears any medal background left on a recycled row.
			holder.rank.setBackgroundResource(0); 
		}
		holder.name.setText(bean.UserName);
		holder.sign.setText(bean.Signature);
		holder.address.setText(bean.Address);
		// The unit is always "h" here, and the duration text beside it comes straight from the
		// bean without formatting.
		holder.unit.setText("h");
		holder.calori.setText(bean.Duration);
		
		return convertView;
	}
	
	/**
	 * Cache of one row's child views, kept as that row's tag.
	 */
	class AthleticHolder {
		public TextView rank;
		public CircleImageView head;
		public ImageView flag;
		public TextView name;
		public TextView sign;
		public TextView address;
		public TextView unit;
		public TextView calori;

		private AthleticHolder() {}
	}
}
