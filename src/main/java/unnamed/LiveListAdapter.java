/*
 * Turns a list of live video entries into rows with a banner image, title and date. Each row also
 * gets a label picked by the mode string given to the constructor, so every row of one adapter
 * shares the same label. getView reuses rows through a holder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.VedioLiveBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {

	private Context context ;
	private String mode ;
	private List<VedioLiveBean.LiveBean> items ;
	
	public LiveListAdapter(Context context, List<VedioLiveBean.LiveBean> items ,
			String mode) {
		this.context = context;
		this.mode = mode ;
		this.items = items ;
	}
	
	@Override
	public int getCount() {
		return items.size() ;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveViewHolder mHolder ;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.live_list_item,
					null);
			mHolder = new LiveViewHolder();
			mHolder.image = (ImageView) convertView.findViewById(R.id.live);
			mHolder.label = (TextView) convertView.findViewById(R.id.live_label);
			mHolder.title = (TextView) convertView.findViewById(R.id.live_name);
			mHolder.date = (TextView) convertView.findViewById(R.id.live_date);
			convertView.setTag(mHolder);
		} else {
			mHolder = (LiveViewHolder) convertView.getTag();
		}
		
		// Only "liveNow" and "liveFuture" set the label, and any other mode leaves the existing
		// text. Calling equals on the literal means a null mode falls through instead of throwing.
		if("liveNow".equals(mode)) {
			mHolder.label.setText(ResourceUtils.getString2(this.context,R.string.live_now)) ;
		} else if("liveFuture".equals(mode)) {
		    mHolder.label.setText(ResourceUtils.getString2(this.context,R.string.live_future)) ;
		}
		
		// The banner URL goes to the shared ImageLoader instance, which fills the row's image
		// view.
		ImageLoader.getInstance().displayImage(items.get(position).getBanner(),mHolder.image) ;
		
		mHolder.title.setText(items.get(position).getTitle()) ;
		mHolder.date.setText(items.get(position).getDate()) ;
		
		return convertView;
	}
	
	class LiveViewHolder {
		ImageView image ;
		TextView label ;
		TextView title ;
		TextView date ;
	}
}
