/*
 * Lists a user's own posts with time, place, optional text and either one image or a grid of
 * thumbnails. getView formats the creation time for the app's locale setting and styles its first
 * word through SpannableUtil. It then picks the image layout by file count: one file uses the
 * single ImageView and hides the grid, while two or more fill a three-column grid through
 * PhotoGridAdapter. A tap on either opens CheckPhotoActivity with the post's full URL list and the
 * tapped index. Rows are recycled through a holder in the view tag, so each bind resets the
 * visibility and images it may have changed before.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.UserMainTrendsBean;
import com.example.kulangxiaoyu.views.NoScrollGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class TrendsListAdapter extends BaseAdapter {

    private Context context;
    private List<UserMainTrendsBean.TrendsData> trends;
    /**
     * Fallback width used when no context is given; otherwise replaced by the display width.
     */
    private int screenWidth = 1080;
    private boolean expanded = false;
    /**
     * Three fifths of the screen width when a context exists, e.g. 1080 px gives 648; stays 1
     * without a context.
     */
    private int thumbnailSize = 1;
    /**
     * Shared by all rows but reassigned on every bind before it is read, so it carries nothing
     * from one row to the next.
     */
    private int columns;
    private int maxWidth;

    public TrendsListAdapter(Context context, List<UserMainTrendsBean.TrendsData> trands, int maxWidth) {
        this.context = context;
        this.trends = trands;
        if (this.context != null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // Display width in pixels, read once at construction.
            screenWidth = wm.getDefaultDisplay().getWidth();
            thumbnailSize = screenWidth * 3 / 5;
        }
        this.maxWidth = maxWidth;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getCount() {
        return trends.size();
    }

    @Override
    public Object getItem(int position) {
        return trends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TrendsViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.trands_person_item, null);
            holder = new TrendsViewHolder();
            holder.postTime = (TextView) convertView
                    .findViewById(R.id.trands_posttime);
            holder.position = (TextView) convertView
                    .findViewById(R.id.trands_position);
            holder.comment = (TextView) convertView
                    .findViewById(R.id.trands_comment);

            holder.photoGrid = (NoScrollGridView) convertView
                    .findViewById(R.id.trands_photo);
            holder.singleImage = (ImageView) convertView
                    .findViewById(R.id.album_image);
            convertView.setTag(holder);
        } else {
            holder = (TrendsViewHolder) convertView.getTag();
        }

        // final so the click listeners below keep this row's entry after the view is reused.
        final UserMainTrendsBean.TrendsData trend = trends.get(position);
        if (MyApplication.getInstance().isChinaLocale) {
            // formatTime gets a locale tag string; the first space-separated word and the whole
            // string then go to SpannableUtil.createSizedSpan with 30.
            String localeTime = NumberUtils.formatTime(trend.CreateTime,
                    "isChinese");
            SpannableString spanTime = SpannableUtil.createSizedSpan(
                    localeTime.split(" ")[0], localeTime, 30);
            holder.postTime.setText(spanTime);

            if (TextUtils.isEmpty(trend.CreateTime)) {
            }

        } else {
            String localeTime2 = NumberUtils.formatTime(trend.CreateTime,
                    "isEn");
            SpannableString spanTime2 = SpannableUtil.createSizedSpan(
                    localeTime2.split(" ")[0], localeTime2, 30);
            holder.postTime.setText(spanTime2);
        }

        holder.position.setText(trend.Position);

        // Null or empty content hides the comment view so the row leaves no blank text line.
        if (TextUtils.isEmpty(trend.Content)) {
            holder.comment.setVisibility(View.GONE);
        } else {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(trend.Content);
        }

        // Cleared first so a recycled row never shows the previous post's image.
        holder.singleImage.setImageResource(R.drawable.transparent);
        // File must be non-null here; an empty list hides both image views in the else branch.
        if (trend.File.size() > 0) {
            holder.photoGrid.setVisibility(View.VISIBLE);
            // One file gives one column and any other count gives three, e.g. 5 files fill rows of
            // 3 and 2.
            switch (trend.File.size()) {
                case 1:
                    columns = 1;
                    break;
                default:
                    columns = 3;
                    break;
            }
            holder.photoGrid.setNumColumns(columns);

            // 72 dp converted to device pixels, e.g. 216 px at a density of 3; used for the single
            // image and for each grid thumbnail.
            int imageSize = DensityUtils.dpToPx(context, 72.0F);

            if (trend.File.size() == 1) {
                holder.photoGrid.setVisibility(View.GONE);
                holder.singleImage.setImageResource(R.drawable.transparent);
                holder.singleImage.setVisibility(View.VISIBLE);
                final ViewGroup.LayoutParams layoutParams = holder.singleImage.getLayoutParams();

                // the image url carries its size as "width=...&height=..." parameters
                NumberUtils
                        .logValue(trend.File.get(0).substring(
                                trend.File.get(0).indexOf("width=") + 6,
                                trend.File.get(0).indexOf("width=") + 10));
                // Width is read as exactly four characters after "width=", e.g.
                // "...width=1080&height=720" yields "1080", and height as everything after
                // "height=", here "720"; both are only handed to NumberUtils.logValue and do not
                // change the layout.
                NumberUtils
                        .logValue(trend.File.get(0).substring(
                                trend.File.get(0).indexOf("height=") + 7,
                                trend.File.get(0).length()));

                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // These replace the WRAP_CONTENT values just set, so the single image ends up an
                // imageSize square.
                layoutParams.width = imageSize;
                layoutParams.height = imageSize;

                holder.singleImage.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage(trend.File.get(0), holder.singleImage);
                // The single image is element 0 of the list, so the preview opens at index 0.
                holder.singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoPreview(0, (ArrayList<String>) trend.File);
                    }
                });
            } else {
                holder.singleImage.setVisibility(View.GONE);
                // A new PhotoGridAdapter per bind keeps a recycled grid in step with this post's
                // files.
                holder.photoGrid.setAdapter(new PhotoGridAdapter(
                        context, trend.File, imageSize));
            }

            // Set in both branches even though a one-file post hides the grid; this listener's
            // position is the tapped grid index and hides the row position.
            holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    openPhotoPreview(position, (ArrayList<String>) trend.File);
                }
            });
        } else {
            holder.singleImage.setVisibility(View.GONE);
            holder.photoGrid.setVisibility(View.GONE);
        }

        return convertView;

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity; the
     * viewer gets the URLs under "urllist" and the start index under "position".
     */
    private void openPhotoPreview(int position,
                                  ArrayList<String> imageUrlList) {
        Intent intent = new Intent(context, CheckPhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra(
                "urllist", imageUrlList);
        intent.putExtra("position", position);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    class TrendsViewHolder {
        public TextView postTime;
        public TextView position;
        public TextView comment;
        public GridView photoGrid;
        ImageView singleImage;
    }
}
