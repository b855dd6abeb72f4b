/*
 * Shows one list in which lottery prize records come first and exchange records follow, with each
 * row filled through a view holder. getCount adds the sizes of both lists. getView compares the
 * position with the lottery list's size to choose the source, and for exchange rows subtracts that
 * size to get the index. Both lists are kept by reference, so a caller that changes them has to
 * call notifyDataSetChanged for the list to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.OrdersBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<OrdersBean.Order.ExchangeListData> exchangeList;
	private List<OrdersBean.Order.LotteryListData> lotteryList;
	/**
	 * Kept as a field but reassigned on every getView call, either freshly built or taken from the
	 * recycled view's tag.
	 */
	private ExchangeViewHolder holder = null;

	public ExchangeRecordAdapter(Context context,
			List<OrdersBean.Order.ExchangeListData> exchangeList,
			List<OrdersBean.Order.LotteryListData> lotteryList) {
		this.context = context;
		this.exchangeList = exchangeList;
		this.lotteryList = lotteryList;
	}

	@Override
	public int getCount() {
		return exchangeList.size()+lotteryList.size();
	}

	@Override
	public Object getItem(int position) {
		return exchangeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no recycled row, the layout is inflated and its child views are cached in a holder
		// stored as the view's tag, so reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_exchange_record_new, null);
			holder = new ExchangeViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_exchange_record_iv_change);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.tv_needSweat);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ExchangeViewHolder) convertView.getTag();
		}
		//兼容抽奖记录
		if (lotteryList.size()>position) {
		    holder.date.setText(lotteryList.get(position).CreateTime);
		    
			ImageLoader.getInstance().displayImage(lotteryList.get(position).PrizeIcon,holder.icon) ;
			holder.name.setText(lotteryList.get(position).PrizeName);
			// Lottery rows hide the price and the exchange branch makes it VISIBLE again; a
			// recycled row may have shown either kind, so each branch has to set this.
			holder.price.setVisibility(View.GONE);
			// State arrives as a string, so a non-numeric value throws NumberFormatException.
			// Values outside 0 to 4 leave the type text unchanged from what the view already held.
			switch (Integer.parseInt(lotteryList.get(position).State)) {
			case 0:
				holder.type.setText(context.getString(R.string.state0));
				break;
			case 1:
				holder.type.setText(context.getString(R.string.state1));
				break;
			case 2:
				holder.type.setText(context.getString(R.string.state2));
				break;
			case 3:
				holder.type.setText(context.getString(R.string.state3));
				break;
			case 4:
				holder.type.setText(context.getString(R.string.state4));
				break;
			default:
				break;
			}			
		}else {			
			holder.date.setText(exchangeList.get(position-lotteryList.size()).CreateTime);
			ImageLoader.getInstance().displayImage(exchangeList.get(position-lotteryList.size()).PrizeIcon,holder.icon) ;
			holder.price.setVisibility(View.VISIBLE);
			holder.name.setText(exchangeList.get(position-lotteryList.size()).PrizeName);
			holder.price.setText(exchangeList.get(position-lotteryList.size()).Price);
			switch (Integer.parseInt(exchangeList.get(position-lotteryList.size()).State)) {
			case 0:
				holder.type.setText(context.getString(R.string.state0));
				break;
			case 1:
				holder.type.setText(context.getString(R.string.state1));
				break;
			case 2:
				holder.type.setText(context.getString(R.string.state2));
				break;
			case 3:
				holder.type.setText(context.getString(R.string.state3));
				break;
			case 4:
				holder.type.setText(context.getString(R.string.state4));
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	class ExchangeViewHolder {
		public TextView date;
		public ImageView icon;
		public TextView type;
		public TextView name;
		public TextView price;
	}

}
