/*
 * Lists topic posts in a ListView, binding each TopicBean.TopicData to a recycled row held by a
 * TopicViewHolder. Each row shows the post text, place, time, reply and like counts, and an avatar
 * loaded by ImageLoader. When the post has photos, the row also shows a grid filled by
 * AlbumGridAdapter. Tapping a photo dims it and starts CheckPhotoActivity with the post's whole
 * photo list and the tapped index. addTopics appends to the list passed into the constructor and
 * refreshes the view.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.beans.TopicBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.NoScrollGridView;
import com.lidroid.xutils.util.LogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor keeps the caller's list itself, so both addTopics and outside changes to
	 * that list alter what the adapter shows.
	 */
	List<TopicBean.TopicData> topics;
    /**
     * Handed on to every AlbumGridAdapter the rows create.
     */
    private int columnCount;

	public TopicAdapter(Context context, List<TopicBean.TopicData> topics,int columnCount) {
		this.context = context;
		this.topics = topics;
		this.columnCount = columnCount;
	}
    private void openPhotoPreview(int position,ArrayList<String> f){
        Intent intent=new Intent(context, CheckPhotoActivity.class);
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("urllist",f);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }
	public void addTopics(List<TopicBean.TopicData> topics) {
		// Grows the shared list in place; notifyDataSetChanged then makes the ListView ask for its
		// rows again.
		this.topics.addAll(topics);
        notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return topics.size() ;
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, not values taken from the topic data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TopicViewHolder viewHolder;
		// Only a fresh row is inflated and has its views looked up; a recycled row reuses the
		// holder stored as its tag.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.list_topic, null);
			viewHolder = new TopicViewHolder();
			viewHolder.avatar = (CircleImageView)convertView.findViewById(R.id.touxiang);
			viewHolder.photoGrid = (NoScrollGridView)convertView.findViewById(R.id.gridView);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.mingzi);
            viewHolder.signature = (TextView) convertView.findViewById(R.id.qianming);
            viewHolder.place = (TextView) convertView.findViewById(R.id.tv_place);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.replyCount = (TextView) convertView.findViewById(R.id.tv_huifu);
            viewHolder.likeCount = (TextView) convertView.findViewById(R.id.tv_zan);
            convertView.setTag(viewHolder);
		}else {
			viewHolder = (TopicViewHolder)convertView.getTag();
		}
        viewHolder.signature.setText(topics.get(position).Content);
        viewHolder.place.setText(topics.get(position).Position);
        viewHolder.time.setText(topics.get(position).CreateTime);
        LogUtils.i("================================================="+topics.get(position).CreateTime);
        viewHolder.replyCount.setText(topics.get(position).responseTotal);
        viewHolder.likeCount.setText(topics.get(position).responseLike);
        // Every row shows the same nickname, read from the stored "name" preference, or empty if
        // that is unset.
        viewHolder.nickname.setText(PrefsUtil.getStringWithDefault(context,"name",""));
        LogUtils.i("~~~~~~~~~"+topics.get(position).Icon);
        ImageLoader.getInstance().displayImage(topics.get(position).Icon, viewHolder.avatar);
        // Both branches set the grid's visibility, so a recycled row that had photos hides its
        // grid for a post without any.
        if (topics.get(position).File!=null&& topics.get(position).File.size()>0){
            for (int i=0;i<topics.get(position).File.size();i++){
                viewHolder.photoGrid.setVisibility(View.VISIBLE);
                // The grid adapter and click listener are rebuilt on each bind, so a recycled grid
                // shows the current post's photos.
                final AlbumGridAdapter albumAdapter = new AlbumGridAdapter(topics.get(position).File, context,columnCount);
                viewHolder.photoGrid.setAdapter(albumAdapter);
                viewHolder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.album_image);
                        albumAdapter.setBrightness(imageView, 0);
                        // The cast needs File to be an ArrayList at runtime; the preview gets the
                        // full list and opens at the tapped index, so tapping the third photo
                        // passes 2.
                        openPhotoPreview(position1, (ArrayList<String>) topics.get(position).File);
                        for (String s : topics.get(position).File) {
                            LogUtils.i(s);
                        }
                    }
                });
            }
        }else{
            viewHolder.photoGrid.setVisibility(View.GONE);
        }
		return convertView;
	}
	/**
	 * Caches one row's view lookups; a single instance is attached to each inflated row as its
	 * tag.
	 */
	class TopicViewHolder{
		CircleImageView avatar;
		NoScrollGridView photoGrid;
        TextView nickname;
        TextView signature;
        TextView place;
        TextView time;
        TextView replyCount;
        TextView likeCount;
	}
}
