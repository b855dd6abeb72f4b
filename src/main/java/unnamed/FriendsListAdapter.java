/*
 * Binds a list of friend records to list rows that show an avatar, a name and a signature. Each
 * row is inflated once, its three views are cached in a holder stored as the view's tag, and later
 * binds reuse that holder to fill in the record at the given position. The list passed to the
 * constructor is read directly, not copied into the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.FriendsListBean.FriendsListData;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.HttpUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class FriendsListAdapter extends BaseAdapter {

	Context context;
	List<FriendsListData> friends;
	private HttpUtils httpUtils;

	public FriendsListAdapter(Context context, List<FriendsListData> friends) {
		super();
		this.friends = friends;
		this.context = context;
		httpUtils = new HttpUtils();
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class FriendViewHolder { // item view holder
		TextView nameText, signatureText;
		CircleImageView avatar;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) { return position;	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		FriendViewHolder mHolder;
		// A null convertView means there is no recycled row to reuse, so a new row is inflated and
		// its holder is attached as the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_friends, null);
			mHolder = new FriendViewHolder();
			mHolder.avatar = (CircleImageView) convertView.findViewById(R.id.touxiang); // 头像
			mHolder.nameText = (TextView) convertView.findViewById(R.id.mingzi); // 名字
			mHolder.signatureText = (TextView) convertView.findViewById(R.id.qianming); // 个人签名
			convertView.setTag(mHolder);
		} else {
			mHolder = (FriendViewHolder) convertView.getTag();
		}

		// Every field is set on every bind, so a recycled row never keeps text from the friend it
		// showed before.
		mHolder.signatureText.setText(friends.get(position).Signature);
		mHolder.nameText.setText(friends.get(position).UserName);
		// The avatar URL is handed to the shared image loader singleton, which fills the circular
		// view.
		ImageLoader.getInstance().displayImage(friends.get(position).Icon, mHolder.avatar);
		return convertView;
	}
}
