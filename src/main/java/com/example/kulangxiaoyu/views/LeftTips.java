/*
 * Draws a tip bubble that slides vertically along the height of a track bitmap and labels it with
 * a weekly hour target and an activity level. setCurrentHeight turns a 0..1 fraction into a
 * vertical position. onDraw turns that position back into hours, rounds them with roundToHalf,
 * picks one of five level labels and draws the title and text over the bubble. getValue returns
 * the hours worked out by the most recent onDraw. setHaveTitle and setSetted choose between a
 * two-line label and a single line.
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

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.MathUtils;

/**
 * 设置一周活跃目标时间的提示视图
 *
 */
public class LeftTips extends View {

	private Bitmap trackBitmap;
	private Bitmap tipBitmap;
	private int totalHeight;
	private int tipWidth;
	private int moveRange;// 移动的高度
	/**
	 * Y of the bubble's bottom edge in this view. It equals totalHeight at the lowest position and
	 * the bubble height at the highest.
	 */
	private float currentY;
	private float value = 0;
	private float progress;
	private Paint bitmapPaint = new Paint();
	private Paint textPaint = new Paint();

	private int textSize = 45;
	private int titleTextSize = 30;
	private Paint titlePaint = new Paint();

	private String text = "请按键上滑";
	private String title = "活跃时间设定";
	/**
	 * 是否显示标题
	 */
	private boolean haveTitle = true;
	/**
	 * 是否已经设定好了
	 */
	private boolean setted = false;
	/**
	 * Five labels indexed by levelIndex, filled in init according to locale.
	 */
	private List<String> levels = new ArrayList<String>();
	private int levelIndex = 0;

	public LeftTips(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public LeftTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public LeftTips(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private Context mContext;

	/**
	 * 将数值取整到半小时
	 */
	private float roundToHalf(float value) {
		// A fractional part below one half moves up to .5, one half or more moves to the next
		// whole hour, and whole values stay put. For example, 3.2 becomes floor(4.7)=4, and
		// 4-3.2=0.8 gives 3.5. 3.7 becomes 5, and 1.3 gives 4. 3.0 becomes 4, and a gap of exactly
		// 1 gives 3.
		int temp = (int) Math.floor(value + 1.5f);
		float result = 0;
		if ((float) temp - value < 1) {
			result = temp - 0.5f;
		} else {
			result = temp - 1;
		}
		return result;
	}

	private void init() {
		trackBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.seekbar_bg);
		tipBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.right_tips_sport_splash);
		tipWidth = tipBitmap.getWidth();
		totalHeight = trackBitmap.getHeight();
		moveRange = (trackBitmap.getHeight() - tipBitmap.getHeight());
		// The bubble starts at the bottom of the track.
		currentY = totalHeight;

		// Chinese locales use literal level names with 15sp text. Other locales load the names
		// from string resources and use 10sp text.
		if (MyApplication.getInstance().isChinaLocale) {
			textSize = DensityUtils.sp2px(getContext(), 15);
			titleTextSize = DensityUtils.sp2px(getContext(), 10);
			levels.add("放松级");
			levels.add("爱好级");
			levels.add("健身级");
			levels.add("训练级");
			levels.add("骨灰级");
		} else {
			textSize = DensityUtils.sp2px(getContext(), 10);
			titleTextSize = DensityUtils.sp2px(getContext(), 10);
			levels.add(MyApplication.getInstance().getString(
					R.string.relax_player));
			levels.add(MyApplication.getInstance().getString(
					R.string.active_player_2h));
			levels.add(MyApplication.getInstance().getString(
					R.string.power_player_4h));
			levels.add(MyApplication.getInstance().getString(
					R.string.super_player_6h));
			levels.add(MyApplication.getInstance().getString(
					R.string.ultimate_player_8h));
		}

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
		// Replaces the hardcoded default with the localized title.
		title = mContext.getString(R.string.set_week_target_title);

		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(titleTextSize);
		titlePaint.setColor(Color.parseColor("#7FFFFFFF"));

	}

	/**
	 * 获取当前时间
	 */
	public float getValue() {
		return value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bubble's position as a fraction: 0 when it is at the top (currentY equals the bubble
		// height) and 1 when it is at the bottom.
		value = (currentY - tipBitmap.getHeight()) / (totalHeight - tipBitmap.getHeight());
		// Inverts the fraction and scales it to hours, so the top gives 10 and the bottom gives 0,
		// then passes the result through MathUtils.roundFloat.
		value = MathUtils.roundFloat((1 - value) * 10, 1);
		// Sets a lower bound. After roundToHalf, 0.4 becomes floor(1.9)=1 and 1-0.4=0.6, so the
		// smallest hours shown are 0.5.
		if (value < 0.4) {
			value = 0.4f;
		}
		if (value == 0) {
			text = mContext.getString(R.string.please_set_week_target);
		} else {
			value = roundToHalf(value);
			// Two-hour bands map to levels 0 through 3, and 8 hours or more maps to level 4. For
			// example, 5 falls in [4,6) and gives index 2.
			if (value > 0 && value < 2) {
				levelIndex = 0;
			} else if (value >= 2 && value < 4) {
				levelIndex = 1;
			} else if (value >= 4 && value < 6) {
				levelIndex = 2;
			} else if (value >= 6 && value < 8) {
				levelIndex = 3;
			} else {
				levelIndex = 4;
			}
			text = value + "h" + levels.get(levelIndex);
		}
		// Draws the bubble so that its bottom edge lies at currentY.
		canvas.drawBitmap(tipBitmap, 0, currentY - tipBitmap.getHeight(), bitmapPaint);
		float x = textPaint.measureText(text);
		float y = titlePaint.measureText(title);
		// Each line starts 30% of the way into the space the text leaves free inside the bubble
		// width.
		float xxx = (tipWidth - y) * 0.3f;
		float xx = (tipWidth - x) * 0.3f;
		if (haveTitle) {
			float yy = currentY - (tipBitmap.getHeight() - (y / 6)) * 0.9f;
			// The main text sits one text size times 1.1 below the title baseline.
			float xy = currentY - (tipBitmap.getHeight() - (y / 6)) * 0.9f + textSize * 1.1f;
			canvas.drawText(title, xxx, yy, titlePaint);
			canvas.drawText(text, xx, xy, textPaint);
		} else {
			// Once setSetted(true, …) has been called, the single-line label shows the finish
			// string followed by the progress percentage.
			if (setted) {
				text = mContext.getString(R.string.activity_image_choose_finish_btn)
						+ progress + "%";
			}
			float xy = currentY - (tipBitmap.getHeight() - (textSize * 0.8f)) / 2;
			canvas.drawText(text, xx, xy, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs and sizes to the bubble width and the track height.
		setMeasuredDimension(tipWidth, totalHeight);
	}

	public void setCurrentHeight(float height, int position) {
		value = height;
		// Maps the fraction linearly from the bottom (0 gives totalHeight) to the top (1 gives the
		// bubble height). The next onDraw works this back to 10 times the fraction in hours, for
		// example 0.35 gives 3.5, and replaces value and levelIndex.
		currentY = ((1 - height) * totalHeight + tipBitmap.getHeight() * height);
		levelIndex = position;
		invalidate();
	}

	public void setHaveTitle(boolean ishave, String title) {
		haveTitle = ishave;
		// A null title falls back to the localized default.
		if (title != null) {
			this.title = title;
		} else {
			this.title = mContext.getString(R.string.set_week_target_title);
		}
		invalidate();

	}

	/**
	 * Does not call invalidate, so the change shows on the next redraw. It only affects the layout
	 * without a title.
	 */
	public void setSetted(boolean setted, float time) {
		this.setted = setted;
		progress = time;
	}

}
