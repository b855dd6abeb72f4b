/*
 * Pull-to-refresh container: a header added as child 0 hangs above the content with a negative top
 * margin, and a downward drag on content already at its top is intercepted and turned into margin
 * changes. onInterceptTouchEvent decides when to take the gesture. onTouchEvent moves the header
 * through moveHeader and, on release, fling2 picks holdRefresh, startRefreshing or hideHeader.
 * Those methods and finishRefresh only start the Scroller, and computeScroll writes each animated
 * Y back into the header's topMargin. Child 1 is treated as the scrollable content, and the
 * refresh listener is expected to call finishRefresh to retract the header.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.util.Calendar;

import unnamed.AlphaListener;
import unnamed.Logger;
import unnamed.ResourceUtils;

public class RefreshableView extends LinearLayout {

    private Context context;
    /**
     * Negative top margin that hides the header; its absolute value, 80, is also the header height
     * set in initView, so the header is fully visible at margin 0 and fully hidden at -80.
     */
    private int hiddenMargin = -80;
    private View headerView;
    private LinearLayout progressLayout;
    private View progressView;
    private ImageView indicatorView;
    private TextView refreshHintView;

    private Scroller scroller;
    /**
     * Set only by startRefreshing when a listener is present and cleared by finishRefresh; while
     * true, a release keeps the header open instead of retracting it.
     */
    private boolean isRefreshing = false;
    /**
     * Records whether the arrow currently shows the release state, so each flip animation starts
     * once per crossing of margin 0 rather than on every move.
     */
    private boolean arrowFlipped = false;

    private boolean pullLocked = false;
    private OnRefreshListener refreshListener;
    /**
     * Raw screen Y of the previous event, shared by both touch handlers so a drag taken over
     * midway continues from the last intercepted position.
     */
    private int lastTouchY;

    private RotateAnimation rotateAnimation;
    private AlphaListener alphaListener;
    private boolean refreshEnabled = true;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * The header, scroller and animation are built by both constructors, and every touch and
     * refresh method uses them.
     */
    public RefreshableView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public interface OnRefreshListener {
        public void onRefresh(RefreshableView refreshableView);
    }

    /**
     * Set at construction and by each finishRefresh; package-visible, so other classes in the
     * package can read when the last refresh ended.
     */
    Calendar lastRefreshTime;

    /**
     * Applies one move delta to the header margin: pulls down are damped to 30%, and pushes up use
     * 90% but are dropped if they would pass hiddenMargin. From -80, a 50 px pull gives -65; from
     * -70, a -20 px push would give -88 and is ignored. Afterwards the hint text and arrow show
     * whether the margin is above 0.
     */
    private void moveHeader(int moved) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        if (moved > 0) {
            lp.topMargin = (int) (lp.topMargin + moved * 0.3F);
            headerView.setLayoutParams(lp);
            headerView.invalidate();
            invalidate();
        } else {
            int marin = (int) (lp.topMargin + moved * 0.9F);
            Log.i("aa", String.valueOf(marin));
            if (marin >= hiddenMargin) {
                lp.topMargin = marin;
                headerView.setLayoutParams(lp);
                headerView.invalidate();
                invalidate();
            }
        }
        refreshHintView.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        // Loaded on each move; fill-after keeps the arrow in its rotated end state until
        // rotateAnimation turns it back.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.indicatorrotate);
        animation.setFillAfter(true);
        if (lp.topMargin > 0) {
            refreshHintView.setText(ResourceUtils.getString2(context,R.string.refresh_top_item_refresh_hint));
            if (!arrowFlipped) {
                indicatorView.startAnimation(animation);
                arrowFlipped = true;
            }
        } else {
            refreshHintView.setText(ResourceUtils.getString2(context,R.string.refresh_listview));
            if (arrowFlipped) {
                indicatorView.startAnimation(rotateAnimation);
                arrowFlipped = false;
            }
        }
    }

    private void initView() {
        lastRefreshTime = Calendar.getInstance();
        scroller = new Scroller(context);
        headerView = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
        indicatorView = (ImageView) headerView.findViewById(R.id.indicator);
        progressLayout = (LinearLayout) headerView.findViewById(R.id.ll_progress);
        progressView = headerView.findViewById(R.id.progress);
        refreshHintView = (TextView) headerView.findViewById(R.id.refresh_hint);
        // The header height equals -hiddenMargin, so starting at that negative margin places it
        // just above the content.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, -hiddenMargin);
        lp.topMargin = hiddenMargin;
        lp.gravity = Gravity.CENTER;
        addView(headerView, lp);
        // Turns from 180 to 360 degrees about the view's centre (type 1 is relative-to-self),
        // returning the arrow to its pull state.
        rotateAnimation = new RotateAnimation(180F, 360F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setDuration(255L);
    }

    /**
     * Release decision: an active refresh snaps the header back to margin 0, a pull past margin 0
     * starts a refresh, and anything else retracts the header.
     */
    private void fling2() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        Log.i("LILITH", "fling()" + lp.topMargin);
        if (isRefreshing) holdRefresh();
        else if (lp.topMargin > 0 && refreshEnabled) startRefreshing();
        else hideHeader();
    }

    private void hideHeader() {
        int topMargin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
        // Moves by hiddenMargin from the current margin. From 0 this lands at -80; from a lower
        // start, computeScroll clips the overshoot, so -30 aims at -110 and stops at -80.
        scroller.startScroll(0, topMargin, 0, hiddenMargin);
        invalidate();
    }

    /**
     * Child 0 is the header, so child 1 is checked. Only a ListView, ScrollView or
     * StaggeredGridView can report being at the top; any other content, or none, returns false.
     */
    private boolean isChildAtTop() {
        Logger.log("======================","getChildCount()= "+getChildCount());
        if (getChildCount() > 1) {
            if (getChildAt(1) instanceof ListView) {
                View firstChild = ((ListView) getChildAt(1)).getChildAt(0);
                // 列表为空时视为已在顶部
                if (firstChild == null) {
                    return ((ListView) getChildAt(1)).getFirstVisiblePosition() == 0;
                }
                // The first row must lie within 3 px of the list's top padding and be the
                // adapter's first item; a row 2 px below the padding at position 0 counts as the
                // top.
                if (Math.abs(firstChild.getTop() - ((ListView) getChildAt(1))
                        .getListPaddingTop()) < 3) {
                    if (((ListView) getChildAt(1)).getFirstVisiblePosition() == 0) return true;
                }
            } else if (getChildAt(1) instanceof ScrollView) {
                Logger.log("======================","((ScrollView)childView).getScrollY()= "+((ScrollView) getChildAt(1)).getScrollY());
                if (((ScrollView) getChildAt(1)).getScrollY() == 0) {
                    return true;
                }
            } else if (getChildAt(1) instanceof StaggeredGridView) {
                int tmp = ((StaggeredGridView) getChildAt(1)).getFillChildTop();
                if (tmp == 0) {
                    // Also sets the grid's static flag as a side effect of the check.
                    StaggeredGridView.atTop = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Animates the margin to 0, for example by -24 from a margin of 24, so the header shows only
     * the progress row, then calls the listener synchronously. isRefreshing is set only when a
     * listener exists, so without one the next release retracts the header.
     */
    public void startRefreshing() {
        int topMargin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
        progressLayout.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.GONE);
        refreshHintView.setVisibility(View.GONE);
        int finalY = 0 - topMargin;
        scroller.startScroll(0, topMargin, 0, finalY);
        invalidate();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
            isRefreshing = true;
        }
    }

    /**
     * Uses the same animation to margin 0 as startRefreshing but does not notify the listener;
     * fling2 uses it when a release arrives during a refresh.
     */
    public void holdRefresh() {
        int topMargin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
        progressLayout.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.GONE);
        refreshHintView.setVisibility(View.GONE);
        scroller.startScroll(0, topMargin, 0, 0 - topMargin);
        invalidate();
    }

    /**
     * Retracts by hiddenMargin from the current margin, so a call at margin 0 ends at -80, and
     * records the completion time.
     */
    public void finishRefresh() {
        Log.i("LILITH", "执行了=====finishRefresh");
        int topMargin = ((LayoutParams) headerView.getLayoutParams()).topMargin;
        scroller.startScroll(0, topMargin, 0, hiddenMargin);
        indicatorView.setVisibility(View.VISIBLE);
        invalidate();
        isRefreshing = false;
        lastRefreshTime = Calendar.getInstance();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends; until then each frame's Y
        // becomes the top margin, and invalidate schedules the next call.
        if (scroller.computeScrollOffset()) {
            int i = scroller.getCurrY();
            LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
            // Keeps the header from rising above its hidden position, whatever the scroll target.
            int k = Math.max(i, hiddenMargin);
            lp.topMargin = k;
            headerView.setLayoutParams(lp);
            headerView.invalidate();
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw coordinates are used because the content shifts as the margin changes, which would
        // distort view-relative deltas.
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                int m = y - lastTouchY;
                Logger.log("======================", "m= " + m);
                lastTouchY = y;
                // Takes over only a downward move of more than 6 px while refresh is enabled and
                // the content is at its top; smaller or upward moves stay with the child.
                if (refreshEnabled && m > 6 && isChildAtTop() == true) {
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // While the application-wide cancel flag is set, a move neither notifies the
                // listener nor moves the header, and lastTouchY is not updated either.
                if (!MyApplication.getInstance().isCancelled) {
                    if (alphaListener != null) {
                        alphaListener.onPull();
                    }
                    int m = y - lastTouchY;
                    // 如果是下拉而不是全面锁定则执行
                    if (refreshEnabled && ((m < 6 && m > -1) || !pullLocked)) {
                        moveHeader(m);
                    }
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i("LILITH", "ACTION_UP");
                // Resets the arrow to the pull state and hides it before the decision, so the next
                // pull starts unflipped.
                indicatorView.startAnimation(rotateAnimation);
                arrowFlipped = false;
                indicatorView.setVisibility(View.GONE);
                fling2();
                break;
            default:
                break;
        }
        // Consuming every event keeps later moves and the release coming here after interception.
        return true;
    }

    public void setAlphaListener(AlphaListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    public void setRefreshEnabled(boolean isEnabled) {
        this.refreshEnabled = isEnabled;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
