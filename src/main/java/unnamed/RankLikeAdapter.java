/*
 * Binds ranked TimeMyBean.TimeOhterBean entries to item_lv_new rows that add a like button next to
 * the avatar, rank, name, signature, address and duration. Tapping the like area of a row that is
 * not yet liked runs addLike, which changes the entry in place, redraws the list and then posts
 * the like to the server, whose reply is only logged. The static startDataCompare opens
 * DataCompareAvctivity for another user and does not touch the adapter's state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.DataCompareAvctivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class RankLikeAdapter extends BaseAdapter {
	private Context context;
	private List<TimeMyBean.TimeOhterBean> items;
	public RankLikeAdapter(Context context,
			List<TimeMyBean.TimeOhterBean> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Needs a context that can start activities; the other user's id is passed under the extra key
	 * "ID".
	 */
	public static void startDataCompare(Context activityContext,String otherUserId){
		Intent intent = new Intent(activityContext,
			           DataCompareAvctivity.class);
			       intent.putExtra("ID", otherUserId);
			       activityContext.startActivity(intent);
	}
	
	/**
	 * Optimistic like: the entry changes locally before the request is sent. Likes "7" becomes "8"
	 * and isLike becomes "1"; a non-numeric likes string makes Integer.parseInt throw before any
	 * request goes out. notifyDataSetChanged rebinds the row, so the count and selected state
	 * shown afterwards come from the entry.
	 */
	private void addLike(final TextView textView,final int position, TimeMyBean.TimeOhterBean bean) {
		textView.setSelected(true);
		items.get(position).setLikes(Integer.toString(Integer.parseInt(items.get(position).getLikes())+1));
		items.get(position).setIsLike("1");
		notifyDataSetChanged();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The request names the liked user by bean.ID, which is the same entry as
		// items.get(position) when called from getView.
		params.addBodyParameter("likeuid",bean.ID);
		// Uses the shared cookie store from ProtocolUtils, so the POST sends the cookies held
		// there.
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addRankLike", params, new RequestCallBack<String>() {
			
			
			// Neither callback changes the entry, so the list keeps the incremented count whatever
			// the server answers.
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Logger.debug("devuser", "onSuccess"+info.result);
				
						
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.debug("devuser", "onFailure"+msg);
			}
		});
	}
	
	
	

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RankHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lv_new, null);
			holder = new RankHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.item_athletic_tv_ranking);
			holder.head = (CircleImageView) convertView.findViewById(R.id.item_athletic_civ_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_athletic_tv_name);
			holder.sign = (TextView) convertView.findViewById(R.id.item_athletic_tv_sign);
			holder.address = (TextView) convertView.findViewById(R.id.item_athletic_tv_address);
			holder.unit = (TextView) convertView.findViewById(R.id.item_athletic_tv_unit);
			holder.calori = (TextView) convertView.findViewById(R.id.item_athletic_tv_calori);
			holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.tv_zan);
			holder.zanText = (TextView) convertView.findViewById(R.id.tv_zan_text);
			convertView.setTag(holder);
		} else {
			holder = (RankHolder) convertView.getTag();
		}
		
		final TimeMyBean.TimeOhterBean bean = items.get(position);
		// The placeholder is set first so a recycled row does not keep showing the previous user's
		// avatar while the new one loads.
		holder.head.setImageResource(R.drawable.logosmall);
		ImageLoader.getInstance().displayImage(bean.Icon, holder.head);
		
		// The top three rows show gold, silver and coppen backgrounds with no text; from position
		// 3 on, the text is position + 1, for example "4", and resource 0 clears a recycled medal.
		if (position == 0) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athilitic_gold); 
		}else if (position == 1){
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athilitic_silver); 
		}else if (position == 2) {
			holder.rank.setText("");
			holder.rank.setBackgroundResource(R.drawable.athilitic_coppen); 
		}else {
			holder.rank.setText(String.valueOf((position + 1)));
			holder.rank.setBackgroundResource(0); 
		}
		
		holder.name.setText(bean.UserName);
		holder.sign.setText(bean.Signature);
		holder.address.setText(bean.Address);
		// The duration unit reads "jam" when MyApplication flags another locale and "h" otherwise.
		if (MyApplication.getInstance().isOtherLocale) {
			holder.unit.setText("jam");
		}else {
			holder.unit.setText("h");
		}
		holder.calori.setText(bean.Duration);
		holder.zanText.setText(bean.getLikes());
		// Only "0" counts as not liked; any other value, such as the "1" set by addLike, selects
		// the text, and a null isLike throws here.
		if (bean.getIsLike().equals("0")) {
			holder.zanText.setSelected(false);
		}else {
			holder.zanText.setSelected(true);
		}
		// The listener is replaced on every bind so it captures this row's current position, bean
		// and holder rather than those of the view's earlier use.
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected state doubles as the liked flag, so tapping a liked row again sends
				// nothing.
				if (!holder.zanText.isSelected()) {
					addLike(holder.zanText,position,bean);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Per-row cache of child views, including the like area and its count text, kept as the row's
	 * tag.
	 */
	class RankHolder {
		public TextView rank;
		public CircleImageView head;
		public TextView name;
		public TextView sign;
		public TextView address;
		public TextView unit;
		public TextView calori;
		private LinearLayout zanLayout;
		private TextView zanText;

		private RankHolder() {}
	}
}
