/*
 * Configures an MPAndroidChart LineChart to draw two smoothed, filled series against day labels 1
 * to days. setupChart styles the chart and its axes and installs a selection listener, then calls
 * setChartData. setChartData parses both string lists into entries and builds one styled set per
 * list through createDataSet. xLabels is static and shared: setChartData rewrites it and the
 * listener reads it to post a ListItem on the EventBus, so it holds the labels of the chart most
 * recently set up through this class.
 */
package unnamed;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

//双折线图的工具类
public class DualLineChartUtils {

    /**
     * Labels "1" to "count" from the latest setChartData; the listener looks up a selected entry's
     * x index here.
     */
    static ArrayList<String> xLabels;

    private static LineDataSet createDataSet(ArrayList<Entry> values,
            boolean target, LineChart mChart) {

        // The empty label is never visible because setupChart turns the legend off.
        LineDataSet set1 = new LineDataSet(values, "");

        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setCircleColor(Color.WHITE);
        set1.setHighLightColor(Color.rgb(244, 117, 117));

        // target picks the colour for both the line and the fill (chosen again below), so the two
        // series differ only by colour.
        if (target) {

            set1.setColor(Color.parseColor("#4fd8e2"));
        } else {
            set1.setColor(Color.parseColor("#e48a34"));
        }
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        // A fill alpha of 100 out of 255 keeps the area under each line partly see-through, so the
        // overlapping series remain visible.
        set1.setFillAlpha(100);
        set1.setValueTextColor(Color.parseColor("#1affffff"));
        if (target) {
            set1.setFillColor(Color.parseColor("#4fd8e2"));
        } else {
            set1.setFillColor(Color.parseColor("#e48a34"));
        }

        return set1;
    }

    /**
     * Both lists need at least count entries, and each entry must parse as a float or
     * Float.valueOf throws. For example, l1 = ["12.5","30"] with count 2 gives entries (12.5, 0)
     * and (30, 1).
     */
    private static void setChartData(int count, float range, LineChart mChart,
            List<String> l1, List<String> l2) {

        xLabels = new ArrayList<String>();
        for (int i = 0; i < count; i++) {

            // i + 1 makes the labels one-based, so x index 0 is labelled "1".
            xLabels.add(i + 1 + "");
        }
        ArrayList<Entry> data_01 = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) (Float.valueOf(l1.get(i)));
            data_01.add(new Entry(val, i));
        }

        ArrayList<Entry> data_02 = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) (Float.valueOf(l2.get(i)));
            data_02.add(new Entry(val, i));
        }

        List<LineDataSet> sets;

        // create a data object with the datasets
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {

            // l2 gets the target colour and l1 the other. l1's set is added first, so it is drawn
            // beneath l2's set.
            LineDataSet lineDataSet_01 = createDataSet(data_02, true, mChart);

            LineDataSet lineDataSet_02 = createDataSet(data_01, false, mChart);

            sets = new ArrayList<LineDataSet>();

            sets.add(lineDataSet_02);
            sets.add(lineDataSet_01);

            // When the chart already has data, new LineData replaces it and notifyDataSetChanged
            // makes the chart recompute its bounds.
            LineData data = new LineData(xLabels, sets);
            mChart.setData(data);
            mChart.notifyDataSetChanged();

        } else {

            // First-time path: this is the same pairing and order as above, plus a value text size
            // and a fixed visible window.
            LineDataSet set1 = createDataSet(data_02, true, mChart);

            LineDataSet set2 = createDataSet(data_01, false, mChart);

            sets = new ArrayList<LineDataSet>();
            sets.add(set2);
            sets.add(set1);

            LineData data = new LineData(xLabels, sets);
            data.setValueTextSize(9f);

            // set data
            mChart.setData(data);
            mChart.setData(data);
            // Minimum and maximum are both 10, so exactly ten x positions show at once, and more
            // days must be reached by dragging.
            mChart.setVisibleXRange(10f, 10f);
        }
    }

    /**
     * days is passed on as count, so l1 and l2 each need at least days entries.
     */
    public static void setupChart(LineChart mChart, Context context, int days,
            List<String> l1, List<String> l2) {

        mChart.offsetTopAndBottom(20);

        // no description text
        mChart.setDescription("");

        mChart.setMinimumWidth(0);

        mChart.getExtraLeftOffset();

        // A small negative extra offset pulls the content slightly toward the left edge.
        mChart.setExtraLeftOffset((float) -0.5);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        // Only horizontal scaling is allowed, which keeps the fixed 0 to 300 Y range in place
        // while the user zooms.
        mChart.setScaleYEnabled(false);
        mChart.setScaleXEnabled(true);

        //双指缩放时X轴和Y轴不同时缩放
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex,
                    Highlight highlight) {
                // The entry's x index maps straight into xLabels; for example, index 0 posts the
                // label "1".
                int value = e.getXIndex();
                EventBus.getDefault().post(new ListItem(xLabels.get(value), 43, 43));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#80ffffff"));
        xAxis.setGridColor(Color.parseColor("#15ffffff"));
        xAxis.setAxisLineColor(Color.parseColor("#15ffffff"));

        xAxis.setAxisLineWidth(0f);
        xAxis.setGridLineWidth(1f);

        YAxis leftAxis = mChart.getAxisLeft();
        // The left axis draws grid lines but no numbers, so the values are only read from the line
        // shapes.
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);

        // The Y range is fixed at 0 to 300 whatever the data, so values above 300 fall outside the
        // axis.
        leftAxis.setAxisMaxValue(300);
        leftAxis.setAxisMinValue(-0f);

        {
            // controlling left side of y axis
            leftAxis.setTextColor(Color.parseColor("#80ffffff"));
            leftAxis.setGridColor(Color.parseColor("#15ffffff"));
            leftAxis.setAxisLineColor(Color.parseColor("#15ffffff"));
            leftAxis.setAxisLineWidth(0f);
            leftAxis.setGridLineWidth(1f);
        }

        YAxis rightAxis = mChart.getAxisRight();
        // Disabling the right axis leaves only the left axis's grid.
        rightAxis.setEnabled(false);

        // Data is set only after the axes are configured; 100 is passed as range.
        setChartData(days, 100, mChart, l1, l2);

        mChart.getLegend().setEnabled(false);

        // Both axes animate in over 2000 ms.
        mChart.animateXY(2000, 2000);

        // invalidate requests a redraw with the new settings and data.
        mChart.invalidate();
    }
}
