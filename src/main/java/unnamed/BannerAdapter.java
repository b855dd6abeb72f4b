/*
 * Feeds an endlessly scrolling banner carousel. It reports Integer.MAX_VALUE rows and maps each
 * position back onto the banner list with a modulo. Each row shows the banner's icon, loaded
 * through the shared ImageLoader, and its title. A tap opens DataWebActivity with the URL and
 * title from the link list entry at the same wrapped position.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.beans.PrizesBean.errDesc.Banner;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * 轮播图adapter
 * 
 */
public class BannerAdapter extends BaseAdapter {
	private Context context;
	private List<Banner> banners;// 轮播图片
	private List<Banner> bannerLinks;// 轮播图跳转信息
	/**
	 * A single shared field that each getView call overwrites, so it only ever holds the views of
	 * the row bound most recently.
	 */
	private BannerViewHolder holder;

	public BannerAdapter(Context context, List<Banner> Banners,
			List<Banner> bannerLinks) {
		super();
		this.context = context;
		this.banners = Banners;
		this.bannerLinks = bannerLinks;
	}

	@Override
	public int getCount() {
		// The count is effectively endless, so the carousel never reaches an end; for example,
		// position 7 with 3 banners shows banner 1 (7 % 3).
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position boxed as an Integer, not a Banner.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.item_image, null);
			holder = new BannerViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.item_image_iv);
			holder.titleView = (TextView) view.findViewById(R.id.item_image_tv_title);
			view.setTag(holder);
		} else {
			holder = (BannerViewHolder) view.getTag();
		}

		// With a null or empty banner list the row is returned without an image, title or click
		// listener.
		if(banners!=null && banners.size()>0){
			ImageLoader.getInstance().displayImage(banners.get(position % banners.size()).Icon,holder.imageView);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,DataWebActivity.class);
					// The link list is wrapped by its own size, so it is indexed independently of
					// the banner list's length.
					String url=bannerLinks.get(position%bannerLinks.size()).Content;
					String title=bannerLinks.get(position%bannerLinks.size()).Title;
					intent.putExtra("url",url);
					intent.putExtra("title", title);
					// A null or empty URL makes the tap do nothing.
					if (url!=null&&!url.contentEquals(""))
						context.startActivity(intent);
				}
			});
			holder.titleView.setText(banners.get(position % banners.size()).Title);
		}
		return view;
	}

	class BannerViewHolder {
		public ImageView imageView;
		public TextView titleView;
	}
}
