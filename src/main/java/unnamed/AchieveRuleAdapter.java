/*
 * Shows a fixed list of ten achievement rules. Each row shows a road name, a score delta and an
 * explanation, taken from three parallel arrays by list position. The constructor resolves the
 * localized strings once from the context's resources. getView reuses row views through a holder
 * stored in each view's tag, then fills the row from the arrays, showing a title instead of a
 * score on the first row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;

/**
 * 成就规则adpater
 */
public class AchieveRuleAdapter extends BaseAdapter {
    private Context context;

    /**
     * roadNames, scoreDeltas and explains are parallel, so index i of each describes row i.
     * getCount uses roadNames.length, so all three must keep the same length (ten here) or getView
     * indexes past the end of the shorter arrays.
     */
    private String[] roadNames;
    private String[] scoreDeltas;
    private String[] explains;

    public AchieveRuleAdapter(Context context) {
        this.context = context;
        roadNames = new String[]{
                context.getResources().getString(R.string.achieve_road1), context.getResources().getString(R.string.achieve_road2), context.getResources().getString(R.string.achieve_road3),
                context.getResources().getString(R.string.achieve_road4), context.getResources().getString(R.string.achieve_road5), context.getResources().getString(R.string.achieve_road6),
                context.getResources().getString(R.string.achieve_road7), context.getResources().getString(R.string.achieve_road8), context.getResources().getString(R.string.achieve_road9),
                context.getResources().getString(R.string.achieve_road10)
        };
        // The deltas are literals rather than resources, so they are not localized. The "+5" at
        // index 0 is never displayed, because row 0 hides the value view.
        scoreDeltas = new String[]{
                "+5", "+1", "+8", "+8", "+5", "+15", "+5", "+50", "+20", "+80"
        };
        explains = new String[]{
                context.getResources().getString(R.string.explain1), context.getResources().getString(R.string.explain2), context.getResources().getString(R.string.explain3),
                context.getResources().getString(R.string.explain4), context.getResources().getString(R.string.explain5), context.getResources().getString(R.string.explain6),
                context.getResources().getString(R.string.explain7), context.getResources().getString(R.string.explain8), context.getResources().getString(R.string.explain9),
                context.getResources().getString(R.string.explain10)
        };
    }

    @Override
    public int getCount() {
        return roadNames.length;
    }

    @Override
    public Object getItem(int position) {
        return roadNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This is a field, not a local, so it only holds the holder of the row bound most recently.
     * Each getView call assigns it before reading it.
     */
    private RuleViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A row is inflated only when the list offers no recycled view. Otherwise the holder saved
        // in the tag is reused, which skips the findViewById lookups.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_rule_explain, null);
            holder = new RuleViewHolder();
            holder.roadView = (TextView) view.findViewById(R.id.item_rule_explain_tv_achieve_road);
            holder.sweatView = (TextView) view.findViewById(R.id.item_rule_explain_tv_sweat);
            holder.explainView = (TextView) view.findViewById(R.id.item_rule_explain_tv_explain);
            holder.sweatTitleView = (TextView) view.findViewById(R.id.item_rule_explain_tv_sweat_title);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RuleViewHolder) view.getTag();
        }
        holder.roadView.setText(roadNames[position]);
        //position 0 keeps only the sweat title, without a sweat value
        if (position != 0) {
            // Both branches set the visibility of both the value and the title views, so a
            // recycled row never keeps the state of the position it showed before.
            holder.sweatView.setVisibility(View.VISIBLE);
            holder.sweatView.setText(scoreDeltas[position]);
            holder.sweatTitleView.setVisibility(View.GONE);
        } else {
            holder.sweatView.setVisibility(View.GONE);
            holder.sweatTitleView.setVisibility(View.VISIBLE);
        }
        holder.explainView.setText(explains[position]);
        return view;
    }

    class RuleViewHolder {
        public TextView roadView;
        public TextView sweatView;
        public TextView sweatTitleView;
        public TextView explainView;
    }
}
