/*
 * Shows the replies to a post, each with the author's name, avatar and time and the reply text,
 * plus a quoted line when the reply quotes another. Text for a quoting reply is built as HTML,
 * with the name part inside an orange font tag, and rendered with Html.fromHtml. A reply without a
 * quote is set as plain text. Avatars load through Universal Image Loader's shared instance, which
 * must already be initialized when getView runs.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PostDetailBean;
import com.example.kulangxiaoyu.views.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class ResponseAdapter extends BaseAdapter {
	Context context;

	List<PostDetailBean.errDesc.Response> responses;

	public ResponseAdapter(Context context,
			List<PostDetailBean.errDesc.Response> responses) {
		this.context = context;
		this.responses = responses;
	}

	@Override
	public int getCount() {
		return responses.size();
	}

	@Override
	public Object getItem(int position) {
		return responses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResponseViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			view = View.inflate(context, R.layout.list_response_new, null);
			holder = new ResponseViewHolder();
			holder.avatar = (CircleImageView) view.findViewById(R.id.touxiang);
			holder.name = (TextView) view.findViewById(R.id.mingzi);
			holder.signature = (TextView) view.findViewById(R.id.qianming);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.place = (TextView) view.findViewById(R.id.perent);
			view.setTag(holder);
		} else {
			holder = (ResponseViewHolder) view.getTag();
		}
		// A non-null Quote.ID marks a reply to another reply. Only then are the quote line and the
		// highlighted name shown.
		if (responses.get(position).Quote.ID != null) {
			String qiangge = null;
			// Content is split at its first colon only (limit 2), so "Tom:hi:there" gives "Tom"
			// and "hi:there". The part before the colon becomes the highlighted name, followed by
			// a full-width colon. Without any colon, "@" plus the quoted user's name is
			// highlighted instead.
			if (responses.get(position).Content.split(":", 2).length > 1) {
				String[] dik = responses.get(position).Content.split(":", 2);
				qiangge = context.getString(R.string.reply)+"<font color='#f16509'>" + dik[0]
						+ "：</font>" + dik[1];
			} else {
				qiangge = context.getString(R.string.reply)+"<font color='#f16509'>" + "@"
						+ responses.get(position).Quote.UserName + "："
						+ "</font>"
						+ responses.get(position).Content;
			}
			holder.signature.setText(Html.fromHtml(qiangge));
			holder.place.setVisibility(View.VISIBLE);
			// The quoted text drops whatever precedes its first colon and is shown after "@", the
			// quoted user's name and an ASCII colon. For example, quote content "X:ok" from user
			// Ann becomes "@Ann:ok".
			if (responses.get(position).Quote.Content.split(":", 2).length > 1) {
				String[] response = responses.get(position).Quote.Content
						.split(":", 2);
				String things = "<font color='#f16509'>" + "@"
						+ responses.get(position).Quote.UserName + ":"
						+ "</font>" + response[1];
				holder.place.setText(Html.fromHtml(things));
			} else {
				String things = "<font color='#f16509'>" + "@"
						+ responses.get(position).Quote.UserName + ":"
						+ "</font>"
						+ responses.get(position).Quote.Content;
				holder.place.setText(Html.fromHtml(things));
			}
		} else {
			// The quote line is hidden so that a recycled row does not keep a quote from its
			// previous reply.
			holder.place.setVisibility(View.GONE);
			holder.signature.setText(responses.get(position).Content);
		}
		String time = responses.get(position).CreateTime;
		// An empty or null CreateTime is replaced by a "just now" word. The application's locale
		// flags choose it: the Chinese flag is checked first, then the other locale, and English
		// is used otherwise.
		if (TextUtils.isEmpty(responses.get(position).CreateTime)) {
			if (MyApplication.getInstance().isChinaLocale) {
				time = "刚刚";
			} else if (MyApplication.getInstance().isOtherLocale) {
				time = "baru saja";
			} else {
				time = "now";
			}
		}
		holder.time.setText(time);
		holder.name.setText(responses.get(position).UserName);
		ImageLoader.getInstance().displayImage(responses.get(position).Icon, holder.avatar);
		return view;
	}

	class ResponseViewHolder {
		CircleImageView avatar;
		TextView name;
		TextView signature;
		TextView time;
		TextView place;
	}
}
