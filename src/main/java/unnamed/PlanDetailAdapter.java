/*
 * Lists plan classes dated today or later, one row per class with week, date, title, description
 * and amount. The constructor and setData both pass the incoming list through filterUpcoming,
 * which copies the kept items into the adapter's own list, so later changes to the caller's list
 * are not seen until setData runs again. getView recycles rows through a ViewHolder and hides the
 * top divider on the first row only.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ClassesListData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanDetailAdapter extends BaseAdapter {

	public static String TAG = "PlanDetailSetAdapter";
	private Context context;
	private List<ClassesListData> classes = new ArrayList<ClassesListData>();

	public PlanDetailAdapter(Context context, List<ClassesListData> classes) {
		this.context = context;
        filterUpcoming(classes);
	}

    // Keeps only the classes dated today or later
    private void filterUpcoming(List<ClassesListData> classes) {
        // Clearing first makes setData replace the shown classes rather than append to them.
        this.classes.clear();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < classes.size(); i++) {
            Date d1 = new Date();
            Date d2 = null;
            try {
                // A class whose date does not parse as year-month-day is logged and dropped.
                d2 = sdf2.parse(classes.get(i).getClassDate());
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Both dates are reformatted as eight-digit yyyyMMdd numbers, so a plain numeric
            // comparison orders them by day and ignores the time of day; a class held today equals
            // the current value and is kept.
            long diff = Long.parseLong(sdf.format(d2).toString());
            long time = Long.parseLong(sdf.format(d1).toString());

            if (diff >= time) {
                this.classes.add(classes.get(i));
            }
        }
    }

	public void clear() {
		this.classes.clear();
		notifyDataSetChanged();
	}

	public void setData(List<ClassesListData> classes) {
        filterUpcoming(classes);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.plan_detail_list_item, null);
			holder = new ViewHolder();

			holder.week = (TextView) view.findViewById(R.id.theClassid);
			holder.date = (TextView) view.findViewById(R.id.theDate);
			holder.divider = (View) view.findViewById(R.id.upview);
			holder.title = (TextView) view.findViewById(R.id.classname);
			holder.describe = (TextView) view.findViewById(R.id.classdesc);
			holder.amount = (TextView) view.findViewById(R.id.classvalues);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Applied on every bind, so new and recycled rows both get the typeface.
		holder.amount.setTypeface(MyApplication.getInstance().mTextTypeface);
		
		holder.week.setText(classes.get(i).getWeek());
		holder.date.setText(classes.get(i).getClassDate());
		// Position 0 hides the divider so the list starts without a line above it; other positions
		// must set it visible again because a recycled first row would still have it hidden.
		if(i == 0){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		holder.title.setText(classes.get(i).getTitle());
		holder.describe.setText(classes.get(i).getDescribe());
		holder.amount.setText(classes.get(i).getAmount());
		return view;
	}

	class ViewHolder {
		TextView week;
		TextView date;
		View divider;
		TextView title;
		TextView describe;
		TextView amount;
	}
	
	
}
