/*
 * Shows news as timeline rows with a title, a description, an icon and a time heading. markedIds
 * maps a publish time to the ID of the item that carries the visible heading for that time. A row
 * shows its heading only when its own ID equals that entry. addNews appends items and merges marks
 * into the collections passed to the constructor, then refreshes the view.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.NewsBeanNew;
import com.lidroid.xutils.HttpUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;
import java.util.Map;

public class NewsTimelineAdapter extends BaseAdapter {
    List<NewsBeanNew.NewsBeanNewData.newsListData> newsList;
    Context context;
    private HttpUtils httpUtils;
    private String placeholder = "" ;
    private boolean enabled = true ;
    Map<String,String> markedIds;
    
    public NewsTimelineAdapter(Context context,List<NewsBeanNew.NewsBeanNewData.newsListData> newsList,Map<String, String> markedIds) {
        this.newsList = newsList;
        this.context = context;
        this.httpUtils = new HttpUtils();
        this.markedIds = markedIds;
    }
    
    /**
     * putAll overwrites any publish time already present, so a new batch can move the heading for
     * a shared time to a different item.
     */
    public void addNews(List<NewsBeanNew.NewsBeanNewData.newsListData> newsList,Map<String, String> markedIds) {
    	this.newsList.addAll(newsList) ;
    	this.markedIds.putAll(markedIds) ;
    	notifyDataSetChanged() ;
    }

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimelineViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.newslist, null);
			holder = new TimelineViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.sport_img);
			holder.title = (TextView) convertView.findViewById(R.id.sport_title);
			holder.content = (TextView) convertView.findViewById(R.id.sport_content);
			holder.timeline = (TextView) convertView.findViewById(R.id.timetiao);
			holder.divider = convertView.findViewById(R.id.view_news);
			convertView.setTag(holder);
		} else {
			holder = (TimelineViewHolder) convertView.getTag();
		}
		holder.content.setText(newsList.get(position).Describe) ;
		
		   // For example, with the map {"T1" -> "42"}, an item with ID "42" and time "T1" shows
		   // the heading and hides the divider, while an item with ID "43" at "T1" hides the
		   // heading. TextUtils.equals treats two nulls as equal. Both branches set visibility and
		   // alpha because rows are recycled.
		   if (TextUtils.equals(this.markedIds.get(newsList.get(position).PublishTime), newsList.get(position).ID)) {
	    	   holder.timeline.setVisibility(View.VISIBLE);
	    	   holder.divider.setAlpha(0);
	       } else {
			   holder.timeline.setVisibility(View.GONE); 
			   holder.divider.setAlpha(1);	
	       }	
	    holder.timeline.setText(newsList.get(position).PublishTime);
		
		Log.d("position", "positionTw=========" + position);
		holder.title.setText(newsList.get(position).Title);
		// Clears any picture left over from the row's previous item before the new icon is
		// requested.
		holder.image.setImageResource(R.drawable.transparent) ;
		
		ImageLoader.getInstance().displayImage(newsList.get(position).NewsIcon, holder.image);
		return convertView;
	}

 
    class TimelineViewHolder {
    	ImageView image;
    	TextView title;
    	TextView content;
    	TextView timeline;
		View divider ;
    }
}
