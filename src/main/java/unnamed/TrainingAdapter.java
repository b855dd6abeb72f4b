/*
 * Lists training plans in a ListView, one TrainingViewHolder per recycled row. getView chooses
 * which panels are visible from the plan's state string and fills a level label from a string
 * array. It then writes participant counts, finished times, class progress and percent into the
 * texts. The percent also drives a progress view scaled to 100, and ImageLoader loads the banner
 * image.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.TraningMainBeans;
import com.example.kulangxiaoyu.views.TransprogressDetail;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public class TrainingAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private List<TraningMainBeans.TraningData> trainings;

	public TrainingAdapter(Context context , List <TraningMainBeans.TraningData> trainings){
		this.context = context;
		this.trainings = trainings;

	}

	@Override
	public int getCount() {
		return trainings.size();
	}

	@Override
	public Object getItem(int i) {
		return trainings.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		TrainingViewHolder viewHolder;

		// Views are looked up once per inflated row; recycled rows get the holder back from the
		// tag.
		if(view == null){
			view = View.inflate(context, R.layout.train_list_item, null);
			viewHolder = new TrainingViewHolder();

			viewHolder.progressBar = (TransprogressDetail)view.findViewById(R.id.progressSc);
			viewHolder.progressLayout = (RelativeLayout)view.findViewById(R.id.jindu_progress);
			viewHolder.alreadyDoLayout = (RelativeLayout)view.findViewById(R.id.already_do);
			viewHolder.alreadyDoLevelLayout = (RelativeLayout)view.findViewById(R.id.already_do_level);
			viewHolder.jinduLayout = (RelativeLayout)view.findViewById(R.id.jindu);
			viewHolder.unclockLayout = (RelativeLayout)view.findViewById(R.id.unclock);
			viewHolder.noCheckLayout = (RelativeLayout)view.findViewById(R.id.No_check);

			viewHolder.stateText = (TextView)view.findViewById(R.id.state);
			viewHolder.nameText = (TextView)view.findViewById(R.id.name);
			viewHolder.bannerImage = (ImageView)view.findViewById(R.id.backgroudbg);
			viewHolder.describeText = (TextView)view.findViewById(R.id.Describe);
			viewHolder.nameJinduText = (TextView)view.findViewById(R.id.name_jindu);
			viewHolder.progressValuesText = (TextView)view.findViewById(R.id.progress_values);
			viewHolder.alreadyDoValuesText = (TextView)view.findViewById(R.id.already_do_values);
			viewHolder.howManyText = (TextView)view.findViewById(R.id.howmany);
			viewHolder.alreadyDoLevelValuesText = (TextView)view.findViewById(R.id.already_do_level_values);
			viewHolder.howManyNoText = (TextView)view.findViewById(R.id.howmany_no);

			view.setTag(viewHolder);
		}else{
			viewHolder = (TrainingViewHolder) view.getTag();
		}

		// Each case sets the name colour and all seven state-dependent views, so a recycled row
		// carries nothing over. Any other value keeps the row's previous visibility, and a null
		// state throws, as any switch on a String does.
		switch (trainings.get(i).getState()) {
            // 没做
		case "0":
			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.stateText.setVisibility(View.GONE);
			viewHolder.progressLayout.setVisibility(View.GONE);
			viewHolder.alreadyDoLayout.setVisibility(View.GONE);
			viewHolder.alreadyDoLevelLayout.setVisibility(View.VISIBLE);
			viewHolder.jinduLayout.setVisibility(View.GONE);
			viewHolder.noCheckLayout.setVisibility(View.VISIBLE);
			viewHolder.unclockLayout.setVisibility(View.GONE);
			break;

            // 做完了
		case "2":
			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.stateText.setVisibility(View.GONE);
			viewHolder.progressLayout.setVisibility(View.GONE);
			viewHolder.alreadyDoLayout.setVisibility(View.VISIBLE);
			viewHolder.alreadyDoLevelLayout.setVisibility(View.VISIBLE);
			viewHolder.jinduLayout.setVisibility(View.GONE);
			viewHolder.noCheckLayout.setVisibility(View.GONE);
			viewHolder.unclockLayout.setVisibility(View.GONE);
			break;

            // 正在做
		case "1":
			// Only the in-progress state shows the state text, the progress and jindu panels and
			// the buff name colour; the other three states all show the level panel.
			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.buff));
			viewHolder.stateText.setVisibility(View.VISIBLE);
			viewHolder.progressLayout.setVisibility(View.VISIBLE);
			viewHolder.alreadyDoLayout.setVisibility(View.GONE);
			viewHolder.alreadyDoLevelLayout.setVisibility(View.GONE);
			viewHolder.jinduLayout.setVisibility(View.VISIBLE);
			viewHolder.noCheckLayout.setVisibility(View.GONE);
			viewHolder.unclockLayout.setVisibility(View.GONE);
			break;

            // 没解锁
		case "-1":
			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.stateText.setVisibility(View.GONE);
			viewHolder.progressLayout.setVisibility(View.GONE);
			viewHolder.alreadyDoLayout.setVisibility(View.GONE);
			viewHolder.alreadyDoLevelLayout.setVisibility(View.VISIBLE);
			viewHolder.jinduLayout.setVisibility(View.GONE);
			viewHolder.noCheckLayout.setVisibility(View.GONE);
			viewHolder.unclockLayout.setVisibility(View.VISIBLE);
			break;
		}

		// Levels "1" to "3" pick entries 0 to 2 of training_detail_level, so "2" shows the second
		// entry; any other level keeps the text the recycled row already had.
		switch (trainings.get(i).getLevel()) {
		case "1":
			viewHolder.alreadyDoLevelValuesText.setText(context.getResources().getStringArray(R.array.training_detail_level)[0]);
			break;

		case "2":
			viewHolder.alreadyDoLevelValuesText.setText(context.getResources().getStringArray(R.array.training_detail_level)[1]);
			break;

		case "3":
			viewHolder.alreadyDoLevelValuesText.setText(context.getResources().getStringArray(R.array.training_detail_level)[2]);
			break;
		}
		// Both join-count texts are filled on every bind, whichever panel is visible, so a change
		// of state needs no extra binding.
		viewHolder.howManyNoText.setText(trainings.get(i).getJoinMember()+context.getString(R.string.training_plan_text11));
		viewHolder.howManyText.setText(trainings.get(i).getJoinMember()+context.getString(R.string.training_plan_text11));
		viewHolder.alreadyDoValuesText.setText(context.getString(R.string.training_plan_text9)+trainings.get(i).getFinishedTimes()+context.getString(R.string.training_plan_text10));
		viewHolder.nameText.setText(trainings.get(i).getName());
		// For example, curClass 3 and totalClass 10 give text2, then "3/10", then text3.
		viewHolder.nameJinduText.setText(context.getString(R.string.training_plan_text2)+trainings.get(i).getCurClass()+"/"+trainings.get(i).getTotalClass()+context.getString(R.string.training_plan_text3));

		viewHolder.progressValuesText.setText(context.getString(R.string.training_plan_text4)+trainings.get(i).getPercent()+"%");
		// With a maximum of 100 the parsed percent maps straight onto the bar, so "45" fills 45 of
		// 100.
		viewHolder.progressBar.setMaxCount(100f);
		viewHolder.progressBar.setCurrentCount(NumberUtils.parseFloat(trainings.get(i).getPercent()));

		ImageLoader.getInstance().displayImage(trainings.get(i).getBanner(), viewHolder.bannerImage);
		return view;
	}

	class TrainingViewHolder{
		private TransprogressDetail progressBar;
		private RelativeLayout progressLayout;
		private RelativeLayout alreadyDoLayout;
		private RelativeLayout noCheckLayout;
		private RelativeLayout alreadyDoLevelLayout;
		private RelativeLayout jinduLayout;
		private RelativeLayout unclockLayout;
		private TextView stateText;
		private TextView nameText;
		private TextView describeText;
		private TextView nameJinduText;
		private ImageView bannerImage;
		private TextView progressValuesText;
		private TextView alreadyDoValuesText;
		private TextView howManyText;
		private TextView howManyNoText;
		private TextView alreadyDoLevelValuesText;

	}

}
