/*
 * Draws five images in a row (one centre, two on each side) from resource IDs given as XML
 * attributes, then animates the centre slot. The first onDraw starts a background thread that
 * moves the centre image right 3 pixels every 30 ms and requests redraws. It flags showKsBitmap so
 * the centre slot shows ksBitmap instead of the middle image, and when the image passes the inner
 * right slot it sets animationFinished so that slot shows ksBitmap too. The thread and onDraw
 * share firstX and these flags, and each onDraw reopens and decodes every image.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.io.IOException;
import java.io.InputStream;

public class CurveView extends View {

	/**
	 * Leaves the resource IDs at 0, so the public ID fields must be set before the first draw.
	 */
	public CurveView(Context context) {
		super(context);
		this.context = context;
	}

	private Context context;

	private int firstX = 0, firstY = 0; // The coordinate of first layer图片的坐标
	private int leftX = 0, leftY = 0; // The first layer's left layer
	private int leftOuterX = 0, leftOuterY = 0; // The outside layer of left
	private int rightX = 0, rightY = 0; // The first layer's right layer
	private int rightOuterX = 0, rightOuterY = 0; // The outside layer of right
	// Whether the layer positions still need to be computed
	private Boolean needsLayout = true;
	/**
	 * Set by the scroll thread after its loop; onDraw then shows ksBitmap in the inner right slot.
	 */
	private Boolean animationFinished = false; 
	/**
	 * Together with the null check on scrollThread, this makes the animation start at most once
	 * per view.
	 */
	private Boolean shouldStartAnimation = true;

	// Scale of the first layer
	private float scaleX = 1.0f;// 原始大小
	private float scaleY = 1.0f;// 原始大小

	private Bitmap firstBitmap;
	private Bitmap ksBitmap;
	// The width of first bitmap
	private int firstBitmapWidth;
	// The width of other bitmaps
	private int secondBitmapWidth;

	/**
	 * Set on every scroll step; it makes the centre slot draw ksBitmap.
	 */
	private Boolean showKsBitmap = false;
	private int screenWidth; // Screen width
	private double progressFraction = 1.0; // Decreased on each animation step
 
	private ScrollThread scrollThread; // The thread of scroll

	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The null namespace means the attributes are written without a prefix in XML; a missing
		// attribute yields 0.
		int MiddledrawableResourceId = attrs.getAttributeResourceValue(null,
				"Msrcmiddle", 0);
		int LeftOnedrawableResourceId = attrs.getAttributeResourceValue(null,
				"Msrcleftone", 0);
		int LeftTwodrawableResourceId = attrs.getAttributeResourceValue(null,
				"Msrclefttwo", 0);
		int RightOnedrawableResourceId = attrs.getAttributeResourceValue(null,
				"Msrcrightone", 0);
		int RightTwodrawableResourceId = attrs.getAttributeResourceValue(null,
				"Msrcrighttwo", 0);
		middleResId = MiddledrawableResourceId;
		leftOneResId = LeftOnedrawableResourceId;
		leftTwoResId = LeftTwodrawableResourceId;
		rightOneResId = RightOnedrawableResourceId;
		rightTwoResId = RightTwodrawableResourceId;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// All bitmaps are decoded again on every draw, including each frame the scroll thread
		// triggers.
		Paint paint = new Paint();

		InputStream isMiddle = getResources().openRawResource(middleResId);
		InputStream isLeftOne = getResources().openRawResource(leftOneResId);
		InputStream isLeftTwo = getResources().openRawResource(leftTwoResId);
		InputStream isRightOne = getResources().openRawResource(rightOneResId);
		InputStream isRightTwo = getResources().openRawResource(rightTwoResId);

		firstBitmap = BitmapFactory.decodeStream(isMiddle);
		Bitmap leftOneBitmap = BitmapFactory.decodeStream(isLeftOne);
		Bitmap leftTwoBitmap = BitmapFactory.decodeStream(isLeftTwo);
		Bitmap rightOneBitmap = BitmapFactory.decodeStream(isRightOne);
		Bitmap rightTwoBitmap = BitmapFactory.decodeStream(isRightTwo);

		firstBitmapWidth = firstBitmap.getWidth();
		secondBitmapWidth = leftOneBitmap.getWidth();
		int firstBitmapHeight = firstBitmap.getHeight();
		int secondBitmapHeight = leftOneBitmap.getHeight();
		int secondBitmapWidth = leftOneBitmap.getWidth();

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Positions come from the full display width, not the view width, so centring assumes the
		// view spans the screen.
		screenWidth = wm.getDefaultDisplay().getWidth();

		// Runs once. Example: screen 1080, centre image 300 wide, side images 200 wide gives
		// firstX 390, leftX 190, leftOuterX -10, rightX 690, rightOuterX 890. The y values are
		// fixed pixel offsets.
		if (needsLayout) {
			firstX = screenWidth / 2 - firstBitmapWidth / 2;
			firstY = (580 - firstBitmapHeight) / 2;

			leftX = firstX - secondBitmapWidth;
			leftY = 193;

			leftOuterX = leftX - secondBitmapWidth;
			leftOuterY = 100;

			rightX = screenWidth / 2 + firstBitmapWidth / 2;
			rightY = 193;

			rightOuterX = rightX + secondBitmapWidth;
			rightOuterY = 100;

			needsLayout = false;
		}
		InputStream isKS = getResources().openRawResource(R.drawable.real_ks);
		InputStream isDongtai = getResources().openRawResource(R.drawable.real_pc);
		InputStream isJingzhi = getResources().openRawResource(R.drawable.real_pd);
		InputStream isKuaisu = getResources().openRawResource(R.drawable.real_cq);
		InputStream isManman = getResources().openRawResource(R.drawable.real_tq);
		InputStream isGuangyun = getResources().openRawResource(R.drawable.real_gy);

		ksBitmap = BitmapFactory.decodeStream(isKS);
		// Every opened stream is closed once the needed bitmaps are decoded.
		closeStreams(isMiddle, isLeftOne, isLeftTwo, isRightOne, isRightTwo, isKS,
				isDongtai, isJingzhi, isKuaisu, isManman, isGuangyun);

		if (showKsBitmap) {
			canvas.drawBitmap(ksBitmap, firstX, firstY, paint);
		} else {
			canvas.drawBitmap(firstBitmap, firstX, firstY, paint);

		}
		
		canvas.drawBitmap(leftOneBitmap, leftX, leftY, paint);
		canvas.drawBitmap(leftTwoBitmap, leftOuterX, leftOuterY, paint);
		if (animationFinished) {
			canvas.drawBitmap(ksBitmap, rightX, rightY, paint);
		} else {
			canvas.drawBitmap(rightOneBitmap, rightX, rightY, paint);
		}
		canvas.drawBitmap(rightTwoBitmap, rightOuterX, rightOuterY, paint);
		Log.d(MyApplication.separatorLine, "canvas.drawBitmap" + firstX);

		// The check runs on each draw, but only the first draw starts the thread.
		if (scrollThread == null && shouldStartAnimation) {
			// Start the scroll animation only once
			scrollThread = new ScrollThread();
			scrollThread.start();
			shouldStartAnimation = false;
			Log.d(MyApplication.separatorLine, "diaoyong yici" + firstX);
		}

	}

	class ScrollThread extends Thread {
		@Override
		public void run() {
			super.run();

			// Restarts from the screen centre using the side-image width. With the example
			// numbers, firstX starts at 440 and stops after 84 steps at 692, about 2.5 seconds.
			firstX = (screenWidth / 2 - secondBitmapWidth / 2);
			while (firstX <= rightX) {
				progressFraction -= 0.00003;
				firstX += 3;
				Log.d(MyApplication.separatorLine, "while(true){" + firstX);
				showKsBitmap = true;
				// postInvalidate is used because this runs off the UI thread.
				CurveView.this.postInvalidate();
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Once the loop ends, this final redraw shows ksBitmap in the right slot.
			animationFinished = true;
			CurveView.this.postInvalidate();
		}
	}

	/**
	 * Skips null streams and logs a failed close, then goes on closing the rest.
	 */
	private static void closeStreams(InputStream... streams) {
		for (InputStream s : streams) {
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 以xml方式引入图片资源
	public int middleResId;
	public int leftOneResId;
	public int leftTwoResId;
	public int rightOneResId;
	public int rightTwoResId;
}
