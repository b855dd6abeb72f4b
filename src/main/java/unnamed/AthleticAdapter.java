/*
 * Shows a calorie ranking list from a list of CaloriOhterBean entries. The list's order gives the
 * rank. The first three positions get medal graphics; every later row shows its number. setData
 * swaps the list and asks the ListView to redraw, so callers can refresh without building a new
 * adapter. Rows are recycled through a holder stored in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.CaloriMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * 卡路里排行的列表项适配器
 * 
 */
public class AthleticAdapter extends BaseAdapter {

	private Context context;
	private List<CaloriMyBean.CaloriOhterBean> items;
	/**
	 * Holds the holder of the row bound most recently. getView sets it again on every call, so it
	 * carries no state between rows.
	 */
	private AthleticViewHolder holder;

	class AthleticViewHolder {
		public TextView rank;
		public CircleImageView head;
		public ImageView flag;
		public TextView name;
		public TextView sign;
		public TextView address;
		public TextView unit;
		public TextView calori;

		private AthleticViewHolder() {
		}
	}

	public AthleticAdapter(Context context, List<CaloriMyBean.CaloriOhterBean> items) {
		this.context = context;
		this.items = items;
	}

	// 更新数据
	public void setData(List<CaloriMyBean.CaloriOhterBean> items) {
		// The list is replaced by reference, not copied. notifyDataSetChanged then makes the
		// ListView call getCount and getView again.
		this.items = items;
		// 刷新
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

		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_lv_athletic, null);
			holder = new AthleticViewHolder();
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
			holder = (AthleticViewHolder) convertView.getTag();
		}

		// The rank comes only from the position, not from any field of the bean, so the list must
		// already be sorted when it is passed in.
		CaloriMyBean.CaloriOhterBean bean = items.get(position);
		// 加载图片
		ImageLoader.getInstance().displayImage(items.get(position).Icon, holder.head);

		// Each branch sets the rank text, the background and the flag's visibility, because a
		// recycled row may still carry a medal from an earlier position. Without the else branch,
		// a row reused for position 5 would keep a first-place badge.
		if (0 == position) {
			// 显示第一名
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_first);
			holder.flag.setImageResource(R.drawable.athletic_first_head);
			holder.flag.setVisibility(View.VISIBLE);
		} else if (1 == position) {
			// 显示第二名
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_second);
			holder.flag.setImageResource(R.drawable.athletic_second_head);
			holder.flag.setVisibility(View.VISIBLE);
		} else if (2 == position) {
			// 显示第三名
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athletic_third);
			holder.flag.setImageResource(R.drawable.athletic_third_head);
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			// 其余
			holder.flag.setVisibility(View.INVISIBLE);
			// The displayed rank is one-based: position 3 shows "4". The flag is made INVISIBLE,
			// so it keeps its space and the columns stay aligned. Background resource 0 removes
			// the medal image.
			holder.rank.setText(String.valueOf(position + 1));
			// 清除排名背景
			holder.rank.setBackgroundResource(0);
		}
		holder.name.setText(bean.UserName);
		holder.sign.setText(bean.Signature);
		holder.address.setText(bean.Address);
		holder.unit.setText("Cal");
		// Caroline is set as text directly, so the bean must hold a string or a CharSequence. An
		// int would be taken as a resource id.
		holder.calori.setText(bean.Caroline);

		return convertView;
	}

}
