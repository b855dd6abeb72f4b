// Stand-in for MPAndroidChart 2.0.x: LineDataSet, a line's entries and style; setSwingPoint is the app's own addition to the library: it marks where a swing starts and where it peaks.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> {

    private float mCircleSize = 8f;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private boolean mDrawCubic;
    private float mCubicIntensity = 0.2f;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private int mSwingStart = -1;
    private int mSwingPoint = -1;
    private int mSwingPage;
    private int mSwingUnit;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * The radius is stored as given; MPAndroidChart converts it from dp to pixels.
     */
    public void setCircleSize(float size) { mCircleSize = size; }
    public float getCircleSize() { return mCircleSize; }
    public void setCircleColor(int color) { mCircleColor = color; }
    public int getCircleColor() { return mCircleColor; }
    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    public boolean isDrawCirclesEnabled() { return mDrawCircles; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }
    public void setDrawCubic(boolean enabled) { mDrawCubic = enabled; }
    public boolean isDrawCubicEnabled() { return mDrawCubic; }
    public void setCubicIntensity(float intensity) { mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity)); }
    public float getCubicIntensity() { return mCubicIntensity; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
    public int getHighLightColor() { return mHighLightColor; }

    /**
     * Marks a swing on this line: start is the index where the curve starts rising, swing the
     * index of the swing itself; page is the chart page and unit the unit flag (1 or 2) the caller
     * shows the curve in. The chart marks both indexes.
     */
    public void setSwingPoint(int start, int swing, int page, int unit) {
        mSwingStart = start;
        mSwingPoint = swing;
        mSwingPage = page;
        mSwingUnit = unit;
    }

    public int getSwingStart() { return mSwingStart; }
    public int getSwingPoint() { return mSwingPoint; }
    public int getSwingPage() { return mSwingPage; }
    public int getSwingUnit() { return mSwingUnit; }
}
