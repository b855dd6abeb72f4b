// Stand-in for MPAndroidChart 2.0.x: RadarChart, a web of spokes (one per x value) and rings (one per y label), with each data set's polygon on it in its colour, filled when asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.Highlight;

public class RadarChart extends PieRadarChartBase<RadarData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float mWebLineWidth = 2.5f;
    private float mWebLineWidthInner = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getYAxis() { return mYAxis; }
    public void setWebLineWidth(float width) { mWebLineWidth = width; }
    public void setWebLineWidthInner(float width) { mWebLineWidthInner = width; }
    public void setWebColor(int color) { mWebColor = color; }
    public void setWebAlpha(int alpha) { mWebAlpha = alpha; }

    private float sliceAngle() {
        return 360f / Math.max(1, mData.getXValCount());
    }

    private float[] point(int xIndex, float share) {
        double angle = Math.toRadians(mRotationAngle + xIndex * sliceAngle());
        float r = radius() * share;
        return new float[] { centerX() + (float) Math.cos(angle) * r, centerY() + (float) Math.sin(angle) * r };
    }

    private float share(float value) {
        float[] range = mYAxis.range(mData.getYMin(null), mData.getYMax(null));
        return Math.max(0f, (value - range[0]) / (range[1] - range[0])) * mPhaseY;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int spokes = mData.getXValCount();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        for (int i = 0; i < spokes; i++) {
            float[] p = point(i, 1f);
            canvas.drawLine(centerX(), centerY(), p[0], p[1], mPaint);
        }
        mPaint.setStrokeWidth(dp(mWebLineWidthInner));
        int rings = mYAxis.getLabelCount();
        for (int ring = 1; ring < rings; ring++) {
            Path web = new Path();
            for (int i = 0; i <= spokes; i++) {
                float[] p = point(i % Math.max(1, spokes), ring / (float) (rings - 1));
                if (i == 0) web.moveTo(p[0], p[1]);
                else web.lineTo(p[0], p[1]);
            }
            canvas.drawPath(web, mPaint);
        }
        for (RadarDataSet set : mData.getDataSets()) {
            Path polygon = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                float[] p = point(e.getXIndex(), share(e.getVal()));
                if (first) polygon.moveTo(p[0], p[1]);
                else polygon.lineTo(p[0], p[1]);
                first = false;
            }
            polygon.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(polygon, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(polygon, mPaint);
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setColor(set.getValueTextColor());
                for (Entry e : set.getYVals()) {
                    float[] p = point(e.getXIndex(), share(e.getVal()));
                    canvas.drawText(set.formatValue(e.getVal()), p[0], p[1] - dp(5f), mTextPaint);
                }
            }
        }
        // Only the x labels are drawn here; the library's RadarChart also draws the y axis's
        // labels along the web, which this stub never does.
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            for (int i = 0; i < spokes; i++) {
                float[] p = point(i, 1.1f);
                canvas.drawText(mData.getXVals().get(i), p[0], p[1], mTextPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (distanceToCenter(x, y) > radius() || mData.getXValCount() == 0) return null;
        float touched = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        int xIndex = Math.round(touched / sliceAngle()) % mData.getXValCount();
        RadarDataSet set = mData.getDataSetByIndex(0);
        return set != null && set.getEntryForXIndex(xIndex) != null ? new Highlight(xIndex, 0) : null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        RadarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        Entry e = set == null ? null : set.getEntryForXIndex(h.getXIndex());
        return e == null ? null : point(e.getXIndex(), share(e.getVal()));
    }
}
