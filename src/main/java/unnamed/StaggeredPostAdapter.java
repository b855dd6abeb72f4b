/*
 * Feeds post cards to a two-column StaggeredGridView. Each card shows the author's avatar, name,
 * place and time, optional text and the first attached image. The image height is computed from
 * two numbers read from the image URL before the image loads. Topics live in an internal list
 * filled by addTopics or appendTopics and emptied by clear. None of these notify the view, so
 * callers must call notifyDataSetChanged afterwards.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.PostBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.StaggeredGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class StaggeredPostAdapter extends BaseAdapter {
	Context context;
	private LinkedList<PostBean.TopicData> topics = new LinkedList<PostBean.TopicData>();
	/**
	 * Zero means not yet measured. The first getView sets it to the parent's width minus padding,
	 * halved for two columns, and it stays fixed after that.
	 */
	int columnWidth = 0;

	public StaggeredPostAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Takes the text after the last "=". For "a.jpg?h=300&w=600" it returns 600; text that
	 * isNumeric rejects gives 100.
	 */
	public int getImageWidth(String url) {
		String[] width = url.split("=");
		if (isNumeric(width[width.length - 1])) {
			return Integer.parseInt(width[width.length - 1]);
		} else {
			return 100;
		}
	}

	public void clear() {
		topics.clear();
	}

	public void addTopics(List<PostBean.TopicData> topis) {
		topics.addAll(topis);
	}

	/**
	 * Takes the text between the second-to-last "=" and the following "&". For "a.jpg?h=300&w=600"
	 * it returns 300; text that isNumeric rejects gives 100.
	 */
	public int getImageHeight(String url) {
		String[] height = url.split("=");

		if (isNumeric(height[height.length - 2].split("&")[0])) {
			return Integer.parseInt(height[height.length - 2].split("&")[0]);
		} else {
			return 100;
		}
	}

	public void appendTopics(List<PostBean.TopicData> topics) {
		this.topics.addAll(topics);
	}

	/**
	 * Accepts an optional sign followed by digits with an optional fraction, such as 600, -5 or
	 * 2.5.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern
				.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
		return pattern.matcher(str).matches();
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
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent must be a StaggeredGridView, since the cast fails for any other parent.
		final StaggeredGridView parentCopy = (StaggeredGridView) parent;
		if (columnWidth == 0) {
			columnWidth = (parentCopy.getWidth() - parentCopy.getPaddingRight() - parentCopy
					.getPaddingLeft()) / 2;
		}
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.infos_list,
					null);
			PostViewHolder holder = new PostViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.news_pic);
			holder.avatarView = (CircleImageView) view
					.findViewById(R.id.touxiang);
			holder.titleView = (TextView) view.findViewById(R.id.news_title);
			holder.nameView = (TextView) view.findViewById(R.id.mingzi);
			holder.placeView = (TextView) view.findViewById(R.id.tv_place);
			holder.timeView = (TextView) view.findViewById(R.id.news_time);
			view.setTag(holder);
		}
		// The holder is read from the tag after either branch, so it works for both fresh and
		// recycled views.
		PostViewHolder holder = (PostViewHolder) view.getTag();
		PostBean.TopicData topic = topics.get(position);

		ImageLoader.getInstance().displayImage(topic.Icon, holder.avatarView);
		holder.nameView.setText(topic.UserName);
		holder.placeView.setText(topic.Position);
		holder.timeView.setText(topic.CreateTime);

		if (TextUtils.isEmpty(topic.Content)) {
			holder.titleView.setVisibility(View.GONE);
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(topic.Content);
		}
		// The card's height uses integer math, multiplying first. With columnWidth 360,
		// getImageWidth 600 and getImageHeight 300, the height is 360 * 600 / 300 = 720 px.
		if (topic.File.size() > 0) {
			holder.imageView.setVisibility(View.VISIBLE);
			// Clears the old bitmap so that a recycled card does not show the previous post's
			// image while the new one loads.
			holder.imageView.setImageBitmap(null);
			// scale the first image to the column width using the size values in its url
			holder.imageView
					.setLayoutParams(new LinearLayout.LayoutParams(
							-1,
							(int) (columnWidth
									* getImageWidth(topic.File.get(0)) / getImageHeight(topic.File
									.get(0)))));

			ImageLoader.getInstance().displayImage(topic.File.get(0), holder.imageView);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		return view;
	}

	class PostViewHolder {
		ImageView imageView;
		CircleImageView avatarView;
		TextView titleView;
		TextView nameView;
		TextView placeView;
		TextView timeView;
	}
}
