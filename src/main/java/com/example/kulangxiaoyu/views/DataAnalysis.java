/*
 * Draws a 60-pixel-tall horizontal bar made of three solid coloured segments split at boundaryOne
 * and boundaryTwo and ending at x = 780. Each segment has a label drawn below it. onDraw rebuilds
 * the three rectangle paths on each pass, so changed boundaries show on the next draw. Without a
 * TextDrawer, fixed labels are drawn along each path; with one set, label drawing is handed to it
 * with the same paths and text paint.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class DataAnalysis extends View {

	public DataAnalysis(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public DataAnalysis(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();

	}

	private TextDrawer textDrawer;

	private Paint firstPaint;
	private Paint secondPaint;
	private Paint thirdPaint;

	private TextPaint textPaint;
	private Path firstPath;
	private Path secondPath;
	private Path thirdPath;

	/**
	 * X coordinates in pixels where the first segment ends and the second begins, and where the
	 * second ends and the third begins.
	 */
	float boundaryOne = 150f;
	float boundaryTwo = 400f;

	public DataAnalysis(Context context) {
		super(context);

		initPaints();
	}

	/**
	 * SOLID blur with radius 1 fills the shape normally and adds a one-pixel soft halo outside its
	 * edges.
	 */
	private Paint createBlurPaint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // Anti-aliased paint
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		float radius = 1;
		// Solid blur: draws the shape itself plus a slight blur outside its
		// edge.
		MaskFilter maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID);
		paint.setMaskFilter(maskFilter);
		return paint;
	}

	private void initPaints() {

		// blue, orange, green
		firstPaint = createBlurPaint(Color.argb(255, 102, 102, 255));
		secondPaint = createBlurPaint(Color.argb(255, 204, 102, 51));
		thirdPaint = createBlurPaint(Color.argb(255, 153, 204, 51));

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(33);


		firstPath = new Path();
		secondPath = new Path();
		thirdPath = new Path();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Add a rectangle path
		// 从裁剪区的左上角开始，顺着指定的方向，为path添加一个矩形
		firstPath.reset();
		secondPath.reset();
		thirdPath.reset();
		firstPath.addRect(0, 0, boundaryOne, 60, Path.Direction.CW);
		secondPath.addRect(boundaryOne, 0, boundaryTwo, 60, Path.Direction.CW);
		thirdPath.addRect(boundaryTwo, 0, 780, 60, Path.Direction.CW);
		canvas.drawPath(firstPath, firstPaint);
		canvas.drawPath(secondPath, secondPaint);
		canvas.drawPath(thirdPath, thirdPaint);
		if (textDrawer == null) {
			// A clockwise rectangle path starts at its top-left corner, so each label begins at
			// the segment's left x (0, 150 or 400) with a vertical offset of 100, which places it
			// below the 60-pixel bar.
			canvas.drawTextOnPath("150以下", firstPath, 0, 100, textPaint);
			canvas.drawTextOnPath("150-300", secondPath, 0, 100, textPaint);
			canvas.drawTextOnPath("300以上", thirdPath, 0, 100, textPaint);
		} else {
			// The delegate receives the current paths and shared paint, so it can place text
			// relative to each segment.
			textDrawer.drawSegments(canvas, firstPath, secondPath, thirdPath,
					textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only logs; sizes are not used, because all coordinates are fixed pixels.
		System.out.println("onSizeChanged");
	}
	public void setTextListener(TextDrawer textDrawer) {
		this.textDrawer = textDrawer;
	}
	/**
	 * Set through setTextListener to replace the default segment labels.
	 */
	public interface TextDrawer {

		void drawSegments(Canvas canvas, Path path1, Path path2, Path path3,
				TextPaint paint);
	}
}
