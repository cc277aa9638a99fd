/*
 * Lays out a content child at index 0 and an optional menu child to its right, and reveals the
 * menu by scrolling this layout horizontally between scrollX 0 (closed) and menuWidth (open). The
 * three touch methods share downX, downY and the two drag flags to classify a gesture against the
 * touch slop. Horizontal moves scroll through scrollWithinBounds. On release settleOnFling or
 * settleScroll starts the Scroller, which computeScroll plays out frame by frame.
 */
package com.quavivex.android.LYReader.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 滑动菜单
 */

public class SlideMenuLayout extends ViewGroup {

    /**
     * Converted to pixels in init; releases faster than this open or close by direction alone.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;
	private static final int MAX_SCROLL_DURATION = 300;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Reset to the latest x after each handled horizontal move, so each scroll step is
	 * incremental; downY keeps the down position.
	 */
	private float downX;
	private float downY;
	private boolean isHorizontalDrag;
	private boolean isVerticalDrag;
	private int touchSlop;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private boolean isOpen;
	/**
	 * Measured width of child 1, set in onLayout; 0 when there is no menu, which keeps scrolling
	 * pinned at 0.
	 */
	private int menuWidth;
	private boolean slideEnabled = true;

	public SlideMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideMenuLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an unspecified height, child 0 sets the height and every later child has its layout
		// height forced to it, so the menu matches the content row.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			int width = getMeasuredWidth();
			if (getChildCount() > 0) {
				View view = getChildAt(0);
				measureChild(view, widthMeasureSpec, heightMeasureSpec);
				int height = view.getMeasuredHeight();

				for (int i = 1; i < getChildCount(); i++) {
					view = getChildAt(i);

					ViewGroup.LayoutParams param = view.getLayoutParams();
					if (param != null) {
						param.height = height;
					}
					measureChild(view, widthMeasureSpec, heightMeasureSpec);
				}

				setMeasuredDimension(getChildAt(0).getMeasuredWidth(), height);
			} else {
				setMeasuredDimension(width, 0);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			measureChildren(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		menuWidth = getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;

		View view = getChildAt(0);
		int l = getPaddingLeft();
		int t = getPaddingTop();
		int r = l + view.getMeasuredWidth();
		int b = t + view.getMeasuredHeight();
		view.layout(l, t, r, b);

		if (getChildCount() > 1) {
			view = getChildAt(1);
			// The menu starts at the content's right edge, outside the visible area until scrollX
			// grows.
			l = r;
			t = getPaddingTop();
			r = l + view.getMeasuredWidth();
			b = t + view.getMeasuredHeight();
			view.layout(l, t, r, b);
		}
	}

	public void setSlideEnabled(boolean slideEnabled) {
		this.slideEnabled = slideEnabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// ACTION_DOWN falls through to the next case, where the just-cleared isVerticalDrag makes
		// it break and dispatch normally.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isHorizontalDrag = false;
			isVerticalDrag = false;
			getParent().requestDisallowInterceptTouchEvent(true);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isVerticalDrag) {
				recycleVelocityTracker();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once vertical, or with sliding off, the parent may intercept again and the move is
			// consumed here without reaching the children.
			if (isVerticalDrag || !slideEnabled) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isMenuOpen() && event.getX() <= getWidth() - menuWidth)// 菜单打开时，拦截菜单以外区域的按下事件
				return true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalDrag)
				return true;
			float dx = event.getX();
			float adx = Math.abs(dx - downX);
			// Vertical is tested first, so a move beyond the slop on both axes counts as vertical.
			if (Math.abs(event.getY() - downY) > touchSlop) {
				isVerticalDrag = true;
				return true;
			} else if (adx > touchSlop) {
				isHorizontalDrag = true;
				// Restarting from the point where the slop was crossed keeps the first scroll step
				// from jumping by the slop.
				downX = dx;
				return true;
			}
			break;
		}

		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackVelocity(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float dx = x - downX;
			float adx = Math.abs(dx);

			// Classifies here too when the gesture reached onTouchEvent without
			// onInterceptTouchEvent having set a direction.
			if (!isHorizontalDrag) {
				if (Math.abs(event.getY() - downY) > touchSlop) {
					isVerticalDrag = true;
					break;
				} else if (adx > touchSlop) {
					isHorizontalDrag = true;
					downX = x;
					break;
				}
			}

			if (isHorizontalDrag) {
				// A rightward move (positive dx) lowers scrollX toward closed: with scrollX 50 and
				// dx 20, scrollX becomes 30.
				int mdx = (int) dx;
				if (scrollWithinBounds(mdx))
					scrollBy(-mdx, 0);
				downX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			settleOnFling(velocityTracker.getXVelocity());
			recycleVelocityTracker();
			break;
		}

		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Returns true if the step stays inside 0..menuWidth; otherwise it clamps to that end itself,
	 * sets isOpen and returns false so the caller skips scrollBy. With menuWidth 200, scrollX 190
	 * and dx -30 it snaps to 200.
	 */
	private boolean scrollWithinBounds(int dx) {
		int scrollX = getScrollX();

		if (dx > 0) {
			if (scrollX <= 0)
				return false;

			if (dx - scrollX > 0) {
				scrollTo(0, 0);
				isOpen = false;
				return false;
			}
		} else {
			if (scrollX >= menuWidth)
				return false;

			if (scrollX - dx > menuWidth) {
				scrollTo(menuWidth, 0);
				isOpen = true;
				return false;
			}
		}

		return true;
	}

	private int getScrollDuration(int scrollX) {
		// Two milliseconds per pixel, capped: 100 px takes 200 ms, 200 px takes 300 ms.
		return Math.min(Math.abs(scrollX) * 2, MAX_SCROLL_DURATION);
	}

	private void settleOnFling(float vx) {
		int scrollX = getScrollX();

		// Positive velocity (rightward) closes and negative opens; a fling already at that end
		// starts nothing.
		if (Math.abs(vx) > minFlingVelocity) {
			if (vx > 0) {
				if (scrollX > 0) {
					scroller.startScroll(scrollX, 0, -scrollX, 0,
							getScrollDuration(scrollX));
					isOpen = false;
					invalidate();
				}
			} else {
				if (scrollX < menuWidth) {
					scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0,
							getScrollDuration(menuWidth - scrollX));
					isOpen = true;
					invalidate();
				}
			}
		} else {
			settleScroll(scrollX);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		close();
	}

	private void settleScroll(int scrollX) {
		if (scrollX == 0) {
			isOpen = false;
			return;
		} else if (scrollX == menuWidth && isHorizontalDrag) {
			isOpen = true;
			return;
		}

		// Opens only past half the menu after a horizontal drag: with menuWidth 200, scrollX 120
		// animates 80 px open and scrollX 80 animates closed.
		if (scrollX >= menuWidth / 2 && isHorizontalDrag) {
			scroller.startScroll(scrollX, 0, menuWidth - scrollX, 0,
					getScrollDuration(menuWidth - scrollX));
			isOpen = true;
		} else {
			scroller.startScroll(scrollX, 0, -scrollX, 0,
					getScrollDuration(scrollX));
			isOpen = false;
		}

		invalidate();
	}

	/**
	 * 菜单是否打开
	 */
	public boolean isMenuOpen() {
		// Also counts a layout scrolled exactly to menuWidth as open; the menuWidth check keeps an
		// empty menu at scrollX 0 from counting.
		return isOpen || (menuWidth > 0 && getScrollX() == menuWidth);
	}

	/**
	 * 平滑关闭菜单
	 */
	public void smoothClose() {
		int scrollX = getScrollX();
		scroller.startScroll(scrollX, 0, -scrollX, 0,
				getScrollDuration(scrollX));
		invalidate();
		isOpen = false;
	}

	/**
	 * 关闭菜单
	 */
	public void close() {
		scrollTo(0, 0);
		isOpen = false;
	}
}
