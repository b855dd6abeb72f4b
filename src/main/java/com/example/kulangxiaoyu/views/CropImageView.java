/*
 * Lets the user place an image under a fixed crop window in the middle of the view. One Matrix
 * holds the image's placement: fitImage sets it to cover the window, drags add translations and
 * pinches add scales. onDraw and getCropImage both draw through that matrix. getCropImage uses the
 * drawable directly, so setDrawable must have been called first.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 头像裁剪: a crop window of the given size sits in the middle; the image under it is dragged
 * with one finger and zoomed with two. getCropImage returns what the window covers.
 */
public class CropImageView extends View {
	private Drawable drawable;
	private int cropWidth, cropHeight;
	private final Matrix matrix = new Matrix();
	private final Paint shadePaint = new Paint();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(Color.parseColor("#99000000"));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling around the focus point keeps the spot between the fingers still while
				// zooming.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		this.drawable = drawable;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to just cover the crop window and centres it.
	 */
	private void fitImage() {
		// Before layout the width is 0 and the centre is unknown; onSizeChanged calls this again
		// once the view is sized. Any later size change also throws away the user's moves.
		if (drawable == null || getWidth() == 0) {
			return;
		}
		int iw = drawable.getIntrinsicWidth(), ih = drawable.getIntrinsicHeight();
		// The larger ratio makes both sides cover the window. For example, a 600x400 image and a
		// 300x300 window give max(0.5, 0.75) = 0.75, which is 450x300.
		float scale = Math.max((float) cropWidth / iw, (float) cropHeight / ih);
		matrix.setScale(scale, scale);
		// The image and the window share the view's centre, so the window lies fully on the image.
		matrix.postTranslate((getWidth() - iw * scale) / 2, (getHeight() - ih * scale) / 2);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves made while two fingers are down are left to the scale detector, so a pinch
			// does not also pan.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Re-anchors to the finger that stays down, so the first one-finger move after a pinch
			// does not jump the image.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null) {
			return;
		}
		canvas.save();
		canvas.concat(matrix);
		drawable.draw(canvas);
		canvas.restore();
		int left = (getWidth() - cropWidth) / 2, top = (getHeight() - cropHeight) / 2;
		canvas.save();
		// DIFFERENCE leaves the window out of the clip, so the shade darkens only what lies
		// outside it.
		canvas.clipRect(left, top, left + cropWidth, top + cropHeight, Region.Op.DIFFERENCE);
		canvas.drawPaint(shadePaint);
		canvas.restore();
	}

	public Bitmap getCropImage() {
		Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifts by the window's offset in the view so its top-left becomes the bitmap origin.
		// With the same matrix, the output is exactly the cropWidth x cropHeight area shown, at
		// screen scale rather than at the image's resolution.
		canvas.translate(-(getWidth() - cropWidth) / 2, -(getHeight() - cropHeight) / 2);
		canvas.concat(matrix);
		drawable.draw(canvas);
		return bitmap;
	}
}
