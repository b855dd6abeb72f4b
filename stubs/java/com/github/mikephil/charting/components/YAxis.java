// Stand-in for MPAndroidChart 2.0.x: YAxis, a y axis's settings and the range it spans.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mAxisDependency;
    private int mLabelCount = 6;
    private boolean mStartAtZero = true;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private ValueFormatter mValueFormatter;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() { return mAxisDependency; }
    public void setLabelCount(int count) { mLabelCount = Math.max(2, Math.min(25, count)); }
    public int getLabelCount() { return mLabelCount; }
    public void setStartAtZero(boolean startAtZero) { mStartAtZero = startAtZero; }
    public boolean isStartAtZeroEnabled() { return mStartAtZero; }
    public void setAxisMinValue(float min) { mCustomAxisMin = min; }
    public void resetAxisMinValue() { mCustomAxisMin = Float.NaN; }
    public float getAxisMinValue() { return mCustomAxisMin; }
    public void setAxisMaxValue(float max) { mCustomAxisMax = max; }
    public float getAxisMaxValue() { return mCustomAxisMax; }
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return mValueFormatter; }

    /** The range [min, max] this axis spans for data from dataMin to dataMax. */
    public float[] range(float dataMin, float dataMax) {
        float min = !Float.isNaN(mCustomAxisMin) ? mCustomAxisMin : (mStartAtZero ? Math.min(0f, dataMin) : dataMin);
        float max = !Float.isNaN(mCustomAxisMax) ? mCustomAxisMax : dataMax + Math.abs(dataMax - min) * 0.1f;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[] { min, max };
    }

    public String getFormattedLabel(float value) {
        // With no formatter, a value within 0.001 of a whole number shows no decimals (2.0004
        // gives "2") and any other shows one (2.46 gives "2.5"); MPAndroidChart picks the decimals
        // from the spacing between labels.
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value) : String.format(java.util.Locale.US, Math.abs(value - Math.round(value)) < 1e-3 ? "%.0f" : "%.1f", value);
    }
}
