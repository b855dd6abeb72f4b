// Stand-in for MPAndroidChart 2.0.x: BarData, the bar sets of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    private float mGroupSpace = 80f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /** The space between groups of bars, in percent of a bar. */
    public void setGroupSpace(float percent) {
        // Stored as given; the library keeps percent / 100.
        mGroupSpace = percent;
    }

    public float getGroupSpace() {
        return mGroupSpace;
    }
}
