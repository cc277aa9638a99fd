/*
 * A horizontally paging container. populatePages turns the adapter's items into one horizontal
 * LinearLayout per page, with columnCount items on each page. onMeasure gives every page the full
 * width, and onLayout places the pages side by side. onInterceptTouchEvent takes over a gesture
 * once the finger passes the touch slop. onTouchEvent then scrolls by each finger delta and, on
 * release, picks a screen for snapToScreen, whose Scroller animation computeScroll advances frame
 * by frame. downX, accumulatedDelta and touchState are shared between the two touch methods.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可左右滑动切换分屏的容器
 */
public class Workspace extends ViewGroup {
	/**
	 * Pixels per second, because ACTION_UP calls computeCurrentVelocity(1000); a release faster
	 * than this turns the page even when less than half of it was dragged.
	 */
	private static final int SNAP_VELOCITY = 100;

	BaseAdapter adapter;
	private Scroller scroller;
	/**
	 * Index of the screen shown; onLayout and snapToScreen clamp it to 0..childCount-1.
	 */
	int currentScreen;
	private int defaultScreen = 0;
	private TouchTracker scrollHandler;
	private ScrollCallback scrollCallback;
	private ScreenListener screenListener;

	/**
	 * Stays true from ACTION_DOWN until the finger strays more than 10 px from downPoint; if it is
	 * still true on ACTION_UP, performClick fires.
	 */
	boolean tapPending = true;
	private PointF downPoint = new PointF();

	private int touchSlop;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int touchState = TOUCH_STATE_REST;
	/**
	 * Minus the net scroll applied since the last down on an edge screen; the MOVE handling uses
	 * it to stop a drag from passing the edge.
	 */
	private int accumulatedDelta = 0;
	// 记录down坐标
	private float downX = 0.0f;
	/**
	 * X of the down on the last screen; it is set to -width after the tenth-of-width check first
	 * matches, so the check fires at most once per gesture.
	 */
	private float flingStartX = 0.0f;
	private VelocityTracker velocityTracker;

	// 一行显示的App图标数目
	int columnCount = 3;
	private int[] locationInWindow = new int[2];
	private boolean laidOut = false;
	/**
	 * Not read anywhere in this class.
	 */
	int pendingPage = 0;

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		scrollHandler = new TouchTracker();
	}

	/**
	 * 此方法在设置adapter或者即将显示界面时被调用,在绘制界面之前
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			getLocationInWindow(locationInWindow);
		}
		final int count = getChildCount();
		int tempLeft = 0;
		for (int i = 0; i < count; i++) {
			View mView = getChildAt(i);
			if (mView.getVisibility() != View.GONE) {
				int width = mView.getMeasuredWidth();
				mView.layout(tempLeft, 0, tempLeft + width, mView.getMeasuredHeight());
				tempLeft += width;
			}
		}
		// Only on the first layout: jump without animation to the clamped screen. With no
		// children, min(currentScreen, -1) is -1 and max(0, -1) gives 0.
		if (!laidOut) {
			laidOut = true;
			int position = Math.max(0, Math.min(currentScreen, getChildCount() - 1));	// 限制越界
			scrollTo(position * getWidth(), 0);											// 自动移动到需要位置
			currentScreen = position;
			notifyScreenChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// Each page is exactly as wide as the spec, so an exact width is required.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace only canmCurScreen run at EXACTLY mode!");
		}

		// The children are given the same width and height as the workspace
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		int viewHeight = heightSize;
		if (getChildAt(0) != null) {
			// Height comes from the first page plus vertical padding, resolved against the spec;
			// with no children the spec size is used.
			viewHeight = resolveSize(getChildAt(0).getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		}
		setMeasuredDimension(widthSize, viewHeight);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// If the view is already aligned, no animation starts, but the listener check still runs.
		if (getScrollX() != (whichScreen * getWidth())) {
			final int scrollDistance= whichScreen * getWidth() - getScrollX();
			// The duration is twice the distance in ms: a 300 px snap takes 600 ms. currentScreen
			// updates at once, not when the animation ends.
			scroller.startScroll(getScrollX(), 0, scrollDistance, 0, Math.abs(scrollDistance) * 2);
			currentScreen = whichScreen;
			invalidate(); // Redraw the layout
		}
		notifyScreenChanged();
	}

	@Override
	public void computeScroll() {
		// While the Scroller is running, apply its position and request another frame; this stops
		// once computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());	//滑动
			postInvalidate();									//刷新界面
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
            tapPending = true;
            downPoint.set(event.getX(),event.getY());
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE){
            if (PointF.length(event.getX() - downPoint.x,event.getY() - downPoint.y) > 10){
            	tapPending = false;
            }
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
            if (tapPending){
                performClick();
            }
		}

		if (velocityTracker == null) {
			velocityTracker= VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			accumulatedDelta = 0;
			flingStartX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (downX - x);
			if(currentScreen == 0 && getChildCount() != 1){
				// First screen: deltaX is capped so net scroll since the down never goes below
				// zero. Move left 30 gives acc -30; then right 50 becomes deltaX -30, back to the
				// start.
				deltaX = accumulatedDelta - deltaX <= 0 ? deltaX : accumulatedDelta;
				accumulatedDelta -= deltaX;
			}//流氓滑动处理
			else if(currentScreen == getChildCount()-1){
				// Last screen, mirrored: a leftward drag is capped at accumulatedDelta, so the
				// page cannot scroll beyond where the down started.
				deltaX = accumulatedDelta - deltaX < 0 ? accumulatedDelta : deltaX;
				accumulatedDelta -= deltaX;
				if(flingStartX-x > getWidth()/10){
					if(scrollCallback != null){
						ScrollCallback callback = scrollCallback;
					}
					flingStartX = -getWidth();
				}
			}
			downX = x;
			// A single page never scrolls horizontally.
			scrollBy(getChildCount() == 1?0:deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, which shows the previous screen.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				final int screenWidth = getWidth();
				// Nearest screen: width 1000 and scrollX 1400 give (1400+500)/1000 = 1; scrollX
				// 1600 gives 2.
				int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
				snapToScreen(whichScreen);
			}
			// Recycled on up so the next gesture obtains a fresh tracker.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToScreen((getScrollX() + (getWidth() / 2)) / getWidth());
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Every event is consumed so that moves and the up keep arriving here.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int mAction = event.getAction();
		// Once scrolling, keep intercepting moves without rechecking the slop.
		if ((mAction == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = event.getX();
		switch (mAction) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			accumulatedDelta = 0;
			// A down during an unfinished snap is intercepted at once, letting the user catch the
			// moving page.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(downX - x);
			if (xDiff > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	/**
	 * 按adapter数据重建分屏,每屏横向排列columnCount个子项
	 */
	void populatePages() {
		if (adapter != null) {
			removeAllViews();
			currentScreen = 0;
			scroller.abortAnimation();
			scrollTo(0, 0);
			if (adapter.getCount() != 0) {
				// Ceiling division: 7 items with 3 columns gives 6/3+1 = 3 pages.
				int pageCount = (adapter.getCount() - 1) / columnCount + 1;
				for (int page = 0; page < pageCount; page++) {
					LinearLayout row = new LinearLayout(getContext());
					row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					row.setOrientation(LinearLayout.HORIZONTAL);
					// The weight sum equals columnCount and each item has weight 1, so a short
					// last page keeps slot widths (one item takes 1/3) instead of stretching.
					row.setWeightSum(columnCount);
					row.setGravity(Gravity.CENTER_VERTICAL);
					for (int column = 0; column < columnCount; column++) {
						int position = page * columnCount + column;
						if (position >= adapter.getCount()) {
							break;
						}
						// convertView is null, so no view is offered to the adapter for reuse.
						View view = adapter.getView(position, null, this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.weight = 1.0f;
						view.setLayoutParams(params);
						row.addView(view);
						view.setClickable(true);
						// Each item gets its own listener carrying its adapter position.
						view.setOnClickListener(new ItemClickListener(this, position, adapter));
					}
					addView(row);
				}
				currentScreen = 0;
				notifyScreenChanged();
				requestLayout();
			}
		}
	}
	
	private ClickListener clickListener;
    /**
     * Plays the standard click sound only when clickListener is set, and returns whether it is
     * set.
     */
    public final boolean fireClickListener() {
        boolean hasListener = false;
        if (clickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            hasListener = true;
        }
        return hasListener;
    }
    
	/**
	 * Returns true only when a screen listener is set.
	 */
	final boolean notifyScreenChanged() {
		if (screenListener != null) {
			getChildAt(currentScreen);
			return true;
		}
		return false;
	}

	private class TouchTracker {
	}

}
