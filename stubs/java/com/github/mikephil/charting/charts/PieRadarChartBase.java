// Stand-in for MPAndroidChart 2.0.x: PieRadarChartBase, round charts: a centre, a radius and a rotation that a drag turns when rotation is enabled.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class PieRadarChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected float mRotationAngle = 270f;
    protected boolean mRotationEnabled = true;
    private float mLastAngle = Float.NaN;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The angle, in degrees clockwise from three o'clock, where the first slice or spoke starts. */
    public void setRotationAngle(float angle) { mRotationAngle = (angle % 360f + 360f) % 360f; invalidate(); }
    public float getRotationAngle() { return mRotationAngle; }
    public void setRotationEnabled(boolean enabled) { mRotationEnabled = enabled; }

    protected float centerX() {
        return (getWidth() - legendRightWidth()) / 2f;
    }

    protected float centerY() {
        return (getHeight() - legendBelowHeight()) / 2f;
    }

    protected float radius() {
        return Math.max(1f, Math.min(getWidth() - legendRightWidth(), getHeight() - legendBelowHeight()) / 2f - dp(15f));
    }

    /** The angle of the point (x, y) around the centre, in degrees clockwise from three o'clock. */
    protected float angleOf(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
        return (float) ((angle + 360.0) % 360.0);
    }

    protected float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - centerX(), y - centerY());
    }

    @Override
    protected void onDrag(float x, float y) {
        if (!mRotationEnabled) return;
        float angle = angleOf(x, y);
        if (!Float.isNaN(mLastAngle)) setRotationAngle(mRotationAngle + angle - mLastAngle);
        mLastAngle = angle;
    }

    @Override
    protected void onTap(float x, float y) {
        mLastAngle = Float.NaN;
        super.onTap(x, y);
    }
}
