/*
 * Fills a list with six fixed tasks. Each row takes its name, icon, progress text and sweat reward
 * from four arrays that share one index. getCount uses only the names array, so all four arrays
 * must stay six long. The progress text comes from the TaskBean once, in the constructor, so the
 * rows do not change unless a new adapter is built.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.TaskBean;

public class AchieveAdapter extends BaseAdapter {
	private AchieveViewHolder holder;
	private String[] names; // 名字
	/**
	 * Rewards in row order: position 2 shows "+8". Any change to the number of tasks must change
	 * this array too.
	 */
	private String[] sweatValues = new String[] { "+5", "+1", "+8", "+8", "+2", "+15" };// 汗水值
	private int[] iconIds; // 图标们
	/**
	 * Text is "done/target", built once from the TaskBean. For example, a BattingTimes of 7 gives
	 * "7/20" on row 1.
	 */
	private String[] descriptions; // 成就描述
	private Context context;

	// 构造器中传入数据
	public AchieveAdapter(Context context, TaskBean errDesc) {
		this.context = context;
		names = new String[] {// 任务名字，从strings.xml取值
		context.getResources().getString(R.string.task1),
				context.getResources().getString(R.string.task2),
				context.getResources().getString(R.string.task3),
				context.getResources().getString(R.string.task4),
				context.getResources().getString(R.string.task5),
				context.getResources().getString(R.string.task6) };

		// The icon order must match the order of the names: index 0 is the sign-in icon, and it
		// sits beside task1.
		iconIds = new int[] { R.drawable.ic_task_sign, R.drawable.ic_task_play, R.drawable.ic_task_share,
				R.drawable.ic_task_post, R.drawable.ic_task_praise, R.drawable.ic_task_rank };

		// 任务描述
		descriptions = new String[] { errDesc.errDesc.SignIn + "/1", errDesc.errDesc.BattingTimes + "/20",
				errDesc.errDesc.Share + "/2", errDesc.errDesc.AddTalk + "/2", errDesc.errDesc.AddResponse + "/5",
				errDesc.errDesc.Rank + "/1" };
	}

	@Override
	public int getCount() {
		// The count comes from the names array, so any array shorter than names makes getView
		// throw ArrayIndexOutOfBoundsException.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view. Otherwise the holder saved in
		// the view's tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_achieve_lv, null);
			holder = new AchieveViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_achieve_lv_tv_name);
			holder.unit = (TextView) convertView.findViewById(R.id.item_achieve_lv_tv_unit);
			holder.sweat = (TextView) convertView.findViewById(R.id.item_achieve_lv_tv_sweat);
			convertView.setTag(holder);

		} else {
			holder = (AchieveViewHolder) convertView.getTag();
		}

		holder.name.setText(names[position]);
		// The icon goes on the left of the name and is sized by the drawable's own intrinsic size.
		holder.name.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(iconIds[position]),
				null, null, null);
		holder.unit.setText(descriptions[position]);
		holder.sweat.setText(sweatValues[position]);

		return convertView;
	}

	class AchieveViewHolder {
		public TextView name;
		public TextView unit;
		public TextView sweat;
	}
}
