/*
 * Lists training sessions grouped by week, one list row per week label, each row showing a target
 * percentage and up to seven session lines of date, duration and hit count. The constructor copies
 * the sessions and builds weekLabels, one "YearWeek,Year" string per run of consecutive sessions
 * from years after 2014. getView then rescans every session for those whose YearWeek and Year join
 * to that label, takes the first match's Percent as the row's figure and fills one line per match.
 * No method here changes histories or weekLabels after the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.CourseInfoBean.info.History;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseWeekAdapter extends BaseAdapter {
    /**
     * Private copy of the constructor's list, so later changes to which sessions the caller's list
     * holds do not change what rows show.
     */
    private List<History> histories = new ArrayList<History>();
    /**
     * One "YearWeek,Year" string per row, e.g. "12,2015"; getCount is its size, and getView shows
     * the part before the comma and matches sessions against the whole string.
     */
    private List<String> weekLabels = new ArrayList<String>();
    private Context context;

    public CourseWeekAdapter(Context context, List<History> histories) {
        this.context = context;
        // The scan below reads the parameter list, which has the same order as this copy.
        this.histories.addAll(histories);
        // Holds the YearWeek of the last label added, starting empty; a session adds a label only
        // when its week differs from this, so only consecutive repeats collapse. Weeks 10, 10, 11,
        // 10 of one year give three labels, the last equal to the first, and getView then gathers
        // the three week-10 sessions under each of those two equal labels.
        String lastDate = "";
        for (int i = 0; i < histories.size(); i++) {
            // Sessions from 2014 or earlier add no label and leave lastDate unchanged;
            // Integer.parseInt throws NumberFormatException if Year is not a whole number. Only
            // YearWeek is compared with lastDate, so consecutive sessions with the same YearWeek
            // but different Years yield one label under the first one's Year.
            if (!histories.get(i).YearWeek.contentEquals(lastDate)
                    && Integer.parseInt(histories.get(i).Year) > 2014) {

                weekLabels.add(histories.get(i).YearWeek + "," + histories.get(i).Year);
                lastDate = histories.get(i).YearWeek;
            }
        }

    }

    @Override
    public int getCount() {
        return weekLabels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's raw "YearWeek,Year" label.
        return weekLabels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseWeekHolder holder;
        if (convertView == null) {
            // Views are looked up once per inflated row and kept in its tag; recycled rows reuse
            // them.
            convertView = View.inflate(context, R.layout.personage_course_item, null);
            holder = new CourseWeekHolder();
            holder.weekText = (TextView) convertView.findViewById(R.id.theWeek);

            holder.targetText = (TextView) convertView.findViewById(R.id.targ_data);
            holder.courseDate0 = (TextView) convertView.findViewById(R.id.course_date0);
            holder.courseDate1 = (TextView) convertView.findViewById(R.id.course_date1);
            holder.courseDate2 = (TextView) convertView.findViewById(R.id.course_date2);
            holder.courseDate3 = (TextView) convertView.findViewById(R.id.course_date3);
            holder.courseDate4 = (TextView) convertView.findViewById(R.id.course_date4);
            holder.courseDate5 = (TextView) convertView.findViewById(R.id.course_date5);
            holder.courseDate6 = (TextView) convertView.findViewById(R.id.course_date6);
            holder.playTime0 = (TextView) convertView.findViewById(R.id.play_time0);
            holder.playTime1 = (TextView) convertView.findViewById(R.id.play_time1);
            holder.playTime2 = (TextView) convertView.findViewById(R.id.play_time2);
            holder.playTime3 = (TextView) convertView.findViewById(R.id.play_time3);
            holder.playTime4 = (TextView) convertView.findViewById(R.id.play_time4);
            holder.playTime5 = (TextView) convertView.findViewById(R.id.play_time5);
            holder.playTime6 = (TextView) convertView.findViewById(R.id.play_time6);
            holder.hitTimes0 = (TextView) convertView.findViewById(R.id.hit_times0);
            holder.hitTimes1 = (TextView) convertView.findViewById(R.id.hit_times1);
            holder.hitTimes2 = (TextView) convertView.findViewById(R.id.hit_times2);
            holder.hitTimes3 = (TextView) convertView.findViewById(R.id.hit_times3);
            holder.hitTimes4 = (TextView) convertView.findViewById(R.id.hit_times4);
            holder.hitTimes5 = (TextView) convertView.findViewById(R.id.hit_times5);
            holder.hitTimes6 = (TextView) convertView.findViewById(R.id.hit_times6);
            holder.weekRow1 = (LinearLayout) convertView.findViewById(R.id.item_week_1);
            holder.weekRow2 = (LinearLayout) convertView.findViewById(R.id.item_week_2);
            holder.weekRow3 = (LinearLayout) convertView.findViewById(R.id.item_week_3);
            holder.weekRow4 = (LinearLayout) convertView.findViewById(R.id.item_week_4);
            holder.weekRow5 = (LinearLayout) convertView.findViewById(R.id.item_week_5);
            holder.weekRow6 = (LinearLayout) convertView.findViewById(R.id.item_week_6);
            holder.weekRow7 = (LinearLayout) convertView.findViewById(R.id.item_week_7);

            convertView.setTag(holder);
        } else {
            holder = (CourseWeekHolder) convertView.getTag();
        }
        holder.weekText.setText(weekLabels.get(position).split(",")[0]);
        // "#0.0" always prints one decimal and at least one integer digit, using the default
        // locale's decimal separator; a new format is built on each call.
        DecimalFormat df = new DecimalFormat("#0.0");
        float target = 0;

        // Sessions of this row's week, in list order; the seven slots below are filled from it by
        // index.
        List<History> labels = new ArrayList<History>();

        for (int i = 0; i < histories.size(); i++) {
            // Matches on the whole "YearWeek,Year" string, so two labels with the same week number
            // in different years stay apart. Every label came from a session, so at least one
            // session matches.
            if (weekLabels.get(position).contentEquals(histories.get(i).YearWeek
                    + "," + histories.get(i).Year)) {
                labels.add(histories.get(i));
                // Re-read on each match but always from labels.get(0), so the figure is the first
                // matching session's Percent; a Percent of "0.75" shows as 75.0.
                target = Float.parseFloat(labels.get(0).Percent);
            }
        }
        holder.targetText.setText(df.format(100 * target));

        // All seven slots are hidden first because a recycled row may still show slots from a week
        // with more sessions; the switch then reveals only the first labels.size() of them.
        holder.weekRow1.setVisibility(View.GONE);
        holder.weekRow2.setVisibility(View.GONE);
        holder.weekRow3.setVisibility(View.GONE);
        holder.weekRow4.setVisibility(View.GONE);
        holder.weekRow5.setVisibility(View.GONE);
        holder.weekRow6.setVisibility(View.GONE);
        holder.weekRow7.setVisibility(View.GONE);

        // Each case shows slots 1 to N and fills text fields 0 to N-1, since the slot layouts are
        // numbered from 1 and their text fields from 0. A week with more than seven matches has no
        // case, so every slot stays hidden; text left in hidden slots from an earlier binding is
        // not seen.
        switch (labels.size()) {
            case 1:
                holder.weekRow1.setVisibility(View.VISIBLE);
                // Date and hit count are shown as their raw strings; duration is parsed and
                // reformatted with df, so "12" shows as 12.0, and non-numeric text throws
                // NumberFormatException.
                holder.courseDate0.setText(labels.get(0).SportDate);
                holder.playTime0.setText(df.format(Float.parseFloat(labels.get(
                        0).SportDuration)));
                holder.hitTimes0.setText(labels.get(0).BattingTimes);

                break;
            case 2:
                holder.weekRow1.setVisibility(View.VISIBLE);
                holder.weekRow2.setVisibility(View.VISIBLE);
                holder.courseDate0.setText(labels.get(0).SportDate);
                holder.playTime0.setText(df.format(Float.parseFloat(labels.get(
                        0).SportDuration)));
                holder.hitTimes0.setText(labels.get(0).BattingTimes);

                // From two sessions up, each extra session fills the next index's fields; the
                // earlier slots are written the same way in every case.
                holder.courseDate1.setText(labels.get(1).SportDate);
                holder.playTime1.setText(df.format(Float.parseFloat(labels.get(
                        1).SportDuration)));
                holder.hitTimes1.setText(labels.get(1).BattingTimes);

                break;
            case 3:
                holder.weekRow1.setVisibility(View.VISIBLE);
                holder.weekRow2.setVisibility(View.VISIBLE);
                holder.weekRow3.setVisibility(View.VISIBLE);
                holder.courseDate0.setText(labels.get(0).SportDate);
                holder.playTime0.setText(df.format(Float.parseFloat(labels.get(
                        0).SportDuration)));
                holder.hitTimes0.setText(labels.get(0).BattingTimes);

                holder.courseDate1.setText(labels.get(1).SportDate);
                holder.playTime1.setText(df.format(Float.parseFloat(labels.get(
                        1).SportDuration)));
                holder.hitTimes1.setText(labels.get(1).BattingTimes);

                holder.courseDate2.setText(labels.get(2).SportDate);
                holder.playTime2.setText(df.format(Float.parseFloat(labels.get(
                        2).SportDuration)));
                holder.hitTimes2.setText(labels.get(2).BattingTimes);
                break;
            case 4:
                holder.weekRow1.setVisibility(View.VISIBLE);
                holder.weekRow2.setVisibility(View.VISIBLE);
                holder.weekRow3.setVisibility(View.VISIBLE);
                holder.weekRow4.setVisibility(View.VISIBLE);
                holder.courseDate0.setText(labels.get(0).SportDate);
                holder.playTime0.setText(df.format(Float.parseFloat(labels.get(
                        0).SportDuration)));
                holder.hitTimes0.setText(labels.get(0).BattingTimes);

                holder.courseDate1.setText(labels.get(1).SportDate);
                holder.playTime1.setText(df.format(Float.parseFloat(labels.get(
                        1).SportDuration)));
                holder.hitTimes1.setText(labels.get(1).BattingTimes);

                holder.courseDate2.setText(labels.get(2).SportDate);
                holder.playTime2.setText(df.format(Float.parseFloat(labels.get(
                        2).SportDuration)));
                holder.hitTimes2.setText(labels.get(2).BattingTimes);

                holder.courseDate3.setText(labels.get(3).SportDate);
                holder.playTime3.setText(df.format(Float.parseFloat(labels.get(
                        3).SportDuration)));
                holder.hitTimes3.setText(labels.get(3).BattingTimes);
                break;
            case 5:
                holder.weekRow1.setVisibility(View.VISIBLE);
                holder.weekRow2.setVisibility(View.VISIBLE);
                holder.weekRow3.setVisibility(View.VISIBLE);
                holder.weekRow4.setVisibility(View.VISIBLE);
                holder.weekRow5.setVisibility(View.VISIBLE);
                holder.courseDate0.setText(labels.get(0).SportDate);
                holder.playTime0.setText(df.format(Float.parseFloat(labels.get(
                        0).SportDuration)));
                holder.hitTimes0.setText(labels.get(0).BattingTimes);

                holder.courseDate1.setText(labels.get(1).SportDate);
                holder.playTime1.setText(df.format(Float.parseFloat(labels.get(
                        1).SportDuration)));
                holder.hitTimes1.setText(labels.get(1).BattingTimes);

                holder.courseDate2.setText(labels.get(2).SportDate);
                holder.playTime2.setText(df.format(Float.parseFloat(labels.get(
                        2).SportDuration)));
                holder.hitTimes2.setText(labels.get(2).BattingTimes);

                holder.courseDate3.setText(labels.get(3).SportDate);
                holder.playTime3.setText(df.format(Float.parseFloat(labels.get(
                        3).SportDuration)));
                holder.hitTimes3.setText(labels.get(3).BattingTimes);

                holder.courseDate4.setText(labels.get(4).SportDate);
                holder.playTime4.setText(df.format(Float.parseFloat(labels.get(
                        4).SportDuration)));
                holder.hitTimes4.setText(labels.get(4).BattingTimes);
                break;
            case 6:
                holder.weekRow1.setVisibility(View.VISIBLE);
                holder.weekRow2.setVisibility(View.VISIBLE);
                holder.weekRow3.setVisibility(View.VISIBLE);
                holder.weekRow4.setVisibility(View.VISIBLE);
                holder.weekRow5.setVisibility(View.VISIBLE);
                holder.weekRow6.setVisibility(View.VISIBLE);
                holder.courseDate0.setText(labels.get(0).SportDate);
                holder.playTime0.setText(df.format(Float.parseFloat(labels.get(
                        0).SportDuration)));
                holder.hitTimes0.setText(labels.get(0).BattingTimes);

                holder.courseDate1.setText(labels.get(1).SportDate);
                holder.playTime1.setText(df.format(Float.parseFloat(labels.get(
                        1).SportDuration)));
                holder.hitTimes1.setText(labels.get(1).BattingTimes);

                holder.courseDate2.setText(labels.get(2).SportDate);
                holder.playTime2.setText(df.format(Float.parseFloat(labels.get(
                        2).SportDuration)));
                holder.hitTimes2.setText(labels.get(2).BattingTimes);

                holder.courseDate3.setText(labels.get(3).SportDate);
                holder.playTime3.setText(df.format(Float.parseFloat(labels.get(
                        3).SportDuration)));
                holder.hitTimes3.setText(labels.get(3).BattingTimes);

                holder.courseDate4.setText(labels.get(4).SportDate);
                holder.playTime4.setText(df.format(Float.parseFloat(labels.get(
                        4).SportDuration)));
                holder.hitTimes4.setText(labels.get(4).BattingTimes);

                holder.courseDate5.setText(labels.get(5).SportDate);
                holder.playTime5.setText(df.format(Float.parseFloat(labels.get(
                        5).SportDuration)));
                holder.hitTimes5.setText(labels.get(5).BattingTimes);
                break;
            // Seven is the largest count handled; sessions fill slots in the order they appear in
            // histories, not sorted by date.
            case 7:
                holder.weekRow1.setVisibility(View.VISIBLE);
                holder.weekRow2.setVisibility(View.VISIBLE);
                holder.weekRow3.setVisibility(View.VISIBLE);
                holder.weekRow4.setVisibility(View.VISIBLE);
                holder.weekRow5.setVisibility(View.VISIBLE);
                holder.weekRow6.setVisibility(View.VISIBLE);
                holder.weekRow7.setVisibility(View.VISIBLE);
                holder.courseDate0.setText(labels.get(0).SportDate);
                holder.playTime0.setText(df.format(Float.parseFloat(labels.get(
                        0).SportDuration)));
                holder.hitTimes0.setText(labels.get(0).BattingTimes);

                holder.courseDate1.setText(labels.get(1).SportDate);
                holder.playTime1.setText(df.format(Float.parseFloat(labels.get(
                        1).SportDuration)));
                holder.hitTimes1.setText(labels.get(1).BattingTimes);

                holder.courseDate2.setText(labels.get(2).SportDate);
                holder.playTime2.setText(df.format(Float.parseFloat(labels.get(
                        2).SportDuration)));
                holder.hitTimes2.setText(labels.get(2).BattingTimes);

                holder.courseDate3.setText(labels.get(3).SportDate);
                holder.playTime3.setText(df.format(Float.parseFloat(labels.get(
                        3).SportDuration)));
                holder.hitTimes3.setText(labels.get(3).BattingTimes);

                holder.courseDate4.setText(labels.get(4).SportDate);
                holder.playTime4.setText(df.format(Float.parseFloat(labels.get(
                        4).SportDuration)));
                holder.hitTimes4.setText(labels.get(4).BattingTimes);

                holder.courseDate5.setText(labels.get(5).SportDate);
                holder.playTime5.setText(df.format(Float.parseFloat(labels.get(
                        5).SportDuration)));
                holder.hitTimes5.setText(labels.get(5).BattingTimes);

                holder.courseDate6.setText(labels.get(6).SportDate);
                holder.playTime6.setText(df.format(Float.parseFloat(labels.get(
                        6).SportDuration)));
                holder.hitTimes6.setText(labels.get(6).BattingTimes);
                break;
        }
        return convertView;
    }

    /**
     * Holds the views of one week row, stored in the row's tag.
     */
    class CourseWeekHolder {
        //每周部分
        TextView weekText;
        /**
         * Shows the first matching session's Percent times 100.
         */
        TextView targetText;

        /**
         * Date text per slot; courseDateK sits in weekRow(K+1), together with playTimeK and
         * hitTimesK.
         */
        TextView courseDate0;
        TextView courseDate1;
        TextView courseDate2;
        TextView courseDate3;
        TextView courseDate4;
        TextView courseDate5;
        TextView courseDate6;

        TextView playTime0;
        TextView playTime1;
        TextView playTime2;
        TextView playTime3;
        TextView playTime4;
        TextView playTime5;
        TextView playTime6;

        TextView hitTimes0;
        TextView hitTimes1;
        TextView hitTimes2;
        TextView hitTimes3;
        TextView hitTimes4;
        TextView hitTimes5;
        TextView hitTimes6;

        /**
         * Slot containers toggled by getView; weekRowN holds the N-th session of the week.
         */
        LinearLayout weekRow1;
        LinearLayout weekRow2;
        LinearLayout weekRow3;
        LinearLayout weekRow4;
        LinearLayout weekRow5;
        LinearLayout weekRow6;
        LinearLayout weekRow7;
    }
}
