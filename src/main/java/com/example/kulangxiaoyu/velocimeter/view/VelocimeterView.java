/*
 * Draws a square speed gauge: a dashed arc dial with a progress arc on top, both repainted every
 * frame, plus an optional TextView that shows the value as an integer. init reads two colors from
 * the view's styleable attributes, builds the dial and needle renderers with a stroke of
 * borderWidth dp, and prepares two ValueAnimators. When a setValue call gets a value between
 * minValue and max, it either sets the needle and text at once or animates both from 0 up to that
 * value. The needle animator feeds ProgressRenderer.setProgress and the text animator feeds
 * showText. setMax swaps in a new needle renderer built for the new max.
 */
package com.example.kulangxiaoyu.velocimeter.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.coollang.Russia.R;

import unnamed.DashedArcDrawable;
import unnamed.DialRenderer;
import unnamed.PixelUtils;
import unnamed.ProgressArcRenderer;
import unnamed.ProgressRenderer;

public class VelocimeterView extends View
{

    private DialRenderer dial; // 刻度盘
    private ProgressRenderer needle; // 指针
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int minValue = 0; // 起始值
    private float value; // 当前值
    private float currentValue = minValue;  //当前进度位置
    private float max = 300.0f; // 最大值
    private int duration = 2000; // 动画时间
    /**
     * Added to duration for the needle only, so by default the needle runs 2350 ms while the text
     * finishes at 2000 ms.
     */
    private long extraDuration = 350;
    private ValueAnimator needleAnimator;
    private ValueAnimator textAnimator;
    private int borderWidth = 15; // 边框宽度
    private int dialColor = Color.parseColor("#999999");
    private int needleColor = Color.parseColor("#ff6700");
    private TextView valueText;  // 主文本
    public VelocimeterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public VelocimeterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    private void initAnimators()
    {
        // Both animators are created without values or durations; startAnimation fills these in
        // before each start. setProgress(Interpolator) can later replace the needle's
        // interpolator.
        needleAnimator = new ValueAnimator();
        needleAnimator.setInterpolator(interpolator);
        needleAnimator.addUpdateListener(new NeedleListener());
        textAnimator = new ValueAnimator();
        textAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        textAnimator.addUpdateListener(new ValueTextListener());
    }

    /**
     * <p>
     * 文本值属性监听器
     * </p>
     *
     */
    @SuppressLint("NewApi")
    class ValueTextListener implements ValueAnimator.AnimatorUpdateListener
    {

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // The animated value is a Float because startAnimation supplies float keyframes
            // through setFloatValues.
            Float value = (Float) animation.getAnimatedValue();
            showText(value);
        }
    }

    /**
     * <p>
     * 指针滑动监听器
     * </p>
     *
     */
    @SuppressLint("NewApi")
    class NeedleListener implements ValueAnimator.AnimatorUpdateListener
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            Float value = (Float) animation.getAnimatedValue();
            updateNeedle(value);
            currentValue = value;
        }

    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs)
    {
        // Indexes 0 and 1 of this styleable array are read as the dial and needle colors; a
        // missing attribute keeps the field's default.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VelocimeterView);
        readAttributes(a);
        // borderWidth is in dp; the converted pixel width is the stroke size given to both
        // renderers.
        int border = PixelUtils.dpToPx(borderWidth, getContext());
        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        dial = new DashedArcDrawable(dialColor, border, getContext());
        // max is handed to the needle renderer here; setMax rebuilds the renderer with the new
        // max.
        needle = new ProgressArcRenderer(needleColor, max, border, getContext());
        initAnimators();
    }

    private void readAttributes(TypedArray a)
    {
        dialColor = a.getColor(0, dialColor);
        needleColor = a.getColor(1, needleColor);
    }

    @SuppressLint("NewApi")
    private void startAnimation()
    {
        if (needleAnimator != null)
        {
            // Every run starts from 0, not from where the needle is now, so a second call while
            // one run is going restarts the sweep from the bottom.
            needleAnimator.setFloatValues(0f, value);
            // With the defaults this is 2000 + 350 = 2350 ms, so the text reaches its final number
            // before the needle settles.
            needleAnimator.setDuration(duration + extraDuration);
            needleAnimator.start();
            textAnimator.setFloatValues(0f, value);
            textAnimator.setDuration(duration);
            textAnimator.start();
        }
    }

    private void updateNeedle(float value)
    {
        needle.setProgress(value);
    }

    public void showText(float value)
    {
        // Truncates toward zero, so 123.9 shows "123". Nothing is shown until a TextView is given
        // through setValue(float, TextView).
        if (valueText != null)
            valueText.setText(String.valueOf((int) value));
    }

    public float getMax()
    {
        return this.max;
    }

    public float getValue()
    {
        return this.value;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        dial.draw(canvas);
        needle.draw(canvas);
        // Calling invalidate inside onDraw schedules another frame at once, so the dial and needle
        // are redrawn continuously and pick up renderer changes without the animators
        // invalidating.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The side becomes the smaller measured dimension, so 600 x 400 is reported as 400 x 400.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w > h)
            w = h;

        setMeasuredDimension(w, w);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both renderers take the height first, then the width.
        dial.setSize(h, w);
        needle.setSize(h, w);
    }

    /**
     *
     * 控件的最大值
     *
     */
    public void setMax(float max)
    {
        this.max = max;
        needle = new ProgressArcRenderer(needleColor, max, PixelUtils.dpToPx(borderWidth, getContext()), getContext());
        // The new renderer is sized here only if a layout has already happened; otherwise
        // onSizeChanged sizes it when the view is laid out.
        if (getWidth() > 0)
            needle.setSize(getHeight(), getWidth());
    }

    /**
     * 动画插值
     *
     */
    @SuppressLint("NewApi")
    public void setProgress(Interpolator interp)
    {
        interpolator = interp;
        // Only the needle animator gets the new interpolator; the text animator keeps its own
        // AccelerateDecelerateInterpolator.
        if (needleAnimator != null)
        {
            needleAnimator.setInterpolator(interp);
        }
    }

    /**
     * 添加value和显示的文本进度（以带动画效果）
     * value 进度值
     *
     */
    public void setValue(float value, TextView txt)
    {
        // The value and TextView are stored even when the value is out of range, so getValue
        // returns it. For example, with max 300, setValue(350, txt) moves neither the needle nor
        // the text.
        this.value = value;
        this.valueText = txt;
        if (value <= max && value >= minValue)
            startAnimation();
    }

    /**
     * 直接设置指针进度
     *
     */
    public void setValue(float value, boolean tog)
    {
        this.value = value;
        if (value <= max && value >= minValue)
        {
            // With tog false, the needle and text jump straight to the value. With tog true, both
            // animate from 0 and use whichever TextView was given last.
            if(!tog)
            {
                updateNeedle(value);
                showText(value);
            }
            else
                startAnimation();
        }
    }
}
