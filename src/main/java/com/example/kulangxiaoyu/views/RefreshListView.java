/*
 * Adds pull-to-refresh and load-more to a ListView. The header row is hidden by a negative top
 * padding equal to its measured height. onTouchEvent shrinks that padding as the finger drags down
 * while the first item is visible, and moves pullState through 0 (pulling), 1 (release to refresh)
 * and 2 (refreshing), calling onRefresh on release in state 1. onScrollStateChanged reveals the
 * footer and calls onLoadMore when the last row is visible; a handler message then calls
 * resetHeader 2 s later, which also undoes a refresh. The static isDragging and isMoving are
 * shared by every instance.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ResourceUtils;
import unnamed.ScrollUtils;
import de.greenrobot.event.EventBus;

public class RefreshListView extends ListView implements OnScrollListener {

	private ImageView arrowImage;
	private TextView headerText;
	private TextView headerTime;
	private View progressBar;

	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;

	private LinearLayout headerRoot;
	private RelativeLayout headerContent;
	private int headerHeight;

	/**
	 * Y of the last down event; -1 means none has been seen yet.
	 */
	private int downY = -1;

	/**
	 * 0 is pulling, 1 is pulled far enough to refresh on release, and 2 is refreshing until
	 * resetHeader runs.
	 */
	private int pullState = 0;

	/**
	 * First visible position from onScroll; the header can be pulled only when it is 0.
	 */
	private int firstVisible = -1;

	private OnRefreshListener listener;

	private View footerView;

	private int footerHeight;

	private boolean loadingMore = false;
	public static boolean isDragging = false;

	public static boolean isMoving = false;

	private boolean noFooter = false;
	private View headerLayout;

	private int lastFirstVisible = 0;
	private long lastScrollTime = 0L;
	private double scrollSpeed = 0.0;
	private boolean scrollingDown = true;
	private boolean scrolling = false;
	private int lastScrollPosition;

	/**
	 * Message 0 runs resetHeader and message 1 clears isDragging; both are sent with a delay from
	 * this class.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				resetHeader();

			if (msg.what == 1)
				isDragging = false;

		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY == -1)
				downY = (int) ev.getY();

			if (pullState == 2)
				break;

			int currentY = (int) ev.getY();
			// The header padding follows the finger: with a header 100 px tall and a 150 px drag,
			// the padding is 50, then damped below to 10.
			int paddingTop = -headerHeight + (currentY - downY);

			if (paddingTop > 0)
				paddingTop *= 0.2;

			if (Math.abs(currentY - downY) > 20)
				isDragging = true;

			int[] location = new int[2];
			getLocationOnScreen(location);

			int y = location[1];

			// Only downward drags while the list is at the top move the header; the event is still
			// passed to ListView, but it is consumed here.
			if (paddingTop > -headerHeight && firstVisible == 0) {
				if (paddingTop > 0 && pullState == 0) {
					pullState = 1;
					updateHeaderState();
				}
				if (paddingTop < 0 && pullState == 1) {
					pullState = 0;
					updateHeaderState();
				}

				LogUtils.i("" + paddingTop);
				headerContent.setPadding(0, paddingTop, 0, 0);
				super.onTouchEvent(ev);
				return true;
			}
			
			
			break;

		case MotionEvent.ACTION_UP:
			// isDragging stays true for 100 ms after release, until message 1 clears it.
			handler.sendEmptyMessageDelayed(1, 100);
			if (pullState == 1) {
				pullState = 2;
				updateHeaderState();
				if (listener != null)
					listener.onRefresh();
				// Padding 0 keeps the header fully visible while refreshing; a release in state 0
				// hides it again.
				headerContent.setPadding(0, 0, 0, 0);
			} else if (pullState == 0) {
				headerContent.setPadding(0, -headerHeight, 0, 0);
			}

			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	//添加footer
	private void addFooter() {
		// measure(0, 0) passes UNSPECIFIED specs to get the footer's natural height, which the
		// negative padding then hides.
		footerView = View.inflate(getContext(),R.layout.pull_to_refresh_footer, null);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView);
	}

	//初始化headerView
	private void initHeader() {

		headerLayout = View.inflate(getContext(), R.layout.refresh_listview_header, null);

		headerRoot = (LinearLayout) headerLayout.findViewById(R.id.refresh_listview_header_root);
		headerContent = (RelativeLayout) headerLayout.findViewById(R.id.refresh_listview_header_view);

		arrowImage = (ImageView) headerLayout.findViewById(R.id.refresh_listview_header_arr);
		progressBar = headerLayout.findViewById(R.id.refresh_listview_header_processbar);

		headerText = (TextView) headerLayout.findViewById(R.id.refresh_listview_header_text);
		headerTime = (TextView) headerLayout.findViewById(R.id.refresh_listview_header_time);

		// Uses the same natural-height measure as the footer; the header content stays hidden
		// until a pull reduces the padding.
		headerContent.measure(0, 0);
		headerHeight = headerContent.getMeasuredHeight();
		headerContent.setPadding(0, -headerHeight, 0, 0);

		addHeaderView(headerLayout);
		initAnimations();
	}

	// 更新下拉状态
	private void updateHeaderState() {
		// rotateUp turns the arrow from 0 to -180 degrees and rotateDown from -180 to -360, with
		// fillAfter keeping the end angle, so the arrow flips each time the state toggles between
		// 0 and 1.
		switch (pullState) {
		case 0:// 下拉状态
			arrowImage.startAnimation(rotateDown);
			headerText.setText(ResourceUtils.getString2(getContext(), R.string.refresh_listview));
			break;

		case 1:// 放开状态
			arrowImage.startAnimation(rotateUp);
			headerText.setText(ResourceUtils.getString2(getContext(), R.string.refresh_top_item_refresh_hint));
			break;

		case 2:// 正在刷新状态
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			headerText.setText(ResourceUtils.getString2(getContext(), R.string.popuwindow_wait));
			headerTime.setText(getDate());
			break;
		}
	}

	private void initAnimations() {
		rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(500);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, -360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDown.setDuration(500);
		rotateDown.setFillAfter(true);
	}

	public boolean hasNoFooter() {
		return noFooter;
	}

	
	//在刷新完成后调用此函数来重置状态
	public void resetHeader() {
		// Only a refreshing header is reset; in state 0 or 1 the header is left as it is.
		if (pullState == 2) {
LogUtils.i("------------------------------IS_REFRESH");
			
			headerText.setText("下拉刷新");
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			headerContent.setPadding(0, -headerHeight, 0, 0);
			pullState = 0;
		}

		// The footer is hidden again only while a load is in progress.
		if (loadingMore && !hasNoFooter()) {
			LogUtils.i("------------------------------isLoading");
			
			footerView.setPadding(0, -footerHeight, 0, 0);
			loadingMore = false;
		}
	}

	
	public String getDate(){
	    // Local time at the start of the refresh, shown in the header.
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date curDate = new Date(System.currentTimeMillis());
	    String date = format.format(curDate);
	    return date;
	}
	
	
	public boolean getScrollState(){
		return scrollingDown;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Posts the ScrollUtils.isAtTop result on the default EventBus on every scroll callback.
		EventBus.getDefault().post(
				ScrollUtils.isAtTop(view));
		this.firstVisible = firstVisibleItem;
		
		if (lastFirstVisible != firstVisibleItem) {
            long currentTime = System.currentTimeMillis();
            // Speed in rows per second, from the time between first-visible changes: 250 ms gives
            // 1000 / 250 = 4.0. A zero interval gives Infinity, since the division is in double.
            long timeToScrollOneElement = currentTime - lastScrollTime;
            scrollSpeed = ((double) 1 / timeToScrollOneElement) * 1000;
            lastFirstVisible = firstVisibleItem;
            lastScrollTime = currentTime;
        }
		
		 // Direction updates only during a finger-driven scroll, comparing with the position
		 // recorded at the last change.
		 if (scrolling) {
	            if (firstVisibleItem > lastScrollPosition) {
	                scrollingDown = true;
	     
	            }
	            if (firstVisibleItem < lastScrollPosition) {
	                scrollingDown = false;
	             
	            }
	            if (firstVisibleItem == lastScrollPosition) {
	                return;
	            } else {
	                lastScrollPosition = firstVisibleItem;
	            }
	        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once a header and footer are added, the adapter count includes them, so this matches
		// when the footer row is the last visible one. A new load can start only while none is
		// running.
		if (getLastVisiblePosition() == getAdapter().getCount() - 1
				&& !loadingMore && !hasNoFooter()) {
			
			LogUtils.i("viewFooter.setPadding(0, 0, 0, 0);");
			
			footerView.setPadding(0, 0, 0, 0);
			loadingMore = true;

			if (listener != null)
				listener.onLoadMore();

			handler.sendEmptyMessageDelayed(0, 2000);
		}
		
		
		// Only SCROLL_STATE_TOUCH_SCROLL counts as scrolling for the direction logic in onScroll;
		// fling and idle clear it.
		if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			 scrolling = true;
		}else{
			scrolling = false;;
		}
		
		

	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		// noFooter is always false at this point, so the footer is added; setNoFooter afterwards
		// only stops the footer from being shown and hidden.
		if (!hasNoFooter())
			addFooter();

		// The list listens to its own scroll events; another setOnScrollListener call would
		// replace this and stop the load-more and direction logic.
		setOnScrollListener(this);
		
	}

	public RefreshListView(Context context) {
		super(context);
		initHeader();
		if (!hasNoFooter())
			addFooter();

		setOnScrollListener(this);
	}

	public void setNoFooter(boolean noFooter) {
		this.noFooter = noFooter;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public interface OnRefreshListener {
		public void onRefresh();

		public void onLoadMore();
	}

}
