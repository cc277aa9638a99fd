/*
 * Hosts a header view in child 0 with one or more content views stacked beneath it, and scrolls
 * the whole group vertically between 0 and maxScrollRange so the header collapses until only the
 * header offset stays visible. onMeasure derives maxScrollRange and gives every later child
 * exactly that height, and onLayout stacks the children top to bottom. onInterceptTouchEvent
 * decides whether a vertical drag belongs to this layout or to a scrollable descendant, found
 * through canChildScroll. onTouchEvent then scrolls by finger movement and, on release, hands the
 * velocity to fling or snapToEdge. Those two run the shared Scroller, which computeScroll advances
 * each frame, and every position change reaches the ScrollListener through scrollTo.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.quavivex.android.LYReader.R;

import java.lang.reflect.Field;

/**
 * Read circle多模块自定义ViewGroup
 */

public class ReadcircleLayout extends ViewGroup {

    /**
     * Receives the layout's vertical offset after every scrollTo, including the steps of drags and
     * animations.
     */
    public interface ScrollListener {
        void onScrolled(int scrollY);
    }

    /**
     * Multiplies the distance-to-range ratio in computeScrollDuration before the duration cap
     * applies.
     */
    private static final float SCROLL_DURATION_FACTOR = 1.5f;
    private static final int MAX_SCROLL_DURATION = 600;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Converted to pixels in initView; slower release velocities snap to the nearer edge instead
     * of flinging.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Header height minus getHeaderOffset(), recomputed on every measure pass; scrollY is kept
     * within 0 to this value.
     */
    private int maxScrollRange;
    /**
     * Pointer whose Y position drives the drag; INVALID_POINTER_ID after up or cancel.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int headerHeight;
    private int statusBarHeight;

    private float lastMotionX;
    private float lastMotionY;

    /**
     * True once this layout owns the current gesture, so later moves are intercepted at once.
     */
    private boolean isDragging;
    /**
     * Set when a descendant should keep the gesture (vertical scroll it can take, or a mostly
     * horizontal swipe); later moves are then not intercepted.
     */
    private boolean childHandlesTouch;
    private boolean scrollEnabled = true;

    private ScrollListener scrollListener;

    public ReadcircleLayout(Context context) {
        super(context);
        initView(context);
    }

    public ReadcircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        // Scales the dp constant by screen density, e.g. 400 at density 2.0 gives 800 px/s.
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * metrics.density);
        // Toolbar height used by the default getHeaderOffset and by isAtBottomEdge.
        headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.toolbarHeight);
        statusBarHeight = getStatusBarHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // At least one child is required because child 0 is always treated as the header.
        if (getChildCount() < 1) {
            throw new IllegalArgumentException("has no Child to scroll!!!");
        } else {
            View headerView = getChildAt(0);
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            // Example: a 600 px header with a 112 px toolbar and a 48 px status bar gives a range
            // of 440 px.
            maxScrollRange = headerView.getMeasuredHeight() - getHeaderOffset();

            for (int i = 1; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                // Fixed height params make measureChild measure each content child at exactly
                // maxScrollRange, replacing any params set in XML.
                childView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, maxScrollRange));
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Height of the header that stays visible when fully scrolled; subclasses can override it, as
     * the list variant does.
     */
    protected int getHeaderOffset() {
        int offset = headerHeight;
        if(isAtLeastLollipop()) {
            offset += statusBarHeight;
        }
        return offset;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are stacked from the top padding at left 0, so total content is taller than the
        // view and scrolling reveals the lower children.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childHeight = childView.getMeasuredHeight();
            childView.layout(0, top, childView.getMeasuredWidth(), childHeight + top);
            top += childHeight;
        }
    }

    /**
     * Compares the running API level with KITKAT_WATCH; when true, the status bar height is added
     * to the header offset.
     */
    protected final boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    // Reads the system status bar height through the internal dimen resource; 0 if unavailable.
    protected final int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int index = MotionEventCompat.getActionIndex(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets pointer tracking and clears the child ownership decided by
                // the previous gesture.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                childHandlesTouch = false;

                // If a fling or snap is still running, the touch stops it and this layout takes
                // the drag right away.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isDragging = true;
                } else {
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                lastMotionX = MotionEventCompat.getX(ev, index);
                lastMotionY = MotionEventCompat.getY(ev, index);
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // Once dragging, every move goes to onTouchEvent.
                    return true;
                }

                if (childHandlesTouch) {
                    return false;
                }

                final int pointerIndex = getValidPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float y = MotionEventCompat.getY(ev, pointerIndex);

                final float dx = Math.abs(x - lastMotionX);
                // Signed so canChildScroll knows the direction: positive means the finger moves
                // down.
                final float dy = y - lastMotionY;
                final float dy2 = Math.abs(dy);

                if (dy2 > touchSlop) {
                    // At scrollY 0 the layout takes any vertical drag; otherwise it takes it only
                    // when no descendant under the touch point can scroll that way.
                    if (getScrollY() == 0 || !canChildScroll(this, (int)ev.getX(), (int)ev.getY(), (int)dy)) {
                        isDragging = true;
                        // The reference point is reset here so the first onTouchEvent move
                        // measures from the moment of interception.
                        lastMotionX = ev.getX();
                        lastMotionY = ev.getY();
                        childHandlesTouch = false;
                        return true;
                    } else {
                        childHandlesTouch = true;
                    }
                } else if (dx > touchSlop && 0.5f * dx > dy2) {
                    childHandlesTouch = true;
                } else {
                    childHandlesTouch = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                recycleVelocityTracker();
                // A gesture that was never intercepted still settles any partial scroll on
                // release.
                snapToEdge(getScrollY());
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    // Children may not block interception; this layout decides itself.
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each event is recorded so the release velocity can be computed; the tracker is created
        // lazily and recycled on up or cancel.
        addVelocityTrackerEvent(ev);

        final int index = MotionEventCompat.getActionIndex(ev);
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionY = ev.getY();
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:
                lastMotionY = MotionEventCompat.getY(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                // After the active pointer may have switched, the reference Y is taken from the
                // pointer now tracked, which avoids a jump.
                lastMotionY = MotionEventCompat.getY(ev, getValidPointerIndex(ev, activePointerId));
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = MotionEventCompat.getY(ev, getValidPointerIndex(ev, activePointerId));
                // Finger movement since the last event; positive (finger down) lowers scrollY and
                // reveals the header.
                int deltaY = (int)(y - lastMotionY);

                // canScrollBy may clamp to an edge itself and return false, in which case this
                // scrollBy is skipped.
                if (canScrollBy(deltaY)) {
                    scrollBy(0, -deltaY);
                }
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the system maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float yVelocity = velocityTracker.getYVelocity();
                fling(yVelocity);
                recycleVelocityTracker();
                break;
            default:
                break;
        }

        // Consumes every event so this layout keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Falls back to index 0 when the tracked pointer is no longer in the event, so getX and getY
     * never get -1.
     */
    private int getValidPointerIndex(MotionEvent ev, int activePointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        return index == -1 ? 0 : index;
    }

    /**
     * When the lifted pointer is the one being tracked, tracking moves to pointer 0, or to 1 if 0
     * was lifted.
     */
    private void handlePointerUp(MotionEvent ev) {
        int index = MotionEventCompat.getActionIndex(ev);
        int activePointerId = MotionEventCompat.getPointerId(ev, index);

        if (activePointerId == this.activePointerId) {
            final int newIndex = index == 0 ? 1 : 0;
            this.activePointerId = MotionEventCompat.getPointerId(ev, newIndex);
            lastMotionX = MotionEventCompat.getX(ev, newIndex);
            lastMotionY = MotionEventCompat.getY(ev, newIndex);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame of an animation started by fling, snapToEdge or the smoothScroll methods
        // applies the next Scroller position and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy also goes through here, so drags, animations and clamping all notify the
        // listener.
        super.scrollTo(x, y);

        if (scrollListener != null) {
            scrollListener.onScrolled(getScrollY());
        }
    }

    /**
     * A fast swipe down (positive velocity) animates to the top and a fast swipe up to
     * maxScrollRange; below minFlingVelocity the position snaps to the nearer edge.
     */
    private void fling(float yVelocity) {
        int scrollY = getScrollY();
        if (Math.abs(yVelocity) > minFlingVelocity) {
            if (yVelocity > 0) {
                if (scrollY > 0) {
                    scroller.startScroll(0, scrollY, 0, -scrollY, computeScrollDuration(scrollY));
                    invalidate();
                }
            } else {
                if (scrollY < maxScrollRange) {
                    int moveDelta = maxScrollRange - scrollY;
                    scroller.startScroll(0, scrollY, 0, moveDelta, computeScrollDuration(moveDelta));
                    invalidate();
                }
            }
        } else {
            snapToEdge(scrollY);
        }
    }

    /**
     * Settles a partial scroll at whichever edge is nearer; with a range of 400 and scrollY 250,
     * moveDelta is 150 toward 400, while scrollY 150 goes back to 0.
     */
    private void snapToEdge(int scrollY) {
        // This flag is read only here, so dragging and flinging still move the layout when it is
        // false.
        if (!scrollEnabled) {
            return;
        }

        if (scrollY == 0 || scrollY == maxScrollRange) {
            return;
        }

        int moveDelta = 0;
        if (scrollY >= maxScrollRange / 2) {
            moveDelta = maxScrollRange - scrollY;
            scroller.startScroll(0, scrollY, 0, moveDelta, computeScrollDuration(moveDelta));
        } else {
            moveDelta = -scrollY;
            scroller.startScroll(0, scrollY, 0, moveDelta, computeScrollDuration(scrollY));
        }
        invalidate();
    }

    /**
     * Duration grows with the share of the range being covered and is capped at 600 ms; with a
     * range of 400, 100 px takes 225 ms and 300 px reaches the cap.
     */
    private int computeScrollDuration(int moveDistance) {
        return Math.min((int)(Math.abs(moveDistance / (float)maxScrollRange * SCROLL_DURATION_FACTOR) * MAX_SCROLL_DURATION), MAX_SCROLL_DURATION);
    }

    /**
     * dy is the finger movement, so a positive value scrolls toward 0. A step that would overshoot
     * an edge instead scrolls exactly to that edge and returns false; for example, scrollY 30 with
     * dy 50 goes to 0.
     */
    private boolean canScrollBy(int dy) {
        boolean ret = true;
        int scrollY = getScrollY();

        if (dy > 0) {
            if (scrollY <= 0) {
                ret = false;
            } else if (dy - scrollY > 0) {
                scrollTo(0, 0);
                ret = false;
            }
        } else {
            if (scrollY >= maxScrollRange) {
                ret = false;
            } else if (scrollY - dy > maxScrollRange) {
                scrollTo(0, maxScrollRange);
                ret = false;
            }
        }

        return ret;
    }

    private void addVelocityTrackerEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Walks down from v to the views under point (x, y) and reports whether a RecyclerView or
     * ScrollView there can take a drag in direction dy.
     */
    protected boolean canChildScroll(View v, int x, int y, int dy) {
        boolean canScroll = false;
        if (v instanceof RecyclerView) {
            canScroll = canScrollRecyclerView((RecyclerView) v, dy);
        } else if (v instanceof ScrollView) {
            canScroll = canScrollScrollView((ScrollView) v, dy);
        } else if (v instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) v;
            int count = vp.getChildCount();
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            // Children are checked from last to first, so views drawn on top are tried first, and
            // each recursive step converts the point into the child's coordinates.
            for (int i = count - 1; i >= 0; i--) {
                final View child = vp.getChildAt(i);
                if (isPointInView(child, x, y, scrollX, scrollY)
                        && canChildScroll(child, x + scrollX - child.getLeft(), y + scrollY - child.getTop(), dy)) {
                    canScroll = true;
                    break;
                }
            }
        }

        return canScroll;
    }

    /**
     * The point is shifted by the parent's scroll before comparing it with the child's layout
     * bounds, which are in the parent's content coordinates.
     */
    private boolean isPointInView(View child, int x, int y, int scrollX, int scrollY) {
        if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()) {
            return true;
        }

        return false;
    }

    /**
     * A downward drag goes to the ScrollView only while it is scrolled; an upward drag goes to it
     * only once this layout is fully collapsed.
     */
    private boolean canScrollScrollView(ScrollView v, int dy) {
        boolean canScroll = false;
        int scrollY = v.getScrollY();
        if (dy > 0) {
            if (scrollY > 0) {
                canScroll = true;
            }
        } else {
            if (getScrollY() >= maxScrollRange) {
                canScroll = true;
            }
        }

        return canScroll;
    }

    /**
     * Only vertical LinearLayoutManager lists with at least one child view are considered. A
     * downward drag goes to the list while this layout is scrolled and item 0 is off screen or cut
     * off at the top. An upward drag goes to the list only once this layout is fully collapsed.
     */
    private boolean canScrollRecyclerView(RecyclerView v, int dy) {
        boolean canScroll = false;

        RecyclerView.LayoutManager predLayoutManager = v.getLayoutManager();
        if (predLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) predLayoutManager;
            if (layoutManager.getChildCount() > 0 && layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                if (dy > 0) {
                    if (getScrollY() != 0) {
                        View childView = layoutManager.findViewByPosition(0);
                        canScroll = (childView == null || childView.getTop() < 0);
                    }
                } else {
                    if (getScrollY() >= maxScrollRange) {
                        canScroll = true;
                    }
                }
            }
        }

        return canScroll;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /**
     * Animates back to the fully expanded position through computeScroll; does nothing when
     * already at 0.
     */
    public void smoothScrollToTop() {
        int scrollY = getScrollY();
        if (scrollY != 0) {
            scroller.startScroll(0, scrollY, 0, -scrollY, computeScrollDuration(scrollY));
            invalidate();
        }
    }

    /**
     * Animates to the fully collapsed position, covering the remaining distance to maxScrollRange.
     */
    public void smoothScrollToBottom() {
        int scrollY = getScrollY();
        if (scrollY != maxScrollRange) {
            int moveDelta = maxScrollRange - scrollY;
            scroller.startScroll(0, scrollY, 0, moveDelta, computeScrollDuration(moveDelta));
            invalidate();
        }
    }

    /**
     * Fraction of the range scrolled: 0 when expanded and 1 when collapsed, e.g. 220 of 440 gives
     * 0.5.
     */
    public float getScrollProgress() {
        return (getScrollY() / (float)maxScrollRange);
    }

    public boolean isAtBottomEdge() {
        // True once scrollY is within headerHeight of the end, e.g. above 328 when the range is
        // 440 and headerHeight is 112.
        return (getScrollY() > (maxScrollRange - headerHeight));
    }
    
    public int getMaxScrollRange() {
    	return maxScrollRange;
    }

}
