/*
 * Shows training records under sticky month headers and, through SectionIndexer, lets a
 * fast-scroll index jump between runs of equal entries in the dates list. The constructor computes
 * section start indexes from dates and then section names from those starts; these indexes are
 * used as list positions, so they match rows only when dates follows items one to one. Header ids
 * and header totals come instead from the month of each item's date, with getHeaderView summing
 * Amount and whole Duration over every loaded item in that month. Binding the last record row asks
 * the LoadMoreListener for more data.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.TrainHistoryBean;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrainHistoryAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

	/**
	 * The caller's list, held by reference; row count, rows, headers and monthly totals all read
	 * it at bind time.
	 */
	private List<TrainHistoryBean.ErrDesc> items;
	private LayoutInflater inflater;
	
	/**
	 * One label per row, used only to build the section index; it is read only in the constructor,
	 * so later changes to it do not move sections.
	 */
	private List<String> dates;
	
	private Context context;
	
	/**加载更多的回调，内部有接口*/
	private LoadMoreListener callback;

	/** 分组提取器中的分组信息 */
	private String[] sectionNames;
	/** 分组提取器中的分组具体位置 */
	private int[] sectionPositions;

	/*
	 * 通过数据容器构造适配器
	 */
	public TrainHistoryAdapter(Context context, List<TrainHistoryBean.ErrDesc> items,List<String> dates,LoadMoreListener callback) {
		// sectionPositions must be filled before buildSectionNames runs, because that method looks
		// up each section's label at those indexes.
		inflater = LayoutInflater.from(context);
		this.items=items;
		this.context=context;
		this.dates=dates;
		sectionPositions = computeSectionPositions();
		sectionNames = buildSectionNames();
		//回调监听
		this.callback=callback;
	}
	
	//获取某月的数量总和
	private String getMonthAmount(String month){
		int amount1=0;
		int amount2=0;
		int amount3=0;
		int amount4=0;
		int amount5=0;
		int amount6=0;
		int amount7=0;
		int amount8=0;
		int amount9=0;
		int amount10=0;
		int amount11=0;
		int amount12=0;
		// Walks every item and adds its Amount to the counter for its calendar month; a
		// non-integer Amount makes Integer.parseInt throw.
		for (int i = 0; i < items.size(); i++) {
			if ("1".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount1=amount1+Integer.parseInt(items.get(i).getAmount());
			}
			if ("2".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount2=amount2+Integer.parseInt(items.get(i).getAmount());
			}
			if ("3".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount3=amount3+Integer.parseInt(items.get(i).getAmount());
			}
			if ("4".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount4=amount4+Integer.parseInt(items.get(i).getAmount());
			}
			if ("5".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount5=amount5+Integer.parseInt(items.get(i).getAmount());
			}
			if ("6".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount6=amount6+Integer.parseInt(items.get(i).getAmount());
			}
			if ("7".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount7=amount7+Integer.parseInt(items.get(i).getAmount());
			}
			if ("8".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount8=amount8+Integer.parseInt(items.get(i).getAmount());
			}
			if ("9".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount9=amount9+Integer.parseInt(items.get(i).getAmount());
			}
			if ("10".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount10=amount10+Integer.parseInt(items.get(i).getAmount());
			}
			if ("11".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount11=amount11+Integer.parseInt(items.get(i).getAmount());
			}
			if ("12".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount12=amount12+Integer.parseInt(items.get(i).getAmount());
			}
		}
		// Returns the requested month's sum as text: with two month-3 items of amounts "10" and
		// "5" and a month-4 item of "7", passing "3" returns "15". A label outside "1" to "12" is
		// returned unchanged.
		if ("1".equals(month)) {
			month=""+amount1;
		}else if ("2".equals(month)) {
			month=""+amount2;
		}else if ("3".equals(month)) {
			month=""+amount3;
		}else if ("4".equals(month)) {
			month=""+amount4;
		}else if ("5".equals(month)) {
			month=""+amount5;
		}else if ("6".equals(month)) {
			month=""+amount6;
		}else if ("7".equals(month)) {
			month=""+amount7;
		}else if ("8".equals(month)) {
			month=""+amount8;
		}else if ("9".equals(month)) {
			month=""+amount9;
		}else if ("10".equals(month)) {
			month=""+amount10;
		}else if ("11".equals(month)) {
			month=""+amount11;
		}else if ("12".equals(month)) {
			month=""+amount12;
		}
		return month;
	}
	
	/**
	 * Records the index at which each run of equal consecutive dates starts; for dates A, A, B, B,
	 * C it yields 0, 2 and 4, and an empty list yields an empty array.
	 */
	private int[] computeSectionPositions() {
		String date = null;
		List<Integer> sectionPositions = new ArrayList<Integer>();
		for (int i = 0; i < dates.size(); i++) {
			String currentDate = dates.get(i);
			// The first element both seeds date and records 0, so the equality test below passes
			// for it and index 0 is not added twice.
			if (i == 0) {
				date = dates.get(0);
				sectionPositions.add(0);
			}
			if (!currentDate.equals(date)) {
				sectionPositions.add(i);
			}
			date = currentDate;
		}
		int[] z = new int[sectionPositions.size()];
		for (int i = 0; i < sectionPositions.size(); i++) {
			z[i] = sectionPositions.get(i);
		}
		return z;
	}
	
	//获取几月的时间总和
	private long getMonthDuration(String month){
		long amount1=0;
		long amount2=0;
		long amount3=0;
		long amount4=0;
		long amount5=0;
		long amount6=0;
		long amount7=0;
		long amount8=0;
		long amount9=0;
		long amount10=0;
		long amount11=0;
		long amount12=0;
		// Same monthly scan as getMonthAmount but over Duration, keeping only the text before the
		// first dot: "125.7" adds 125. Each part is parsed as an int and added to a long sum.
		for (int i = 0; i < items.size(); i++) {
			if ("1".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount1=amount1+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("2".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount2=amount2+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("3".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount3=amount3+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("4".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount4=amount4+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("5".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount5=amount5+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("6".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount6=amount6+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("7".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount7=amount7+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("8".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount8=amount8+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("9".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount9=amount9+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("10".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount10=amount10+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("11".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount11=amount11+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
			if ("12".equals(TimeUtils.getMonth(items.get(i).getDate()))) {
				amount12=amount12+Integer.parseInt(items.get(i).getDuration().split("\\.")[0]);
			}
		}
		// Unlike getMonthAmount, a month label outside "1" to "12" yields 0 instead of echoing the
		// label.
		long amount = 0;
		if ("1".equals(month)) {
			amount=amount1;
		}else if ("2".equals(month)) {
			amount=amount2;
		}else if ("3".equals(month)) {
			amount=amount3;
		}else if ("4".equals(month)) {
			amount=amount4;
		}else if ("5".equals(month)) {
			amount=amount5;
		}else if ("6".equals(month)) {
			amount=amount6;
		}else if ("7".equals(month)) {
			amount=amount7;
		}else if ("8".equals(month)) {
			amount=amount8;
		}else if ("9".equals(month)) {
			amount=amount9;
		}else if ("10".equals(month)) {
			amount=amount10;
		}else if ("11".equals(month)) {
			amount=amount11;
		}else if ("12".equals(month)) {
			amount=amount12;
		}else {
			amount=0;
		}
		return amount;
	}
	
	/**
	 * Pairs each start index with its dates entry, so for A, A, B, B, C the names are A, B and C.
	 */
	private String[] buildSectionNames() {
		String[] sectionNames = new String[sectionPositions.length];
		for (int i = 0; i < sectionPositions.length; i++) {
			sectionNames[i] = dates.get(sectionPositions[i]);
		}
		return sectionNames;
	}
	// 根据传入的分组来获取该分组显示的第一行item的位置
	@Override
	public int getPositionForSection(int section) {
		// Out-of-range section indexes are clamped to the first or last section; with starts 0, 2
		// and 4, section 7 returns 4.
		if (section >= sectionPositions.length) {
			section = sectionPositions.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionPositions[section];
	}

	// 传入具体某个item的位置来获取所在的分组
	@Override
	public int getSectionForPosition(int position) {
		// Returns the section just before the first start that lies beyond position: with starts
		// 0, 2 and 4, position 3 stops at 4 and gives 1, while position 4 or more falls through to
		// the last section, 2.
		for (int i = 0; i < sectionPositions.length; i++) {
			if (position < sectionPositions[i]) {
				return i - 1;
			}
		}
		return sectionPositions.length - 1;
	}

	@Override
	public Object[] getSections() {
		return sectionNames;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Rows whose dates share a month number get the same id, so the sticky list puts them
		// under one header; month "3" gives id 3.
		return Long.parseLong(TimeUtils.getMonth(items.get(position).getDate()));
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = inflater.inflate(
					R.layout.traning_history_item_header, parent, false);
			holder.month = (TextView) convertView.findViewById(R.id.month);
			holder.totalBat = (TextView) convertView.findViewById(R.id.tv_total_bat);
			holder.totalDuration = (TextView) convertView.findViewById(R.id.tv_total_daurtion);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		// The header label is the month number followed by the frag_training_date2 string.
		holder.month.setText(TimeUtils.getMonth(items.get(position).getDate())+ResourceUtils.getString2(context, R.string.frag_training_date2));
		// One of these twelve checks matches a month from "1" to "12", and each match rescans all
		// items twice, once for the count and once for the duration. Any other month value leaves
		// the recycled header's totals unchanged.
		if ("1".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("1"));	
			// formatDuration receives the month's summed whole Duration units.
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("1")));
		}
		if ("2".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("2"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("2")));
		}
		if ("3".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("3"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("3")));
		}
		if ("4".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("4"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("4")));
		}
		if ("5".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("5"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("5")));
		}
		if ("6".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("6"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("6")));
		}
		if ("7".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("7"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("7")));
		}
		if ("8".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("8"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("8")));
		}
		if ("9".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("9"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("9")));
		}
		if ("10".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("10"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("10")));
		}
		if ("11".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("11"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("11")));
		}
		if ("12".equals(TimeUtils.getMonth(items.get(position).getDate()))) {
			holder.totalBat.setText(getMonthAmount("12"));	
			holder.totalDuration.setText(TimeUtils.formatDuration(getMonthDuration("12")));
		}
		
		return convertView;
	}
	//头部布局
	class HeaderHolder {
		TextView month;
		TextView totalBat;
		TextView totalDuration;
	}
	/**
	 * Reads items directly, so rows appended to the caller's list appear after the next
	 * notifyDataSetChanged, while sections stay as computed in the constructor.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binds one record row. Binding the last row calls callback.onLoadMore() every time that row
		// is bound, so callback must be non-null and must tolerate repeated calls.
		ContentHolder holder;
		// Row views are created only when convertView is null, with their children cached as the
		// tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ContentHolder();
			convertView = inflater.inflate(
					R.layout.traning_history_item_content, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.desc = (TextView) convertView.findViewById(R.id.item_desc);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.bat = (TextView) convertView.findViewById(R.id.tv_bat);
			holder.maxSpeed = (TextView) convertView.findViewById(R.id.tv_maxspeed);
			holder.duration=(TextView) convertView.findViewById(R.id.tv_daurtion);
			convertView.setTag(holder);
		} else {
			holder = (ContentHolder) convertView.getTag();
		}
		// Logs each row's type under the StickyListAdapter tag every time the row is bound.
		Logger.debug("StickyListAdapter", items.get(position).getType());

		// Types "0" and "1" pick different icons; any other type leaves the recycled icon's
		// previous background.
		if ("0".equals(items.get(position).getType())) {
			holder.icon.setBackgroundResource(R.drawable.tran_history_type_1);
		}else if ("1".equals(items.get(position).getType())) {
			holder.icon.setBackgroundResource(R.drawable.rank_type);
		}
		holder.desc.setText(items.get(position).getTitle());
		// Keeps the second and third dash-separated fields, so a date shaped yyyy-MM-dd shows as
		// MM-dd; a date with fewer than three fields throws here.
		holder.date.setText(items.get(position).getDate().split("-")[1]+"-"+items.get(position).getDate().split("-")[2]);
		// Max speed is shown as stored with "km/h" appended.
		holder.maxSpeed.setText(items.get(position).getMaxSpeed()+"km/h");
		holder.bat.setText(items.get(position).getAmount());
        // Duration drops its fractional part before formatting, so "90.5" is formatted as 90.
        holder.duration.setText(TimeUtils.formatDuration(Long.parseLong(items.get(position).getDuration().split("\\.")[0])));
        
		//当前显示的position是最后一个item，则加载更多
		if(position==items.size()-1)
			callback.onLoadMore();
		return convertView;
	}
	
	/**
	 * Per-row cache of a record row's child views, kept as the row's tag.
	 */
	class ContentHolder {
		ImageView icon;
		TextView desc;
		TextView date;
		TextView bat;
		TextView maxSpeed;
		TextView duration;
	}

	
}
