/*
 * Frame layout that stacks a top view above a draggable content view. The user drags the content
 * up to hide the top view or down to reveal it. A ViewDragHelper moves only the content view, and
 * its top edge is recorded in currentOffset. Each layout pass places the top view so that it ends
 * at that offset. Drags, releases and programmatic expand or collapse all settle through the
 * helper, with computeScroll driving the animation. An optional listener receives slide fractions,
 * panel states and an opened event past a pull threshold. When collapsed, the layout forwards
 * touch moves to the content view so it can scroll itself.
 */
package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.coollang.Russia.R;
import com.lidroid.xutils.util.LogUtils;

public class DragTopLayout extends FrameLayout{
        /**
         * Top edge of the content view in pixels; the top view is laid out to end here. Drags,
         * slides and resetTopViewHeight write it.
         */
        public int currentOffset;
        /** Helper object to make magic */
        private ViewDragHelper dragHelper;
        /**
         * Height of this layout from the last onLayout, reported to the drag helper as the
         * vertical drag range.
         */
        private int layoutHeight;
        private View topView;
        private View dragContentView;
        /** Real height of panel */
        private int topViewHeight;
        /** Panel slide listener */
        private PanelSlideListener panelListener;
        /** Current sliding panel state */
        private PanelState state = PanelState.EXPANDED;
        /** Sliding panel state lock */
        private boolean stateLocked = true;
        /** Whether the start of the current content touch has been recorded */
        private boolean touchStarted = false;
        /** Are we dragging content view now */
        private boolean inContentTouch = false;
        /** Content view touch start y */
        private float touchStartY = Float.MAX_VALUE;
        /** Latest sliding offset. Value in range [0..1]. 1 - panel is opened, 0 - panel is closed */
        private float slideOffset;
        /** Panel position offset **/
        private int collapseOffset;
        /** Is touch events capturing enabled for this layout? */
        private boolean dragEnabled = true;
        /** Slide offset above which the panel counts as opened **/
        private float expandThreshold = 1.5f;
        /** Whether the panel may be dragged past its expanded height **/
        private boolean clampToTop = true;
        /** Top view resource id */
        private int topViewId = -1;
        /** Content view resource id */
        private int contentViewId = -1;
        private boolean captureTopView = true;
        private boolean refreshing;
        /**
         * tryCaptureView lets the helper capture only the content view; the top view is moved by
         * onLayout from currentOffset.
         */
        private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

                @Override
                public int clampViewPositionVertical(View child, int top, int dy) {
                        // The lower bound is the collapsed position. With clampToTop the content
                        // can be pulled down without limit; otherwise it stops at topViewHeight,
                        // with no padding added.
                        return clampToTop ? Math.max(top, getPaddingTop() + collapseOffset) : Math.min(topViewHeight, Math.max(top, getPaddingTop() + collapseOffset));
                }

                @Override
                public int getViewVerticalDragRange(View child) {
                        return layoutHeight;
                }

                @Override
                public void onViewDragStateChanged(int state) {
                        super.onViewDragStateChanged(state);
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                        super.onViewPositionChanged(changedView, left, top, dx, dy);

                        LogUtils.i("onViewPositionChanged");

                        // Record the new top and request a layout so the top view follows the
                        // content; dispatchSlide then reports the fraction.
                        currentOffset = top;
                        requestLayout();
                        dispatchSlide((float) currentOffset);
                        // The panel state is recomputed here only while the lock is off.
                        if (!stateLocked) {
                                stateLocked = false;
                                updatePanelState();
                        }
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                        super.onViewReleased(releasedChild, xvel, yvel);
                        LogUtils.i("onViewReleased==========" + yvel);
                        // Slow releases, under 5 px/s, leave the content where it was dropped,
                        // with no settling.
                        if(Math.abs(yvel) <5){
                                return;
                        }
                        // A downward fling, or any release past the expanded height, settles to
                        // expanded; otherwise the content settles to collapsed. E.g. with
                        // topViewHeight 400, offset 450 and an upward fling, it still settles at
                        // 400 plus padding.
                        int top = yvel > 0 || currentOffset > topViewHeight ? topViewHeight + getPaddingTop() : getPaddingTop() + collapseOffset;
                        // The settle is advanced frame by frame in computeScroll.
                        dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
                        postInvalidate();
                }

                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                        LogUtils.i("tryCaptureView");
                        // Touching the top view starts a drag of the content view instead;
                        // returning false keeps the top view itself uncaptured.
                        if (child == topView && captureTopView) {
                                dragHelper.captureChildView(dragContentView, pointerId);
                                return false;
                        }

                        if (child == dragContentView) {
                                return true;
                        }
                        return false;
                }
        };

        public DragTopLayout(Context context) {
                this(context, null);
        }

        public DragTopLayout(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public DragTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                initAttributes(attrs);
        }

        /**
         * Runs on every layout. When the top view's height differs from the stored one (including
         * at first layout, when the stored value is 0), it re-anchors currentOffset by state.
         * Expanded slides the content to the new height; collapsed sets the offset to
         * collapseOffset without padding; sliding only stores the height.
         */
        private void resetTopViewHeight() {
                int height = topView.getHeight();

                if (topViewHeight != height) {
                        LogUtils.i("resetTopViewHeight1111111111111111");
                        if (state == PanelState.EXPANDED) {
                                LogUtils.i("resetTopViewHeight2222222222222222");
                                currentOffset = height;
                                postSlideTo(height);
                        } else if (state == PanelState.COLLAPSED) {
                                LogUtils.i("resetTopViewHeight333333333333333");
                                currentOffset = collapseOffset;
                        }

                        topViewHeight = height;

                }
        }

        private void dispatchSlide(float topCurrentOffset) {
                // Maps the offset to a fraction. With collapseOffset 0 and topViewHeight 400,
                // offset 200 gives 0.5 and 600 gives 1.5. Equal heights make the divisor zero,
                // which in float maths gives infinity or NaN.
                this.slideOffset = (topCurrentOffset - collapseOffset) / (topViewHeight - collapseOffset);
                // Any slide ends a touch that was being forwarded to the content view.
                if (inContentTouch) {
                        resetTouchState();
                }

                if (panelListener != null) {
                        panelListener.onPanelSlide(slideOffset);

                        // Past the threshold, onPanelOpened fires once. refreshing stays true
                        // until setRefreshing(false), so later slides do not fire it again. With
                        // the numbers above, offset 601 gives 1.5025 and fires.
                        if (slideOffset > expandThreshold && !refreshing) {
                                refreshing = true;
                                panelListener.onPanelOpened();
                        }
                }
        }

        private void initAttributes(AttributeSet attrs) {
                // The helper must exist before the attributes are applied; setCollapseOffset does
                // nothing more yet, because no content view is bound.
                dragHelper = ViewDragHelper.create(this, 1.f, dragCallback);
                // Attributes are read by styleable index: 0 collapse offset, 1 clamp, 2 initial
                // expansion, 3 top view id, 4 content view id, 5 top view capture.
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DragTopLayout);
                setCollapseOffset(a.getDimensionPixelSize(0, collapseOffset));
                clampToTop = a.getBoolean(1, clampToTop);
                contentViewId = a.getResourceId(4, -1);
                topViewId = a.getResourceId(3, -1);
                boolean defaultExpand = a.getBoolean(2, true);
                setInitialState(defaultExpand);
                captureTopView = a.getBoolean(5, true);

                a.recycle();
        }

        /**
         * Looks up both ids under view and throws if either child is absent, naming the missing
         * id.
         */
        private void bindViews(View view) {
                topView = view.findViewById(topViewId);
                dragContentView = view.findViewById(contentViewId);

                if (topView == null) {
                        throw new IllegalArgumentException("\"dtlTopView\" with id = \"@id/" + getResources().getResourceEntryName(topViewId)
                                + "\" has NOT been found. Is a child with that id in this "
                                + getClass().getSimpleName() + "?");
                }

                if (dragContentView == null) {
                        throw new IllegalArgumentException("\"dtlDragContentView\" with id = \"@id/" + getResources().getResourceEntryName(contentViewId)
                                + "\" has NOT been found. Is a child with that id in this "
                                + getClass().getSimpleName() + "?");
                }
        }

        /**
         * Smooth slides are animated by the drag helper and advanced in computeScroll; otherwise
         * the new offset takes effect at the next onLayout.
         */
        private void slideTo(boolean smoothSlide, int offset) {
                currentOffset = offset;

                if (smoothSlide) {
                        dragHelper.smoothSlideViewTo(dragContentView, getPaddingLeft(), currentOffset);
                        postInvalidate();
                } else {
                        requestLayout();
                }

        }

        private void updateContentHeight() {
                // Skipped before the content view is bound or measured; onLayout calls this again
                // later.
                if (dragContentView == null || dragContentView.getHeight() == 0) {
                        return;
                }

                ViewGroup.LayoutParams params = dragContentView.getLayoutParams();
                // The content is as tall as the layout minus the collapsed offset, so at the
                // collapsed position it reaches the bottom edge.
                params.height = getHeight() - collapseOffset;
                dragContentView.setLayoutParams(params);
        }

        /**
         * Defers the slide to a later message on the calling thread's looper, so it runs after the
         * layout pass that asked for it rather than inside it.
         */
        private void postSlideTo(final int offset) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                        @Override
                        public void run() {
                                dragHelper.smoothSlideViewTo(dragContentView, getPaddingLeft(), offset);
                                postInvalidate();
                        }
                });
        }

        private void updatePanelState() {
                LogUtils.i("updatePanelState");
                // Collapsed at or above the collapsed position, expanded at or below the top
                // view's height, sliding in between. The listener hears every recomputation, even
                // when the state is unchanged.
                if (currentOffset <= getPaddingTop() + collapseOffset) {
                        LogUtils.i("updatePanelState111111111111111");
                        state = PanelState.COLLAPSED;
                } else if (currentOffset >= topView.getHeight()) {
                        LogUtils.i("updatePanelState2222222222222222");
                        state = PanelState.EXPANDED;
                } else {
                        LogUtils.i("updatePanelState333333333333333");
                        state = PanelState.SLIDING;
                }

                if (panelListener != null) {
                        panelListener.onPanelStateChanged(state);
                }
        }

        /**
         * Clears content-touch tracking; Float.MAX_VALUE keeps the "moved below start" check in
         * onTouchEvent false until a new start is recorded.
         */
        private void resetTouchState() {
                touchStarted = false;
                inContentTouch = false;
                touchStartY = Float.MAX_VALUE;
        }

        /**
         * Only sets the field; resetTopViewHeight positions the panel from it at the first layout.
         */
        private void setInitialState(boolean defaultExpand) {
                if (defaultExpand) {
                        state = PanelState.EXPANDED;
                } else {
                        state = PanelState.COLLAPSED;
                }
        }



        /**
         * Set panel offset in pixels
         *
         * @param offset
         * @return the same instance
         */
        public DragTopLayout setCollapseOffset(int offset) {
                // Returns this for chaining, and resizes the content view at once if it has
                // already been measured.
                this.collapseOffset = offset;
                updateContentHeight();
                return this;
        }

        /**
         * Expand the top panel
         *
         * @param smoothScroll if you need smooth scroll
         */
        public void expand(boolean smoothScroll) {
                // Before the content view has a height, only the state and a slide of 1 are
                // recorded; the first layout then positions the panel from that state.
                if (dragContentView.getHeight() == 0) {
                        state = PanelState.EXPANDED;
                        if (panelListener != null) {
                                panelListener.onPanelSlide(1f);
                        }
                } else {
                        slideTo(smoothScroll, topViewHeight);
                }
        }

        /**
         * Collapse the top panel
         *
         * @param smoothScroll if you need smooth scroll
         */
        public void collapse(boolean smoothScroll) {
                // As in expand: before measurement only the state and a slide of 0 are recorded.
                // The target offset here includes top padding.
                if (dragContentView.getHeight() == 0) {
                        state = PanelState.COLLAPSED;
                        if (panelListener != null) {
                                panelListener.onPanelSlide(0f);
                        }
                } else {
                        slideTo(smoothScroll, getPaddingTop() + collapseOffset);
                }
        }

        /**
         * Enable/disable capturing touches for current layout
         *
         * @param dragEnabled
         * @return the same instance
         */
        public DragTopLayout setDragEnabled(boolean dragEnabled) {
                this.dragEnabled = dragEnabled;
                return this;
        }

        @Override
        public void computeScroll() {
                // Advances an ongoing settle by one step and asks for another frame until the
                // helper reports that it is done.
                if (dragHelper.continueSettling(true)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                }
        }

        /**
         * Get the current panel offset. By default in pixels
         */
        public int getCollapseOffset() {
                return collapseOffset;
        }

        /**
         * Current {@link PanelState}
         *
         * @return Panel state
         */
        public PanelState getState() {
                return state;
        }

        @Override
        public void onFinishInflate() {
                super.onFinishInflate();

                // Needs at least two children and either both ids or neither. With neither, the
                // first child is the top view and the second is the draggable content.
                if (getChildCount() < 2) {
                        throw new RuntimeException("Content view must contains two child views at least.");
                }

                if (topViewId != -1 && contentViewId == -1) {
                        throw new IllegalArgumentException("You have set \"dtlTopView\" but not \"dtlDragContentView\". Both are required!");
                }
                if (contentViewId != -1 && topViewId == -1) {
                        throw new IllegalArgumentException("You have set \"dtlDragContentView\" but not \"dtlTopView\". Both are required!");
                }
                if (contentViewId != -1 && topViewId != -1) {
                        bindViews(this);
                } else {
                        topView = getChildAt(0);
                        dragContentView = getChildAt(1);
                }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
                boolean result = false;
                try {
                        // A NullPointerException from the helper is printed and treated as not
                        // intercepting.
                        result = dragEnabled && dragHelper.shouldInterceptTouchEvent(ev);
                } catch (NullPointerException e) {
                        e.printStackTrace();
                }

                return result;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // The drag range is refreshed on each layout.
                layoutHeight = getHeight();
                // Taken before resetTopViewHeight may change currentOffset, so the content stays
                // at its old top while postSlideTo animates it to the new one.
                int prevOffset = currentOffset;

                resetTopViewHeight();

                updateContentHeight();

                // The top view's bottom edge sits at currentOffset, and its top is the higher of
                // its own top padding and currentOffset minus its height. E.g. offset 150 and
                // height 400 give top -250, bottom 150.
                topView.layout(
                        l,
                        Math.min(topView.getPaddingTop(), currentOffset - topViewHeight),
                        r,
                        currentOffset);

                dragContentView.layout(
                        l,
                        prevOffset,
                        r,
                        prevOffset + dragContentView.getHeight());
        }

        @Override
        protected void onRestoreInstanceState(Parcelable state) {
                // State of another type is replaced by an empty state for the superclass.
                if (!(state instanceof SavedState)) {
                        super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
                        return;
                }

                SavedState ss = (SavedState) state;
                super.onRestoreInstanceState(ss.getSuperState());
                this.state = PanelState.fromValue(ss.stateIndex);

                // Restored without animation; a saved SLIDING state is restored as expanded.
                if (this.state == PanelState.COLLAPSED) {
                        collapse(false);
                } else {
                        expand(false);
                }

        }

        @Override
        protected Parcelable onSaveInstanceState() {
                Parcelable superState = super.onSaveInstanceState();
                SavedState ss = new SavedState(superState);
                // Only the panel state is saved, not the pixel offset.
                ss.stateIndex = state.getValue();
                return ss;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
                int action = MotionEventCompat.getActionMasked(ev);
                if(currentOffset > 870){
                }
                // While events go to the content view, the drag helper does not see them.
                if (!inContentTouch) {
                        try {
                                dragHelper.processTouchEvent(ev);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }

                // At a fraction of 0, a move is handed to the content view so that it can scroll
                // itself. The first such move is rewritten as a down event, so the content sees a
                // complete gesture.
                if (action == MotionEvent.ACTION_MOVE && slideOffset == 0) {
                        inContentTouch = true;
                        if (!touchStarted) {
                                touchStartY = ev.getY();
                                // the content view gets this event as the start of its gesture
                                ev.setAction(MotionEvent.ACTION_DOWN);
                                touchStarted = true;
                        }
                        dragContentView.dispatchTouchEvent(ev);
                }

                // Moving below the recorded start clears the forwarding, so the next event goes to
                // the drag helper and the panel can be pulled open.
                if (inContentTouch && touchStartY < ev.getY()) {
                        resetTouchState();
                }

                // Up and cancel always reach the content view, ending any gesture it has started.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        resetTouchState();
                        dragContentView.dispatchTouchEvent(ev);
                }

                // Every event is consumed by this layout.
                return true;
        }

        /**
         * Clearing the flag re-arms onPanelOpened in dispatchSlide.
         */
        public void setRefreshing(boolean refreshing) {
                this.refreshing = refreshing;
        }

        /**
         * Top panel states
         */
        public enum PanelState {
                COLLAPSED(0),
                EXPANDED(1),
                SLIDING(2);

                private int value;

                PanelState(int intValue) {
                        value = intValue;
                }

                /**
                 * Any value other than 0 or 2, including 1, maps to EXPANDED.
                 */
                static PanelState fromValue(int intValue) {
                        switch (intValue) {
                                case 0:
                                        return COLLAPSED;

                                case 2:
                                        return SLIDING;

                                default:
                                        return EXPANDED;
                        }
                }

                public int getValue() {
                        return value;
                }

        }

        /**
         * Monitor top view events
         */
        public interface PanelSlideListener {

                /**
                 * Fired when one of panels has just been opened.
                 */
                void onPanelOpened();

                /**
                 * Fired when layout has just been scrolled to some offset.
                 *
                 * @param offset Value in range [0..1]. 1 - panel is opened, 0 - panel is closed
                 */
                void onPanelSlide(float offset);

                /**
                 * Fired when panel state has been changed
                 */
                void onPanelStateChanged(PanelState state);
        }

        /**
         * Writes stateIndex after the superclass state and reads it back in the same order;
         * Parcelable requires the CREATOR field.
         */
        static class SavedState extends BaseSavedState {
                int stateIndex;

                SavedState(Parcelable in) {
                        super(in);
                }

                private SavedState(Parcel in) {
                        super(in);
                        stateIndex = in.readInt();
                }

                @Override
                public void writeToParcel(Parcel out, int flags) {
                        super.writeToParcel(out, flags);
                        out.writeInt(stateIndex);
                }

                public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
                        @Override
                        public SavedState createFromParcel(Parcel in) {
                                return new SavedState(in);
                        }

                        @Override
                        public SavedState[] newArray(int size) {
                                return new SavedState[size];
                        }
                };
        }

}
