/*
 * Draws an animated circular progress ring: a base circle, a clockwise arc for the current
 * fraction, and a thinner ring just outside that is drawn on top. setCurCount computes the target
 * fraction and starts a 2-second decelerating animator. The animator writes progress and requests
 * a redraw on each frame. onDraw reads progress, draws the arc and stores it as previousProgress,
 * so the next animation starts from the last drawn fraction. Colours come from unprefixed
 * resource-id attributes, and the round cap comes from the view's styleable attributes.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.coollang.Russia.R;

import unnamed.DensityUtils;

public class DeviceBetrryCircleProgress extends View {
    /**
     * 圆环的颜色
     */

    private int translateColor;

    private int roundColor;
    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor;

    /**
     * Fraction last drawn by onDraw; setCurCount starts its animation from here, so a new value
     * animates from what is already on screen.
     */
    private Float previousProgress = 0f;

    /**
     * 圆环的宽度
     */
    private float strokeWidth;

    private boolean roundCap; //圆角



    /**
     * 最大进度
     */
    private int maxCount;
    /**
     * 当前进度
     */
    private int curCount;
    private Context context;


    private Paint paint;
    private int width;
    private int height;
    /**
     * Fraction 0..1 of the ring to fill; the animator writes it on each frame and onDraw reads it.
     */
    private Float progress;
    private ValueAnimator animator;

    /**
     * Animates progress from f to to over 2000 ms, decelerating with factor 3; postInvalidate lets
     * the listener ask for a redraw from any thread.
     */
    @SuppressLint("NewApi")
    private void startAnimation(float f, float to){
        animator = ValueAnimator.ofFloat(f,to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        animator.setInterpolator( new DecelerateInterpolator(3) );
        animator.setDuration(2000);
        animator.start();
    }
    public DeviceBetrryCircleProgress(Context context) {
        this(context,null);

    }

    public DeviceBetrryCircleProgress(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DeviceBetrryCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.paint = new Paint();
        // Default size used by onMeasure when the parent gives no exact size: 190 dp converted to
        // pixels.
        this.width = DensityUtils.dip2px(context, 190);
        this.height =  DensityUtils.dip2px(context, 190);
        // 获取自定义属性和默认值
        roundColor = attrs != null ? attrs.getAttributeResourceValue(null, "roundColor", R.color.white_er) : R.color.white_er;
        // Fixed in pixels, not converted from dp.
        strokeWidth = 18.0F;
        roundProgressColor = attrs != null ? attrs.getAttributeResourceValue(null, "roundProgressColor", R.color.buff) : R.color.buff;
        translateColor = attrs != null ? attrs.getAttributeResourceValue(null, "mTranslate", R.color.white_ershi_apl) : R.color.white_ershi_apl;
        curCount = 0;
        maxCount = 100;

        // Integer division: 0 / 100 is 0, so the ring starts empty.
        this.progress = (float) (curCount / maxCount);

        // 获取自定义属性值
        initAttributes(context, attrs, defStyleAttr);


    }
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The round-cap flag is read from index 0 of the view's styleable attributes.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DeviceBetrryCircleProgress);
        roundCap = a.getBoolean(0, false);

        a.recycle();
    }

    public int getCurCount() {
        return curCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最内层的大圆环
         */
        int cenX = getWidth() / 2; // 获取圆心的x坐标
        // The centre y also uses cenX, so the drawing assumes a square view. E.g. width 380 px
        // gives centre (190, 190) and radius 190 - 9 = 181.
        int radius = (int) (cenX - strokeWidth / 2); // 圆环的半径
        paint.setColor( context.getResources().getColor(roundColor) ); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
        paint.setAntiAlias(true);  // 消除锯齿
        canvas.drawCircle(cenX, cenX, radius, paint); // 画出圆环

        paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
        paint.setColor(context.getResources().getColor(roundProgressColor));  // 设置进度的颜色

        RectF oval = new RectF(  cenX - radius, cenX - radius, cenX + radius, cenX + radius); // 用于定义的圆弧的形状和大小的界限

        paint.setAntiAlias(true);  // 消除锯齿
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        // The paint is shared, so once set, the round cap also applies to the outer ring drawn
        // below.
        if(roundCap) {
            paint.setStrokeCap(Paint.Cap.ROUND); // 定义线段断电形状为圆头
        }

        float angle = (360 * progress);

        // Sweeps clockwise from 12 o'clock; a zero angle is drawn as 1 degree so that a dot still
        // shows.
        canvas.drawArc(oval, -90, angle==0?1:angle, false, paint);  // 根据进度画圆弧



        previousProgress = progress;
        /**
         * 画最外层的大圆环
         */
        paint.setColor(context.getResources().getColor(translateColor)); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(strokeWidth-3); // 设置圆环的宽度
        paint.setAntiAlias(true);  // 消除锯齿
        // The outer ring sits 2 px beyond the radius and is 3 px thinner; it is drawn last so it
        // overlays both the base ring and the arc.
        canvas.drawCircle(cenX, cenX, radius+2, paint); // 画出圆环
    }
    /**
     * An EXACTLY size is honoured, otherwise the 190 dp default applies. onDraw takes its geometry
     * from the actual view width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }


    /**
     * 设置进度
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param curCount
     * @param maxCount
     */
    public void setCurCount(int curCount,int maxCount){
        this.maxCount = maxCount;
        this.curCount = curCount;
        // Float division, so 30 of 120 animates to 0.25; a maxCount of 0 yields infinity or NaN
        // rather than an exception.
        startAnimation(previousProgress, (float)curCount / (float) maxCount);
    }

    public void setMaxCount(int maxCount){
        // Only stores the value; nothing is redrawn or animated until setCurCount runs, which sets
        // maxCount again itself.
        this.maxCount = maxCount;
    }
}
