/*
 * Draws a search animation: the search background bitmap at the top-left, then a second bitmap
 * turned about the view center by an angle that grows 3 degrees each frame. Because onDraw calls
 * invalidate, frames keep coming for as long as the view is drawn. centerX and centerY are set in
 * the first onMeasure that produces a nonzero width and height.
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

public class RarderViewSeach  extends View {


    int centerX;
    int centerY;

    private Context context;
    private Bitmap bgBitmap;        //背景bitmap
    private Bitmap rotateBitmap;    //转速bitmap
    private int width;
    private int height;

   
    private Paint paint;
    private int rotateAngle=0;

    public RarderViewSeach(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps(context);
    }

    public RarderViewSeach(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps(context);
    }

    public RarderViewSeach(Context context) {
        super(context);
        initBitmaps(context);
    }

    /**
     * AT_MOST takes the smaller of the spec size and the default, UNSPECIFIED returns the default,
     * and EXACTLY returns the spec size. For example, AT_MOST 200 with default 250 gives 200.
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
        bgBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.device_seach_bg));
        rotateBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.device_seach_rotate));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bgBitmap, 0, 0, paint);
        canvas.rotate(rotateAngle,centerX,centerY);
        // Offsetting by half the bitmap size centers it on the rotation pivot, so it spins in
        // place.
        canvas.drawBitmap(rotateBitmap, centerX-rotateBitmap.getWidth()/2, centerY-rotateBitmap.getHeight()/2, null);
        rotateAngle+=3;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The zero check makes this a one-time setup; the center stays as first computed even if
        // the view is measured again.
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
