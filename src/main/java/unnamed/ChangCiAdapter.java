/*
 * Lists the sessions of one day. One ChangCiBean holds one shared date string and a dataList with
 * one entry per session. Each row shows that date, the session's start time, its goal count, its
 * duration and its top speed, and the times are formatted through TimeUtils. Views are found again
 * on each bind, and the holder in the tag only keeps the references.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.ChangCiBean;

public class ChangCiAdapter extends BaseAdapter {
	private Context context;

	private ChangCiBean changCi;

	public ChangCiAdapter(Context context, ChangCiBean changCi) {
		this.context = context;
		this.changCi = changCi;
	}

	@Override
	public int getCount() {
		// One row per dataList entry. The shared date is not counted as a row of its own.
		return changCi.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return changCi.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChangCiViewHolder cViewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_changci, null);
			cViewHolder = new ChangCiViewHolder();
			convertView.setTag(cViewHolder);
		} else {
			cViewHolder = (ChangCiViewHolder) convertView.getTag();
		}
		// The view lookups run on every call, not only when the row is inflated, so the holder
		// fields are always taken from the current convertView.
		cViewHolder.date = (TextView) convertView.findViewById(R.id.tv_dateinday);
		// Every row shows the same date, because it is stored once on the bean and not per
		// session.
		cViewHolder.date.setText(changCi.date);
		cViewHolder.hours = (TextView) convertView.findViewById(R.id.tv_dateinhours);

		// startTime and duration both go through TimeUtils.formatTime with false as the second
		// argument.
		cViewHolder.hours.setText(TimeUtils.formatTime(changCi.dataList.get(position).startTime, false));

		cViewHolder.num = (TextView) convertView.findViewById(R.id.tv_changci_num);
		cViewHolder.num.setText(changCi.dataList.get(position).goal + "");
		cViewHolder.totalTime = (TextView) convertView.findViewById(R.id.tv_changci_totaltime);
		cViewHolder.totalTime.setText(TimeUtils.formatTime(changCi.dataList.get(position).duration, false));
		cViewHolder.maxSpeed = (TextView) convertView.findViewById(R.id.tv_changci_maxspeed);
		// maxSpeed is shown as it is, with "km/h" added and no rounding or conversion.
		cViewHolder.maxSpeed.setText(changCi.dataList.get(position).maxSpeed + "km/h");

		return convertView;
	}

	class ChangCiViewHolder {
		TextView date;
		TextView hours;
		TextView num;
		TextView totalTime;
		TextView maxSpeed;

		private ChangCiViewHolder() {
		}
	}

}
