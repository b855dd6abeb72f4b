/*
 * Shows friends with an avatar, a sex icon, a name and a signature. Avatars are cached as files
 * under StoragePaths.appDir plus "bitmap/", named by friend ID. A cached file is decoded directly;
 * a missing one is downloaded with xUtils HttpUtils and shown when the download succeeds. The
 * avatar view's tag holds the icon URL, so that a finished download is only applied if the row
 * still shows the same friend.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.SearchFriendBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {
	List<SearchFriendBean.FriendslistData> friends;
	Context context;
	/**
	 * One HttpUtils instance serves the avatar downloads of every row.
	 */
	private HttpUtils httpUtils;

	public FriendListAdapter(Context context,
			List<SearchFriendBean.FriendslistData> friends) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		FriendViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_friends, null);
			holder = new FriendViewHolder();
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.touxiang);
			holder.sexView = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.nameView = (TextView) convertView.findViewById(R.id.mingzi);
			holder.signatureView = (TextView) convertView
					.findViewById(R.id.qianming);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		holder.sexView.setVisibility(View.VISIBLE);
		// Sex "1" shows the male icon. Any other value, including an empty string, shows the
		// female icon.
		if (friends.get(position).Sex.contentEquals("1")) {
			holder.sexView.setImageResource(R.drawable.male);
		} else {
			holder.sexView.setImageResource(R.drawable.female);
		}
		holder.signatureView.setText(friends.get(position).Signature);
		holder.nameView.setText(friends.get(position).UserName);

		// The URL stored here is read back in onSuccess to detect that the view has since been
		// bound to another friend.
		holder.avatarView.setTag(friends.get(position).Icon);
		final FriendViewHolder holder1 = holder;
		// The cache file is named by friend ID rather than by URL. If a friend's Icon URL changes,
		// the existing file is still found and shown.
		File file = new File(StoragePaths.appDir + "bitmap/"
				+ friends.get(position).ID);
		if (!file.exists()) {
			// A failed download leaves the avatar empty.
			holder1.avatarView.setImageDrawable(null);
			httpUtils.download(friends.get(position).Icon,
					file.getAbsolutePath(), new RequestCallBack<File>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {

							Bitmap bitmap = BitmapFactory.decodeFile(arg0.result
									.getAbsolutePath());
							// the row may have been recycled for another friend meanwhile
							if (holder1.avatarView.getTag() != friends.get(
									position).Icon) {
								return;
							}
							holder1.avatarView.setImageBitmap(bitmap);

						}

					});
		} else {
			// decodeFile returns null when the file cannot be decoded, which leaves the avatar
			// empty.
			Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.appDir
					+ "bitmap/" + friends.get(position).ID);
			holder1.avatarView.setImageBitmap(bitmap);
		}
		return convertView;
	}

	class FriendViewHolder {
		CircleImageView avatarView;
		ImageView sexView;
		TextView nameView;
		TextView signatureView;
	}
}
