/*
 * Shows a ranking list. Each row has a rank (medal backgrounds for the top three, a number after
 * that), an avatar, name, signature, address, smash speed with a unit chosen by locale, and a like
 * count. Tapping the like area of a row not yet liked calls addLike. addLike first changes the
 * local data and refreshes the list, then posts the liked user's ID using the shared cookie store.
 * The server's reply is only logged. setRankList swaps in a new list and refreshes all rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.killRankBean.RankData.RankListData;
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
 * 榜单适配器
 * 
 */
public class RankAdapter extends BaseAdapter {
	private Context context;
	private List<RankListData> rankList;

	public RankAdapter(Context context, List<RankListData> rankList) {
		this.context = context;
		this.rankList = rankList;
	}

	/**
	 * 点赞
	 */
	private void addLike(final TextView textView, final int position, RankListData data) {
		// The like is applied locally before the request is sent, and onFailure only logs, so the
		// local count and flag stay changed whatever the server answers.
		textView.setSelected(true);
		// Likes are stored as a string, so they are parsed, incremented and stored back; for
		// example, "12" becomes "13". A non-numeric value throws NumberFormatException here.
		rankList.get(position).setLikes(Integer.toString(Integer
				.parseInt(rankList.get(position).getLikes()) + 1));
		rankList.get(position).setIsLike("1");
		// Rebinding the rows makes this row read isLike "1" and the new count, so it shows as
		// selected.
		notifyDataSetChanged();
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("likeuid",data.getUserID());
		// Uses the cookie store shared through ProtocolUtils, so this request carries the same
		// cookies as other requests configured with it.
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.sports.example/SportController/addRankLike", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Logger.log("devlog", "onFailure" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Logger.log("devlog", "onSuccess" + responseInfo.result);
					}
				});
	}

	/**
	 * Replaces the list reference and refreshes at once, so getCount and getView read the new data
	 * on the next layout.
	 */
	public void setRankList(List<RankListData> rankList) {
		this.rankList = rankList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lv_new, null);
			holder = new RankViewHolder();
			holder.rankView = (TextView) convertView
					.findViewById(R.id.item_athletic_tv_ranking);
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.item_athletic_civ_head);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_athletic_tv_name);
			holder.signView = (TextView) convertView
					.findViewById(R.id.item_athletic_tv_sign);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.item_athletic_tv_address);
			holder.unitView = (TextView) convertView
					.findViewById(R.id.item_athletic_tv_unit);
			holder.caloriesView = (TextView) convertView
					.findViewById(R.id.item_athletic_tv_calori);
			holder.likeLayout=(LinearLayout)convertView
					.findViewById(R.id.tv_zan);
			holder.likeView=(TextView)convertView.findViewById(R.id.tv_zan_text);
			
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		final RankListData rankData = rankList.get(position);
		
		// The placeholder is set first so a recycled row does not show the previous user's avatar
		// while the new one loads.
		holder.avatarView.setImageResource(R.drawable.logosmall);
		ImageLoader.getInstance().displayImage(rankData.getIcon(),
				holder.avatarView);
		// Positions 0 to 2 get gold, silver and bronze backgrounds with empty text. From position
		// 3 onward the number is shown (position 3 shows "4") and the background is cleared, since
		// a recycled row may still carry a medal.
		if (position == 0) {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.athilitic_gold);
		} else if (position == 1) {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.athilitic_silver);
		} else if (position == 2) {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.drawable.athilitic_coppen);
		} else {
			holder.rankView.setText(String.valueOf(position + 1));
			holder.rankView.setBackgroundResource(0);
		}
		holder.nameView.setText(rankData.getUserName());
		holder.signView.setText(rankData.getSignature());
		holder.addressView.setText(rankData.getAddress());
		// The unit label depends on MyApplication's isOtherLocale flag.
		if(MyApplication.getInstance().isOtherLocale){
			holder.unitView.setText("Km/jam");
		}else{
			holder.unitView.setText("Km/h");
		}
		
		holder.caloriesView.setText(rankData.getSmashSpeed());
		
		holder.likeView.setText(rankData.getLikes());
		
		// Only "0" means not liked; any other value shows the like as selected. A null isLike
		// throws here.
		if(rankData.getIsLike().equals("0")){
			holder.likeView.setSelected(false);
		}else{
			holder.likeView.setSelected(true);
		}
		// A final copy for the listener. At click time it reads likeView's selected state, so once
		// a like is applied further taps do nothing.
		final RankViewHolder boundHolder=holder;
		holder.likeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!boundHolder.likeView.isSelected()){
					addLike(boundHolder.likeView,position,rankData);
				}
			}
		});

		return convertView;
	}

	class RankViewHolder {
		public TextView rankView;
		public CircleImageView avatarView;
		public TextView nameView;
		public TextView signView;
		public TextView addressView;
		public TextView unitView;
		public TextView caloriesView;
		private TextView likeView;
		private LinearLayout likeLayout;

		private RankViewHolder() {}
	}
}
