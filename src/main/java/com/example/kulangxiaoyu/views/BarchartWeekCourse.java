/*
 * Draws a seven-day bar chart with an animated rise, per-day highlighting and half-screen
 * scrolling. setProgress stores the day values as strings, finds their maximum and starts a 400 ms
 * animation. On each frame the animation fills animatedValues from zero toward each value and asks
 * for a redraw. onDraw lays out one bar per day against that maximum and fills it with a
 * translucent gradient. For days whose selectedFlags entry equals 1, it also adds an icon with the
 * current value, an opaque gradient and an orange day label. scrollLeft and scrollRight change
 * scrollOffset, and onDraw skips bars left of the scrolled threshold instead of moving them.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.util.List;

import unnamed.DensityUtils;

public class BarchartWeekCourse extends View {
	public String[] dayLabels;				//周1-周7的字符串
	public int[] animatedValues;			//向每天动画里传入的数据
	public WeekCourseAnimation progressAnimation;
	public Paint textPaint;				
	public Paint axisPaint;					//所有的白色的线
	public Paint gridPaint;
	public Paint barPaint;					//条状图形的颜色
	public List<String> progressList;
	public int viewWidth;
	public int viewHeight;
	public int chartHeight;		//Chart高度
	/**
	 * This value is zero or negative, and each step hides another half view width of bars.
	 * scrollRight caps it at 0 and scrollLeft at minus the computed step count.
	 */
	public int scrollOffset = 0;	//滚动偏移，以半屏为单位
	public int[] barLefts;		//条状图形l
	public int[] barRights; 	//条状图形r
	public int[] barTops;		//条状图形t
	public int[] barBottoms;	//条状图形b
	public int[] labelXs;		//字体x
	public int[] labelYs;		//字体y
	int displayWidth;
	int columnWidth = DensityUtils.dpToPx(getContext(), 50);	//条状图形的间距
	int leftOffset = DensityUtils.dpToPx(getContext(), 35);		//左边偏移写死了，周一
	/**
	 * Holds one entry per day, and a day is highlighted when its entry equals selectedFlag.
	 * setSelectedFlags replaces the whole array, so a replacement must have at least seven
	 * entries.
	 */
	private int[] selectedFlags = new int[] { 0, 0, 0, 0, 0, 0, 0 };
	private int selectedFlag = 1;

	public BarchartWeekCourse(Context context) {
		super(context);
		init(context, null);
	}

	public BarchartWeekCourse(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Holds the largest parsed value from the last setProgress call. A value of 0 makes onDraw
	 * draw every bar nearly flat.
	 */
	int maxValue;

	private void init(Context context, AttributeSet attrs) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// On displays 1440 px wide or more, only the left offset of the first bar grows; the
		// column width stays at 50dp.
		if (displayWidth >= 1440) {
			columnWidth = DensityUtils.dpToPx(getContext(), 50);
			leftOffset = DensityUtils.dpToPx(getContext(), 62);
		}
		Log.i("Tag", "screenWidth=" + displayWidth + ">>>>>" + screenHeight);
		viewWidth = displayWidth;
		if (MyApplication.getInstance().isChinaLocale) {
			dayLabels = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" }; //中文环境
		} else if (MyApplication.getInstance().isOtherLocale) {
			dayLabels = new String[] { "Sen", "Sel", "Rab", "Kam", "Jum", "Sab", "Ming" }; //印尼语
		} else {
			dayLabels = new String[] { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" }; //默认英文
		}
		// The seven-slot array fixes the size of every per-bar coordinate array below and the loop
		// counts in onDraw and in the animation.
		animatedValues = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		barLefts = new int[animatedValues.length];
		barRights = new int[animatedValues.length];
		barTops = new int[animatedValues.length];
		barBottoms = new int[animatedValues.length];
		labelXs = new int[animatedValues.length];
		labelYs = new int[animatedValues.length];
		progressAnimation = new WeekCourseAnimation();
		progressAnimation.setDuration(400);
		axisPaint = new Paint();
		gridPaint = new Paint();
		textPaint = new Paint();
		barPaint = new Paint();
		textPaint.setColor(Color.parseColor("#7FFFFFFF"));
		axisPaint.setColor(Color.parseColor("#7FFFFFFF"));
		gridPaint.setColor(Color.LTGRAY);
		textPaint.setTextSize(30);
	}

	/**
	 * 最大值
	 * @param list
	 */
	private void findMaxValue(List<String> list) {
		// Starts from the first element, so an empty list throws IndexOutOfBoundsException. Any
		// non-integer string throws NumberFormatException.
		maxValue = Integer.parseInt(list.get(0));
		for (int i = 0; i < list.size(); i++) {
			int value = Integer.parseInt(list.get(i));
			if (value > maxValue) {
				maxValue = value;
			}
		}
	}

	public float toPercent(int ratingValue,int maxRating){
		// Example: 30 out of a maximum of 120 gives 25.0.
		return ((float)ratingValue/(float)maxRating)*100;
	}

	/**
	 * 画图标与标签
	 * @param resid
	 * @param xText
	 * @param bitmapX
	 * @param bitmapY
	 * @param canvas
	 * @param textX
	 * @param textY
	 * @return
	 */
	public Bitmap drawIconLabel(int resid, String xText, int bitmapX,
			int bitmapY, Canvas canvas, int textX, int textY) {
		Bitmap bitmap = null;
		try {
			Resources res = getResources();
			float scale = res.getDisplayMetrics().density;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and height, then copies into a mutable bitmap, using ARGB_8888
			// when the decoded config is unknown.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeResource(res, resid, options);
			android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
			if (bitmapConfig == null) {
				bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
			}
			bitmap = bitmap.copy(bitmapConfig, true);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize((int) (10.66 * scale));
			textPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
			Rect textBounds = new Rect();
			textPaint.getTextBounds(xText, 0, xText.length(), textBounds);
			textPaint.setTextAlign(Paint.Align.CENTER);
			// The icon is shifted 25dp left of bitmapX, while the text is centered on textX
			// because the alignment is set to CENTER before drawing.
			canvas.drawBitmap(bitmap, bitmapX-DensityUtils.dpToPx(getContext(), 25), bitmapY, null);
			canvas.drawText(xText, textX, textY, textPaint);
		} catch (Exception e) {
			return null;
		} finally {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return bitmap;
	}

	public void scrollRight() {
		scrollOffset++;
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
		postInvalidate();
	}

	public void setSelectedFlags(int[] flags) {
		selectedFlags = flags;
		postInvalidate();
	}

	public void scrollLeft() {
		scrollOffset--;
		// Example at density 3: 6*150+105 = 1005 px of content over a 1080 px view gives 1005/540
		// = 1. Subtracting 1 leaves 0 scroll steps, so the offset stays pinned at 0.
		int scrollWidth = (dayLabels.length - 1 ) * columnWidth + leftOffset;
		int pageCount = viewWidth / 2;
		int maxScrollCount = Math.abs(scrollWidth / pageCount) - 1;
		if (scrollOffset < -maxScrollCount) {
			scrollOffset = -maxScrollCount;
		}
		postInvalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 白色的线
		canvas.drawLine(0, viewHeight - DensityUtils.dpToPx(getContext(), 20),
				viewWidth, viewHeight - DensityUtils.dpToPx(getContext(), 20),
				axisPaint);
		if (animatedValues != null && animatedValues.length > 0) {
			for (int i = 0; i < animatedValues.length; i++) {
				int value = animatedValues[i];
				barPaint.setAntiAlias(true);
				barPaint.setStyle(Paint.Style.FILL);
				barPaint.setTextSize(DensityUtils.spToPx(getContext(), 20));
				barPaint.setColor(Color.parseColor("#6DCAEC"));

				final Rect rect = new Rect();
				barLefts[i] = leftOffset + columnWidth * i-DensityUtils.dpToPx(getContext(), 20);
				barRights[i] = leftOffset + columnWidth * i+DensityUtils.dpToPx(getContext(), 5);
				int barValue;
				// With maxValue 0, every bar gets 1% height, because toPercent would otherwise
				// divide by zero. In the normal case, chartHeight 400 and a value of 30 out of 120
				// give barValue 400 - 25*400/100 = 300.
				if (maxValue == 0) {
					barValue = (int) (chartHeight - chartHeight * 1 / 100.0F);
				} else {
					barValue = (int) (chartHeight - toPercent(value, maxValue)
							* chartHeight / 100);
				}
				barTops[i] = DensityUtils.dpToPx(getContext(), 2)+barValue;
				barBottoms[i] =  viewHeight;
				labelXs[i] = leftOffset + columnWidth * i-DensityUtils.dpToPx(getContext(), 2);
				labelYs[i] = barValue+DensityUtils.dpToPx(getContext(), 2);
				rect.left = barLefts[i];
				rect.right = barRights[i];
				// The drawn rect starts 52dp below barValue and ends 20dp above the view bottom,
				// on the axis line. A zero value therefore still leaves an 8dp stub, and the
				// maximum value spans chartHeight plus 8dp.
				rect.top = barTops[i]+DensityUtils.dpToPx(getContext(), 50);
				rect.bottom = barBottoms[i]-DensityUtils.dpToPx(getContext(), 20);
				// 只画滚动后可见的条
				if (rect.left >= leftOffset
						+ Math.abs(scrollOffset * (viewWidth / 2))-DensityUtils.dpToPx(getContext(), 50)) {
					// This block runs only when the bar's left edge is at or right of leftOffset -
					// 50dp, plus half a view width per scroll step. Bars keep their positions; the
					// earlier ones are simply skipped. The translucent gradient runs from the bar
					// bottom to its top.
					LinearGradient linearGradient = new LinearGradient(barLefts[i], 
							barBottoms[i]-DensityUtils.dpToPx(getContext(), 2), barRights[i], barTops[i],
							Color.parseColor("#66fe7918"), Color.parseColor("#66e0b45e"),
							Shader.TileMode.REPEAT);
					barPaint.setShader(linearGradient);
					// The bar is painted here with the translucent gradient. It is painted again
					// at the end of the block with whichever shader the branch below picks.
					canvas.drawRect(rect, barPaint);
					int centerX = leftOffset + columnWidth * i-DensityUtils.dpToPx(getContext(), 5);
					// After the 15dp lift, the label baseline lands at viewHeight - 5dp, below the
					// axis line at viewHeight - 20dp.
					int centerY = viewHeight+DensityUtils.dpToPx(getContext(), 10);
					// selectedFlag is always 1, so a day is highlighted exactly when its flag
					// entry is 1.
					if (this.selectedFlags[i] == this.selectedFlag) {
						String text = "" + animatedValues[i];
						drawIconLabel(R.drawable.ic_week_course_num, text,
								labelXs[i]+DensityUtils.dpToPx(getContext(), 3),
								labelYs[i]+DensityUtils.dpToPx(getContext(), 30), canvas,
								labelXs[i]+DensityUtils.dpToPx(getContext(), -6),
								labelYs[i]+DensityUtils.dpToPx(getContext(), 40));
						LinearGradient linearGradientSelected = new LinearGradient(barLefts[i], 
								barBottoms[i]-DensityUtils.dpToPx(getContext(), 2), barRights[i], barTops[i], 
								new int[] { Color.parseColor("#fe7918"), Color.parseColor("#e0b45e")}, 
								null, Shader.TileMode.CLAMP);
						barPaint.setShader(linearGradientSelected);
						// textPaint is shared across bars, so the else branch must restore the
						// translucent colour. Otherwise the orange would carry over to later
						// labels.
						textPaint.setColor(Color.parseColor("#EB8533"));
						if (displayWidth >= 1440) {
							canvas.drawText(dayLabels[i], centerX
									- DensityUtils.dpToPx(getContext(), 12),
								centerY-DensityUtils.dpToPx(getContext(), 15), textPaint);
						} else {
							canvas.drawText(dayLabels[i], centerX
									- DensityUtils.dpToPx(getContext(), 14),
								centerY-DensityUtils.dpToPx(getContext(), 15), textPaint);
						}
					} else {
						barPaint.setShader(linearGradient);
						textPaint.setColor(Color.parseColor("#7FFFFFFF"));
						if (displayWidth >= 1440) {
							canvas.drawText(dayLabels[i], centerX
									- DensityUtils.dpToPx(getContext(), 10),
								centerY-DensityUtils.dpToPx(getContext(), 15), textPaint);

						} else {
							canvas.drawText(dayLabels[i], centerX
									- DensityUtils.dpToPx(getContext(), 14),
								centerY-DensityUtils.dpToPx(getContext(), 15), textPaint);
						}
					}
					canvas.drawRect(rect, barPaint);
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width ignores the width spec and is always the screen width captured in init.
		// chartHeight leaves 80dp for the label band and bar offsets.
		viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		chartHeight = viewHeight - DensityUtils.dpToPx(getContext(), 80);
		setMeasuredDimension(viewWidth, viewHeight);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setProgress(List<String> list) {
		this.progressList = list;
		// progressList must hold at least seven integer strings, because the animation reads one
		// per day.
		findMaxValue(list);
		startAnimation(progressAnimation);
	}
	
	class WeekCourseAnimation extends Animation {

		private WeekCourseAnimation() {
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Interpolates linearly from zero; for example, halfway through with an end value of
			// 80 gives 40. On the last frame the exact values are assigned, so float truncation
			// cannot leave a bar one short.
			if (interpolatedTime < 1.0F) {
				for (int i = 0; i < animatedValues.length; i++) {
					int startValue = 0;// 起始数据
					int endValue = Integer.parseInt(progressList.get(i));// 终点数据
					animatedValues[i] = (int) (startValue + (endValue - startValue)
							* interpolatedTime);
				}
			} else {
				for (int i = 0; i < animatedValues.length; i++) {
					animatedValues[i] = Integer.parseInt(progressList.get(i));
				}
			}
			postInvalidate();
		}
	}
}
