// Stand-in for MPAndroidChart 2.0.x: RadarData, the polygons of a radar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData extends ChartData<RadarDataSet> {

    public RadarData(List<String> xVals, RadarDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }
}
