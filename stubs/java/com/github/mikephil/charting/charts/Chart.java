// Stand-in for MPAndroidChart 2.0.x: Chart, the base of the chart views: keeps the data and settings it is given, draws the data (through the subclass), the description and the legend, animates, and on a tap selects the entry under the finger and tells the listener.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected String mDescription = "Description";
    protected int mDescriptionColor = Color.BLACK;
    protected float mDescriptionTextSize = 9f;
    protected float mDescriptionX = Float.NaN;
    protected float mDescriptionY = Float.NaN;
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected boolean mLogEnabled;
    protected float mExtraLeftOffset;
    protected final Legend mLegend = new Legend();
    protected OnChartValueSelectedListener mSelectionListener;
    protected MarkerView mMarkerView;
    protected Highlight[] mIndicesToHighlight;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;
    protected boolean mMoved;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Takes in changes made to the data: the chart reads it afresh on the next draw. */
    public void notifyDataSetChanged() {
        // This stub only requests a redraw. MPAndroidChart recomputes the axis ranges and the
        // legend in this call, so changes made to the data without calling it are not taken in
        // there.
        invalidate();
    }

    public void setDescription(String description) { mDescription = description == null ? "" : description; invalidate(); }
    public String getDescription() { return mDescription; }
    public void setDescriptionColor(int color) { mDescriptionColor = color; }
    /** Text size in dp. */
    public void setDescriptionTextSize(float size) { mDescriptionTextSize = Math.max(6f, Math.min(16f, size)); }
    /** Where the description's right end sits, in pixels. */
    public void setDescriptionPosition(float x, float y) { mDescriptionX = x; mDescriptionY = y; }
    public void setNoDataTextDescription(String text) { mNoDataTextDescription = text; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    public boolean isHighlightEnabled() { return mHighlightEnabled; }
    /**
     * The coefficient is clamped and stored but never used here, because this stub has no fling.
     * In MPAndroidChart, a flung chart keeps scrolling and slows down by this factor.
     */
    public void setDragDecelerationFrictionCoef(float coef) { mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef)); }
    /**
     * Nothing is logged in this stub. MPAndroidChart writes debug messages to the Android log when
     * this is on.
     */
    public void setLogEnabled(boolean enabled) { mLogEnabled = enabled; }
    /** Extra space left of the chart, in dp. */
    public void setExtraLeftOffset(float offset) { mExtraLeftOffset = offset; }
    public float getExtraLeftOffset() { return mExtraLeftOffset; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mSelectionListener = listener; }
    public void setMarkerView(MarkerView marker) { mMarkerView = marker; }
    public Legend getLegend() { return mLegend; }
    public float getPhaseX() { return mPhaseX; }
    public float getPhaseY() { return mPhaseY; }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    protected boolean isHighlighted(int xIndex, int dataSetIndex) {
        if (mIndicesToHighlight == null) return false;
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) return true;
        }
        return false;
    }

    public void animateX(int durationMillis) {
        animateXY(durationMillis, 0, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.EasingOption.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animateXY(0, durationMillis, Easing.EasingOption.Linear, easing);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY, Easing.EasingOption.Linear, Easing.EasingOption.Linear);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        if (durationMillisX > 0) {
            ValueAnimator animX = ValueAnimator.ofFloat(0f, 1f);
            animX.setDuration(durationMillisX);
            animX.setInterpolator(Easing.getEasingFunctionFromOption(easingX));
            animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhaseX = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mPhaseX = 0f;
            animX.start();
        }
        if (durationMillisY > 0) {
            ValueAnimator animY = ValueAnimator.ofFloat(0f, 1f);
            animY.setDuration(durationMillisY);
            animY.setInterpolator(Easing.getEasingFunctionFromOption(easingY));
            animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhaseY = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mPhaseY = 0f;
            animY.start();
        }
    }

    /** Draws the data into the chart's area. */
    protected abstract void drawData(Canvas canvas);

    /** The entry under this point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where a marker for this highlight points to, in pixels. */
    protected abstract float[] getMarkerPosition(Highlight highlight);

    /** The legend's entries: each data set's label in its colour. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            labels.add(set.getLabel() == null ? "" : set.getLabel());
            colors.add(set.getColor());
        }
    }

    /** The height that a legend below the chart takes. */
    protected float legendBelowHeight() {
        if (!mLegend.isEnabled() || mData == null || mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) return 0f;
        return dp(Math.max(mLegend.getTextSize(), mLegend.getFormSize())) + dp(mLegend.getYOffset()) + dp(mLegend.getYEntrySpace());
    }

    /** The width that a legend right of the chart takes. */
    protected float legendRightWidth() {
        if (!mLegend.isEnabled() || mData == null || mLegend.getPosition() != Legend.LegendPosition.RIGHT_OF_CHART) return 0f;
        List<String> labels = new ArrayList<String>();
        collectLegend(labels, new ArrayList<Integer>());
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        float width = 0f;
        for (String label : labels) width = Math.max(width, mTextPaint.measureText(label));
        return width + dp(mLegend.getFormSize()) + dp(mLegend.getXEntrySpace()) + dp(mLegend.getXOffset());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            if (mNoDataTextDescription != null && !mNoDataTextDescription.isEmpty()) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16f), mTextPaint);
            }
            return;
        }
        drawData(canvas);
        drawMarker(canvas);
        drawDescription(canvas);
        drawLegend(canvas);
    }

    private void drawMarker(Canvas canvas) {
        if (mMarkerView == null || mIndicesToHighlight == null) return;
        for (Highlight h : mIndicesToHighlight) {
            if (h == null) continue;
            DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = set == null ? null : set.getEntryForXIndex(h.getXIndex());
            float[] pos = getMarkerPosition(h);
            if (e != null && pos != null) {
                mMarkerView.refreshContent(e, h.getDataSetIndex());
                mMarkerView.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || mDescription.isEmpty()) return;
        mTextPaint.setColor(mDescriptionColor);
        mTextPaint.setTextSize(dp(mDescriptionTextSize));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        float x = Float.isNaN(mDescriptionX) ? getWidth() - dp(10f) : mDescriptionX;
        float y = Float.isNaN(mDescriptionY) ? getHeight() - dp(10f) - legendBelowHeight() : mDescriptionY;
        canvas.drawText(mDescription, x, y, mTextPaint);
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) return;
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        collectLegend(labels, colors);
        float form = dp(mLegend.getFormSize());
        float space = dp(mLegend.getXEntrySpace());
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        boolean right = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float total = 0f;
        for (String label : labels) total += form + dp(4f) + mTextPaint.measureText(label) + space;
        float x;
        float y;
        if (right) {
            x = getWidth() - legendRightWidth();
            y = dp(10f) + form;
        } else {
            y = getHeight() - dp(mLegend.getYOffset());
            if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT) x = getWidth() - dp(mLegend.getXOffset()) - total;
            else if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER) x = (getWidth() - total) / 2f;
            else x = dp(mLegend.getXOffset());
        }
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors.get(i));
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawRect(x, y - form / 2f - dp(1f), x + form, y - form / 2f + dp(1f), mPaint);
            } else {
                canvas.drawRect(x, y - form, x + form, y, mPaint);
            }
            canvas.drawText(labels.get(i), x + form + dp(4f), y, mTextPaint);
            if (right) {
                y += Math.max(form, dp(mLegend.getTextSize())) + dp(mLegend.getYEntrySpace()) + dp(4f);
            } else {
                x += form + dp(4f) + mTextPaint.measureText(labels.get(i)) + space;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (mMoved || Math.abs(dx) > dp(8f) || Math.abs(dy) > dp(8f)) {
                    mMoved = true;
                    onDrag(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    onTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A drag moved the finger to (x, y); nothing by default. */
    protected void onDrag(float x, float y) {
    }

    /** A tap selects the entry under the finger, or clears the selection, and tells the listener. */
    protected void onTap(float x, float y) {
        if (!mHighlightEnabled) return;
        Highlight h = getHighlightByTouchPoint(x, y);
        boolean same = h != null && isHighlighted(h.getXIndex(), h.getDataSetIndex());
        if (h == null || same) {
            highlightValues(null);
            if (mSelectionListener != null) mSelectionListener.onNothingSelected();
            return;
        }
        highlightValues(new Highlight[] { h });
        if (mSelectionListener != null) {
            Entry e = mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
            mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
        }
    }
}
