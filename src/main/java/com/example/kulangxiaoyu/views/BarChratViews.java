/*
 * Draws a simple vertical bar chart. setDataTotal stores the value strings and labels, then asks
 * for a new layout and a redraw. onMeasure sets the width at 20dp per value and takes the height
 * from the parent. onDraw fills a background band, then draws one bar and one centered label for
 * each label entry, moving left to right. Bar heights scale against a fixed full value of 10000,
 * and setPaints supplies every colour and the label text settings.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.DensityUtils;

/**
 * 条形图
 */
public class BarChratViews extends View {
	private Paint barPaint;			//图表画笔
	private Paint labelPaint;		//标签
	private Paint backgroundPaint;	//背景
	private int chartWidth;			//宽度
	private int chartHeight;		//高度
	private List<String> values;	//对应值
	private String[] labels;		//标签数组
	private int bottomY;			//底部坐标
	
	/**
	 * These initializers run after the View constructor returns, so getContext() is already set.
	 * leftMargin also serves as the moving x position of the current bar in onDraw.
	 */
	int leftMargin = DensityUtils.dpToPx(getContext(), 10);		//左边边距
	int topMargin = DensityUtils.dpToPx(getContext(), 20);		//顶部边距
	int defaultGap = 45;										//默认宽度
	int smallGap = DensityUtils.dpToPx(getContext(), 5);		//比较小的宽度
	int labelPadding = DensityUtils.dpToPx(getContext(), 3);	//标签边距
	int innerPadding = DensityUtils.dpToPx(getContext(), 5);	//内部边距
	int labelBottomOffset = DensityUtils.dpToPx(getContext(), 25);	//底部标签距离底部边距
	int barWidth = DensityUtils.dpToPx(getContext(), 6); 		//条宽度
	int barSpacing = DensityUtils.dpToPx(getContext(), 15);		//条距离
	int barTopPadding = DensityUtils.dpToPx(getContext(), 2);	//条顶部距离
	
	
	private Paint secondaryPaint;  //只在setPaints中设置
	
	public BarChratViews(Context context) {
		this(context, null);
	}

	public BarChratViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		secondaryPaint = new Paint();
		barPaint = new Paint();
		labelPaint = new Paint();
		backgroundPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//底部Y坐标
		bottomY = chartHeight - DensityUtils.dpToPx(getContext(), 40);
		//画背景
		canvas.drawRect(0, topMargin, chartWidth, bottomY, backgroundPaint);
		// The loop runs over labels, so values must hold at least labels.length entries, each a
		// parseable integer. Both must be set through setDataTotal before the first draw.
		for (int i = 0; i < labels.length; i++) {
			String text = labels[i];
			int value = Integer.parseInt(values.get(i));
			float left = leftMargin;
			// A value of 10000 puts the bar top at topMargin. A value of 0 puts it at bottomY
			// minus barTopPadding, which the drawRect below shifts back down to a zero-height bar.
			// For example, 2500 places the top 75% of the way down the available range.
			float top = topMargin + ((bottomY-topMargin-barTopPadding) *(1f - (float)value/10000));
			float right = leftMargin + barWidth;
			float bottom = bottomY;
			//画条状图
			canvas.drawRect(left, barTopPadding + top, right, bottom, barPaint);
			canvas.save(); //save the position of canvas
			canvas.drawText(text, leftMargin+labelPadding, chartHeight-labelBottomOffset, labelPaint);
			canvas.restore(); //restore to the saved position
			// Moves x on for the next bar. It is reset after the loop so the next onDraw starts
			// again from a fixed margin.
			leftMargin += barSpacing;
		}
		leftMargin = DensityUtils.dpToPx(getContext(), 20);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(labels!=null && values!=null){
			// 20dp per value; width stays 0 until data is set, and setDataTotal measures again.
			chartWidth = values.size() * DensityUtils.dpToPx(getContext(), 20);
		}
		chartHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(chartWidth, chartHeight);
	}
	
	/**
	 * 设置数据
	 * @param values 对应的值
	 * @param labels 对应的标签
	 */
	public void setDataTotal(List<String> values,String[] labels){
		this.values = values;
		this.labels = labels;
		requestLayout();
		invalidate();
	}
	
	/**
	 * 画笔
	 * @param bgColor 背景色
	 * @param gradientColor 渐变色
	 * @param barColor 条颜色
	 * @param labelColor 标签颜色
	 */
	public void setPaints(int bgColor,int gradientColor,int barColor,int labelColor){
		backgroundPaint.setColor(bgColor);
		backgroundPaint.setStyle(Paint.Style.FILL);
		secondaryPaint.setColor(gradientColor);
		secondaryPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(barColor);
		barPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(DensityUtils.dpToPx(getContext(), 9));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		invalidate();
	}

}
