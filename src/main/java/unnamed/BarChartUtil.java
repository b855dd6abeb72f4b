/*
 * Fills and styles an MPAndroidChart BarChart from a list of integers. styleChart makes the chart
 * a static display: touch, drag and scale are off, both Y axes and the legend are hidden, and X
 * labels are drawn on top. It then calls setBarData for six values and animates the chart.
 * setBarData maps index i to an entry with value yValues.get(i) and an X label that is that same
 * value as text. The first call creates the data set; later calls refill the existing one.
 */
package unnamed;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class BarChartUtil {

    /**
     * Reads the first count1 items of yValues, so the list must hold at least that many, or get
     * throws IndexOutOfBoundsException. For example, [30, 45] with count1 2 gives entries (30, x
     * 0) and (45, x 1) with labels "30" and "45".
     */
    public static void setBarData(int count1, List<Integer> yValues, BarChart mChart) {

        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        BarDataSet set1;

        for (int i = 0; i < count1; i++) {
            BarEntry barEntry = new BarEntry(yValues.get(i), i);
            yVals.add(barEntry);
            xValues.add(yValues.get(i) + "");

        }

        // Once the chart holds a data set, later calls keep that first set, give it the new values
        // and labels, and ask the data and chart to recompute and redraw.
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            // Only data set 0 is refilled, so its color, shadow and bar spacing from the first
            // call stay in place.
            set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set1.getYVals().clear();
            set1.getYVals().addAll(yVals);
            mChart.getData().getXVals().clear();
            mChart.getData().getXVals().addAll(xValues);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(yVals, "The year 2017");
            set1.setColor(Color.parseColor("#eb8533"));
            set1.setBarShadowColor(Color.parseColor("#1affffff"));

            set1.setBarSpacePercent(60f);
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(xValues, dataSets);
            data.setValueTextSize(10f);
            data.setValueTextColor(android.R.color.transparent);
            data.setGroupSpace(100f);
            mChart.setData(data);
        }
    }

    public static void styleChart(BarChart mChart, List<Integer> yValues) {

        mChart.setDrawBarShadow(true);
        mChart.setDescription("");

        // if more than 60 entries are displayed in the chart, no values will be drawn
        mChart.setMaxVisibleValueCount(60);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setClickable(false);

        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.TOP);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(false);

        xl.setTextColor(Color.parseColor("#80ffffff"));
        xl.setTextSize(12f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);
        // Both Y axes are fixed at a maximum of 100, so bar heights are scaled against 100 even
        // though neither axis is drawn.
        leftAxis.setAxisMaxValue(100f);


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setAxisMaxValue(100f);


        Legend l = mChart.getLegend();
        // The legend is disabled, so the position, form and size settings below have no visible
        // effect while it stays off.
        l.setEnabled(false);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        // The count is fixed at six, so yValues must hold at least six items.
        setBarData(6, yValues, mChart);

        mChart.animateXY(500, 500);
    }
}
