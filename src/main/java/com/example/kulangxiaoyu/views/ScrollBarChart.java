/*
 * Draws a horizontally scrolling bar chart with one bar per entry of values. Each bar is labelled
 * by week range, day date or 1-based index, according to the mode set by setWeekData, setDayData
 * or setDetaildata. onDraw steps barScale by 0.5 toward barNumber and grows bars from
 * originalValues heights to values heights in eight steps, highlighting the bar at the screen
 * centre and reporting it to the Handler from setHandler. Drags scroll with the end bars pinned at
 * the centre, fast releases snap through the Scroller that computeScroll advances, and
 * animateToPage moves by one bar. In WEEK and DAY mode the bean list needs at least as many
 * entries as values.
 */
package com.example.kulangxiaoyu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.SportMainBean;
import com.example.kulangxiaoyu.beans.WeekDataBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.NumberUtils;

/**
 * 周数据、日数据与动作数据的可滚动柱状图
 *
 */
public class ScrollBarChart extends View {
	/**
	 * Selects how bar labels are built in onDraw and how far getBarTop lets small bars sink.
	 */
	public enum ChartMode {
		WEEK, DAY, ACTION
	}

	/**
	 * Receives a Message with what 5, arg1 the centred bar index and obj the mode; onDraw skips
	 * sending when this is null.
	 */
	Handler callbackHandler;
	private List<Integer> values = new ArrayList<Integer>();
	/**
	 * Heights the bars start from when animationStep is 0; setData fills it with the previous
	 * values so bars move from old heights to new ones.
	 */
	private List<Integer> originalValues = new ArrayList<Integer>();
	List<WeekDataBean> weekData = new ArrayList<WeekDataBean>();
	private Paint barPaint;
	private Paint highlightPaint;
	private int viewHeight;
	private int maxValue;
	private Path path;
	private Rect textBounds;
	private Paint textPaint;
	private int labelTextSize;
	private int screenWidth;
	private float barWidth = 0;
	private int snapVelocity = 1000;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private boolean scrolling;
	/**
	 * Target number of bars across the screen; onDraw moves barScale toward it frame by frame.
	 */
	private float barNumber = 11;
	/**
	 * Growth progress in eighths: 0 draws the originalValues heights and 8 the values heights.
	 */
	private int animationStep = 0;
	/**
	 * Index of the bar last highlighted by onDraw; touch handling and animateToPage read it to
	 * stop at the first and last bar.
	 */
	private int selectedIndex = 0;
	private float fadeRatio = 0.2f;
	private ChartMode mode = ChartMode.WEEK;// 周日数据
	private List<SportMainBean> dayData = new ArrayList<SportMainBean>();
	/**
	 * Bar count the drawn width is derived from; being static, it is shared by every
	 * ScrollBarChart instance.
	 */
	private static float barScale = 11;
	private float lastTouchX;
	private int middleBar;

	private int snapIndex;
	private ValueAnimator scrollAnimator;

	public ScrollBarChart(Context context) {
		super(context);
		init(context);
	}

	public ScrollBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public ScrollBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public ScrollBarChart(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	/**
	 * Maps entry curPosition to a y coordinate so that max reaches 0, dividing in integer
	 * arithmetic. Small values are clamped so a bar keeps a minimum height: with viewHeight 400,
	 * max 100 and value 10 the raw top is 360, which exceeds 340 (0.85 × 400) and becomes 340
	 * outside ACTION mode.
	 */
	private float getBarTop(int curPosition, int max, List<Integer> value) {
		int barHeight = value.get(curPosition);
		float barTop = viewHeight - barHeight * viewHeight / max;
		if (mode.equals(ChartMode.ACTION)) {
			if (barTop > viewHeight * 0.8f) {
				barTop = viewHeight * 0.8f;
			}
		} else {
			if (barTop > viewHeight * 0.85f) {
				barTop = viewHeight * 0.85f;
			}
		}
		return barTop;
	}

	/**
	 * Every 月 becomes a slash, then the text after the first 年 up to and including the first
	 * hyphen is joined to the text after the last 年. Null or empty input yields an empty string.
	 */
	private String formatDate(String date) {
		String str = "";
		if (date == null || "".equalsIgnoreCase(date)) {
			str = "";
		} else {
			str = date.replace("月", "/");
			String str1 = str.substring(str.lastIndexOf("年") + 1,
					str.length());
			String str2 = str.substring(str.indexOf("年") + 1,
					str.indexOf("-") + 1);
			str = str2 + str1;
		}
		return str;
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator(2));
		path = new Path();
		barPaint = createPaint(Color.parseColor("#33ffffff"));
		highlightPaint = createPaint(context.getResources().getColor(R.color.changci_num));
				textPaint = createPaint(context.getResources().getColor(R.color.bantouming));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

		// Fits n bars with 10 px gaps into the screen (n·w + (n−1)·10 = screenWidth): a 1080 px
		// screen with 11 bars gives 1090/11 − 10 ≈ 89.1 px.
		barWidth = (screenWidth + 10) / barScale - 10;
		values = new ArrayList<Integer>();
		labelTextSize = DensityUtils.dpToPx(context, 12);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"AkzidenzGrotesk-MediumCond.otf");
		textPaint.setTypeface(tf);
		textPaint.setTextSize(labelTextSize);

	}

	private Paint createPaint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);

		return paint;
	}

	/**
	 * Each bar occupies its width plus a 10 px gap, so with width 89.1 bar 3 starts at 297.3.
	 */
	private float getBarX(int position) {
		float barX = position * (barWidth + 10);
		return barX;
	}


	/**
	 * Also stores the result in barWidth, so using it for a scroll target changes the width until
	 * onDraw recomputes it from barScale.
	 */
	public float computeBarWidth(float barNumber) {
		barWidth = (screenWidth + 10) / barNumber - 10;
		return barWidth;
	}

	/**
	 * Needs a non-empty list because it starts from element 0; onDraw checks the size before
	 * calling.
	 */
	public int findMax(List<Integer> list) {
		int max = list.get(0);
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i) > max)
				max = list.get(i);
		}
		return max;
	}

	/**
	 * direction is −1 or 1. Nothing moves when going back from the first bar or forward from the
	 * last, as tracked by selectedIndex. Otherwise the offset is animated by one bar pitch (width
	 * plus 10 px) over 500 ms.
	 */
	public void animateToPage(int direction) {
		if ((selectedIndex == 0 && direction == -1)
				|| (selectedIndex == (values.size() - 1) && direction == 1)) {
			return;
		}

		int oldPage = getScrollX();

		scrollAnimator = ValueAnimator.ofInt(oldPage,
				(int) (computeBarWidth(barNumber) + 10) * direction + oldPage);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int offsetX = (Integer) animation.getAnimatedValue();
				scrollTo(offsetX, 0);
			}
		});
		scrollAnimator.setInterpolator(new DecelerateInterpolator(3));
		scrollAnimator.setDuration(500);
		scrollAnimator.start();
	}

	@Override
	public void computeScroll() {
		// Advances the fling started in onTouchEvent; postInvalidate makes the view call this
		// again each frame until the Scroller is done.
		if (scroller.computeScrollOffset()) {
			scrolling = true;
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			scrolling = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Keeps scrolling parents from taking over horizontal drags on the chart.
		getParent().requestDisallowInterceptTouchEvent(true);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		barPaint.setStyle(Paint.Style.FILL);
		if (values.size() > 0) {
			maxValue = findMax(values);
			// A zero maximum draws nothing, which also avoids dividing by zero in getBarTop.
			if (maxValue != 0) {
				barWidth = computeBarWidth(barScale);
				for (int i = 0; i < values.size(); i++) {
					float barLeft = getBarX(i);
					float barTop = getBarTop(i, maxValue, values);
					float barRight = barLeft + barWidth;
					float barBottom = viewHeight - 2 * labelTextSize;
					int originBarHeight = originalValues.get(i);
					float originBarTop = getBarTop(i, maxValue, originalValues);
					// One eighth of the way from old top to new top; subtracting animationStep of
					// these moves the bar from originBarTop at step 0 to barTop at step 8.
					float barHeightGap = (originBarTop - barTop) / 8;
					String date = " ";
					// The label is the formatted week range, the last two characters of the day's
					// date, or the 1-based index.
					switch (mode) {
					case WEEK:
						date = formatDate(weekData.get(i).duration);
						break;
					case DAY:
						date = dayData.get(i).date.substring(dayData.get(i).date
								.length() - 2);
						break;
					case ACTION:
						date = Integer.toString(i + 1);
						break;
					}
					textBounds = new Rect();
					textPaint.getTextBounds(date, 0, date.length(), textBounds);
					// Draws only bars within 100 bar widths of the left scroll edge, limiting work
					// on long series.
					if (barLeft - barWidth * 100 < getScrollX()
							&& barWidth * 100 + barLeft > getScrollX()) {
						canvas.drawText(date, barLeft + barWidth / 2
								- textBounds.width() / 2, barBottom
								+ labelTextSize * 2.8f / 2, textPaint);
						canvas.drawRect(barLeft, originBarTop
								- animationStep * barHeightGap, barRight,
								barBottom, barPaint);
						
					}

					// the bar under the center of the screen is highlighted and reported
					if (getScrollX() + screenWidth / 2 - barWidth < barLeft
							&& barLeft < getScrollX() + screenWidth / 2) {
						// The chosen bar is redrawn over the plain one in the highlight colour,
						// and the Handler is notified only while the Scroller is finished.
						selectedIndex = i;
						canvas.drawRect(barLeft, originBarTop
								- animationStep * barHeightGap, barRight,
								barBottom, highlightPaint);
						if (scroller.isFinished() && callbackHandler != null) {
							Message msg = Message.obtain();
							msg.what = 5;
							msg.arg1 = i;
							msg.obj = mode;
							callbackHandler.sendMessage(msg);
						}
					}

					if (barLeft - barWidth * 200 > getScrollX()) {
					}
				}
				// barScale moves 0.5 per frame and animationStep advances with it, so going from
				// 11 to 7 bars takes eight frames, matching the eight growth steps. When the
				// counts already match, animationStep jumps to 8 and bars appear at their final
				// height.
				if (barNumber > barScale) {
					barScale += 0.5;
					animationStep++;
					invalidate();
				} else if (barNumber < barScale) {
					barScale -= 0.5;
					animationStep++;
					invalidate();
				} else {
					animationStep = 8;
				}

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The width ignores the spec: 3000 slots of screenWidth/15 plus 10 px, so a 1080 px screen
		// gives (72 + 10) × 3000 = 246000 px.
		int barTotalWidth = 3000;
		setMeasuredDimension((int) (screenWidth / 15 + 10)
				* barTotalWidth, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(ev);
		int action = ev.getAction();
		float touchX = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running fling so the finger takes over at the current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = touchX;
			Log.e("MotionEvent", "ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls the content forward.
			int offsetX = (int) (lastTouchX - touchX);
			lastTouchX = touchX;

			// At the first bar, dragging back pins bar 0 at the screen centre; at the last bar,
			// dragging forward pins the last bar there.
			if (selectedIndex == 0 && offsetX < 0) {
				scrollTo((int) (computeBarWidth(barNumber) / 2 - screenWidth / 2), 0);
			} else if (selectedIndex == values.size() - 1 && offsetX > 0) {
				if (values.size() > 0) {

					scrollTo((int) (getBarX(values.size() - 1) - screenWidth / 2
							+ computeBarWidth(barNumber) / 2), 0);

				}
			} else {
				scrollBy(offsetX, 0);


			}

			Log.e("ACTION_MOVE", "ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			Log.e("ACTION_UP", "ACTION_UP");
			VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			if (Math.abs(velocity) > snapVelocity) {
				Log.e("ACTION_UP", "SNAP_VELOCITY");
				// Projects the fling distance in integer arithmetic: a 1080 px screen and −2000
				// px/s give 82 × 2000 / 200 = 820 px forward.
				int offset = (int)-(screenWidth / 15 + 10)*velocity/200;
				// Picks the bar under the projected screen centre, truncated toward zero; coord is
				// the offset that puts that bar's centre at the screen centre.
				snapIndex = (int) ((offset + getScrollX() - barWidth / 2 + screenWidth / 2) / (barWidth + 10));

				int coord = (int) ((barWidth + 10) * snapIndex + barWidth / 2
						- screenWidth / 2);
				int delta = coord - getScrollX();
				// Stops the snap at the offset that centres bar 0 (barWidth/2 − screenWidth/2).
				if (getScrollX() + delta < -screenWidth / 2) {
					delta = (int) (-getScrollX() - screenWidth / 2 + barWidth / 2);
					snapIndex = 0;
				}
				// Offset that centres the last bar: getBarX(n−1) + barWidth/2 − screenWidth/2.
				int limit = (int) ((10 * (values.size() - 1) + values.size()
						* barWidth - screenWidth / 2 - (barWidth / 2)));
				if (getScrollX() + delta > limit) {
					delta = limit - getScrollX();
					snapIndex = values.size() - 1;
				}
				// The duration in ms equals the distance, so an 800 px snap takes 800 ms.
				scroller.startScroll(getScrollX(), 0, delta, 0,
						Math.abs(delta));

			}
			// Released on each up, so the next touch obtains a fresh tracker.
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			break;
		}
		return true;
	}

	/**
	 * onDraw then eases barScale toward this count and replays the growth steps.
	 */
	public void setBarNumber(int barNumber) {
		this.barNumber = barNumber;
		invalidate();

	}

	/**
	 * Earlier values become start heights, and entries beyond their length start at their new
	 * height. The scroll resets to 0 instead of centring bar 0, and the list is kept by reference.
	 */
	public void setData(List<Integer> values) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		snapIndex = 0;
		animationStep = 0;
		scrollTo(0, 0);
		originalValues.clear();
		if(this.values.size()>0){
		for (Integer integer : this.values) {
			originalValues.add(integer);
			
		}}else{
			for (Integer integer : values) {
				originalValues.add(integer);
				
			}
		}
		for (int i = originalValues.size(); i < values.size(); i++) {
			originalValues.add(values.get(i));
		}
		this.values = values;
		
	}
	public void setDayData(List<SportMainBean> v) {
		dayData = v;
		mode = ChartMode.DAY;// 日数据
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		snapIndex = 0;
		animationStep = 0;
		// Centres bar 0 using the width computed for 11 bars.
		scrollTo((int) (computeBarWidth(11) / 2 - screenWidth / 2), 0);
		values.clear();
		originalValues.clear();
		for (SportMainBean b:v) {
			values.add(NumberUtils.parseInt(b.data.SportDuration));
			originalValues.add(NumberUtils.parseInt(b.data.SportDuration));
		}

	}
	public void setDetaildata(DetailDataBean data) {

		mode = ChartMode.ACTION;// 动作数据
		snapIndex = 0;
		animationStep = 0;
		// Centres bar 0 using the width for 11 bars; labels in this mode are 1-based indices.
		scrollTo((int) (computeBarWidth(11) / 2 - screenWidth / 2), 0);
		values.clear();
		originalValues.clear();
		for (Data v : data.Data) {
			values.add(NumberUtils.parseInt(v.Speed));
			originalValues.add(NumberUtils.parseInt(v.Speed));
		}

	}

	public void setHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public void setMiddleBar(int position) {
		middleBar = position;
		invalidate();

	}

	public void setWeekData(List<WeekDataBean> list) {
		weekData = list;
		mode = ChartMode.WEEK;// 周数据
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		snapIndex = 0;
		animationStep = 0;
		// Centres bar 0 using the width computed for 7 bars.
		scrollTo((int) (computeBarWidth(7) / 2 - screenWidth / 2), 0);
		values.clear();
		originalValues.clear();
		for (WeekDataBean b:list) {
			values.add(b.weekSportTime);
			originalValues.add(b.weekSportTime);
			
		}

	}

}
