// Stand-in for MPAndroidChart 2.0.x: LineRadarDataSet, what line and radar data sets share (line width, fill).
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {

    protected Integer mFillColor;
    protected int mFillAlpha = 85;
    protected boolean mDrawFilled;
    protected float mLineWidth = 1f;

    public LineRadarDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    /** The fill colour, the line colour while none is set. */
    public int getFillColor() {
        return mFillColor != null ? mFillColor : getColor();
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setLineWidth(float width) {
        // The width is stored as given; MPAndroidChart limits it and converts it from dp to
        // pixels.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
