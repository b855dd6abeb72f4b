/*
 * Draws a bitmap-backed circular gauge whose arc starts at 133 degrees, sweeps at most 274 degrees
 * and ends in a 3-degree colored tick. setCurrentCount stores the counts and starts a 2-second
 * decelerating animation from lastProgress to the new fraction. Each animation frame writes
 * progress and requests a redraw. onDraw reads progress, draws the arc and the tick, then copies
 * progress into lastProgress, so the next animation starts where the view last painted. The bitmap
 * sets both the drawing geometry and the default measured size.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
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
public class CircleProgress extends View {
    private Context context;
    private Paint arcPaint, indicatorPaint;
    private int maxCount, currentCount;
    private float strokeWidth;
    /**
     * progress is the 0..1 fraction that onDraw paints; lastProgress is the value painted last and
     * becomes the start of the next animation.
     */
    private Float progress, lastProgress = 0f;

    private Bitmap bitmap;

    private int bitmapResId;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        arcPaint = new Paint();
        indicatorPaint = new Paint();

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        // Index 0 of the CircleProgress styleable picks the background drawable; when it is
        // absent, circleprogress_bg is used.
        bitmapResId = t.getResourceId(0, R.drawable.circleprogress_bg);

        maxCount = 100;
        currentCount = 0;
        strokeWidth = DensityUtils.dpToPx(this.context, 10);
        // Integer division runs before the multiply, so 0 / 100 gives 0 and progress starts at
        // 0.0.
        progress = currentCount / maxCount * 1f;

        // Decoded once here, because onDraw and onMeasure both read its size.
        bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
        t.recycle();

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    private ValueAnimator animator;

    /**
     * Each call builds a new animator; frames arrive on a decelerating curve (factor 3) over 2000
     * ms.
     */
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
        // x is both the bitmap's center and its outer radius; y pulls the arc in by half the
        // stroke so the stroke stays inside the bitmap, e.g. width 200 and stroke 30 give x 100, y
        // 85 and a rect from 16 to 185.
        int x = bitmap.getWidth() / 2;
        int y = (int) (x - strokeWidth / 2);// 中心圆圈的半径
        arcPaint.setStyle(Paint.Style.STROKE);// 画空心圆
        RectF rect = new RectF(x - y + 1, x - y + 1, x + y, x + y);
        float[] positions = {0f, 1f};
        // 进度条渐变效果
        LinearGradient lg = new LinearGradient(3, bitmap.getHeight() - 3, (bitmap.getWidth() - 3) * progress, 3, new int[]{0xffffff, 0x46ffffff}, null,
                Shader.TileMode.MIRROR);
        // The gradient above runs from the lower-left corner toward a top point whose x grows with
        // progress, so its direction changes as the arc grows.
        arcPaint.setShader(lg);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        // Angles run clockwise from 3 o'clock, so starting at 133 and stopping at most 274 degrees
        // later leaves an 86-degree gap centered on the bottom; progress 0.5 sweeps 180, while 0.8
        // would give 288 and is cut to 274.
        float temp = 360 * progress;
        if (temp > 274) {//进度条不要把一圈走完；
            temp = 274;
        }
        // The arc is skipped while the count is zero, but the tick below is always drawn; at zero
        // it sits at 133 degrees.
        if (currentCount > 0) {
            canvas.drawArc(rect, 133f, temp, false, arcPaint);
        }

        // Saved here, not in the animator, so the next setCurrentCount starts from the last
        // painted value.
        lastProgress = progress;
        // 进度末端的标记
        indicatorPaint.setColor(context.getResources().getColor(R.color.realtime_type));
        indicatorPaint.setStrokeWidth(strokeWidth);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rect, 133f + temp, 3f, false, indicatorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY uses the parent's size; AT_MOST and UNSPECIFIED both take the bitmap size,
        // even beyond an AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : bitmap.getWidth(), heightMode == MeasureSpec.EXACTLY ? heightSize : bitmap.getHeight());
    }

    /**
     * 共享当前的进度
     *
     * @param currentCount
     * @param maxCount
     */
    public void setCurrentCount(int currentCount, int maxCount) {
        // maxCount must be nonzero for a finite target; a target above 1 is allowed, since onDraw
        // caps the sweep at 274 degrees.
        this.maxCount = maxCount;
        this.currentCount = currentCount;
        // 根据传递过来的进度不断更新当前的进度,注意使用平滑自加方式
        animateTo(lastProgress, currentCount / (float) maxCount);
    }

    /**
     * 共享最大圈
     *
     * @param maxCount
     */
    public void setMaxCount(int maxCount) {
        // Only stores the value for getMaxCount; setCurrentCount overwrites it and onDraw never
        // reads it.
        this.maxCount = maxCount;
    }
}
