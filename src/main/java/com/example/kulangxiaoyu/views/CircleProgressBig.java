/*
 * Draws the same gauge as CircleProgress, but with a fixed larger background drawable, a 24-unit
 * stroke and a default maximum of 300; XML attributes are ignored. setCurrentCount animates
 * progress from lastProgress to currentCount / maxCount over 2 seconds, and each frame redraws.
 * onDraw records the painted value in lastProgress for the next animation. Here the animation
 * target uses the stored maximum, so setMaxCount must run before setCurrentCount to affect it.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.coollang.Russia.R;

import unnamed.DensityUtils;

/**
 * 自定义圆圈
 *
 */
public class CircleProgressBig extends View {
    private Context context;
    private Paint arcPaint, indicatorPaint;
    private int maxCount, currentCount;
    private int strokeWidth;
    private float progress;

    public CircleProgressBig(Context context) {
        super(context);
        // All three constructors share init, so attrs and defStyle reach only the View superclass.
        init(context);
    }

    public CircleProgressBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private ValueAnimator animator;
    /**
     * Start point of the next animation; onDraw keeps it equal to the last painted progress.
     */
    private float lastProgress = 0f;
    @SuppressLint("NewApi")
    private void animateTo(float source, float target) {
        animator = ValueAnimator.ofFloat(source, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 更新视图中的progress数值
                progress = (Float) animation.getAnimatedValue();
                // 手动刷新视图
                postInvalidate();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator(3.f));
        animator.setDuration(2000);
        animator.start();
    }

    private Bitmap bitmap;

    private void init(Context context) {
        this.context = context;
        arcPaint = new Paint();
        indicatorPaint = new Paint();

        maxCount = 300;
        currentCount = 0;
        strokeWidth = DensityUtils.dpToPx(context, 24);
        // Integer division: 0 / 300 is 0 before it is widened to float.
        progress = currentCount / maxCount;

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circleprogress_bg_bigger);
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 用背景设置画进度的画笔
        canvas.drawBitmap(bitmap, 0, 0, arcPaint);
        int x = bitmap.getWidth() / 2;
        // strokeWidth is an int here, so halving truncates: a 25 px stroke moves the radius in by
        // 12, not 12.5.
        int y = x - strokeWidth / 2;// 中心圆圈的半径
        arcPaint.setStyle(Paint.Style.STROKE);// 画空心圆
        RectF rect = new RectF(x - y + 1, x - y + 1, x + y, x + y);
        float[] positions = {0f, 1f};
        // 进度条渐变效果
        LinearGradient lg = new LinearGradient(3, bitmap.getHeight() - 3, (bitmap.getWidth() - 3) * progress, 3, new int[]{0xffffff, 0x46ffffff}, null, Shader.TileMode.MIRROR);
        arcPaint.setShader(lg);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        // Same cap as CircleProgress, at most 274 degrees from 133, leaving a gap at the bottom;
        // with maxCount 300, a count of 150 gives progress 0.5 and a 180-degree sweep.
        float temp = 360 * progress;
        if (temp > 274) {//进度条不要把一圈走完；
            temp = 274;
        }
        // While the count is zero only the 3-degree end tick shows, at 133 degrees.
        if (currentCount > 0) {
            canvas.drawArc(rect, 133, temp, false, arcPaint);
        }

        lastProgress = progress;

        // 进度末端的标记
        indicatorPaint.setColor(context.getResources().getColor(R.color.realtime_type));
        indicatorPaint.setStrokeWidth(strokeWidth);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rect, 133+temp, 3, false, indicatorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY takes the parent's size; the other modes take the bitmap size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : bitmap.getWidth(), heightMode == MeasureSpec.EXACTLY ? heightSize : bitmap.getHeight());
    }

    /**
     * The target uses the current maxCount, so with the default 300 a count of 300 gives 1.0 and
     * the sweep stops at 274 degrees; maxCount must be nonzero for a finite target.
     */
    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        animateTo(lastProgress, currentCount/(float)maxCount);
    }

    public void setMaxCount(int maxCount) {
        // Only stores the value; nothing redraws until the next setCurrentCount animates with it.
        this.maxCount = maxCount;
    }
}
