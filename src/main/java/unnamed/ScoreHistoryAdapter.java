/*
 * Lists score history entries. Each row shows the type, a description joined with its creation
 * time, and a signed score colored by direction. The constructor's list is kept by reference, and
 * addScores appends to it and then refreshes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.ScoreHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class ScoreHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<ScoreHistoryBean.ScoreHistoryData> scores = new ArrayList<ScoreHistoryBean.ScoreHistoryData>();
	private ScoreViewHolder holder = null;

	public ScoreHistoryAdapter(Context context, List<ScoreHistoryBean.ScoreHistoryData> scores) {
		// This clears only the initial empty ArrayList, which the next assignment replaces, so the
		// caller's list is left intact.
		this.scores.clear();
		this.context = context;
		this.scores = scores;
	}
	
	public void addScores(List<ScoreHistoryBean.ScoreHistoryData> scores) {
		this.scores.addAll(scores) ;
		notifyDataSetChanged() ;
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_award_listview_new,
					null);
			holder = new ScoreViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.award_stype);
			holder.describe = (TextView) convertView
					.findViewById(R.id.award_name);
			holder.score = (TextView) convertView.findViewById(R.id.award_num);
			convertView.setTag(holder);
		} else {
			holder = (ScoreViewHolder) convertView.getTag();
		}
		
		holder.type.setText(scores.get(position).getType());
		holder.describe.setText(scores.get(position).getDescribe() +" "+ scores.get(position).getCreateTime()) ;
		// The sign defaults to "-". Only a getPlus value of exactly "1" switches it to "+" and to
		// the other color, so score "20" shows "+20" with plus "1" and "-20" otherwise.
		String score = "-" ;
		if(scores.get(position).getPlus().contentEquals("1")) {
			holder.score.setTextColor(context.getResources().getColor(R.color.btn_gray_before)) ;
			score = "+" ;
		} else {
			holder.score.setTextColor(context.getResources().getColor(R.color.buff)) ;
		}
		holder.score.setText(score + scores.get(position).getScore());
		return convertView;
	}

	class ScoreViewHolder {
		TextView type;
		TextView describe;
		TextView score;
	}
}
