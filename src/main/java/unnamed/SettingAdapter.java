/*
 * Supplies the rows of one of four settings groups, chosen by the type given to the constructor.
 * Each row is an icon and a title taken from two parallel arrays. Groups 1, 2 and 4 gain an extra
 * row when MyApplication reports a Chinese locale. In group 4 the last row also shows the app's
 * version name and hides its arrow. Both arrays are built only in the constructor, so a locale
 * change needs a new adapter to take effect.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;

public class SettingAdapter extends BaseAdapter {
	private Context context;
	private int[] iconIds;
	private String[] titles;
	/**
	 * type is read again in getView, where it decides whether the version row appears.
	 */
	private int type;

	public SettingAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
		// A type other than 1 to 4 leaves both arrays null, so getCount would throw.
		if (type == 1) {
			// Row counts by type, non-Chinese and Chinese: type 1 has 2 or 3 rows (adding account
			// control), type 2 has 2 or 3, type 3 always has 2, and type 4 has 3 or 4. The added
			// type 4 row, setting9, sits at index 1.
			if (!MyApplication.getInstance().isChinaLocale) {
				this.iconIds = new int[] { R.drawable.ic_setting1,
						R.drawable.ic_setting_week_target };
				this.titles = new String[] {
						ResourceUtils.getString2(context, R.string.setting1),
						ResourceUtils.getString2(context,
								R.string.setting_week_target) };
			} else {
				this.iconIds = new int[] { R.drawable.ic_setting1,
						R.drawable.ic_setting_week_target,
						R.drawable.account_controller };
				this.titles = new String[] {
						ResourceUtils.getString2(context, R.string.setting1),
						ResourceUtils.getString2(context,
								R.string.setting_week_target),
						ResourceUtils.getString2(context,
								R.string.set_accounts_controller) };
			}
		} else if (type == 2) {
			if (!MyApplication.getInstance().isChinaLocale) {
				this.iconIds = new int[] { R.drawable.ic_setting3,
						R.drawable.ic_setting4 };
				this.titles = new String[] {
						ResourceUtils.getString2(context, R.string.setting3),
						ResourceUtils.getString2(context, R.string.setting4) };
			} else {
				this.iconIds = new int[] { R.drawable.ic_setting3,
						R.drawable.ic_setting4, R.drawable.ic_setting5 };
				this.titles = new String[] {
						ResourceUtils.getString2(context, R.string.setting3),
						ResourceUtils.getString2(context, R.string.setting4),
						ResourceUtils.getString2(context, R.string.setting5) };
			}
		} else if (type == 3) {
			this.iconIds = new int[] { R.drawable.ic_setting6,
					R.drawable.ic_setting7 };
			this.titles = new String[] {
					ResourceUtils.getString2(context, R.string.setting6),
					ResourceUtils.getString2(context, R.string.setting7) };
		} else if (type == 4) {
			if (!MyApplication.getInstance().isChinaLocale) {
				this.iconIds = new int[] { R.drawable.ic_setting8,
						R.drawable.ic_setting10, R.drawable.ic_setting11 };
				this.titles = new String[] {
						ResourceUtils.getString2(context, R.string.setting8),
						ResourceUtils.getString2(context, R.string.setting10),
						ResourceUtils.getString2(context, R.string.setting11) };
			} else {
				this.iconIds = new int[] { R.drawable.ic_setting8,
						R.drawable.ic_setting9, R.drawable.ic_setting10,
						R.drawable.ic_setting11 };
				this.titles = new String[] {
						ResourceUtils.getString2(context, R.string.setting8),
						ResourceUtils.getString2(context, R.string.setting9),
						ResourceUtils.getString2(context, R.string.setting10),
						ResourceUtils.getString2(context, R.string.setting11) };
			}
		}
	}

	/**
	 * Reads versionName from this app's own package info. Any failure is printed and returns an
	 * empty string, so the row shows blank text rather than crashing.
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			view = View.inflate(context, R.layout.item_setting2, null);
			holder = new SettingViewHolder();
			holder.iconView = (ImageView) view
					.findViewById(R.id.item_setting2_image);
			holder.titleView = (TextView) view
					.findViewById(R.id.item_setting2_text);
			holder.versionView = (TextView) view
					.findViewById(R.id.item_setting2_tv_version);
			holder.enterView = (ImageView) view
					.findViewById(R.id.enterid);
			view.setTag(holder);
		} else {
			holder = (SettingViewHolder) view.getTag();
		}

		holder.iconView.setImageResource(iconIds[position]);
		holder.titleView.setText(titles[position]);
		// The last index in type 4 is 2 or 3, depending on locale. Using titles.length - 1 picks
		// the version row in both cases; for example, with four rows it is position 3.
		if (type == 4 && position == titles.length - 1) {
			holder.versionView.setVisibility(View.VISIBLE);
			holder.versionView.setText(getVersionName());
			holder.enterView.setVisibility(View.INVISIBLE);
		} else {
			holder.versionView.setVisibility(View.GONE);
		}
		return view;
	}

	class SettingViewHolder {
		public ImageView iconView;
		public TextView titleView;
		public TextView versionView;
		public ImageView enterView;
	}
}
