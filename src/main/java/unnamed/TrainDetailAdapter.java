/*
 * Feeds a RecyclerView with training videos, each row showing a thumbnail loaded by ImageLoader
 * and a title. onCreateViewHolder and onBindViewHolder forward to inflateViewHolder and bindItem,
 * and one layout serves every view type. A listener registered through setOnItemClickListener
 * receives the clicked row view and its position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.model.TrainDetailVedio;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class TrainDetailAdapter extends RecyclerView.Adapter {
	private List<TrainDetailVedio> vedios;
	private Context context;
	/**
	 * Must be set before rows are bound, because bindItem attaches a click handler only to rows
	 * bound while this is non-null.
	 */
	private OnItemClickListener listener;

	public TrainDetailAdapter(Context context, List<TrainDetailVedio> vedios){
		this.context = context;
		this.vedios = vedios;
	}

	@Override
	public int getItemCount() {
		return vedios.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		TrainDetailViewHolder holder = (TrainDetailViewHolder) viewHolder;
		bindItem(holder, i);
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}

	public void bindItem(final TrainDetailViewHolder holder, final int position){
		if(listener != null){
			// The handler reads the field when clicked, so a replacement listener set later is the
			// one called; the position it passes is fixed at bind time.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener != null){
						listener.onItemClick(holder.itemView, position);
					}
				}
			});
		}
		ImageLoader.getInstance().displayImage(vedios.get(position).getTmb(), holder.image);
		holder.videoName.setText(vedios.get(position).getTitle());
	}

	public TrainDetailViewHolder inflateViewHolder(ViewGroup parent, int viewType){
		// Inflating with the parent but attachToRoot false gives the item the parent's layout
		// params while leaving it to the RecyclerView to add the item.
		return new TrainDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.tran_detail_item, parent, false));
	}

	class TrainDetailViewHolder extends RecyclerView.ViewHolder{
		ImageView image;
		TextView videoName;


		public TrainDetailViewHolder(View itemView) {
			super(itemView);
			image = (ImageView)itemView.findViewById(R.id.img);
			videoName = (TextView)itemView.findViewById(R.id.vedio_name);
		}

	}

	public interface OnItemClickListener{
		public void onItemClick(View view, int position);
	}
}
