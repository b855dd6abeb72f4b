/*
 * Fills a hexagonal clip with a scrolling wave bitmap whose top edge sits at (1 - percent) of the
 * view height. dispatchDraw draws the children, replaces the clip with the hexagon, and while
 * RUNNING tiles the wave across, shifts it 10 px and schedules another pass 20 ms later.
 * setPercent turns the animation on. reset frees the bitmaps and calls setPercent(0), which turns
 * it back on with the wave's top at the bottom edge.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.coollang.Russia.R;

/**
 * 六边形自定义View
 */
public class MyHexagonView extends FrameLayout {
    //分两种状态，一种是运行状态，另外一种是普通状态。后者为默认状态
    public static enum DrawState {
        RUNNING, NONE
    }

    private Paint paint = new Paint();
    //每次动画移动的距离
    private int waveSpeed = 10;
    //动画移动过程中画布上需要绘制波浪的数量
    private int waveCount = 0;
    //波浪的偏移量
    private float waveOffset;
    //六边形剪切
    private Path clipPath;
    //波浪的原图
    private Bitmap sourceBitmap;
    //被修改为新大小的波浪的原图
    private Bitmap waveBitmap;
    //每页的百分比
    private float percent;
    //初始化默认状态
    private DrawState state = DrawState.NONE;

    public MyHexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces a software layer, so path clipping and Region.Op.REPLACE in dispatchDraw go
        // through the software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置六边形
     */
    private void drawHexagonClip(Canvas canvas,int width,int height){
        //高被设为父布局一半 ——设置点
        //从中点一半开始设置
        int s = height/2;
        // Hexagon with side s = height / 2 and width sqrt(3) * s; a height of 200 gives s 100 and
        // a width of about 173.2, with vertices at the mid-height of each side edge and at the top
        // and bottom centre.
        clipPath.moveTo(0, s / 2);
        clipPath.lineTo(0, (float) (1.5 * s));
        clipPath.lineTo((float) (Math.sqrt(3) / 2) * s, s*2);
        clipPath.lineTo((float) Math.sqrt(3) * s, (float) (1.5 * s));
        clipPath.lineTo((float) Math.sqrt(3) * s, s / 2);
        clipPath.lineTo(s * (float) (Math.sqrt(3) / 2), 0);
        clipPath.close();
        canvas.drawPath(clipPath, paint);
    }

    /**
     * 重置六边形，清空图像
     */
    public void reset() {
        state = DrawState.NONE;
        if (waveBitmap != null) {
            waveBitmap.recycle();
            waveBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        setPercent(0f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        //六边形的绘制
        int width = getWidth();
        int height = getHeight();
        //设置裁切部分
        clipPath = new Path();
        canvas.save();
        clipPath.reset();
        canvas.clipPath(clipPath);
        drawHexagonClip(canvas,width,height);
        // REPLACE discards the empty clip set above and leaves the hexagon as the only area the
        // wave can paint.
        canvas.clipPath(clipPath, Region.Op.REPLACE);

        //状态切换，只有当处于运行状态才绘制波浪。
        if (state == DrawState.RUNNING) {
            //为null时才生成
            if (waveBitmap == null) {
                //加载波浪图片
                sourceBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wave_new);
                //以原波浪图片的宽、新的高度创造新bitmap。（图片本身宽为添加的padding，可随mipmap改变）
                waveBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), getHeight(), false);
                //清空原图的容量
                if (sourceBitmap != waveBitmap) {
                    sourceBitmap.recycle();
                }
                //置为null防止内存泄露
                sourceBitmap = null;
                //结论：画布较宽时需要绘制的数量应按照总宽/一个波浪的宽+0.5再向上取整，0.5+1是为了消除两个波浪形间的空隙
                waveCount = (int) Math.ceil((getWidth() / waveBitmap.getWidth()) + 0.5) + 1;
            }

            for (int i = 0; i < waveCount; i++) {
                //通过百分比修改波浪该呈现的高
                canvas.drawBitmap(waveBitmap, (i - 1) * waveBitmap.getWidth() + waveOffset, (1 - percent) * getHeight(), null);
            }

            //设置偏移
            waveOffset += waveSpeed;
            // Wrapping at one tile width puts the tiles back where they started.
            if (waveOffset >= waveBitmap.getWidth()) {
                waveOffset = 0;
            }
            postInvalidateDelayed(20);
        }
        canvas.restore();
    }

    /**
     * 通过外部设置百分比
     */
    public void setPercent(float percent) {
        // Makes the wave visible and animating; a percent of 0 leaves the wave top at the bottom
        // edge.
        state = DrawState.RUNNING;
        this.percent = percent;
        postInvalidate();
    }

    /**
     * 设置是否绘制状态。
     */
    public void setStatus(DrawState state) {
        // Does not invalidate; NONE stops the loop on the next scheduled pass.
        this.state = state;
    }
}
