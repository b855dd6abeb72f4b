/*
 * Draws a vertical slider over a background bitmap: a colored bar rises from the bottom to a
 * draggable thumb, and three pulsing arrow images show until the control is marked settled. The
 * thumb position lives in circleButtonY, the thumb's center in view pixels. Touch moves and
 * setmCircleButtonY change it, and onDraw turns it into a 0–100 percent that picks the bar color,
 * the thumb image and colorIndex. Both paths report progress to the SpeedListener, which must be
 * set first because it is called without a null check. While the control is neither settled nor
 * touched, each draw posts another redraw 200 ms later to animate the arrows.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.coollang.Russia.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpeedListener;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility" }) public class PopSeekBarView
  extends View
{
    private int barColor;
    private Paint thumbPaint;
    private Paint ringPaint1;
    private Paint ringPaint2;
    private Paint ringPaint3;
    private Paint pressedThumbPaint;  
    private Paint barPaint;      
    private float thumbWidth;    
    // Vertical center of the thumb in view coordinates; larger values mean lower on the track and
    // lower progress.
    private float circleButtonY;  
    // Y of the previous touch event, so each move adds only the delta since the last one.
    private float lastTouchY;   
    private boolean dragging;  
    private Bitmap arrowBitmap;  
    private Bitmap bgBitmap;  
    private Bitmap thumbBitmap;  
    // Bar colors indexed by colorIndex, from low to high progress; entries are parsed with
    // Color.parseColor at draw time.
    private List<String> colors = new ArrayList();
    // Band of the last drawn percent (0–4), written only by onDraw and passed to the listener.
    private int colorIndex = 0;
    // Counts animation frames; its value mod 3 decides which arrow is brightest.
    private int frameCounter = 0;
    private int bgHeight;      
    private int bgWidth;         
    private Paint bitmapPaint = new Paint();
    private Matrix matrix = new Matrix();
    
    // Scale of the percent computed in onDraw and of the argument to setmCircleButtonY.
    private int maxProgress2 = 100;    
    private SpeedListener onSeekListener;  
    private Bitmap pressedThumbBitmap;
    // When true, the arrows and thumb are not drawn, the redraw loop stops and onTouchEvent
    // returns false.
    private boolean settled = false;
    // Distance the thumb center can travel: the background height minus the thumb height.
    private float trackHeight; 
    // True between a down and an up event; it suspends the arrow animation.
    private boolean touching; 
  
  public PopSeekBarView(Context context)
  {
    this(context, null);
  }
  
  public PopSeekBarView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public PopSeekBarView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    // The drawable at index 0 of the styleable becomes the normal thumb and the one at index 1 the
    // pressed thumb. Index 0 must be present, because initPaints reads the thumb size.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PopSeekBarView);
    this.thumbBitmap = drawableToBitmap(typedArray.getDrawable(0));
    this.pressedThumbBitmap = drawableToBitmap(typedArray.getDrawable(1));
    this.bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_bg);
    this.arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrowup);
    typedArray.recycle();
    this.colors.add("#FFFFFF");
    this.colors.add("#08B4D8");
    this.colors.add("#99CC31");
    this.colors.add("#F6B453");
    this.colors.add("#EB6D00");
    initPaints();
  }
  
  // Rasterizes a drawable at its intrinsic size. Opaque drawables (opacity -1, PixelFormat.OPAQUE)
  // get RGB_565, which has no alpha; all others get ARGB_8888. A null drawable gives null.
  private Bitmap drawableToBitmap(Drawable drawable)
  {
    Bitmap bitmap;
    if (drawable == null)
      bitmap = null;
    else
    {
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);
    }
    
    return bitmap;
  }
  
  private void initPaints()
  {
    this.thumbWidth = this.thumbBitmap.getWidth();
    this.bgWidth = this.bgBitmap.getWidth();
    this.bgHeight = this.bgBitmap.getHeight();
    // The thumb starts at the bottom: with a 600 px background and a 100 px thumb, the center is
    // at 550 and the track is 500 px, which getProgress maps to 0.
    this.circleButtonY = (this.bgHeight - this.thumbBitmap.getHeight() / 2);
    this.trackHeight = (this.bgHeight - this.thumbBitmap.getHeight());
    this.barColor = Color.parseColor((String)this.colors.get(0));
    this.thumbPaint = new Paint(1);
    this.ringPaint1 = new Paint(1);
    this.ringPaint1.setAlpha(120);
    this.ringPaint2 = new Paint(1);
    this.ringPaint2.setAlpha(135);
    this.ringPaint3 = new Paint(1);
    this.pressedThumbPaint = new Paint(1);
    this.barPaint = new Paint(1);
    this.barPaint.setStyle(Paint.Style.FILL);
    this.barPaint.setColor(this.barColor);
  }
  
  // Hit test against a circle whose radius is half the thumb width, centered horizontally in the
  // view at the current thumb center.
  private boolean isTouchOnThumb(float x, float y)
  {
    boolean result = true;
    int centerX = getWidth() / 2;
    float thumbY = this.circleButtonY;
    double distanceSquared = (x - centerX) * (x - centerX) + (y - thumbY) * (y - thumbY);

    if (Math.sqrt(distanceSquared) < this.thumbBitmap.getWidth() / 2)
      return result;

    result = false;
    
    return result;
  }
  
  public int getColorIndex()
  {
    return this.colorIndex;
  }
  
  public SpeedListener getOnSeekListener()
  {
    return this.onSeekListener;
  }
  
  public float getProgress()
  {
	  // Maps the thumb top (center minus half its height) onto 0..1, with 1 at the top; for
	  // trackHeight 500 and thumb height 100, a center of 300 gives (500 - 250) / 500 = 0.5.
	  return (this.trackHeight - (getmCircleButtonY() - this.thumbBitmap.getHeight() / 2)) / this.trackHeight;
  }
  
  public float getmCircleButtonY()
  {
    return this.circleButtonY;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Percent on the 0–100 scale from the thumb top, truncated: a center of 300 with thumb height
    // 100 and track 500 gives 100 - 100 * 250 / 500 = 50, which falls in band 2 below. Values
    // under 4 are raised to 4.
    int percent = (int)(this.maxProgress2 - this.maxProgress2 * (this.circleButtonY - this.thumbBitmap.getHeight() / 2) / this.trackHeight);
    percent = percent >= 4 ? percent : 4;
    
    if (percent >= 0 && percent <= 14)
      this.colorIndex = 0;

    else if (percent > 14 && percent <= 34)
      this.colorIndex = 1;

    else if (percent > 34 && percent <= 54)
      this.colorIndex = 2;

    else if (percent > 54 && percent <= 74)
      this.colorIndex = 3;

    else
      this.colorIndex = 4;
    
    // The thumb bitmap is reloaded on every draw, so later reads of its height in this class use
    // whichever image is picked here.
    if (percent == 0)
      this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_thumb_up_dark);
    
    else if (percent == 100)
      this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_thumb_down_light);
    
    else
      this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_thumb_normal);
    
    canvas.drawBitmap(this.bgBitmap, this.matrix, this.bitmapPaint);
    
    if (!settled){
    	// The three arrows stack downward from two-thirds of the track height, each offset by half
    	// plus a third of the arrow height, and use the ring paints whose alpha the frame counter
    	// rotates.
    	canvas.drawBitmap(this.arrowBitmap, (getMeasuredWidth() - this.arrowBitmap.getWidth()) / 2, this.trackHeight - this.trackHeight / 3.0F, this.ringPaint1);
		canvas.drawBitmap(this.arrowBitmap, (getMeasuredWidth() - this.arrowBitmap.getWidth()) / 2, this.trackHeight - this.trackHeight / 3.0F + this.arrowBitmap.getHeight() / 2 + this.arrowBitmap.getHeight() / 3, this.ringPaint2);
		canvas.drawBitmap(this.arrowBitmap, (getMeasuredWidth() - this.arrowBitmap.getWidth()) / 2, this.trackHeight - this.trackHeight / 3.0F + this.arrowBitmap.getHeight() / 2 + this.arrowBitmap.getHeight() / 3 + this.arrowBitmap.getHeight() / 2 + this.arrowBitmap.getHeight() / 3, this.ringPaint3);
    }
    this.barPaint.setColor(Color.parseColor((String)this.colors.get(this.colorIndex)));
    // The bar is thumb-wide and centered and runs from the thumb center down to the bottom minus
    // the side margin, so its top follows the thumb; percent 50 with track 500 and thumb 100 gives
    // a top of 500 - 250 + 50 = 300.
    canvas.drawRect(new RectF((getWidth() - this.thumbWidth) / 2.0F, this.trackHeight - percent * this.trackHeight / this.maxProgress2 + this.thumbBitmap.getHeight() / 2, (getWidth() + this.thumbWidth) / 2.0F, getHeight() - (getWidth() - this.thumbWidth) / 2.0F), this.barPaint);
    if (!this.settled)
    {
      // The thumb top is drawn at trackHeight minus the percent share of it, which matches
      // circleButtonY minus half the thumb height up to truncation.
      if (!this.dragging)
	    canvas.drawBitmap(this.thumbBitmap, (getMeasuredWidth() - this.thumbBitmap.getWidth()) / 2, this.trackHeight - percent * this.trackHeight / this.maxProgress2, this.thumbPaint);	
      else    
    	canvas.drawBitmap(this.pressedThumbBitmap, (getMeasuredWidth() - this.pressedThumbBitmap.getWidth()) / 2, this.trackHeight - percent * this.trackHeight / this.maxProgress2, this.pressedThumbPaint);
      // Alpha values 120, 135 and 225 rotate among the three arrows each frame; the posted redraw
      // repeats this every 200 ms until a touch begins or settled is set.
      if (!this.touching)
      {
	    this.frameCounter = (1 + this.frameCounter);
	    if (this.frameCounter % 3 == 0)
	    {
	      this.ringPaint1.setAlpha(135);
	      this.ringPaint2.setAlpha(225);
	      this.ringPaint3.setAlpha(120);
	    }  
	    else if (this.frameCounter % 3 == 1)
	    {
	      this.ringPaint1.setAlpha(225);
	      this.ringPaint2.setAlpha(120);
	      this.ringPaint3.setAlpha(135);
	    }  
	    else if (this.frameCounter % 3 == 2)
	    {
	      this.ringPaint1.setAlpha(120);
	      this.ringPaint2.setAlpha(135);
	      this.ringPaint3.setAlpha(225);
	    }
	    new Handler().postDelayed(new Runnable()
	    {
	      @Override
	      public void run()
	      {
	        PopSeekBarView.this.invalidate();
	      }
	    }, 200L);
      }
    }
  }
  
  @Override
  @SuppressLint("DrawAllocation")
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The size comes from the background bitmap alone, whatever the parent's measure specs.
    if (this.bgBitmap != null)
      setMeasuredDimension(this.bgWidth, this.bgHeight);
    else
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    boolean handled = true;
    
    switch ((event.getAction() & event.getActionMasked()))
    {
      case MotionEvent.ACTION_UP:
        if(dragging){
        	dragging = false;
        	invalidate();
        }
        touching = false;
		break;
		
	  case MotionEvent.ACTION_DOWN:
		touching = true;
		// A drag starts only when the down event lands inside the thumb circle; touching is set
		// either way, which pauses the arrow animation.
		if(isTouchOnThumb(event.getX(), event.getY())){
			lastTouchY = event.getY();
			dragging = true;
			invalidate();
		}
		break;
	  case MotionEvent.ACTION_MOVE:
		if (dragging)
		{
			// Adds the finger's movement since the last event, then clamps the center. The top
			// limit is the pressed thumb height minus half the thumb height; the bottom limit is
			// the view height minus half the thumb height.
			this.circleButtonY = (this.circleButtonY + (event.getY() - this.lastTouchY));
			if (this.circleButtonY > getHeight() - this.thumbBitmap.getHeight() / 2)
			  this.circleButtonY = (getHeight() - this.thumbBitmap.getHeight() / 2);
		
			else if (this.circleButtonY < this.pressedThumbBitmap.getHeight() - this.thumbBitmap.getHeight() / 2)
			  this.circleButtonY = (this.pressedThumbBitmap.getHeight() - this.thumbBitmap.getHeight() / 2);
		
			this.lastTouchY = event.getY();
			// The color index sent here is the one from the last onDraw, not yet updated for this
			// move.
			this.onSeekListener.onProgress(getProgress(), this.colorIndex);
			invalidate();
		}
		break;
	}
	      	
    // Returning false while settled leaves the down event unconsumed, so the rest of that gesture
    // is not delivered here; the state above is still updated for the event.
    if (settled)
      handled = false;
    return handled; 
  }
  
  public void setOnSeekListener(SpeedListener speedlistener)
  {
    this.onSeekListener = speedlistener;
  }
  
  public void setSetted(boolean settled)
  {
    this.settled = settled;
  }
  
  // Takes progress on the 0–100 scale and places the thumb center: 50 with track 500 and thumb
  // height 100 gives 250 + 50 = 300. It then reports getProgress (0.5 here) to the listener.
  public void setmCircleButtonY(float progress)
  {
    this.circleButtonY = (this.trackHeight - this.trackHeight * progress / this.maxProgress2 + this.thumbBitmap.getHeight() / 2);
    this.onSeekListener.onProgress(getProgress(), getColorIndex());
    invalidate();
  }
}
