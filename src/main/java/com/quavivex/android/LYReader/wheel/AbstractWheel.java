package com.quavivex.android.LYReader.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items that is turned by dragging or flinging and always comes to rest with one item
 * in the middle. scrollingOffset is how far, in pixels along the wheel, the middle item is moved
 * from its resting place (positive = towards the start of the list). Subclasses measure and draw.
 */
public abstract class AbstractWheel extends View {

	private static final int JUSTIFY_DURATION = 300;

	protected ArrayWheelAdapter<?> viewAdapter;
	protected int currentItem;
	protected int scrollingOffset;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private boolean isScrollingPerformed;
	private boolean isDragging;
	private boolean isJustifying;
	private float downPosition;
	private float lastPosition;
	private int lastScrollerPosition;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** The size of one item along the wheel, in pixels. */
	protected abstract int getItemDimension();

	/** The coordinate of the event along the wheel. */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/** The coordinate, along the wheel, of the middle of the view. */
	protected abstract float getCenterPosition();

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		boolean wasScrolling = !scroller.isFinished();
		scroller.forceFinished(true);
		isJustifying = false;
		viewAdapter = adapter;
		scrollingOffset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
		if (wasScrolling) {
			finishScrolling();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Puts item index in the middle at once. No scrolling listener is called, except that a running
	 * scroll animation is ended. An index outside the items is ignored.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem || scrollingOffset != 0) {
			boolean wasScrolling = !scroller.isFinished();
			scroller.forceFinished(true);
			isJustifying = false;
			currentItem = index;
			scrollingOffset = 0;
			invalidate();
			if (wasScrolling) {
				finishScrolling();
			}
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float position = getMotionEventPosition(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scroller.forceFinished(true);
			isJustifying = false;
			isDragging = false;
			downPosition = position;
			lastPosition = position;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(position - downPosition) > touchSlop) {
				isDragging = true;
				startScrolling();
			}
			if (isDragging) {
				int delta = (int) (position - lastPosition);
				doScroll(delta);
				lastPosition += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float velocity = getVelocity(velocityTracker);
				if (Math.abs(velocity) > minFlingVelocity) {
					lastScrollerPosition = 0;
					scroller.fling(0, 0, 0, (int) velocity, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
					invalidate();
				} else {
					justify();
				}
			} else {
				// A tap on an item away from the middle turns the wheel to it.
				int items = Math.round((position - getCenterPosition()) / Math.max(1, getItemDimension()));
				if (items != 0) {
					startScrolling();
					lastScrollerPosition = 0;
					scroller.startScroll(0, 0, 0, -items * getItemDimension(), JUSTIFY_DURATION);
					invalidate();
				} else if (isScrollingPerformed) {
					justify();
				}
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseVelocityTracker();
			justify();
			break;
		}
		return true;
	}

	/** The velocity along the wheel, in pixels per second. */
	protected abstract float getVelocity(VelocityTracker tracker);

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int position = scroller.getCurrY();
			int delta = position - lastScrollerPosition;
			lastScrollerPosition = position;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				onScrollerFinished();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	private void onScrollerFinished() {
		if (isJustifying) {
			isJustifying = false;
			scrollingOffset = 0;
			invalidate();
			finishScrolling();
		} else {
			justify();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the middle item back to rest, animated; the listeners hear of the end afterwards.
	 */
	private void justify() {
		doScroll(0);
		if (scrollingOffset != 0) {
			isJustifying = true;
			lastScrollerPosition = 0;
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	/**
	 * Turns the wheel by delta pixels, changing the current item whenever the offset passes half
	 * an item. At the first and the last item it stops half an item beyond.
	 */
	private void doScroll(int delta) {
		int itemDimension = getItemDimension();
		int count = getItemsCount();
		if (itemDimension <= 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		int shift = Math.round((float) scrollingOffset / itemDimension);
		int position = currentItem - shift;
		boolean atEdge = false;
		if (position < 0) {
			position = 0;
			atEdge = true;
		} else if (position > count - 1) {
			position = count - 1;
			atEdge = true;
		}
		scrollingOffset -= (currentItem - position) * itemDimension;
		currentItem = position;
		int limit = itemDimension / 2;
		if (currentItem == 0 && scrollingOffset > limit) {
			scrollingOffset = limit;
			atEdge = true;
		}
		if (currentItem == count - 1 && scrollingOffset < -limit) {
			scrollingOffset = -limit;
			atEdge = true;
		}
		if (atEdge && !isJustifying && !scroller.isFinished()) {
			// A fling that hits an end stops there and settles.
			scroller.forceFinished(true);
			onScrollerFinished();
		}
		invalidate();
	}
}
