/*
 * Shows one list row per week key, each with a week title, a percent and a round progress chart
 * built from the course history entries for that week. For its row, getView builds "YearWeek,Year"
 * for every history entry and keeps the entries that equal the row's week key, in list order. It
 * shows the Percent of the first match and passes all matches to CourseUtil.bindRoundBarWeek. Rows
 * are recycled through a holder kept in each row's tag, and one font loaded in the constructor is
 * applied to the text of every row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.CourseInfoBean;
import com.example.kulangxiaoyu.views.RoundBar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

	/**
	 * Every history entry; each row scans this whole list, so binding cost per row grows with its
	 * size.
	 */
	private List<CourseInfoBean.info.History> histories;
	private Context context;
	/**
	 * Row keys in "week,year" form; they alone decide the row count and order, not the history
	 * list.
	 */
	private List<String> weeks;
	private LayoutInflater inflater;
	private Typeface typeface;

	public CourseListAdapter(Context context, List<CourseInfoBean.info.History> histories,
			List<String> weekList) {
		this.histories = histories;
		this.context = context;
		this.weeks = weekList;
		inflater = LayoutInflater.from(context);

		// Loaded once per adapter from the app assets and reused by every row instead of per bind.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"AkzidenzGrotesk-MediumCond.otf");
	}

	/**
	 * Reads value as a decimal fraction and shows it times 100 with at most one fraction digit in
	 * the default locale, e.g. "0.256" gives "25.6%"; value must parse as a double.
	 */
	private String formatPercent(String value) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(1);

		String percentString = nf.format(Double.parseDouble(value) * 100) + "%";
		return percentString;
	}

	@Override
	public int getCount() {
		// A null week list yields an empty list view rather than a failure.
		return (weeks == null) ? 0 : weeks.size();
	}

	@Override
	public Object getItem(int position) {
		return weeks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder holder;

		String weekPercent = null;

		if (convertView == null) {
			holder = new CourseViewHolder();
			convertView = inflater.inflate(R.layout.item_badminton_course, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_course_title);
			holder.editLabel = (TextView) convertView
					.findViewById(R.id.tv_course_edit);
			holder.planTotal = (TextView) convertView
					.findViewById(R.id.tv_course_plan_total);
			holder.shotTotal = (TextView) convertView
					.findViewById(R.id.tv_course_shot_total);
			holder.bottomBar = (LinearLayout) convertView
					.findViewById(R.id.ll_course_bottom);
			holder.progressChart = (RoundBar) convertView
					.findViewById(R.id.bc_course_roundBarChart);

			// Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}

		holder.planTotal.setTypeface(typeface);
		holder.shotTotal.setTypeface(typeface);
		holder.title.setTypeface(typeface);
		holder.editLabel.setTypeface(typeface);

		// Local list that hides the field; it holds only the entries for this row's week.
		List<CourseInfoBean.info.History> histories = new ArrayList<CourseInfoBean.info.History>();

		// collect the history entries whose "YearWeek,Year" key matches this row's week
		for (int i = 0; i < this.histories.size(); i++) {
			String weekNumber = weeks.get(position);
			String yearweek = this.histories.get(i).YearWeek
					+ "," + this.histories.get(i).Year;
			if (weekNumber.contentEquals(yearweek)) {
				histories.add(this.histories.get(i));
				// Each match reassigns the percent from element 0, so when several entries share a
				// week the first one's Percent is shown.
				if (histories != null)
					weekPercent = histories.get(0).Percent;
			}
		}

		if (histories != null)
			CourseUtil.bindRoundBarWeek(histories, holder.shotTotal,
					holder.progressChart, holder.editLabel);

		holder.planTotal.setText(formatPercent(weekPercent));

		if (MyApplication.getInstance().isChinaLocale) {
			// Only the text before the comma is shown, so a key whose first field is 7 becomes
			// "第7周" or "7th week".
			String cnWeek = weeks.get(position).split(",")[0];
			holder.title.setText("第" + cnWeek + "周");
		} else {
			String enWeek = weeks.get(position).split(",")[0];
			holder.title.setText(enWeek + "th week");
		}

		return convertView;
	}

	class CourseViewHolder {
		TextView title;
		TextView editLabel;
		TextView planTotal;
		TextView shotTotal;
		LinearLayout bottomBar;
		RoundBar progressChart;
	}
}
