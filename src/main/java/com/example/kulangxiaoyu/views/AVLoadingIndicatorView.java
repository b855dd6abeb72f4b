/*
 * Hosts an animated loading indicator: attributes pick the indicator type and fill color, and the
 * indicator draws itself with this view's Paint. During construction the indicator is created and
 * given this view as its host. Its animators are first built at the first layout, ended or started
 * again on visibility changes, and cancelled when the view is detached.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.Russia.R;

import unnamed.AnimatedIndicator;
import unnamed.CircleDotsIndicator;

public class AVLoadingIndicatorView extends View{

    int indicatorType;
    int indicatorColor;

    AnimatedIndicator indicator;
    Paint paint;

    private boolean initialized;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        initAttributes(null,0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr);
    }

    private int dpToPx(int dp) {
        // The cast applies to density before the multiply, so a density of 2.75 counts as 2 and 45
        // dp gives 90 px.
        return (int) getContext().getResources().getDisplayMetrics().density * dp;
    }

    /**
     * Picks the size for one dimension. It uses the desired size when unconstrained, the smaller
     * of desired and available under AT_MOST (desired 90, limit 60 gives 60), and the spec size
     * for EXACTLY or any other mode.
     */
    private int measureSize(int desiredSize, int spec) {
        int result;
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, size);
                break;
            case MeasureSpec.EXACTLY:
            default:
                result = size;
        }
        return result;
    }

    private void initAttributes(AttributeSet attributeSet, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.AVLoadingIndicatorView);

        // Index 0 is the indicator type, defaulting to 0; index 1 is the color, defaulting to
        // opaque white.
        indicatorType = a.getInt(0, 0);

        indicatorColor = a.getColor(1, 0xffffffff);
        a.recycle();

        // One Paint is handed to the indicator on every draw; setmIndicatorColor changes its color
        // in place.
        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        createIndicator();
    }
    private void createIndicator() {
        // Type 22 and any other type, including the default 0, map to CircleDotsIndicator, so
        // setHostView and every later call have a non-null indicator.
        switch (indicatorType) {
            case 22:
            default:
                indicator = new CircleDotsIndicator();
                break;
        }
        indicator.setHostView(this);
    }

    void startAnimation(){
        indicator.initAnimators();
    }
    void drawIndicator(Canvas canvas){
        indicator.onDraw(canvas, paint);
    }

    public int getmIndicatorColor() {
        return indicatorColor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animators so they no longer drive a view that has left the window.
        indicator.controlAnimators(AnimatedIndicator.AnimatorAction.CANCEL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag keeps later layout passes from building the animators again; they start only at
        // the first layout.
        if(!initialized){
            initialized = true;
            startAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 45 dp square, which measureSize trims or overrides according to the parent's
        // specs.
        int width = measureSize(dpToPx(45), widthMeasureSpec);
        int height = measureSize(dpToPx(45), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a real change touches the animators, so setting VISIBLE on a view that is already
        // visible does not restart them. GONE or INVISIBLE ends them; any other value starts them.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                indicator.controlAnimators(AnimatedIndicator.AnimatorAction.END);
            } else {
                indicator.controlAnimators(AnimatedIndicator.AnimatorAction.START);
            }
        }
    }

    public void setmIndicatorColor(int color){
        this.indicatorColor = color;
        paint.setColor(color);
        invalidate();
    }
}
