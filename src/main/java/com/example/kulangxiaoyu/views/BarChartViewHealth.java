/*
 * Draws a bar chart of an int array across the display width. Each bar sits in an odd 1/28 slot,
 * with a translucent gray outline of the same slot over the full height. Heights are scaled so the
 * largest value fills the measured height. With no array, or when the largest value is 0, nothing
 * is drawn.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BarChartViewHealth extends View {

    private Paint barPaint, gridPaint;
    private int viewHeight;
    private int viewWidth;
    private Context context;

    private int[] values;

    public BarChartViewHealth(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public BarChartViewHealth(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public BarChartViewHealth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    private Paint createPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        return p;
    }

    private void init() {
        barPaint = createPaint(Color.parseColor("#226E72"));
        gridPaint = createPaint(Color.GRAY);
        // This is the display width, not the view's; every slot position is a fraction of it.
        viewWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public int findMax(int[] values) {
        // Reads values[0] first, so the array needs at least one element.
        int max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > max) {
                max = values[i];
            }
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2);
        // Setting alpha after the color keeps the gray but makes it translucent, at 100 of 255.
        gridPaint.setAlpha(100);
        if (values!=null) {
            int max=findMax(values);
            if(max==0)
                return;
            for (int i = 0; i < values.length; i++) {
                // Bar i spans slots 2i+1 to 2i+2 of 28, leaving an empty slot before each bar. On
                // a 1080 px display bar 0 spans 38 to 77, and 14 bars reach the right edge.
                // Heights use integer math: with max 8, value 3 and height 400, the top is at 400
                // - 150 = 250.
                canvas.drawRect((i*2+1) * viewWidth / 28, viewHeight - values[i] * viewHeight / max, (i*2+2) * viewWidth / 28, viewHeight, barPaint);
                canvas.drawRect((i*2+1) * viewWidth / 28, 0, (i*2+2) * viewWidth / 28, viewHeight, gridPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size becomes the bar scale, while the measured size stays whatever
        // super.onMeasure set.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("onSizeChanged");
    }

    public void setData(int[] values) {
        this.values = values;
        invalidate();
    }

}
