/*
 * Shows a radar-like animation: the background bitmap is drawn at the top-left, and a second
 * bitmap is drawn rotated about the view center, with the angle growing 3 degrees per frame.
 * onDraw invalidates itself, so drawing repeats continuously while the view is shown. The center
 * is fixed during the first onMeasure that yields a nonzero size.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.Russia.R;

public class RaderView extends View
{

    int centerX;
    int centerY;

    private Context context;
    private Bitmap bgBitmap;        
    private Bitmap rotateBitmap;   
    private int width;
    private int height;  
    private Paint paint;
    private int rotateAngle=0;
    
    public RaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initBitmaps(context);
    }
    
    public RaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initBitmaps(context);
    }

    public RaderView(Context context)
    {
        super(context);
        initBitmaps(context);
    }

    /**
     * Resolves one dimension from a measure spec: AT_MOST caps the default at the spec size,
     * UNSPECIFIED keeps the default and EXACTLY uses the spec size. For example, AT_MOST 300 with
     * default 400 gives 300.
     */
    private int measureDimension(int measureSpec, int defaultSize) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, defaultSize);
        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            result = defaultSize;
        } else {
            result = specSize;
        }

        return result;
    }

    private void initBitmaps(Context context) {
        paint=new Paint();
        this.context = context;
        bgBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.device_controller_unconnect_bg));
        rotateBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.device_controller_unconnect_rotate));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bgBitmap, 0, 0, paint);
        // The rotation is applied to the canvas only after the background is drawn, so just the
        // second bitmap turns, centered on (centerX, centerY).
        canvas.rotate(rotateAngle,centerX,centerY);
        canvas.drawBitmap(rotateBitmap, centerX-rotateBitmap.getWidth()/2, centerY-rotateBitmap.getHeight()/2, null);
        rotateAngle+=3;
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Runs only while width or height is still 0; once they are set, later measures keep the
        // first center.
        if (width == 0 || height == 0) {
            // 这里要注意，分别取出了这个控件测量后的宽度和高度
            int defaultWidth = getMeasuredWidth();
            int defaultHeight = getMeasuredHeight();

            // 设置宽度
            width = measureDimension(widthMeasureSpec, defaultWidth);

            // 设置高度
            height = measureDimension(heightMeasureSpec, defaultHeight);

            centerX = width/2;
            centerY = height/2;
        }
    }

}
