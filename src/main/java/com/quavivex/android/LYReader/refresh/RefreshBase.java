/*
 * Generic pull-to-refresh container holding one content view, created by the subclass, and a
 * LoadingHead laid out just above it. The header comes into view when the container scrolls itself
 * to a negative scrollY. onInterceptTouchEvent decides for each gesture whether the content keeps
 * the touches or the container takes them. onTouchEvent then drags with resistance and moves from
 * PULL_DOWN to RELEASE_UP once the pull reaches the header height. On release it either springs
 * back, or settles at header height, switches to REFRESHING and calls the listener, and callers
 * end the refresh with onRefreshComplete.
 */
package com.quavivex.android.LYReader.refresh;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 通用的下拉刷新view容器
 */
public abstract class RefreshBase<T extends View> extends ViewGroup {
	private static final int MAX_SCROLL_DURATION = 200;// ms
	/**
	 * Moves from PULL_DOWN to RELEASE_UP to REFRESHING in onTouchEvent, and returns to PULL_DOWN
	 * on a short release or in onRefreshComplete.
	 */
	private RefreshState state = RefreshState.PULL_DOWN;
	private LoadingHead headLayout;
	private T refreshView;
	private Scroller scroller;
	private boolean isDragging;
	private float lastMotionY;
	/**
	 * True once the subclass has left the current gesture to the content view. It stays set until
	 * up, cancel or the next down, so the container does not intercept again in the middle of that
	 * gesture.
	 */
	private boolean pullAccepted;
	private int touchSlop;
	private final int invalidPointerId = -1;
	private int activePointerId = invalidPointerId;
	private Handler handler = new Handler();
	private boolean touchEnabled = true;
	private OnRefreshListener refreshListener;

	/**
	 * Posted to run after the settle animation, so the header shows refreshing and the listener
	 * fires once the scroll has reached header height.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (refreshListener != null) {
				headLayout.showRefreshing();
				refreshListener.onRefresh();
			}
		}
	};

	public RefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public RefreshBase(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		scroller = new Scroller(context, new LinearInterpolator());
		touchSlop = configuration.getScaledTouchSlop();
		// Both factories run inside this constructor, before any subclass fields are initialized,
		// so they must not depend on subclass state; a null from either throws
		// IllegalArgumentException.
		refreshView = createRefreshView(context, attrs);
		headLayout = createHeadLayout(context, attrs);
		if (refreshView == null) {
			throw new IllegalArgumentException("refreshView can not be null");
		}
		if (headLayout == null) {
			throw new IllegalArgumentException("headLayout can not be null");
		}
		super.addView(refreshView);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		super.addView(headLayout, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first, then the container takes its own size from the specs.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int refreshViewWidth = refreshView.getMeasuredWidth();
		final int refreshViewHeight = refreshView.getMeasuredHeight();
		refreshView.layout(0, 0, refreshViewWidth, refreshViewHeight);
		// The header fills the band from minus its height up to 0, so it shows only while scrollY
		// is negative; it is as wide as the content.
		headLayout.layout(0, -headLayout.getMeasuredHeight(),
				refreshViewWidth, 0);
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While touch is disabled, every event is reported as consumed and none reaches the
		// children or the handlers below.
		return touchEnabled ? super.dispatchTouchEvent(ev) : true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		final int index = MotionEventCompat.getActionIndex(ev);
		// Up or cancel ends the gesture: flags are cleared, any visible pull springs back unless a
		// refresh is running, and the event is never intercepted.
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			isDragging = false;
			pullAccepted = false;
			activePointerId = invalidPointerId;
			if (getScrollY() != 0 && state != RefreshState.REFRESHING) {
				resetScroll();
			}
			return false;
		}
		// For moves and pointer events, an ongoing drag stays intercepted and a gesture already
		// left to the content stays with it. If the header is still partly showing, the container
		// takes the gesture so the pull can continue.
		if (action != MotionEvent.ACTION_DOWN) {
			if (isDragging) {
				return true;
			} else if (pullAccepted) {
				return false;
			} else if (getScrollY() < 0) {
				isDragging = true;
				return true;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			lastMotionY = ev.getY();
			pullAccepted = false;
			// A down during a running animation stops it where it is and lets the finger take the
			// header over directly.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				isDragging = true;
			} else {
				isDragging = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			activePointerId = MotionEventCompat.getPointerId(ev, index);
			lastMotionY = MotionEventCompat.getY(ev, index);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onPointerUp(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (activePointerId != invalidPointerId) {
				final float pointerY = MotionEventCompat.getY(ev,
						findPointerIndexSafe(ev, activePointerId));
				final float deltaY = pointerY - lastMotionY;
				if (Math.abs(deltaY) > touchSlop) {
					// Past the touch slop, a true result leaves the gesture with the content and a
					// false one makes the container intercept. lastMotionY is reset so the drag is
					// measured from here rather than from the down point.
					pullAccepted = isReadyForPull(deltaY);
					isDragging = !pullAccepted;
					if (isDragging) {
						lastMotionY = pointerY;
						return true;
					}
				}
			}
			break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getY();
			activePointerId = MotionEventCompat.getPointerId(event, 0);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = invalidPointerId;
			int scrollY = getScrollY();
			// While refreshing, a release past the header height settles back to exactly the
			// header height, and a shorter one is animated fully closed.
			if (state == RefreshState.REFRESHING) {
				if (-scrollY >= headLayout.getHeadHeight()) {
					int delat = -scrollY - headLayout.getHeadHeight();
					int duration = getScrollDuration(delat);
					scroller.startScroll(0, scrollY, 0, delat, duration);
					invalidate();
				} else {
					resetScroll();
				}
			} else if (state == RefreshState.RELEASE_UP) {
				// Without a listener nothing would end a refresh, so the pull springs back instead.
				if (-scrollY >= headLayout.getHeadHeight() && refreshListener != null) {
					// Distance from the current pull back to header height: scrollY -180 with a
					// 120 px header gives 60, animated over min(60/2, 200) = 30 ms, after which
					// refreshRunnable runs. The state becomes REFRESHING at once, so later touches
					// already see it.
					int delat = -scrollY - headLayout.getHeadHeight();
					int duration = getScrollDuration(delat);
					scroller.startScroll(0, scrollY, 0, delat, duration);
					invalidate();
					handler.postDelayed(refreshRunnable, duration);
					state = RefreshState.REFRESHING;
				} else {
					state = RefreshState.PULL_DOWN;
					headLayout.resetState();
					resetScroll();
				}
			} else {
				resetScroll();
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN: {
			final int index = MotionEventCompat.getActionIndex(event);
			lastMotionY = MotionEventCompat.getY(event, index);
			activePointerId = MotionEventCompat.getPointerId(event, index);
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			onPointerUp(event);
			final int pointerIndex = findPointerIndexSafe(event,
					activePointerId);
			final float y = MotionEventCompat.getY(event, pointerIndex);
			lastMotionY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = findPointerIndexSafe(event,
					activePointerId);
			final float y = MotionEventCompat.getY(event, pointerIndex);
			int delat = (int) (y - lastMotionY);
			// dragBy keeps the pull between 0 and the container height and returns false when it
			// snapped or hit a limit; only on true is the state updated and the view scrolled.
			if (dragBy(delat)) {
				int lastScrollY = getScrollY();
				if (-lastScrollY >= headLayout.getHeadHeight()) {
					if (state == RefreshState.PULL_DOWN) {
						state = RefreshState.RELEASE_UP;
						headLayout.showReleaseToRefresh();
					}
				} else {
					if (state == RefreshState.RELEASE_UP) {
						state = RefreshState.PULL_DOWN;
						headLayout.showPullToRefresh();
					}
				}
				// Finger movement is divided for resistance, by 2, or by 3 once the pull reaches
				// half the container height. With height 800, scrollY -100 and a 30 px move down,
				// the view scrolls 15 px to -115; past -400 the same move scrolls only 10 px.
				int scrollCount = -lastScrollY >= getHeight() / 2 ? 3 : 2;
				scrollBy(0, -delat / scrollCount);
			}
			// Updated even when dragBy refused the move, so the next delta starts from the latest
			// finger position.
			lastMotionY = y;
			break;
		}
		}
		return true;
	}

	/**
	 * 根据滑动距离计算动画时间
	 */
	private int getScrollDuration(int delat) {
		// Half a millisecond per pixel with a cap: 60 px takes 30 ms, and 400 px or more takes 200
		// ms.
		return Math.min(Math.abs(delat) / 2, MAX_SCROLL_DURATION);
	}

	/**
	 * 查找手指对应的触点索引，找不到时返回0
	 */
	private int findPointerIndexSafe(MotionEvent ev, int id) {
		int index = MotionEventCompat.findPointerIndex(ev, id);
		// Falls back to index 0 when the tracked pointer is not in the event.
		return index == -1 ? 0 : index;
	}

	/**
	 * 处理多点触摸事件
	 */
	private void onPointerUp(MotionEvent ev) {
		final int index = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, index);
		if (pointerId == activePointerId) {
			// When the tracked finger lifts, tracking moves to the other of the first two
			// pointers, and lastMotionY takes its position so the drag does not jump.
			final int newPointerIndex = index == 0 ? 1 : 0;
			lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
			activePointerId = MotionEventCompat
					.getPointerId(ev, newPointerIndex);
		}
	}

	/**
	 * 返回true 滑动距离允许下拉或恢复位置 false 保持之前的效果
	 */
	private boolean dragBy(int delat) {
		int lastScrollY = getScrollY();
		if (delat > 0) {
			int height = getHeight();
			// Downward moves stop at a pull equal to the container height. With height 800 and
			// scrollY -790, a 30 px move would reach 820, so the view snaps to -800 and false is
			// returned.
			if (-lastScrollY >= height) {
				return false;
			}
			if (delat - lastScrollY > height) {
				scrollTo(0, -height);
				return false;
			}
		} else {
			// Upward moves act only while pulled: a move that would pass 0 snaps to 0, and with no
			// pull at all the move is refused.
			if (lastScrollY < 0) {
				if (lastScrollY - delat > 0) {
					scrollTo(0, 0);
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 回弹
	 */
	private void resetScroll() {
		int lastScrollY = getScrollY();
		if (lastScrollY != 0) {
			int duration = getScrollDuration(lastScrollY);
			// Animates from the current position back to 0, with the duration taken from that
			// distance.
			scroller.startScroll(0, lastScrollY, 0, -lastScrollY, duration);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each Scroller step is applied through scrollTo and another frame
		// is requested until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// Every scroll, dragged or animated, also updates the header's progress indicator.
		headLayout.updatePullProgress(getScrollY());
	}

	/**
	 * 返回刷新的view
	 */
	public T getRefreshView() {
		return refreshView;
	}

	/**
	 * 判断是否可以下拉刷新
	 * 
	 * @param delat
	 *            手指滑动的位移
	 * @return true 允许下拉刷新,false 不允许下拉刷新
	 */
	protected abstract boolean isReadyForPull(float delat);

	/**
	 * 创建刷新的View
	 */
	protected abstract T createRefreshView(Context context, AttributeSet attrs);

	/**
	 * 创建头部下拉刷新view
	 */
	protected abstract LoadingHead createHeadLayout(Context context,
			AttributeSet attrs);

	/**
	 * 刷新状态
	 */
	public static enum RefreshState {
		/**
		 * 下拉中
		 */
		PULL_DOWN,

		/**
		 * 释放刷新
		 */
		RELEASE_UP,

		/**
		 * 刷新中
		 */
		REFRESHING
	}

	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		// Ends a refresh by returning to PULL_DOWN, animating the header closed and resetting its
		// views.
		state = RefreshState.PULL_DOWN;
		resetScroll();
		headLayout.resetState();
	}

	/**
	 * 是否在刷新中
	 */
	public boolean isRefreshing() {
		return state == RefreshState.REFRESHING;
	}

	/**
	 * 设置下拉刷新回掉
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public static interface OnRefreshListener {
		/**
		 * 刷新回调
		 */
		public void onRefresh();
	}
}
