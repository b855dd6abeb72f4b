/*
 * Backs a photo-picking grid. Position 0 is always a camera tile with its own view type. Every
 * other position shows its ImageItem through the package's ImageLoader, using both the thumbnail
 * and source paths. Each photo also gets a selected or unselected tag, but when the caller is
 * "PersonaldataActivity" every photo gets the unselected tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.model.ImageItem;

import java.util.List;

/**
 * 选择照片适配器
 */
public class PictureSelectAdapter extends BaseAdapter {
    private Context context;
    private List<ImageItem> images;
    private String caller;
    public PictureSelectAdapter(Context context, List<ImageItem> list,String caller) {
        this.context = context;
        this.images = list;
        this.caller=caller;
        // A null caller is stored as an empty string, which the selection check treats like any
        // caller other than PersonaldataActivity.
        if(caller==null){
        	this.caller="";
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for a position.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types stop the camera tile, whose scale type and layout params are changed,
        // from being recycled into a photo position, and the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 has type 0 and every other position has type 1.
        return position == 0 ? 0 : 1;
    }

    // 每个位置对应的视图
    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	PictureViewHolder holder = null;
        // 如果当前的view是空的，就去加载layout，减少不必要的view的加载
        if (view == null) {
            view = View.inflate(context, R.layout.item_select_picture, null);
            holder = new PictureViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            holder.selectedTagView = (ImageView) view.findViewById(R.id.selected_tag);
            holder.selectedBgView = (TextView) view.findViewById(R.id.image_selected_bg);
            view.setTag(holder);
        } else {
            holder = (PictureViewHolder) view.getTag();
        }

        // The list needs an entry at position 0 as well, though the camera tile never reads its
        // fields.
        ImageItem item = (ImageItem) images.get(position);
        if(position==0){
        	holder.imageView.setImageResource(R.drawable.ic_camera);
        	
        	holder.selectedTagView.setImageDrawable(null);
        	holder.selectedTagView.setVisibility(View.GONE);
        	// The camera icon is drawn unscaled at its own size and centered in the parent
        	// RelativeLayout; -1 is the value RelativeLayout uses for a true rule.
        	holder.imageView.setScaleType(ImageView.ScaleType.MATRIX);
        	RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	param.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        	holder.imageView.setLayoutParams(param);
        }else{
	        ImageLoader.getInstance(context).displayImage(holder.imageView, item.thumbnailPath,
	                item.sourcePath);
	        // 是否已选择
	        if (item.isSelected&&!"PersonaldataActivity".equals(caller)) {
	        	holder.selectedTagView.setImageDrawable(context.getResources().getDrawable(R.drawable.select_picture_yes));
	        	holder.selectedTagView.setVisibility(View.VISIBLE);
	        }else{
	        	holder.selectedTagView.setImageDrawable(context.getResources().getDrawable(R.drawable.select_picture_no));
	        	holder.selectedTagView.setVisibility(View.VISIBLE);
	        }
        }
        return view;
    }
    static class PictureViewHolder {
    	private ImageView imageView;
    	private ImageView selectedTagView;
    	private TextView selectedBgView;
    }

}
