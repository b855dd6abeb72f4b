/*
 * Shows a training history as a two-sided list, one row per session, where consecutive weeks
 * alternate sides. setHistories drops sessions dated before 2015-01-01 and builds weekFlags
 * alongside the list, flipping between 1 and 0 each time YearWeek changes from the previous kept
 * session. getView reads that flag by position to put the session text on the right (1) or left
 * (0), shows the week label only on a week's first row, and draws duration and percent with their
 * numbers enlarged by highlight. setHistories must run before rows are drawn so that weekFlags and
 * histories have the same length.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.CourseInfoBean.info.History;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<History> histories;
    /**
     * Side flag per kept session, index-aligned with histories: 1 puts the session text on the
     * right, 0 on the left. getView reads it by position, so it must hold exactly one entry per
     * history.
     */
    private List<Integer> weekFlags = new ArrayList<Integer>();
    private float weekTotal = 0f;
    private boolean showWeekHeader = true;
    /**
     * Cutoff in milliseconds for setHistories; sessions whose date parses earlier than this are
     * removed.
     */
    private long startTimestamp;

    /**
     * Shared by the constructor and setHistories, so the cutoff and each SportDate are parsed with
     * the same pattern and default time zone and compare consistently.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CourseHistoryAdapter(Context context) {
        this.context = context;
        this.histories = new ArrayList<History>();
        try {
            startTimestamp = dateFormat.parse("2015-01-01").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 突出显示
     */
    private SpannableString highlight(String highlighSubStr, String string) {
        // indexOf takes the first match, so the enlarged span starts where the value's text first
        // appears in string; the callers append the value to the label, so it is present. The size
        // is 18 in density-independent units because the second argument is true, and
        // SPAN_INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at its
        // end.
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true),
                string.indexOf(highlighSubStr), string.indexOf(highlighSubStr)
                + highlighSubStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void setHistories(List<History> histories) {
        // A null list is ignored and the adapter keeps showing its previous rows.
        if (histories != null) {
            this.histories.clear();
            weekFlags.clear();
            for (int i = 0; i < histories.size(); i++) {
                // The first session always starts on side 1; after that the flag flips when
                // YearWeek differs (case-insensitively) from the previous kept session and is
                // copied otherwise. For weeks A, A, B, C, C the flags are 1, 1, 0, 1, 1.
                if (i == 0) {
                    weekFlags.add(1);
                } else {
                    if (!histories.get(i).YearWeek.equalsIgnoreCase(histories
                            .get(i - 1).YearWeek)) {
                        if (weekFlags.get(i - 1) == 1) {
                            weekFlags.add(0);
                        } else {
                            weekFlags.add(1);
                        }
                    } else {
                        weekFlags.add(weekFlags.get(i - 1));
                    }
                }
                long timeTemp = 0;
                try {
                    // If SportDate fails to parse, timeTemp stays 0, which is below the cutoff, so
                    // the session is dropped below.
                    timeTemp = dateFormat.parse(histories.get(i).SportDate)
                            .getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                LogUtils.i("timetemp====" + timeTemp
                        + "=======timeStemp==========" + startTimestamp);
                if (timeTemp < startTimestamp) {
                    // Removes from the caller's list itself, which becomes the adapter's list at
                    // the end; weekFlags.remove(i) takes the int-index overload, so the flag at
                    // the same index goes too.
                    histories.remove(i);
                    weekFlags.remove(i);
                    // Steps back so the session shifted into index i is not skipped and is
                    // compared with the previous kept session. If index 0 is removed, i becomes -1
                    // and the next session restarts at flag 1.
                    i--;
                }
            }
            // Keeps the caller's list reference, not the cleared internal one, so getCount and
            // getView read that list directly.
            this.histories = histories;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the History at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseHistoryHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.item_personal_course, null);
            holder = new CourseHistoryHolder();
            holder.topLine = convertView
                    .findViewById(R.id.item_personal_top_line);
            holder.bottomLine = convertView
                    .findViewById(R.id.item_personal_bottom_line);
            holder.courseLeft = (TextView) convertView
                    .findViewById(R.id.item_personal_tv_course_left);
            holder.courseRight = (TextView) convertView
                    .findViewById(R.id.item_personal_tv_course_right);
            holder.weekLeft = (TextView) convertView
                    .findViewById(R.id.item_personal_tv_week_left);
            holder.weekRight = (TextView) convertView
                    .findViewById(R.id.item_personal_tv_week_right);
            holder.timeLeft = (TextView) convertView
                    .findViewById(R.id.item_personal_tv_time_left);
            holder.timeRight = (TextView) convertView
                    .findViewById(R.id.item_personal_tv_time_right);
            convertView.setTag(holder);
        } else {
            holder = (CourseHistoryHolder) convertView.getTag();
        }
        // The top and bottom connector lines are hidden on the first and last rows so the line
        // does not extend above the first row or below the last.
        if (position == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        History data = histories.get(position);
        // The week label is shown on row 0 and on any row whose YearWeek differs from the row
        // above; this depends only on position and its neighbour, so rows drawn in any scroll
        // order get the same answer.
        if (position == 0) {
            showWeekHeader = true;
        } else if (position > 0
                && !data.YearWeek
                .equalsIgnoreCase(histories.get(position - 1).YearWeek)) {
            weekTotal = Float.parseFloat(data.SportDuration);
            showWeekHeader = true;
        } else {
            weekTotal += Float.parseFloat(data.SportDuration);
            if (position == 0) {
                showWeekHeader = true;
            } else {
                showWeekHeader = false;
            }
        }
        // Percent is scaled by 100 before ProtocolUtils.roundToOneDecimal, so a Percent of "0.5"
        // feeds 50.0 in; SportDuration is rounded without scaling. Float.parseFloat throws
        // NumberFormatException on non-numeric text.
        float playBall = ProtocolUtils.roundToOneDecimal(Float
                .parseFloat(data.Percent) * 100);
        float hitRate = ProtocolUtils.roundToOneDecimal(Float
                .parseFloat(data.SportDuration));
        String rateStr = ResourceUtils.getString2(context,
                R.string.play_ball)
                + String.valueOf(hitRate);
        String playBallStr = ResourceUtils.getString2(
                context, R.string.percent)
                + String.valueOf(playBall) + "%";
        // Each part is highlighted with String.valueOf of the same float that was appended, so the
        // searched text matches the appended digits.
        SpannableString spHitRate = highlight(String.valueOf(hitRate),
                rateStr);
        SpannableString spPlayBall = highlight(String.valueOf(playBall),
                playBallStr);
        SpannableStringBuilder info = new SpannableStringBuilder();
        info.append(spHitRate).append(spPlayBall);

        // Each branch sets all six visibilities before filling text, because a recycled row may
        // come from the other side or carry an INVISIBLE week label from a row that was not a
        // week's first.
        if (weekFlags.get(position) == 1) {
            holder.courseLeft.setVisibility(View.GONE);
            holder.courseRight.setVisibility(View.VISIBLE);
            holder.weekRight.setVisibility(View.GONE);
            holder.weekLeft.setVisibility(View.VISIBLE);
            holder.timeRight.setVisibility(View.GONE);
            holder.timeLeft.setVisibility(View.VISIBLE);

            holder.courseRight.setText(info);
            if (showWeekHeader) {
                holder.weekLeft.setText(ResourceUtils.getString2(
                        context, R.string.Ranking_text1)
                        + data.YearWeek
                        + ResourceUtils.getString2(context,
                        R.string.Ranking_text2));
            } else {
                // INVISIBLE rather than GONE, so the label keeps its space and the row lines up
                // with rows that show it.
                holder.weekLeft.setVisibility(View.INVISIBLE);
            }
            LogUtils.i(data.SportDate);
            // Dashes become slashes, e.g. 2015-03-07 is shown as 2015/03/07.
            holder.timeLeft.setText(data.SportDate.replace("-", "/"));
        } else {
            // Mirror of the branch above: session text on the left, week label and date on the
            // right.
            holder.courseLeft.setVisibility(View.VISIBLE);
            holder.courseRight.setVisibility(View.GONE);
            holder.weekRight.setVisibility(View.VISIBLE);
            holder.weekLeft.setVisibility(View.GONE);
            holder.timeRight.setVisibility(View.VISIBLE);
            holder.timeLeft.setVisibility(View.GONE);

            holder.courseLeft.setText(info);

            if (showWeekHeader) {
                holder.weekRight.setText(ResourceUtils.getString2(
                        context, R.string.Ranking_text1)
                        + data.YearWeek
                        + ResourceUtils.getString2(context,
                        R.string.Ranking_text2));
            } else {
                holder.weekRight.setVisibility(View.INVISIBLE);
            }
            LogUtils.i(data.SportDate);
            holder.timeRight.setText(data.SportDate.replace("-", "/"));
        }
        return convertView;
    }

    /**
     * Caches the row's views in the row's tag so getView does not look them up again on recycled
     * rows.
     */
    class CourseHistoryHolder {
        public TextView courseRight;
        public TextView courseLeft;
        public TextView weekRight;
        public TextView weekLeft;
        public TextView timeRight;
        public TextView timeLeft;
        public View topLine;
        public View bottomLine;
    }
}
