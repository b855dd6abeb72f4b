// Stand-in for ViewFlow (org.taptwo.android.widget, the fork with auto flow): a horizontal flow of the views an adapter gives, one screen at a time, moved by swiping or, once a() starts it, every time span; a CircleFlowIndicator follows it. Only the views next to the current one are made, so an endless adapter works.
package org.taptwo.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

    private Adapter adapter;
    private int current;
    private int sideBuffer = 2;
    private int timeSpan = 3000;
    private CircleFlowIndicator indicator;
    private final SparseArray<View> shown = new SparseArray<View>();
    private float offset;
    private float downX;
    private float lastX;
    private boolean dragging;
    private boolean autoFlow;
    private ValueAnimator settle;
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    private final Runnable flowNext = new Runnable() {
        @Override
        public void run() {
            if (!autoFlow) {
                return;
            }
            boolean sliding = settle != null && settle.isRunning();
            if (!dragging && !sliding && adapter != null && current + 1 < adapter.getCount()) {
                settleTo(1);
            }
            handler.postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        current = 0;
        rebuild();
    }

    /** How many distinct views the adapter repeats (the dots of the indicator). */
    public void setmSideBuffer(int buffer) {
        sideBuffer = buffer;
        if (indicator != null) {
            indicator.requestLayout();
            indicator.invalidate();
        }
    }

    /** Milliseconds between two moves of the auto flow. */
    public void setTimeSpan(int millis) {
        timeSpan = millis;
    }

    public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    /** Starts the auto flow: every time span the flow moves on by one view. */
    public void a() {
        autoFlow = true;
        handler.removeCallbacks(flowNext);
        handler.postDelayed(flowNext, timeSpan);
    }

    public void stopAutoFlow() {
        autoFlow = false;
        handler.removeCallbacks(flowNext);
    }

    /** The number of distinct views: the side buffer for an adapter that repeats them, else the adapter's count. */
    public int getViewsCount() {
        int count = adapter == null ? 0 : adapter.getCount();
        return sideBuffer > 0 ? Math.min(count, sideBuffer) : count;
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        current = Math.max(0, Math.min(adapter.getCount() - 1, position));
        offset = 0f;
        rebuild();
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    @Override
    public View getSelectedView() {
        return shown.get(current);
    }

    private void rebuild() {
        SparseArray<View> old = shown.clone();
        shown.clear();
        removeAllViewsInLayout();
        if (adapter != null && adapter.getCount() > 0) {
            current = Math.min(current, adapter.getCount() - 1);
            // Only one neighbour on each side is made, whatever the side buffer, unlike ViewFlow,
            // which keeps that many views loaded on each side.
            for (int position = current - 1; position <= current + 1; position++) {
                if (position < 0 || position >= adapter.getCount()) {
                    continue;
                }
                View child = adapter.getView(position, old.get(position), this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
                shown.put(position, child);
            }
        }
        requestLayout();
        invalidate();
        if (indicator != null) {
            indicator.onSwitched(getSelectedView(), current);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(childWidth, childHeight);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < shown.size(); i++) {
            int position = shown.keyAt(i);
            View child = shown.valueAt(i);
            int x = (position - current) * width + (int) offset;
            child.layout(x, 0, x + width, child.getMeasuredHeight());
        }
    }

    private void place() {
        onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            lastX = downX;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float dx = event.getX() - lastX;
                lastX = event.getX();
                boolean hasPrevious = current > 0;
                boolean hasNext = current + 1 < adapter.getCount();
                offset += dx;
                if (!hasPrevious) offset = Math.min(offset, 0f);
                if (!hasNext) offset = Math.max(offset, 0f);
                place();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int width = Math.max(1, getWidth());
                // A swipe moves only when dragged past a third of the width; ViewFlow also snaps
                // on a fast fling, measured with a VelocityTracker.
                if (offset < -width / 3f && current + 1 < adapter.getCount()) {
                    settleTo(1);
                } else if (offset > width / 3f && current > 0) {
                    settleTo(-1);
                } else {
                    settleTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Slides to the next (1), previous (-1) or back to the current view (0). */
    private void settleTo(final int step) {
        if (settle != null) {
            settle.cancel();
        }
        float target = -step * getWidth();
        settle = ValueAnimator.ofFloat(offset, target);
        settle.setDuration(300);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                place();
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    offset = 0f;
                    current += step;
                    rebuild();
                }
            }
        });
        settle.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(flowNext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            handler.removeCallbacks(flowNext);
            handler.postDelayed(flowNext, timeSpan);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
