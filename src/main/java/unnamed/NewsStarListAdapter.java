/*
 * Renders news items as rows showing an icon, a title, a "By source | time" line and a view-count
 * line. The list and map passed in are kept by reference. addNews appends into those same
 * collections and refreshes the view, so the caller's collections grow too. getView reuses
 * inflated rows through a holder stored in the view tag.
 */
package unnamed;

import android.content.Context;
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

public class NewsStarListAdapter extends BaseAdapter {
    List<NewsBeanNew.NewsBeanNewData.newsListData> newsList;
    Context context;
    private HttpUtils httpUtils;
    private String placeholder = "" ;
    private boolean enabled = true ;
    Map<String,String> readMarks;

    public NewsStarListAdapter(Context context,List<NewsBeanNew.NewsBeanNewData.newsListData> newsList,Map<String,String> readMarks) {
        this.newsList = newsList;
        this.context = context;
        this.httpUtils = new HttpUtils();
        this.readMarks = readMarks;
    }
    
    /**
     * New items go after the existing ones, so positions already shown keep their items. Read
     * marks whose key is already present are overwritten by putAll. notifyDataSetChanged makes the
     * list view query getCount again and redraw.
     */
    public void addNews(List<NewsBeanNew.NewsBeanNewData.newsListData> newsList,Map<String,String> readMarks) {
    	this.newsList.addAll(newsList) ;
    	this.readMarks.putAll(readMarks) ;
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
		NewsStarViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.news_star_item_new0608, null) ;
			holder = new NewsStarViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.news_img1);
			holder.title = (TextView) convertView.findViewById(R.id.news_title1);
			holder.from = (TextView) convertView.findViewById(R.id.news_from1);
			holder.counts = (TextView) convertView.findViewById(R.id.news_counts1);
			convertView.setTag(holder);
		} else {
			holder = (NewsStarViewHolder) convertView.getTag();
		}
         
		ImageLoader.getInstance().displayImage(newsList.get(position).NewsIcon, holder.image);
		holder.title.setText(newsList.get(position).Title);
		// For example, From "Sports" and PublishTime "09:00" give "By Sports | 09:00".
		holder.from.setText("By " + newsList.get(position).From + " | " + newsList.get(position).PublishTime);
		// The localized label and the count are joined by one space, for example the label
		// followed by " 120".
		holder.counts.setText(context.getString(R.string.information_text1) + " " + newsList.get(position).Times);
		return convertView;
	}

    class NewsStarViewHolder {
    	ImageView image;
    	TextView title;
    	TextView from;
    	TextView counts;
    }
}
