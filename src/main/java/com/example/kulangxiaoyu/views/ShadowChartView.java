/*
 * Draws a chart of vertical bands, one per value, each filled with a fading gradient and labelled
 * with its number above it, between a left axis line and a bottom axis line. Band heights are
 * relative to the last value in the list, and colours cycle through four palettes by index.
 * setData replaces the list and triggers a redraw, and a null list draws nothing.
 */
package com.example.kulangxiaoyu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShadowChartView extends View {
	private Paint textPaint;
	private List<Float> values;
	private Paint gradientPaint;
	private int viewWidth;
	private int viewHeight;
	private Paint linePaint;
	private int padding = 20;
	/**
	 * Each palette repeats one hue with alpha falling from ee to 44 across six stops, giving a
	 * fade from top to bottom.
	 */
	int[] coralColors = { Color.parseColor("#eef1765a"),
			Color.parseColor("#bbf1765a"), Color.parseColor("#90f1765a"),
			Color.parseColor("#88f1765a"), Color.parseColor("#66f1765a"),
			Color.parseColor("#44f1765a") };
	int[] yellowColors = { Color.parseColor("#eeeddc49"),
			Color.parseColor("#bbeddc49"), Color.parseColor("#90eddc49"),
			Color.parseColor("#88eddc49"), Color.parseColor("#66eddc49"),
			Color.parseColor("#44eddc49") };
	int[] greenColors = { Color.parseColor("#ee669933"),
			Color.parseColor("#bb669933"), Color.parseColor("#90669933"),
			Color.parseColor("#88669933"), Color.parseColor("#66669933"),
			Color.parseColor("#44669933") };
	int[] blueColors = { Color.parseColor("#ee00cdff"),
			Color.parseColor("#bb00cdff"), Color.parseColor("#9000cdff"),
			Color.parseColor("#8800cdff"), Color.parseColor("#6600cdff"),
			Color.parseColor("#4400cdff") };
	/**
	 * Band i uses palette i modulo 4, so a fifth band repeats the first palette.
	 */
	int[][] gradientColors = { coralColors, yellowColors, greenColors,
			blueColors };
	int[] solidColors = { Color.parseColor("#88f1765a"),
			Color.parseColor("#88eddc49"), Color.parseColor("#88669933"),
			Color.parseColor("#8800cdff") };
	private Context context;

	public ShadowChartView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public ShadowChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public ShadowChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	private void initPaints() {
		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#ffffff"));
		gradientPaint = new Paint();
		gradientPaint.setAntiAlias(true);
		gradientPaint.setStyle(Paint.Style.FILL);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#33ffffff"));
		linePaint.setStrokeWidth(3);
		values = new ArrayList<Float>();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An empty list only draws the axes, since the loop never runs.
		if (values == null) {
			return;
		}
		textPaint.setTextSize(40);
		// A left axis just inside the padding and a bottom axis along the view's lower edge.
		canvas.drawLine(padding + 15, padding, padding + 15, viewHeight,
				linePaint);
		canvas.drawLine(padding + 10, viewHeight, viewWidth - padding * 2,
				viewHeight, linePaint);
		for (int i = 0; i < values.size(); i++) {
			gradientPaint.setColor(solidColors[i % solidColors.length]);
			// The last value is the reference height: a value equal to it fills the whole height,
			// and half of it fills half.
			float ratio = values.get(i) / values.get(values.size() - 1);
			// Integer division before conversion: viewWidth 1000 and four values give (1000 − 160)
			// / 4 = 210 px per band.
			float bandWidth = (viewWidth - padding * (values.size() + 4))
					/ values.size();
			float x = bandWidth * i + bandWidth / 2 + padding * (i + 3) - 60;
			float y = viewHeight - ratio * viewHeight + padding * 3;
			canvas.drawText(String.valueOf(values.get(i)), x, y, textPaint);
			// Bands are offset by three paddings plus 20 px per index, so with width 210 band 0
			// spans 60–270 and band 1 spans 290–500.
			float bandLeft = bandWidth * i + padding * (i + 3);
			// The band starts two text heights below the value's top, leaving room for the label
			// drawn at y.
			float bandTop = viewHeight - ratio * viewHeight
					+ textPaint.getTextSize() * 2;
			float bandRight = bandWidth * (i + 1) + padding * (i + 3);
			float bandBottom = viewHeight - padding;
			// Vertical gradient from the top padding to the band bottom, with the six stops spread
			// evenly because no positions are given.
			Shader shader = new LinearGradient(bandWidth, padding, bandWidth,
					bandBottom, gradientColors[i % gradientColors.length], null,
					Shader.TileMode.CLAMP);
			gradientPaint.setShader(shader);

			canvas.drawRect(bandLeft, bandTop, bandRight, bandBottom,
					gradientPaint);

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the spec sizes directly as the view size and as the drawing extents.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Stores the list as given and redraws.
	 */
	public void setData(List<Float> values) {
		this.values = values;
		invalidate();
	}
}
