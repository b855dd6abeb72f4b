/*
 * Shows a friends list from BeFriendsListData entries. Each row binds the friend's name and
 * signature, and loads the avatar from its Icon URL through the shared ImageLoader. Rows are
 * recycled with a holder kept in each view's tag, so the views are found only when a row is first
 * inflated.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.BeFriendsListBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.HttpUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * 好友列表
 * 
 * 
 */
public class FriendsAdapter extends BaseAdapter{
	// 只显示头像和名字签名
	List<BeFriendsListBean.BeFriendsListData> friends;
	Context context;
	private HttpUtils httpUtils;

	/**
	 * The list is kept by reference, so changes made to it by the caller show after the ListView
	 * redraws.
	 */
	public FriendsAdapter(Context context, List<BeFriendsListBean.BeFriendsListData> friends) {
		this.friends = friends;
		this.context = context;
		httpUtils = new HttpUtils();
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_friends, null);
			holder = new FriendViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.touxiang);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.name = (TextView) convertView.findViewById(R.id.mingzi);
			holder.signature = (TextView) convertView.findViewById(R.id.qianming);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the same holder, so the fields below are overwritten for the
			// new position.
			holder = (FriendViewHolder) convertView.getTag();
		}
		holder.signature.setText(friends.get(position).Signature);
		holder.name.setText(friends.get(position).UserName);

		// ImageLoader handles the download and caching, and puts the image into the recycled
		// avatar view, so a reused row shows the new friend's head.
		ImageLoader.getInstance().displayImage(friends.get(position).Icon, holder.avatar);

		return convertView;
	}

	// 用于存放控件
	class FriendViewHolder {

		CircleImageView avatar;
		TextView name;
		TextView signature;
		ImageView sexIcon;
	}

}
