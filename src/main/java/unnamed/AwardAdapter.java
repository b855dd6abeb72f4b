/*
 * Shows eight fixed reward tasks in a list. Each row's name, icon, progress and sweat reward come
 * from arrays that share one index. It builds rows in the same way as the six-task achievement
 * list, but adds an invite task and a first-login task and uses newer icons and another row
 * layout. The progress values are read from the TaskBean once, in the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.TaskBean;

public class AwardAdapter extends BaseAdapter {
	/**
	 * Reset on every getView call, so it is only a short-lived reference to the current row's
	 * holder.
	 */
	private AwardViewHolder holder;
	// 任务名字
	private String[] names;
	// 任务值
	private String[] sweatValues = new String[] { "+5", "+1", "+8", "+8", "+2", "+15", "+5", "+50" };
	// 成就图标
	private int[] iconIds;
	// 成就描述
	private String[] descriptions;

	private Context context;

	// 构造器中传入数据
	public AwardAdapter(Context context, TaskBean errDesc) {
		this.context = context;

		// Eight names, so sweatValues, iconIds and descriptions must each hold eight entries too.
		// getCount uses this array's length.
		names = new String[] { context.getResources().getString(R.string.task1),
				context.getResources().getString(R.string.task2), context.getResources().getString(R.string.task3),
				context.getResources().getString(R.string.task4), context.getResources().getString(R.string.task5),
				context.getResources().getString(R.string.task6), context.getResources().getString(R.string.task7),
				context.getResources().getString(R.string.task8) };
		// The position in this array matches the names: index 6 is the invite icon and index 7 is
		// the first-login icon.
		iconIds = new int[] { R.drawable.ic_task_sign_new, R.drawable.ic_task_play_new, R.drawable.ic_task_share_new,
				R.drawable.ic_task_post_new, R.drawable.ic_task_praise_new, R.drawable.ic_task_rank_new,
				R.drawable.ic_task_invite_new, R.drawable.ic_task_frist_new };
		// Most entries show "done/target", for example Share 1 gives "1/2". The invite row adds
		// the fixed suffix "/X" in place of a number.
		descriptions = new String[] { errDesc.errDesc.SignIn + "/1", errDesc.errDesc.BattingTimes + "/20",
				errDesc.errDesc.Share + "/2", errDesc.errDesc.AddTalk + "/2", errDesc.errDesc.AddResponse + "/5",
				errDesc.errDesc.Rank + "/1", errDesc.errDesc.Invite + "/X", errDesc.errDesc.FirstLogin + "/1" };
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_award_new, null);
			holder = new AwardViewHolder();
			// The row layout reuses the achievement list's view ids, so item_award_new must
			// declare these same ids or the holder fields come back null.
			holder.name = (TextView) convertView.findViewById(R.id.item_achieve_lv_tv_name);
			holder.unit = (TextView) convertView.findViewById(R.id.item_achieve_lv_tv_unit);
			holder.sweat = (TextView) convertView.findViewById(R.id.item_achieve_lv_tv_sweat);
			convertView.setTag(holder);

		} else {
			holder = (AwardViewHolder) convertView.getTag();
		}

		holder.name.setText(names[position]);
		holder.name.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(iconIds[position]),
				null, null, null);
		holder.unit.setText(descriptions[position]);
		holder.sweat.setText(sweatValues[position]);

		return convertView;
	}

	class AwardViewHolder {
		public TextView name;
		public TextView unit;
		public TextView sweat;
	}
}
