// Stand-in for MPAndroidChart 2.0.x: RadarDataSet, the entries of one radar polygon.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<Entry> {

    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
