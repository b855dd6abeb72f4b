/*
 * Lists the lessons of a training plan from a list of ClassesListData. Each row shows a lesson
 * number made from its position, a title, a description, a finished mark and an amount value in
 * the app's custom typeface. Views are found once, when the row is inflated, and kept in a holder
 * in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ClassesListData;

import java.util.List;

public class ClassesAdapter extends BaseAdapter {

	private Context context;
	private List<ClassesListData> classes;

	public ClassesAdapter(Context context, List<ClassesListData> classes) {
		this.context = context;
		this.classes = classes;
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassViewHolder classViewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.traning_detail_list_item, null);
			classViewHolder = new ClassViewHolder();

			classViewHolder.classId = (TextView) convertView.findViewById(R.id.theClassid);
			classViewHolder.className = (TextView) convertView.findViewById(R.id.classname);
			classViewHolder.classDesc = (TextView) convertView.findViewById(R.id.classdesc);
			classViewHolder.classValues = (TextView) convertView.findViewById(R.id.classvalues);
			classViewHolder.divider = (View) convertView.findViewById(R.id.viewup);
			convertView.setTag(classViewHolder);
		} else {
			classViewHolder = (ClassViewHolder) convertView.getTag();
		}

		// The divider is shown only for rows after the first one. This adapter never sets it to
		// another state.
		if (position != 0) {
			classViewHolder.divider.setVisibility(View.VISIBLE);
		}

		// The typeface comes from the shared MyApplication instance, so that field must be set
		// before the list binds.
		classViewHolder.classValues.setTypeface(MyApplication.getInstance().mTextTypeface);

		// 第几节
		classViewHolder.classId
				.setText(context.getString(R.string.training_plan_text2) + (position + 1) + context.getString(R.string.training_plan_text3));

		classViewHolder.className.setText(classes.get(position).getTitle());
		classViewHolder.classDesc.setText(classes.get(position).getDescribe());

		// 判断是否完成
		if (classes.get(position).getFinished().contentEquals("0")) {
			// A finished value of exactly "0" means not finished, and any drawable left on a
			// recycled row is cleared.
			classViewHolder.className.setCompoundDrawables(null, null, null, null);
		} else {
			// Any other value counts as finished and shows the selected icon on the left of the
			// title.
			Drawable right = context.getResources().getDrawable(R.drawable.traing_item_selected);
			// 这一步必须要做,否则不会显示.
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			// setCompoundDrawables draws with the drawable's current bounds, which is why the
			// bounds are set from its minimum size just before this call.
			classViewHolder.className.setCompoundDrawables(right, null, null, null);

		}

		// The amount is set as text, so getAmount must return a string or a CharSequence, not an
		// int resource id.
		classViewHolder.classValues.setText(classes.get(position).getAmount());
		return convertView;
	}

	class ClassViewHolder {
		TextView classId;
		TextView className;
		TextView classDesc;
		TextView classValues;
		View divider;
	}

}
