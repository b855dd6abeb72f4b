// Stand-in for MPAndroidChart 2.0.x: BarLineChartBase, charts with an x axis and two y axes: draws grid, axes, labels, lines (with fill, circles, values, swing marks) and bars in each data set's colour; a drag scrolls when fewer x values are visible than there are.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoom;
    protected boolean mDrawGridBackground = true;
    protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
    protected boolean mDrawBorders;
    protected int mMaxVisibleCount = 100;
    protected boolean mHighlightPerDrag = true;
    protected boolean mDrawBarShadow;
    protected float mVisibleXRangeMin = Float.NaN;
    protected float mVisibleXRangeMax = Float.NaN;
    /** The first x index shown. */
    protected float mScrollX;
    protected final RectF mContent = new RectF();
    private float mLastDragX = Float.NaN;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public YAxis getAxis(YAxis.AxisDependency dependency) { return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    /**
     * The scale and pinch-zoom flags set here and below are stored but never read in this stub, so
     * the chart never zooms. MPAndroidChart scales the chart with pinch gestures when these flags
     * are on.
     */
    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = enabled; mScaleYEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { mGridBackgroundColor = color; }
    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
    /**
     * This flag is never read in this stub. In MPAndroidChart, when it is on, dragging over the
     * chart moves the highlight along the data.
     */
    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDrag = enabled; }

    /** At least min and at most max x values are shown at once; the rest is reached by dragging. */
    public void setVisibleXRange(float min, float max) {
        mVisibleXRangeMin = min;
        mVisibleXRangeMax = max;
        invalidate();
    }

    protected int xCount() {
        return Math.max(1, mData.getXValCount());
    }

    protected float visibleCount() {
        float count = xCount();
        return Float.isNaN(mVisibleXRangeMax) ? count : Math.max(1f, Math.min(count, mVisibleXRangeMax));
    }

    protected boolean hasBars() {
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set instanceof BarDataSet) return true;
        }
        return false;
    }

    /** The width one x step takes. */
    protected float xStep() {
        float visible = visibleCount();
        return hasBars() ? mContent.width() / visible : mContent.width() / Math.max(1f, visible - 1f);
    }

    protected float xToPixel(float xIndex) {
        return mContent.left + (xIndex - mScrollX + (hasBars() ? 0.5f : 0f)) * xStep();
    }

    protected int pixelToXIndex(float x) {
        float index = (x - mContent.left) / xStep() + mScrollX - (hasBars() ? 0.5f : 0f);
        return Math.max(0, Math.min(xCount() - 1, Math.round(index)));
    }

    /** The [min, max] that this axis spans for the current data. */
    protected float[] axisRange(YAxis.AxisDependency dependency) {
        boolean any = false;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getAxisDependency() == dependency && set.getEntryCount() > 0) any = true;
        }
        YAxis.AxisDependency of = any ? dependency : null;
        return getAxis(dependency).range(mData.getYMin(of), mData.getYMax(of));
    }

    protected float yToPixel(float value, YAxis.AxisDependency dependency) {
        float[] range = axisRange(dependency);
        float share = (value - range[0]) / (range[1] - range[0]) * mPhaseY;
        return mContent.bottom - share * mContent.height();
    }

    private float maxLabelWidth(YAxis axis) {
        float[] range = axisRange(axis.getAxisDependency());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        return Math.max(mTextPaint.measureText(axis.getFormattedLabel(range[0])), mTextPaint.measureText(axis.getFormattedLabel(range[1])));
    }

    protected void computeContent() {
        float pad = dp(10f);
        float left = pad + dp(mExtraLeftOffset);
        float right = pad + legendRightWidth();
        float top = pad;
        float bottom = pad + legendBelowHeight();
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) left += maxLabelWidth(mAxisLeft) + dp(mAxisLeft.getXOffset());
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) right += maxLabelWidth(mAxisRight) + dp(mAxisRight.getXOffset());
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float labelHeight = dp(mXAxis.getTextSize()) + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) top += labelHeight;
            else bottom += labelHeight;
        }
        mContent.set(left, top, Math.max(left + 1f, getWidth() - right), Math.max(top + 1f, getHeight() - bottom));
    }

    @Override
    protected void drawData(Canvas canvas) {
        computeContent();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
        }
        int save = canvas.save();
        canvas.clipRect(mContent.left - dp(4f), mContent.top - dp(16f), mContent.right + dp(4f), mContent.bottom + dp(4f));
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        int barSets = 0;
        for (DataSet<? extends Entry> set : sets) if (set instanceof BarDataSet) barSets++;
        int barIndex = 0;
        for (int i = 0; i < sets.size(); i++) {
            DataSet<? extends Entry> set = sets.get(i);
            if (set instanceof BarDataSet) drawBars(canvas, (BarDataSet) set, i, barIndex++, barSets);
        }
        for (int i = 0; i < sets.size(); i++) {
            DataSet<? extends Entry> set = sets.get(i);
            if (set instanceof LineDataSet) drawLine(canvas, (LineDataSet) set, i);
        }
        canvas.restoreToCount(save);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float[] range = axisRange(axis.getAxisDependency());
        int count = axis.getLabelCount();
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < count; i++) {
            // Labels here split the axis range into equal parts. MPAndroidChart rounds the label
            // step to a nice number, so its labels can differ from these.
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = mContent.bottom - mContent.height() * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = left ? mContent.left - dp(axis.getXOffset()) : mContent.right + dp(axis.getXOffset());
                canvas.drawText(axis.getFormattedLabel(value), x, y + dp(axis.getTextSize()) / 3f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled() && axis.getAxisLineWidth() > 0f) {
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        List<String> labels = mData.getXVals();
        int step = mXAxis.getSpaceBetweenLabels() + 1;
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        int first = Math.max(0, (int) Math.floor(mScrollX));
        int last = Math.min(labels.size() - 1, (int) Math.ceil(mScrollX + visibleCount()));
        for (int i = first - first % step; i <= last; i += step) {
            if (i < first) continue;
            float x = xToPixel(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = labels.get(i);
                float half = mTextPaint.measureText(label) / 2f;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(half, Math.min(getWidth() - half, x));
                float y = top ? mContent.top - dp(mXAxis.getYOffset()) : mContent.bottom + dp(mXAxis.getYOffset()) + dp(mXAxis.getTextSize());
                canvas.drawText(label, x, y, mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled() && mXAxis.getAxisLineWidth() > 0f) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            float y = top ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }

    /** Entries drawn under the x animation: those up to the animated share of the x values. */
    protected boolean withinPhase(Entry e) {
        return e.getXIndex() <= (xCount() - 1) * mPhaseX + 1e-3f;
    }

    private void drawLine(Canvas canvas, LineDataSet set, int index) {
        List<Entry> entries = set.getYVals();
        YAxis.AxisDependency dep = set.getAxisDependency();
        Path path = new Path();
        boolean started = false;
        float firstX = 0f;
        float lastX = 0f;
        for (Entry e : entries) {
            if (!withinPhase(e)) break;
            float x = xToPixel(e.getXIndex());
            float y = yToPixel(e.getVal(), dep);
            if (!started) {
                path.moveTo(x, y);
                firstX = x;
                started = true;
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        if (!started) return;
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(lastX, mContent.bottom);
            fill.lineTo(firstX, mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        boolean values = set.isDrawValuesEnabled() && entries.size() <= mMaxVisibleCount;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        for (Entry e : entries) {
            if (!withinPhase(e)) break;
            float x = xToPixel(e.getXIndex());
            float y = yToPixel(e.getVal(), dep);
            if (set.isDrawCirclesEnabled() && set.getCircleSize() > 0f) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
            }
            if (values) canvas.drawText(set.formatValue(e.getVal()), x, y - dp(5f), mTextPaint);
            if (e.getXIndex() == set.getSwingStart() || e.getXIndex() == set.getSwingPoint()) {
                mPaint.setColor(set.getHighLightColor());
                canvas.drawCircle(x, y, dp(4f), mPaint);
            }
            if (set.isHighlightEnabled() && isHighlighted(e.getXIndex(), index)) {
                mPaint.setColor(set.getHighLightColor());
                canvas.drawRect(x - dp(0.5f), mContent.top, x + dp(0.5f), mContent.bottom, mPaint);
            }
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set, int index, int barIndex, int barSets) {
        float slot = xStep();
        float barWidth = slot * (1f - set.getBarSpace()) / barSets;
        YAxis.AxisDependency dep = set.getAxisDependency();
        float zero = Math.max(mContent.top, Math.min(mContent.bottom, yToPixel(0f, dep)));
        boolean values = set.isDrawValuesEnabled() && set.getEntryCount() <= mMaxVisibleCount;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getYVals().get(i);
            if (!withinPhase(e)) break;
            float left = xToPixel(e.getXIndex()) - slot / 2f + slot * set.getBarSpace() / 2f + barIndex * barWidth;
            if (mDrawBarShadow) {
                mPaint.setColor(set.getBarShadowColor());
                canvas.drawRect(left, mContent.top, left + barWidth, mContent.bottom, mPaint);
            }
            float y = yToPixel(e.getVal(), dep);
            mPaint.setColor(set.isHighlightEnabled() && isHighlighted(e.getXIndex(), index) ? set.getBarShadowColor() : set.getColor(i));
            canvas.drawRect(left, Math.min(y, zero), left + barWidth, Math.max(y, zero), mPaint);
            if (values) canvas.drawText(set.formatValue(e.getVal()), left + barWidth / 2f, Math.min(y, zero) - dp(4f), mTextPaint);
        }
    }

    @Override
    protected void onDrag(float x, float y) {
        // This stub only scrolls horizontally, and only when fewer x values are shown than exist.
        // MPAndroidChart pans through its view matrix once the chart is zoomed in, in both
        // directions.
        if (!mDragEnabled || visibleCount() >= xCount()) {
            mLastDragX = Float.NaN;
            return;
        }
        if (!Float.isNaN(mLastDragX)) {
            float max = xCount() - visibleCount();
            mScrollX = Math.max(0f, Math.min(max, mScrollX - (x - mLastDragX) / xStep()));
            invalidate();
        }
        mLastDragX = x;
    }

    @Override
    protected void onTap(float x, float y) {
        mLastDragX = Float.NaN;
        super.onTap(x, y);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mContent.isEmpty()) computeContent();
        int xIndex = pixelToXIndex(x);
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            DataSet<? extends Entry> set = sets.get(i);
            Entry e = set.getEntryForXIndex(xIndex);
            if (e == null || !set.isHighlightEnabled()) continue;
            float distance = Math.abs(yToPixel(e.getVal(), set.getAxisDependency()) - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        Entry e = set == null ? null : set.getEntryForXIndex(h.getXIndex());
        if (e == null) return null;
        return new float[] { xToPixel(e.getXIndex()), yToPixel(e.getVal(), set.getAxisDependency()) };
    }
}
