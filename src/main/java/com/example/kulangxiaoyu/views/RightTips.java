/*
 * Vertical slider graphic for choosing weekly active hours, sized to the mask bitmap's width plus
 * 15 dp by the background bitmap's height. In list mode it draws the level labels at fixed
 * heights. Otherwise it draws the mask at currentHeight, with a title and a value text (hours plus
 * level name) on top of it. setCurrentHeight maps a ratio from 0 to 1 to currentHeight, and onDraw
 * converts that position back into hours from 0 to 10, snaps them to halves and picks the level in
 * two-hour bands.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.MathUtils;

public class RightTips extends View {
	// seekbar的背景图片
	private Bitmap seekbarBitmap;
	// seekbar的遮罩图片
	private Bitmap splashBitmap;

	// 在右侧显示出的宽度
	private int tipsWidth;
	// 背景图高
	private int bgHeight;
	// 遮罩偏移量
	private int maxOffset;
	// 遮罩高度比例
	private float heightRatio = 0.0f;

	private Context context;

	private Paint bitmapPaint = new Paint();
	private Paint valuePaint = new Paint();
	private int valueTextSize = 45; // 字体大小
	private Paint titlePaint = new Paint();
	private int titleTextSize = 30; // 字体大小
	private Paint levelPaint = new Paint();
	private int levelTextSize = 35; // 字体大小

	private float currentHeight;
	private String valueText = "请按键上滑";
	private String titleText = "活跃时间设定";
	private List<String> levelNames = new ArrayList<String>();
	private int textX = 20;

	private boolean showLevelList = true;

	private int levelIndex = 0;

	public RightTips(Context context) {
		super(context);
		this.context = context;
		init(context, null);
	}

	public RightTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * Rounds up to the next half, except that whole numbers stay the same. 3.0 gives 3. 3.2 gives
	 * floor(4.7)=4, and since 4-3.2<1 the result is 3.5. 3.5 gives floor(5.0)=5, and since
	 * 5-3.5=1.5 the result is 4. 3.7 also gives 4.
	 */
	private float snapHeight(float heightRatio) {
		float currentHeight;
		int upHeightRatio = (int) Math.floor(heightRatio + 1.5f);
		if (upHeightRatio - heightRatio < 1f) {
			currentHeight = upHeightRatio - 0.5f;
		} else {
			currentHeight = upHeightRatio - 1;
		}
		return currentHeight;
	}

	public RightTips(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		seekbarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_bg);
		splashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left_tips_sport_splash);

		// Measured width; the measured height is the background height, and onMeasure ignores the
		// parent's specs.
		tipsWidth = splashBitmap.getWidth() + DensityUtils.dpToPx(getContext(), 15.0F);
		bgHeight = seekbarBitmap.getHeight();

		maxOffset = bgHeight - splashBitmap.getHeight();

		// Starts with the mask at the bottom, which onDraw reads as 0 hours.
		currentHeight = bgHeight;

		if (MyApplication.getInstance().isChinaLocale) {
			valueTextSize = DensityUtils.dpToPx(getContext(), 15.0F);
			titleTextSize = DensityUtils.dpToPx(getContext(), 10.0F);
			levelTextSize = DensityUtils.dpToPx(getContext(), 12.0F);
			// Each label carries a '-' and its hours; list mode draws the label whole, while
			// onDraw's value text keeps only the part before the first '-'.
			levelNames.add("放松级-");
			levelNames.add("爱好级-2h");
			levelNames.add("健身级-4h");
			levelNames.add("训练级-6h");
			levelNames.add("骨灰级-8h");
		} else {
			valueTextSize = DensityUtils.dpToPx(getContext(), 10.0F);
			titleTextSize = DensityUtils.dpToPx(getContext(), 10.0F);
			levelTextSize = DensityUtils.dpToPx(getContext(), 11.0F);
			levelNames.add(context.getString(R.string.relax_player) + "-");
			levelNames.add(context.getString(R.string.active_player_2h) + "-2h");
			levelNames.add(context.getString(R.string.power_player_4h) + "-4h");
			levelNames.add(context.getString(R.string.super_player_6h) + "-6h");
			levelNames.add(context.getString(R.string.ultimate_player_8h) + "-8h");
		}

		valuePaint.setAntiAlias(true);
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setColor(Color.WHITE);
		valuePaint.setStyle(Paint.Style.STROKE);
		titleText = this.context.getString(R.string.set_week_target_title);

		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(titleTextSize);
		titlePaint.setColor(Color.parseColor("#7FFFFFFF"));

		levelPaint.setAntiAlias(true);
		levelPaint.setTextSize(levelTextSize);
		levelPaint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LogUtils.w("=============" + currentHeight);

		if (showLevelList) {
			// Index 0 is skipped. Label i sits where the mask bottom would be for ratio 0.2·i,
			// raised by a fifth of the mask height, so i=1 is drawn at 0.8·bgHeight.
			for (int i = 1; i < levelNames.size(); i++) {
				canvas.drawText(levelNames.get(i), textX, (1 - 0.2f * i) * bgHeight + (0.2f * i - 0.2f) * splashBitmap.getHeight(), levelPaint);
			}
		} else {
			// Inverts setCurrentHeight: the quotient is 1 - ratio, so this yields 10·ratio hours,
			// and ratio 0.35 gives 3.5. The result is then rounded to one decimal, snapped, and
			// raised to at least 0.4.
			heightRatio = (currentHeight - splashBitmap.getHeight()) / (bgHeight - splashBitmap.getHeight());

			heightRatio = 10 * (1 - heightRatio);

			heightRatio = MathUtils.roundFloat(heightRatio, 1);
			heightRatio = snapHeight(heightRatio);

			if (heightRatio < 0.4) {
				heightRatio = 0.4f;
			}

			// Two-hour bands pick the level and override any index passed to setCurrentHeight: 3.5
			// falls in [2,4) and gives index 1, and 8 or more gives 4.
			if (heightRatio > 0 && heightRatio < 2) {
				levelIndex = 0;
			} else if (heightRatio >= 2 && heightRatio < 4) {
				levelIndex = 1;
			} else if (heightRatio >= 4 && heightRatio < 6) {
				levelIndex = 2;
			} else if (heightRatio >= 6 && heightRatio < 8) {
				levelIndex = 3;
			} else {
				levelIndex = 4;
			}
			valueText = heightRatio + "h" + levelNames.get(levelIndex).substring(0, levelNames.get(levelIndex).indexOf("-"));

			// The mask's bottom edge is at currentHeight.
			canvas.drawBitmap(splashBitmap, 0, currentHeight - splashBitmap.getHeight(), bitmapPaint);
			float valueTextWidth = valuePaint.measureText(valueText);
			float titleTextWidth = titlePaint.measureText(titleText);

			float titleTextX = (tipsWidth - titleTextWidth) * 0.7f;
			float titleTextY = currentHeight - (splashBitmap.getHeight() - titleTextWidth / 6) * 0.9f;
			float valueTextX = (tipsWidth - valueTextWidth) * 0.7f;
			// The value line sits 1.1 value-text sizes below the title.
			float valueTextY = currentHeight - (splashBitmap.getHeight() - titleTextWidth / 6) * 0.9f + (valueTextSize * 1.1f);
			if (MyApplication.getInstance().isChinaLocale) {
				canvas.drawText(titleText, titleTextX, titleTextY, titlePaint);
				canvas.drawText(valueText, valueTextX, valueTextY, valuePaint);
			} else {
				// Outside the China locale, both lines are shifted 20 px left.
				canvas.drawText(titleText, titleTextX - 20, titleTextY, titlePaint);
				canvas.drawText(valueText, valueTextX - 20, valueTextY, valuePaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(tipsWidth, bgHeight);
	}

	/**
	 * 传入需要设定的遮罩百分比值
	 * 
	 * @param ratio 遮罩百分比
	 * @param index 等级下标
	 */
	public void setCurrentHeight(float ratio, int index) {
		heightRatio = ratio;
		// Linear between the bottom and the top: ratio 0 gives bgHeight and ratio 1 gives the mask
		// height.
		this.currentHeight = bgHeight * (1 - ratio) + splashBitmap.getHeight() * ratio;
		levelIndex = index;
		invalidate();
	}

	/**
	 * Only stores the mode and issues no invalidate, so the change appears at the next redraw.
	 */
	public void setSetting(boolean b) {
		showLevelList = b;
	}

}
