/*
 * Draws one rounded, gradient-filled bar per BarItem, left to right, with the item's label under
 * it. setData stores the items, finds the largest value and requests layout. The measure pass then
 * fixes barWidth and plotHeight, which onDraw uses. Each bar's height is its value as a share of
 * that largest value, taken of plotHeight, above a baseline that leaves room for the label text.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.Russia.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BarItem;

public class RoundBarChart extends View {
    //view画笔
    private Paint paint = new Paint();
    //矩形宽度
    private int barWidth;
    //矩形间隔
    private int barGap = 30;
    //主题文字高度
    private int labelHeight;
    //底部文字内边距
    private int barInset = 8;
    //底部文字上外边距
    private int textMargin = 20;
    //顶部外边距
    private int margin = 10;
    //数据集合
    private List<BarItem> items = new ArrayList<>();

    //绘制区域高度
    private int plotHeight = 0;
    //视图上部留白内边距
    private int topPadding;
    //当前最大值
    private int maxItemValue = 0;

    //视图顶部总体标题
    private String label;

    public RoundBarChart(Context context) {
        super(context);
    }

    public RoundBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0, 0);
    }

    public RoundBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //计算总宽度
        int widthSize = measureWidth(widthMeasureSpec);
        // The height spec is taken as is whatever its mode; only the width gets mode-specific
        // handling.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A height of 400 with labelHeight 0 gives 400 - 2·(20+30) = 300.
        plotHeight = heightSize - (textMargin + barGap) * 2 - labelHeight;

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 测量视图宽度，并且特殊处理测量模式为精确值模式
     *
     * @param measureSpec View布局传入的测量模式和测量值
     * @return 测量值
     */
    private int measureWidth(int measureSpec) {
        // AT_MOST and UNSPECIFIED let calculateBarWidth size the bars to fill specSize, which
        // makes the width 0 when there are no items; EXACTLY keeps specSize and leaves barWidth
        // unchanged for an empty list.
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int finalWidth = specSize;
        switch (specModel) {
            // 不能超过父View给定的大小
            case MeasureSpec.AT_MOST:
                finalWidth = calculateBarWidth(specSize);
                finalWidth = Math.min(specSize, finalWidth);
                break;
            // 父容器不对View有任何限制，要多大给多大
            case MeasureSpec.UNSPECIFIED:
                finalWidth = calculateBarWidth(specSize);
                break;
            case MeasureSpec.EXACTLY:
                if (items != null && items.size() > 0) {
                    // One gap is subtracted per item, e.g. 400px, no padding, four items: (400 -
                    // 120) / 4 = 70.
                    barWidth = (specSize - getPaddingLeft() - getPaddingRight() - items.size() * barGap) / items.size();
                }
                break;
            default:
                finalWidth = 0;
                break;
        }
        return finalWidth;
    }

    /**
     * 寻找最大值
     */
    private void findMaxValue(){
        //寻找最大统计数
        maxItemValue = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                BarItem m = items.get(i);

                // Only the current items count. maxItemValue stays 0 if every value is 0 or less.
                if (maxItemValue < m.getValue()) {
                    maxItemValue = m.getValue();
                }
            }
        }
    }

    /**
     * 获取属性
     *
     * @param context 上下文
     * @param attrs 配置AttributeSet
     * @param defStyleAttr 默认style
     * @param defStyleRes 默认style布局
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        // Only the two- and three-argument constructors call this, so the paint style and
        // antialiasing set at the end apply only to views built with attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.roundBarChart, defStyleAttr, defStyleRes);

        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = typedArray.getIndex(i);
            // getIndexCount covers only attributes actually present, so absent ones keep the field
            // defaults; indexes 0 to 2 are read as the title, the label height and the top
            // padding.
            switch (index) {
                case 0:
                    label = typedArray.getString(index);
                    break;

                case 1:
                    labelHeight = typedArray.getInt(index, labelHeight);
                    break;
                case 2:
                    topPadding = typedArray.getInt(index, topPadding);
                    break;
            }
        }
        // recycle hands the TypedArray back to the framework, so it must follow the last read.
        typedArray.recycle();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * 计算矩形宽度
     *
     * @param width 宽度
     * @return 返回视图总体宽度
     */
    private int calculateBarWidth(int width){
        int finalWidth = 0;
        // The returned width is padding plus the space left after the gaps, which adds back to
        // width itself; e.g. width 400, no padding, four items and gap 30 give realWidth 310 and
        // barWidth 77. With no items it returns 0 and barWidth keeps its old value.
        if (items != null && items.size() > 0) {
            finalWidth += getPaddingLeft() + getPaddingRight();
            int realWidth = width - finalWidth - ((items.size() - 1) * barGap);

            barWidth = (width - finalWidth - ((items.size() - 1) * barGap)) / items.size();

            finalWidth += realWidth;
        }

        return finalWidth;
    }

    /**
     * 计算百分比
     *
     * @param value 数值
     * @param max 最大值
     * @return 百分比
     */
    public float percentOf(int value, int max) {
        Float percentVale = 0f;
        // Plain float division, so max 0 yields Infinity or NaN rather than an exception.
        percentVale = (float) value / (float) max * 100;
        return percentVale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            BarItem m = items.get(i);

            paint.setColor(m.getColor());

            // Bar i starts after i widths and i gaps; the rectangle is inset 12px on the left, so
            // the filled part is barWidth - 12 wide.
            float left = barWidth * i + barGap * i;

            // The baseline sits textMargin + barGap + labelHeight above the view bottom; height
            // 400 and labelHeight 0 put it at 350, and value 50 of max 100 with plotHeight 300
            // puts the top at 350 - 150 = 200.
            float top = getHeight() - percentOf(m.getValue(), maxItemValue) * plotHeight / 100 - (textMargin + barGap + labelHeight);
            float right = (barWidth * (i + 1)) + (barGap * i);
            float bottom = getHeight() - (textMargin + barGap + labelHeight);
            RectF oval = new RectF(left + 12, top, right, bottom);

            // Recreated per bar because its endpoints follow that bar's bottom-left and top-right
            // corners.
            LinearGradient linearGradient = new LinearGradient(left + 12, bottom, right, top, new int[]{Color.parseColor("#e0b45e"), Color.parseColor("#ff8560")}, null, Shader.TileMode.CLAMP);

            paint.setColor(Color.parseColor("#e0b45e"));
            paint.setShader(linearGradient);

            canvas.drawRoundRect(oval, 12, 12, paint);

            paint.setColor(getResources().getColor(R.color.half_white));
            // The label baseline sits textMargin below the bar baseline, starting at the bar's
            // horizontal midpoint.
            canvas.drawText(m.getLabel(), (right + left) / 2, bottom + textMargin, paint);
        }
    }

    /**
     * 设置集合数据
     *
     * @param items  数据集合
     */
    public void setData(ArrayList<BarItem> items) {
        // Stores the list itself. The new layout pass recomputes barWidth for the new items.
        this.items = items;
        // Runs after the assignment because it reads the items field; onDraw divides by the
        // maximum it finds.
        findMaxValue();
        requestLayout();
        invalidate();
    }
}
