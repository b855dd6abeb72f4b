/*
 * Shows the hit-count ranking: each row has a rank badge or number, avatar, name, signature,
 * address, hit count and like count. A tap on the like area of a row the user has not liked yet
 * updates that row's bean at once, redraws the list and then sends addRankLike. The server's reply
 * is only logged, so the shown count is never corrected from it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * 击球数排行（带点赞）的列表项适配器，与 RankLikeAdapter 的时长排行同一样式。
 */
public class RankNumberAdapter extends BaseAdapter {

	private Context context;
	/**
	 * setData swaps in the caller's list without copying it.
	 */
	private List<NumberMyBean.NumberOhterBean> items;

	public RankNumberAdapter(Context context, List<NumberMyBean.NumberOhterBean> items) {
		this.context = context;
		this.items = items;
	}

	public void setData(List<NumberMyBean.NumberOhterBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/** 先更新本行的赞数和状态，再提交点赞 */
	private void addLike(TextView textView, int position, NumberMyBean.NumberOhterBean bean) {
		textView.setSelected(true);
		// The like count is text, so it is parsed, increased and stored back; for example, "12"
		// becomes "13". A non-numeric value throws NumberFormatException here.
		bean.setLikes(Integer.toString(Integer.parseInt(bean.getLikes()) + 1));
		bean.setIsLike("1");
		notifyDataSetChanged();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The like is sent for the row's ID, in the session held in ProtocolUtils.cookieStore.
		params.addBodyParameter("likeuid", bean.ID);
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addRankLike", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Logger.debug("devuser", "onSuccess" + info.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.debug("devuser", "onFailure" + msg);
			}
		});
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NumberHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lv_new, null);
			holder = new NumberHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.item_athletic_tv_ranking);
			holder.head = (CircleImageView) convertView.findViewById(R.id.item_athletic_civ_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_athletic_tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.item_athletic_tv_sign);
			holder.address = (TextView) convertView.findViewById(R.id.item_athletic_tv_address);
			holder.unit = (TextView) convertView.findViewById(R.id.item_athletic_tv_unit);
			holder.number = (TextView) convertView.findViewById(R.id.item_athletic_tv_calori);
			holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.tv_zan);
			holder.zanText = (TextView) convertView.findViewById(R.id.tv_zan_text);
			convertView.setTag(holder);
		} else {
			holder = (NumberHolder) convertView.getTag();
		}
		final NumberMyBean.NumberOhterBean bean = items.get(position);
		// The placeholder is set before loading so that a recycled row does not keep showing the
		// previous user's picture.
		holder.head.setImageResource(R.drawable.logosmall);
		ImageLoader.getInstance().displayImage(bean.Icon, holder.head);
		// Rows 0 to 2 show medal backgrounds with no text. Other rows show position + 1 (position
		// 3 shows "4"), and background 0 removes any medal left from a reused row.
		if (position == 0) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athilitic_gold);
		} else if (position == 1) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athilitic_silver);
		} else if (position == 2) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athilitic_coppen);
		} else {
			holder.rank.setText(String.valueOf((position + 1)));
			holder.rank.setBackgroundResource(0);
		}
		holder.name.setText(bean.UserName);
		holder.sign.setText(bean.Signature);
		holder.address.setText(bean.Address);
		holder.unit.setText(ResourceUtils.getString2(context, R.string.activity_shareheath_tvdanwei));
		holder.number.setText(bean.BattingTimes);
		holder.zanText.setText(bean.getLikes());
		// Any isLike value other than "0", null included, shows the row as already liked.
		holder.zanText.setSelected(!"0".equals(bean.getIsLike()));
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state blocks a second like; addLike sets it at once, before the
				// request is sent.
				if (!holder.zanText.isSelected()) {
					addLike(holder.zanText, position, bean);
				}
			}
		});
		return convertView;
	}

	class NumberHolder {
		public TextView rank;
		public CircleImageView head;
		public TextView name;
		public TextView sign;
		public TextView address;
		public TextView unit;
		public TextView number;
		private LinearLayout zanLayout;
		private TextView zanText;
	}
}
