// Stand-in for MPAndroidChart 2.0.x: CombinedData, the x labels of a combined chart and the data of each kind it is given.
package com.github.mikephil.charting.data;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private LineData mLineData;

    public CombinedData(String[] xVals) {
        super(xVals);
    }

    /** The line data's sets join the sets drawn; any earlier line data's sets leave. */
    public void setData(LineData data) {
        if (mLineData != null) {
            mDataSets.removeAll(mLineData.getDataSets());
        }
        mLineData = data;
        mDataSets.addAll(data.getDataSets());
    }

    public LineData getLineData() {
        return mLineData;
    }
}
