/*
 * Draws a percentage ring: a background circle, a progress arc starting at 45 degrees, and a
 * thinner ring painted on top, all with one reused Paint. Colors are resource ids read from
 * unprefixed XML attributes, and the size defaults to an 80-unit square. setCurCount stores the
 * counts and animates progress from lastProgress to the new fraction over 2 seconds, and each
 * frame triggers a redraw. onDraw then saves the painted value in lastProgress.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.coollang.Russia.R;

import unnamed.DensityUtils;

/**
 * 自定义圆圈
 *
 */
public class CircleProgressPercent extends View {
    private Context context;
    private Paint paint;
    private int maxCount, currentCount;
    /**
     * progress starts from the integer division 0 / 100, so it is 0.0.
     */
    private Float progress, lastProgress = 0f;

    /**
     * Default size when measuring is not EXACTLY; onDraw also takes its radius from viewWidth, not
     * from the measured width.
     */
    private int viewWidth, viewHeight;

    private int roundColorRes;
    private int roundProgressColorRes;
    private float strokeWidth;
    private int translateColorRes;

    public CircleProgressPercent(Context context) {
        this(context, null);
    }

    public CircleProgressPercent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressPercent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        this.viewWidth = DensityUtils.dpToPx(context, 80); //设置默认宽度
        this.viewHeight = DensityUtils.dpToPx(context, 80); //设置默认高度

        // getAttributeResourceValue with a null namespace matches only attributes written without
        // a prefix; otherwise, and when attrs is null, the listed color resource is used.
        roundColorRes = attrs != null ? attrs.getAttributeResourceValue(null, "roundColor", R.color.t_qiu_color) : R.color.t_qiu_color;
        // Set in raw pixels, with no density scaling.
        strokeWidth = 28f;
        roundProgressColorRes = attrs != null ? attrs.getAttributeResourceValue(null, "roundProgressColor", R.color.ks_qiu_color) : R.color.ks_qiu_color;
        translateColorRes = attrs != null ? attrs.getAttributeResourceValue(null, "mTranslate", R.color.white_ershi_apl) : R.color.white_ershi_apl;
        currentCount = 0;
        maxCount = 100;
        progress = currentCount / maxCount * 1f;
    }

    private ValueAnimator animator;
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

    public int getCurCount() {
        return currentCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: viewWidth 160 px gives r 80 and y 80 - 14 = 66, so the 28 px stroke covers
        // radius 52..80 and stays inside the view.
        int r = viewWidth / 2;
        int y = (int) (r - strokeWidth / 2);// 中心圆圈的半径
        // 画背景圆
        paint.setColor(context.getResources().getColor(roundColorRes));
        paint.setStyle(Paint.Style.STROKE);// 画空心圆
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(r, r, y, paint);
        // 画圆弧，即进度
        paint.setStrokeWidth(strokeWidth);
        // One Paint is shared, so each drawing step resets color, style and width before it draws.
        paint.setColor(context.getResources().getColor(roundProgressColorRes));
        RectF rect = new RectF(r - y, r - y, r + y, r + y);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        float tal = 360 * progress;
        // A zero sweep becomes 1 degree, so a sliver shows even at 0 percent; progress 0.25 sweeps
        // 90 degrees from 45.
        canvas.drawArc(rect, 45f, (tal == 0 ? 1 : tal), false, paint);

        // Saved so the next setCurCount starts its animation from this value.
        lastProgress = progress;
        // 画圆圈
        paint.setColor(context.getResources().getColor(translateColorRes));
        paint.setStyle(Paint.Style.STROKE);// 画空心圆
        paint.setStrokeWidth(strokeWidth - 3);
        paint.setAntiAlias(true);
        // Drawn last, so it lies over most of the band above: in the example, radius 68 with a 25
        // px stroke covers 55.5..80.5.
        canvas.drawCircle(r, r, y + 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : viewWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : viewHeight);
    }

    /**
     * 共享当前的进度
     * @param currentCount
     * @param maxCount
     */
    public void setCurCount(int currentCount, int maxCount) {
        // maxCount is replaced before the target is computed, and it must be nonzero for a finite
        // target.
        this.maxCount = maxCount;
        this.currentCount = currentCount;
        // 根据传递过来的进度不断更新当前的进度,注意使用平滑自加方式
        animateTo(lastProgress,currentCount/(float)maxCount);
    }

    /**
     * 共享最大圈
     * @param maxCount
     */
    public void setMaxCount(int maxCount) {
        // Only stores the value; setCurCount replaces it and onDraw never reads it, so it shows
        // only through getMaxCount.
        this.maxCount = maxCount;
    }
}
