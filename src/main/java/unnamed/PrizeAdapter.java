/*
 * Lists the prizes that can be exchanged for sweat points. Each row shows the prize icon, price,
 * name and remaining stock, worded by locale. A click on a row's exchange button compares the
 * user's sweat total with the price. If the total is too low, a reminder dialog shows the
 * shortfall; otherwise it opens the exchange screen with that prize's details. The user's sweat
 * total is passed in once, as a string, and is only parsed when a button is clicked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.FirstExchangeActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PrizesBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * 奖品列表适配器
 * 
 */
public class PrizeAdapter extends BaseAdapter {

	private List<PrizesBean.errDesc.Prizes> prizes;
	private PrizeViewHolder holder = null;
	private Context context;
	/**
	 * Kept as text and parsed with Integer.parseInt on each click, so it must hold a decimal
	 * integer.
	 */
	private String userSweat;// 用户的汗水值

	public PrizeAdapter(Context context, List<PrizesBean.errDesc.Prizes> prizes, String userSweat) {
		this.context = context;
		this.prizes = prizes;
		this.userSweat = userSweat;
	}

	@Override
	public int getCount() {
		return prizes.size();
	}

	@Override
	public Object getItem(int position) {
		return prizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_award_listview, null);
			holder = new PrizeViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_award_listview_iv_change);
			holder.exchangeButton = (TextView) convertView.findViewById(R.id.item_award_listview_tv_exchange);
			holder.name = (TextView) convertView.findViewById(R.id.item_award_listview_tv_name);
			holder.price = (TextView) convertView.findViewById(R.id.item_award_listview_tv_sweat);
			holder.amount = (TextView) convertView.findViewById(R.id.item_award_listview_tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (PrizeViewHolder) convertView.getTag();
		}

		// 加载图片
		ImageLoader.getInstance().displayImage(prizes.get(position).Icon, holder.icon);
		// 名字和价格
		holder.price.setText(prizes.get(position).Price);
		holder.name.setText(prizes.get(position).Name);

		String kuan = ResourceUtils.getString2(context, R.string.kuan);

		// Outside the Chinese locale, the amount is followed by the kuan resource string. In the
		// Chinese locale, a fixed Chinese phrase wraps the amount.
		if (!MyApplication.getInstance().isChinaLocale) {
			holder.amount.setText(prizes.get(position).Amount + kuan);
		} else {
			// 中文环境
			holder.amount.setText("还剩" + prizes.get(position).Amount + "款");
		}
		// 某一个的兑换奖品操作
		holder.exchangeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Remaining sweat after buying. For example, a userSweat of "30" and a Price of
				// "50" give -20. Both strings must parse as integers, or parseInt throws
				// NumberFormatException.
				int leave = Integer.parseInt(userSweat) - Integer.parseInt(prizes.get(position).Price);

				// 汗水值不够就弹窗
				if (leave < 0) {

					String sText0 = context.getResources().getString(R.string.sweat_not_enough);// 不足
					// The shortfall is shown as a positive number: -20 becomes 20 between the
					// not_enough and sweat strings.
					String sText1 = context.getResources().getString(R.string.not_enough)
							+ Math.abs(leave)
							+ context.getResources().getString(R.string.sweat);// 你还差XX个汗水值
					// The dialog has no action on confirm or cancel, so it only informs the user.
					new ReminderDialog(context, sText0, sText1, new ReminderDialog.ReminderListener() {
						@Override
						public void onConfirm() {
						}
						public void onCancel() {
						}
					}).show();

				} else {

					// Only reached when leave >= 0, so a price equal to the user's sweat is
					// allowed. The sweat total and the prize's icon, name, price and ID are passed
					// to the exchange screen.
					FirstExchangeActivity.start(context, userSweat, prizes.get(position).Icon, prizes.get(position).Name,
							prizes.get(position).Price, prizes.get(position).ID);

				}

			}
		});
		return convertView;
	}

	class PrizeViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView price;
		public TextView exchangeButton;
		public TextView amount;
	}
}
