/*
 * Lists topic posts with author, text, place, time, reply and like counts, an avatar and an
 * optional grid of photo thumbnails. appendTopics grows the same list the adapter was built with
 * and refreshes the view, so new pages appear as rows at the end. Tapping a thumbnail starts
 * CheckPhotoActivity with that post's whole URL list and the tapped index. Rows are recycled
 * through a holder in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.beans.TopicBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.NoScrollGridView;
import com.lidroid.xutils.BitmapUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {

	Context context;
	List<TopicBean.TopicData> topics;
	private BitmapUtils imageLoader;
	/**
	 * Thumbnail size handed to each AlbumGridAdapter the rows create.
	 */
	private int imageSize;

	public TopicListAdapter(Context context, List<TopicBean.TopicData> topics,
			int imageSize) {
		this.context = context;
		this.topics = topics;
		this.imageLoader = new BitmapUtils(context);
		this.imageSize = imageSize;
	}

	/**
	 * Adds to the list object given to the constructor, so the caller's list grows too;
	 * notifyDataSetChanged then makes the list view call getCount and getView again. An empty
	 * argument adds no rows.
	 */
	public void appendTopics(List<TopicBean.TopicData> list) {
		topics.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_topic, null);
			holder = new TopicViewHolder();
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.touxiang);
			holder.photoGrid = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			holder.name = (TextView) convertView.findViewById(R.id.mingzi);
			holder.signature = (TextView) convertView
					.findViewById(R.id.qianming);
			holder.place = (TextView) convertView.findViewById(R.id.tv_place);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replyCount = (TextView) convertView
					.findViewById(R.id.tv_huifu);
			holder.likeCount = (TextView) convertView.findViewById(R.id.tv_zan);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}

		holder.signature.setText(topics.get(position).Content);
		holder.place.setText(topics.get(position).Position);
		holder.time.setText(topics.get(position).CreateTime);
		holder.replyCount.setText(topics.get(position).responseTotal);
		holder.likeCount.setText(topics.get(position).responseLike);
		holder.name.setText(topics.get(position).UserName);

		// A null or empty file list hides the grid, which a recycled row may have left visible.
		if (topics.get(position).File != null
				&& topics.get(position).File.size() > 0) {
			for (int i = 0; i < topics.get(position).File.size(); i++) {
				holder.photoGrid.setVisibility(View.VISIBLE);
				// A new AlbumGridAdapter is set on every bind, so a recycled grid shows this
				// post's photos instead of the previous post's.
				AlbumGridAdapter albumAdapter = new AlbumGridAdapter(
						topics.get(position).File, context, imageSize);
				holder.photoGrid.setAdapter(albumAdapter);
				holder.photoGrid
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int photoIndex, long id) {
								// position is final so the listener opens this row's files;
								// photoIndex is the tapped thumbnail. The cast needs File to be an
								// ArrayList at run time, or the tap throws ClassCastException.
								openPhotoPreview(photoIndex,
										(ArrayList<String>) topics
												.get(position).File);
							}
						});
			}

		} else {
			holder.photoGrid.setVisibility(View.GONE);
		}

		// The avatar is fetched asynchronously from the post's Icon URL into the recycled view.
		ImageLoader.getInstance().displayImage(topics.get(position).Icon, holder.avatar);

		return convertView;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity; the
	 * viewer gets the URLs under "urllist" and the start index under "position".
	 */
	private void openPhotoPreview(int position, ArrayList<String> listPhotos) {
		Intent intent = new Intent(context, CheckPhotoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("urllist",
				(ArrayList<String>) listPhotos);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	class TopicViewHolder {
		CircleImageView avatar;
		NoScrollGridView photoGrid;
		TextView name;
		TextView signature;
		TextView place;
		TextView time;
		TextView replyCount;
		TextView likeCount;
	}

}
