/*
 * A ring-shaped seek bar that turns touches near the ring into a clockwise angle measured from the
 * top, then into a percent and a progress value that are reported to the listener. onDraw strokes
 * an arc of that angle starting at the top. onMeasure must run before touches arrive, because it
 * sets the centre and radii that handleTouch tests against and the rectangle that onDraw uses.
 * Progress can also be set directly, and the angle is then derived from progress and maxProgress;
 * angleJustSet keeps those two paths from overwriting each other.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 环形进度条控件
 */
public class CircularSeekBarBcg extends View {
	private int viewWidth;
	private int viewHeight;
	private float centerX;
	private float centerY;
	private float outerRadius;
	private float innerRadius;
	private float arcLeft;
	private float arcRight;
	private float arcTop;
	private float arcBottom;
	
	private RectF arcRect;

	/**
	 * Sweep of the drawn arc in degrees, from 0 to 360 when set by touch.
	 */
	private int angle = 0;
	/**
	 * On a Canvas, 0 degrees points to 3 o'clock and angles grow clockwise, so 270 starts the arc
	 * at 12 o'clock, the same origin the touch angle uses.
	 */
	private int startAngle = 270;
	/**
	 * Used only to derive innerRadius for touch testing; the drawn stroke width is the fixed 35
	 * set on the paint.
	 */
	private int barWidth = 5;
	private int currentProgress;
	private int maxProgress = 100;
	private int progressPercent;
	
	/**
	 * 调整值
	 */
	private float adjustmentFactor = 100;

	/**
	 * True only while setAngle calls setProgress, so setProgress keeps the exact angle instead of
	 * recomputing it from the rounded progress.
	 */
	private boolean angleJustSet = false;

	private Paint progressPaint;

	/**
	 * A no-op default lets setProgress notify without a null check before a real listener is
	 * installed.
	 */
	private SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener() {

		@Override
		public void onProgressChanged(CircularSeekBarBcg seekBar, int progress) {

		}
	};
	
	private int[] gradientColors;

	/**
	 * All three constructors build the same stroke paint, so a change to one must be copied to the
	 * others.
	 */
	public CircularSeekBarBcg(Context context) {
		super(context);
		arcRect = new RectF();
		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor("#33eb8533"));
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(35);
		progressPaint.setStyle(Paint.Style.STROKE);

		gradientColors = new int[] { Color.parseColor("#52ff8a"),
				Color.parseColor("#51fe7e"), Color.parseColor("#52ff87"),
				Color.parseColor("#59ffc1"), Color.parseColor("#5dffe7"),
				Color.parseColor("#5dffea"), Color.parseColor("#5cffe4") };
	}

	public CircularSeekBarBcg(Context context, AttributeSet attrs) {
		super(context, attrs);
		arcRect = new RectF();
		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor("#33eb8533"));
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(35);
		progressPaint.setStyle(Paint.Style.STROKE);

		gradientColors = new int[] { Color.parseColor("#52ff8a"),
				Color.parseColor("#51fe7e"), Color.parseColor("#52ff87"),
				Color.parseColor("#59ffc1"), Color.parseColor("#5dffe7"),
				Color.parseColor("#5dffea"), Color.parseColor("#5cffe4") };
	}

	public CircularSeekBarBcg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		arcRect = new RectF();
		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor("#33eb8533"));
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(35);
		progressPaint.setStyle(Paint.Style.STROKE);

		gradientColors = new int[] { Color.parseColor("#52ff8a"),
				Color.parseColor("#51fe7e"), Color.parseColor("#52ff87"),
				Color.parseColor("#59ffc1"), Color.parseColor("#5dffe7"),
				Color.parseColor("#5dffea"), Color.parseColor("#5cffe4") };
	}

	/**
	 * A touch counts only within adjustmentFactor of the ring band; for a 400x400 view,
	 * outerRadius is 200 and innerRadius 195, so with the default factor of 100 any distance from
	 * 95 to 300 is accepted. When isMove is true, only a redraw happens.
	 */
	private void handleTouch(float x, float y, boolean isMove) {
		float distanceToOrigin = (float) Math.sqrt(Math.pow((x - centerX), 2)
				+ Math.pow((y - centerY), 2));

		if (distanceToOrigin < outerRadius + adjustmentFactor && distanceToOrigin > innerRadius - adjustmentFactor && !isMove) {
			// Passing (dx, -dy) to atan2 measures the angle from straight up, growing clockwise
			// because screen y grows downward: a touch right of centre gives 90, a touch above
			// gives 0, and a touch to the left gives -90, which the next line maps to 270.
			float arcTangent = (float) Math.atan2(x - centerX, centerY - y);

			arcTangent = (float) ((float) (Math.toDegrees(arcTangent) + 360) % 360);
			arcTangent = arcTangent < 0 ? (float) (arcTangent + 2 * Math.PI)
					: arcTangent;

			// The rounded angle can reach 360, giving a full ring and 100 percent.
			setAngle(Math.round(arcTangent));
			invalidate();
		} else {
			invalidate();
		}
	}
	public float getAdjustmentFactor() {
		return adjustmentFactor;
	}

	public int getAngle() {
		return angle;
	}

	
	public int getBarWidth() {
		return barWidth;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public int getProgress() {
		return currentProgress;
	}

	public int getProgressPercent() {
		return progressPercent;
	}

	public SeekBarChangeListener getSeekBarChangeListener() {
		return seekBarChangeListener;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		//最终画弧：最后一参为false则为空心弧
		canvas.drawArc(arcRect, startAngle, angle, false, progressPaint);
		
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The smaller dimension sets the radius so the ring fits; integer division truncates, so a
		// 401-pixel width puts centreX at 200.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//我们管控的大小
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		int size = (viewWidth > viewHeight) ? viewHeight : viewWidth;
		//中心点横坐标
		centerX = viewWidth / 2;
		//中心点纵坐标
		centerY = viewHeight / 2;
		//外边圆的半径
		outerRadius = size / 2;
		//里面圆的半径
		innerRadius = outerRadius - barWidth;

		//控件最外层矩形区域的左右上下位置
		arcLeft = centerX - outerRadius;
		arcRight = centerX + outerRadius;
		arcTop = centerY - outerRadius;
		arcBottom = centerY + outerRadius;

		// The arc path is inset 30 pixels, so the 35-pixel stroke centred on it stays inside the
		// view; for 400x400 the arc rectangle is (30,30,370,370). Touch testing still uses the
		// radii before the inset.
		arcRect.set(arcLeft+30, arcTop+30, arcRight-30, arcBottom-30);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// DOWN and MOVE both move the arc; UP only redraws.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleTouch(x, y, false);
			break;
		case MotionEvent.ACTION_MOVE:
			handleTouch(x, y, false);
			break;
		case MotionEvent.ACTION_UP:
			handleTouch(x, y, true);
			break;

		default:
			break;
		}
		// Consuming every event keeps MOVE and UP events arriving after DOWN.
		return true;
	}

	public void setAdjustmentFactor(float factor) {
		this.adjustmentFactor = factor;
	}

	/**
	 * Example with maxProgress 100: angle 90 gives percent 25 and progress 25.
	 */
	public void setAngle(int angle) {
		this.angle = angle;

		float percent = ((float) this.angle / 360) * 100;
		float progress = (percent / 100) * getMaxProgress();

		setProgressPercent(Math.round(percent));
		angleJustSet = true;
		setProgress(Math.round(progress));
		// Also resets the flag when setProgress returned early because progress was unchanged.
		angleJustSet = false;
	}

	public void setBackGroundColor(int color) {

	}

	/**
	 * Affects touch testing only after the next onMeasure.
	 */
	public void setBarWidth(int width) {
		this.barWidth = width;

	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int newProgress) {
		// Make sure that the visual progress is updated too
		if (this.currentProgress != newProgress) {
			this.currentProgress = newProgress;
			
			if(!angleJustSet) {
				// maxProgress must be non-zero here. Integer math truncates: progress 33 of 100
				// gives 33 percent and an angle of 118 from 11880 / 100.
				int progressPercent = (100 * currentProgress) / maxProgress;
				this.angle = (int) (360L * currentProgress / maxProgress);
				setProgressPercent(progressPercent);
			}
			// Fires for both touch-driven and direct changes, with the rounded progress.
			seekBarChangeListener.onProgressChanged(this, getProgress());
			angleJustSet = false;
		}
	}

	public void setProgressColor(int color) {
		this.progressPaint.setColor(color);
	}

	public void setProgressPercent(int percent) {
		this.progressPercent = percent;

	}

	public void setRingBackgroundColor(int color) {

	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.seekBarChangeListener = listener;
	}
	
	/**
	 * Receives each change of the integer progress value.
	 */
	public interface SeekBarChangeListener {

		void onProgressChanged(CircularSeekBarBcg seekBar, int progress);
	}

}
