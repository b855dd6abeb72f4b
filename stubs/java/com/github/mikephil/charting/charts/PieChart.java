// Stand-in for MPAndroidChart 2.0.x: PieChart, slices in the data set's colours (a selected one moved out), an optional hole with a ring around it, and the values, as percent when asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class PieChart extends PieRadarChartBase<PieData> {

    private boolean mDrawHole = true;
    private boolean mHoleTransparent;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleColor = Color.argb(100, 255, 255, 255);
    /**
     * Stored only: this stub never draws centre text, unlike the library's PieChart, which draws
     * it in the hole when this is on.
     */
    private boolean mDrawCenterText = true;
    private boolean mUsePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public void setHoleColorTransparent(boolean transparent) { mHoleTransparent = transparent; }
    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) { mHoleRadius = percent; }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; }
    public void setTransparentCircleColor(int color) { mTransparentCircleColor = color; }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return mUsePercentValues; }

    private float innerRadius() {
        return mDrawHole ? radius() * mHoleRadius / 100f : 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        if (set == null) return;
        float sum = set.getYValueSum();
        if (sum <= 0f) return;
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        float inner = innerRadius();
        List<Entry> entries = set.getYVals();
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f * mPhaseY;
            float gap = Math.min(set.getSliceSpace(), sweep);
            float shift = isHighlighted(e.getXIndex(), 0) ? dp(set.getSelectionShift()) : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float sx = cx + (float) Math.cos(mid) * shift;
            float sy = cy + (float) Math.sin(mid) * shift;
            Path slice = new Path();
            slice.arcTo(new RectF(sx - r, sy - r, sx + r, sy + r), angle + gap / 2f, sweep - gap);
            if (inner > 0f) {
                slice.arcTo(new RectF(sx - inner, sy - inner, sx + inner, sy + inner), angle + sweep - gap / 2f, -(sweep - gap));
            } else {
                slice.lineTo(sx, sy);
            }
            slice.close();
            mPaint.setColor(set.getColor(i));
            canvas.drawPath(slice, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            float ring = r * mTransparentCircleRadius / 100f;
            if (ring > inner) {
                Path ringPath = new Path();
                ringPath.setFillType(Path.FillType.EVEN_ODD);
                ringPath.addCircle(cx, cy, ring, Path.Direction.CW);
                ringPath.addCircle(cx, cy, inner, Path.Direction.CW);
                mPaint.setColor(mTransparentCircleColor);
                canvas.drawPath(ringPath, mPaint);
            }
            if (!mHoleTransparent) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, mPaint);
            }
        }
        if (!set.isDrawValuesEnabled()) return;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        angle = mRotationAngle;
        float labelRadius = inner > 0f ? (r + inner) / 2f : r * 0.7f;
        for (Entry e : entries) {
            float sweep = Math.abs(e.getVal()) / sum * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float value = mUsePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
            canvas.drawText(set.formatValue(value), cx + (float) Math.cos(mid) * labelRadius, cy + (float) Math.sin(mid) * labelRadius, mTextPaint);
            angle += sweep;
        }
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        if (set == null) return;
        for (int i = 0; i < set.getEntryCount(); i++) {
            int x = set.getYVals().get(i).getXIndex();
            labels.add(x < mData.getXValCount() ? mData.getXVals().get(x) : "");
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float distance = distanceToCenter(x, y);
        if (set == null || distance > radius() || distance < innerRadius() || set.getYValueSum() <= 0f) return null;
        float touched = ((angleOf(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        for (Entry e : set.getYVals()) {
            float sweep = Math.abs(e.getVal()) / set.getYValueSum() * 360f;
            if (touched >= start && touched < start + sweep) return new Highlight(e.getXIndex(), 0);
            start += sweep;
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        PieDataSet set = mData.getDataSet();
        float start = mRotationAngle;
        for (Entry e : set.getYVals()) {
            float sweep = Math.abs(e.getVal()) / set.getYValueSum() * 360f;
            if (e.getXIndex() == h.getXIndex()) {
                double mid = Math.toRadians(start + sweep / 2f);
                return new float[] { centerX() + (float) Math.cos(mid) * radius() * 0.7f, centerY() + (float) Math.sin(mid) * radius() * 0.7f };
            }
            start += sweep;
        }
        return null;
    }
}
