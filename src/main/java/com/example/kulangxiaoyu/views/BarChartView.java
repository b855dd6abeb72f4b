/*
 * Draws a wide bar chart of Data speeds: one gray bar per entry, with the bar at highlightIndex
 * drawn again in green on top. Each Speed string is parsed as an int, and bar heights are scaled
 * so the largest speed fills the view height. Bar slots are one fifteenth of the display width and
 * begin at half the display width; onMeasure reports a width of 3000 slots.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.kulangxiaoyu.beans.Data;

import java.util.ArrayList;
import java.util.List;

public class BarChartView extends View {

    private Paint barPaint, highlightPaint;
    private int viewHeight;
    private int viewWidth;
    private int highlightIndex =0;
    Context context;
    List<Data> data;

    public BarChartView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyle) {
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
        barPaint = createPaint(Color.parseColor("#B3B3B3"));
        highlightPaint = createPaint(Color.GREEN);
        // This is the display width in pixels, not this view's width; it sets the slot size for
        // both drawing and measuring.
        viewWidth = context.getResources().getDisplayMetrics().widthPixels;
        data = new ArrayList<Data>();
    }

    /**
     * Reads data.get(0) first, so the list must hold at least one entry. Integer.parseInt throws
     * NumberFormatException for a Speed that is not a plain integer.
     */
    public int findMaxSpeed(List<Data> data) {
        int max = Integer.parseInt(data.get(0).Speed);
        for (int i = 1; i < data.size(); i++) {
            if (Integer.parseInt(data.get(i).Speed) > max) {
                max = Integer.parseInt(data.get(i).Speed);
            }
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        barPaint.setStyle(Paint.Style.FILL);
        if (data.size()>0) {
            int max=findMaxSpeed(data);
            // When every speed is 0, the height scale would divide by zero, so nothing is drawn.
            if(max==0)
                return;
            int y;
            for (int i = 0; i < data.size(); i++) {
                y = Integer.parseInt(data.get(i).Speed);
            // Example with a 1080 px display, a 400 px height and a max of 300: the slot is 72 px,
            // so bar 0 spans x 550 to 612 after a 10 px gap. A speed of 150 puts its top at 400 -
            // 150*400/300 = 200. Multiplying before dividing keeps integer precision.
            canvas.drawRect(i * viewWidth / 15 + 10 + viewWidth/2, viewHeight - y * viewHeight / max, (i + 1) * viewWidth / 15 + viewWidth/2, viewHeight, barPaint);
            }
        // highlightIndex must be below data.size(), or get throws IndexOutOfBoundsException.
        canvas.drawRect(highlightIndex* viewWidth / 15 + 10 + viewWidth/2, viewHeight - Integer.parseInt(data.get(highlightIndex).Speed) * viewHeight / max, (highlightIndex + 1) * viewWidth / 15 + viewWidth/2, viewHeight, highlightPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The height comes straight from the spec size, whatever the mode, and becomes the bar
            // scale.
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int w = (int) (viewWidth / 15 + 10);
        // The width is 3000 slots of slot size plus 10, for example 82 * 3000 = 246000 px on a
        // 1080 px display, whatever the number of entries.
        setMeasuredDimension(w*3000, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setData(List<Data> data) {
        // The caller's list is stored itself, so later changes to it appear on the next draw.
        this.data = data;
        invalidate();
    }

    public void setMiddleBar(int highlightIndex) {
        this.highlightIndex = highlightIndex;
        invalidate();
    }

}
