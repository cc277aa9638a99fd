/*
 * Stacks its children vertically and scrolls its own content between offset 0 and the first
 * child's measured height, so the first child can be pushed fully off the top. Touch events pass
 * through onInterceptTouchEvent, which decides whether to take a vertical drag away from the
 * children, and then through onTouchEvent, which moves the content with scrollBy while canScroll
 * keeps it inside that range. On release, fling or settleScroll starts a Scroller animation toward
 * one end, and computeScroll steps that animation frame by frame. Both touch methods share the
 * last touch position, the active pointer id and the velocity tracker. Every offset change passes
 * through scrollTo, which reports it to the optional listener.
 */
package com.quavivex.android.LYReader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

@SuppressLint("ClickableViewAccessibility")
public class ScrollerLayout extends ViewGroup {
	//流畅滑动的时间
	private static final int MAX_SCROLL_DURATION = 600;
	/**
	 * Multiplier used in computeScrollDuration; any move of two thirds of contentHeight or more
	 * already reaches the 600 ms cap.
	 */
	private static final float SCROLL_DURATION_FACTOR = 1.5f;
	//被判定为滚动操作的一个速度
    private static final int MIN_FLING_DISTANCE_DP = 400;
    //多点触控的支持
    private static final int INVALID_POINTER_ID = -1;
    
    //管理Scroller滚动效果
    private Scroller scroller; 
    //测算滚动速度
    private VelocityTracker velocityTracker;
	/**
	 * Distance in pixels a finger must travel before a move counts as a drag, taken from the
	 * platform configuration.
	 */
	private int touchSlop;
	private int maxFlingVelocity;
	/**
	 * Flings slower than this, in pixels per second, only settle to the nearer end; on a screen
	 * with density 2 it is 800.
	 */
	private int minFlingVelocity;
	
    /**
     * Position of the active pointer at the previous handled event, in this view's coordinates.
     */
    private float lastMotionY;
	private float lastMotionX;
	//当前活动触摸点的 id
    private int activePointerId = INVALID_POINTER_ID;
    
    /**
     * Largest scroll offset, set in onLayout from the first child's measured height; 0 means fully
     * expanded and contentHeight means fully collapsed.
     */
    private int contentHeight;
	/**
	 * Set once this layout has claimed the current gesture, so later moves are intercepted at
	 * once.
	 */
	private boolean isBeingDragged;
	/**
	 * Set when a child keeps the current gesture; later moves are not intercepted until the next
	 * down event resets it.
	 */
	private boolean isUnableToDrag;
	
	private OnScrollChangedListener scrollListener;
    
    public ScrollerLayout(Context context) {
        super(context);
        initView(context);
    }

    public ScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
	public ScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
     * 初始化公用的配置
     * @param context
     */
    private void initView(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        //1000 毫秒(1秒)取得的像素速度 pixels/second
        minFlingVelocity = (int) (MIN_FLING_DISTANCE_DP*density);  
    }
    
    /**
     * Measures each child with this view's own specs; a layout with no children fails here rather
     * than later in onLayout, which reads child 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	measureChildren(widthMeasureSpec, heightMeasureSpec);
		//基础检查
		if(getChildCount() < 1) {
			throw new IllegalArgumentException("has no Child to scroll!!!");
		}
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are stacked from the top padding downward, each at its measured height with
        // left edge 0. With a 300 px first child, the second child begins 300 px below the
        // padding, so at offset 300 it sits where the first child started.
        int lastY = getPaddingTop();
        //求出可滚动布局的层的高度
        contentHeight = getChildAt(0).getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int height = child.getMeasuredHeight();
            
            //设置子层，进行布局
            child.layout(0, lastY, 0 + child.getMeasuredWidth(),
            		lastY + height);
            
            //顶部间距更新
            lastY += height;
        }
    }

    /**
     * Claims a gesture only for vertical movement; horizontal swipes, and vertical moves that a
     * child can still absorb, are left to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        //多点触控的支持，这正对具体的点
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
            	//事件拦截依赖的id
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                //触摸的位置
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                isUnableToDrag = false;
                
                //判断是否滚动动画正在执行
        		if (!scroller.isFinished()) {
        			//取消动画，自己控制滚动
        			scroller.abortAnimation();
        			// A finger landing during a running animation stops it and claims the gesture
        			// at once, so the next move is intercepted without waiting for the touch slop.
        			isBeingDragged = true;
        		} else {
        			isBeingDragged = false;
        		}
                break;
            }
            
            case MotionEvent.ACTION_POINTER_DOWN: {
            	// A new finger becomes the active pointer and the movement baseline, so deltas are
            	// measured from where it landed.
            	activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                lastMotionX = MotionEventCompat.getX(ev, pointerIndex);
                lastMotionY = MotionEventCompat.getY(ev, pointerIndex);
                break;
            }  
            case MotionEvent.ACTION_POINTER_UP:
            	//确保所选的触摸点使用下一个活动点ID(如果不能所选之一)
                onSecondaryPointerUp(ev);  
                break;  
            case MotionEvent.ACTION_MOVE: {
            	// Once the gesture is claimed, every move goes to onTouchEvent, which does the
            	// scrolling.
            	if (isBeingDragged) {
					return true;
				}
				if (isUnableToDrag) {
					//如果子控件正常的消耗了事件，直接返回false
					return false;
				}
				// Falls back to index 0 when the active id is missing from this event.
				final int activePointerIndex = findActivePointerIndex(ev,
						activePointerId);
				
				final float x = MotionEventCompat.getX(ev, activePointerIndex);
				final float dx = x - lastMotionX;
				final float xDiff = Math.abs(dx);

				final float y = MotionEventCompat.getY(ev, activePointerIndex);
				final float yDiff = Math.abs((y - lastMotionY));

				// A vertical move past the slop is claimed unless this layout is already scrolled
				// and a child under the finger can still move in that direction; at offset 0 the
				// child check is skipped and the drag is always taken.
				if (yDiff > touchSlop) {
					if (getScrollY() != 0) {
						// Positive when the finger moved down, the sign that canChildScroll and
						// the canScroll helpers expect.
						final int realScrollY = (int) (y - lastMotionY);
						//在内部，判断是否有内容是消耗的y轴滑动
						if (canChildScroll(this, (int) ev.getX(), (int) ev.getY(),realScrollY)) {
							//这次不处理，并且接下来的事件都不会处理了
							isUnableToDrag = true;
							break;
						}
					}

					// Resets the baseline to the claim point so the first scrollBy in onTouchEvent
					// does not jump by the slop distance.
					lastMotionX = ev.getX();
					lastMotionY = ev.getY();
					isBeingDragged = true;

					return true;
				}

				// Reached only when the vertical move is within the slop. A horizontal move past
				// the slop that is more than twice the vertical one, say 30 px across and 10 px
				// down, hands the rest of the gesture to the children.
				if (xDiff > touchSlop && 0.5f * xDiff > yDiff) {
					isUnableToDrag = true;
				}
				break;
			}
            case MotionEvent.ACTION_CANCEL:  
            case MotionEvent.ACTION_UP:  
                // On release the content always snaps to the nearer end, even when no drag was
                // claimed.
                activePointerId = INVALID_POINTER_ID;  
                recycleVelocityTracker();  
                settleScroll(getScrollY());
                break;
			default:
				break;
        }
        // Falls through to the ViewGroup default for every event not claimed above.
        return super.onInterceptTouchEvent(ev);  
    }
    
    /**
     * Left empty, so a child's request to keep its own gesture has no effect and this layout can
     * still intercept.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    	//忽略子控件的禁止拦截请求
    }
 
    /**
     * Returns true for every event, including the first down, so this view keeps receiving the
     * rest of the gesture once it handles any part of it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Every event is recorded first, so the tracker exists by the time the up or cancel case
    	// reads it.
    	addVelocitySample(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionY = ev.getY();
                break;
            }  
            case MotionEvent.ACTION_POINTER_DOWN: {
                lastMotionY = MotionEventCompat.getY(ev, pointerIndex);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
            	//确保所选的触摸点使用下一个活动点的id（如果不能所选之一）
                onSecondaryPointerUp(ev);
                // After the pointer swap, the baseline is re-read from the new active pointer so
                // the next move does not jump.
                lastMotionY = MotionEventCompat.getY(ev,
                        findActivePointerIndex(ev,activePointerId));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	final int activePointerIndex = findActivePointerIndex(ev,
						activePointerId);
				final float y = MotionEventCompat.getY(ev,activePointerIndex);
                // Finger delta in pixels since the last move; scrollBy takes its negative, so
                // moving the finger down by 40 lowers the offset by 40 toward the expanded state.
                int realScrollY = (int) (y - lastMotionY);
                if(canScroll(realScrollY)) {
                	//在内部自行判断是否已经滚到尽头    
                	scrollBy(0, -realScrollY);
                }
                // Updated even when canScroll refused, so a move blocked at an end does not pile
                // up into a jump when the direction reverses.
                lastMotionY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	// Velocity is in pixels per second and capped at the platform maximum; a positive
            	// value means the finger was moving down.
            	velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				final float velocityY = velocityTracker.getYVelocity();
				fling(velocityY);
				recycleVelocityTracker(); 
            default:
                break;
        }
        return true;
    }
   
    //根据触控或者滑动激活的点的 id，获取对应的有效控制点
    private int findActivePointerIndex(MotionEvent ev,int activePointerId) {
    	// findPointerIndex returns -1 when the id is absent, for example INVALID_POINTER_ID after
    	// an up event; index 0 is used in that case.
    	final int index = MotionEventCompat.findPointerIndex(ev,activePointerId);
		return index == -1 ? 0 : index;
    }
    
    /**
     * 确保所选触摸点使用一个活动的指针ID(如果存在的话)。移动第二回触摸点，跟踪删除的第一个指针
     * @param ev
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        // Acts only when the lifted finger was the active one; the other of indices 0 and 1 then
        // takes over, together with its position.
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);  
        if (pointerId == activePointerId) {
        	//抬起的是活动指针，改用另一个指针作为活动指针
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;  
            activePointerId = MotionEventCompat.getPointerId(ev,newPointerIndex);  
            lastMotionX = MotionEventCompat.getX(ev,newPointerIndex);  
            lastMotionY = MotionEventCompat.getY(ev,newPointerIndex);  
        }  
    }
    
    /**
     * Called by the framework while drawing; each call moves to the Scroller's current position
     * and posts another redraw until the animation reports it has finished.
     */
    @Override
    public void computeScroll() {
    	//若返回true，表示动画还没有结束
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
	}
    
    /**
     * Every offset change, whether from dragging, animation or scrollToTop, passes here, so the
     * listener sees each new scroll Y.
     */
    @Override
    public void scrollTo(int x, int y) {
    	super.scrollTo(x, y);
    	
    	if (null != scrollListener) {  
			scrollListener.onScrollChanged(getScrollY());  
        }
    }
    
    /**
	 * 滑动
	 * @param initialVelocity
	 */
	private void fling(float initialVelocity) {  
        // A fling faster than minFlingVelocity animates to the end it points at: downward
        // (positive) to offset 0, upward to contentHeight. A slower fling settles to the nearer
        // end, and a fast fling already at the matching end starts nothing.
        final int finalY;
        //当前的偏移
        final int scroll = getScrollY();  
        //速度的绝对值超过最小滑动速度
        if(Math.abs(initialVelocity)> minFlingVelocity){  
        	if (initialVelocity > 0) {
        		if(scroll > 0){
                	//向顶部滚动
                    finalY = -scroll;      
                    scroller.startScroll(0, scroll, 0, finalY,computeScrollDuration(scroll));   
                    invalidate();  
                } 
			}else{
	        	//当前滚动间距，小于一屏
	            if (scroll < contentHeight) {  
	            	//需要滚动的间距  
	                finalY = contentHeight - scroll;  
	                scroller.startScroll(0, scroll, 0, finalY,computeScrollDuration(finalY));    
	                invalidate();  
	            }
			}
        } else {
        	//处理滑动
        	settleScroll(scroll);  
        }
    }
    
    /**
     * 滑动处理 
     * @param scroll
     */
    private void settleScroll(int scroll){
		// Does nothing when already at an end. Otherwise, with contentHeight 1000, offset 600 is
		// at least half and animates 400 px to 1000, while offset 300 animates 300 px back to 0.
		if (scroll != 0 && scroll != contentHeight) {  
			Scroller scroller = this.scroller;
            final int finalY;
            //向上滚动超过一半  
            if (scroll >= contentHeight / 2) { 
            	//需要滚动的间距  
                finalY = contentHeight - scroll;  
                scroller.startScroll(0, scroll, 0, finalY,computeScrollDuration(finalY));
            } else { 
            	//稍微一下，直接向顶部滑动  
            	finalY = -scroll;  
                scroller.startScroll(0, scroll, 0, finalY,computeScrollDuration(scroll)); 
            } 
            invalidate();  
        }
    }

    /** 根据当前滚动高度,计算滚动时间. @param ： 滚动的差值 @return： 返回滚动时间 */
	private int computeScrollDuration(int d) {
		// Duration grows with distance relative to contentHeight and is capped at 600 ms. With
		// contentHeight 1000, a 200 px move gives 0.2 times 1.5 times 600, which is 180 ms; an 800
		// px move would give 720 but is capped.
		final float proportion = Math.abs(((float) d) / (contentHeight))
				* SCROLL_DURATION_FACTOR;
		final float ratioDuration = proportion * MAX_SCROLL_DURATION;
		return Math.min((int) ratioDuration, MAX_SCROLL_DURATION);
	}
    
    //尝试进行滚动，实际上就是一个判断操作，判断是否能滚动
    private boolean canScroll(int realScrollY) {
    	// Decides whether a scrollBy of the negated delta stays inside 0..contentHeight; a delta
    	// that would overshoot snaps the offset to that end itself and returns false. With
    	// contentHeight 1000 and offset 50, a downward delta of 80 snaps to 0; at offset 950, an
    	// upward delta of 80 snaps to 1000.
    	final int scroll = getScrollY(); 
    	if (realScrollY > 0) {
			if (scroll <= 0) {
				//已经在顶部
				return false;
			} else {
				final int d = realScrollY - scroll; 
				if (d > 0) {
					scrollTo(0, 0);
					return false;
				}
			}
		} else {
			if (scroll >= contentHeight) {
				//已经到底
				return false;
			} else {
				final int d = scroll - realScrollY; 
				if (d > contentHeight) {
					scrollTo(0, contentHeight);
					return false;
				}
			}
		}
    	
    	return true;
    }
    
    /**
     * Creates the tracker lazily; recycleVelocityTracker clears it at the end of each gesture so
     * the next one starts without old samples.
     */
    private void addVelocitySample(MotionEvent event) {
    	if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
    	//将事件添加进这个 追踪对象内
		velocityTracker.addMovement(event);
	}
    
    /**
     * 释放
     */
    private void recycleVelocityTracker() {
    	if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
    }
    
    /**
     * 判断触摸点下的子控件能否在 y 轴方向滚动
     */
    protected boolean canChildScroll(View v, int x, int y, int dy ) {
		// Searches down from v for a RecyclerView or ScrollView under the point and asks it about
		// the direction of dy. Children are visited from last to first, so the one drawn on top is
		// tried first. The point is shifted into each child's coordinates by adding the group's
		// scroll and subtracting the child's left and top. Any other leaf view gives false.
		boolean canScroll = false;
		if (v instanceof RecyclerView) {
			canScroll = canScrollRecyclerView((RecyclerView) v, dy);
		} else if (v instanceof ScrollView) {
			canScroll = canScrollScrollView((ScrollView) v, dy);
		} else if (v instanceof ViewGroup) {
			//降临到 子控件去寻找可滑动的控件
			ViewGroup group = (ViewGroup) v;
			final int count = group.getChildCount();
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			for (int i = count - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (isPointInView(child, x, y, scrollX, scrollY)
						&& canChildScroll(child, x + scrollX - child.getLeft(),
								y + scrollY - child.getTop(), dy)) {
					return true;
				}
			}
		}
		return canScroll;
	}

	/**
	 * 判断点是否落在控件范围内
	 * @param view
	 * @param x
	 * @param y
	 * @param scrollX
	 * @param scrollY
	 * @return
	 */
	private boolean isPointInView(View view, int x, int y, int scrollX,int scrollY) {
		// Bounds are half-open, so a point on the right or bottom edge counts as outside.
		return (x + scrollX >= view.getLeft()) && (x + scrollX< view.getRight())
				&& (y + scrollY >= view.getTop()) && (y + scrollY< view.getBottom());
	}
	
	/**
	 * 判断是否可滚动，仅判断y轴
	 */
	private boolean canScrollScrollView(ScrollView view, int realScrollY) {
		// For a downward delta, the answer is false only when the ScrollView is at its own top.
		// For an upward delta, it is false while this layout has not yet reached contentHeight and
		// true once it has.
		boolean canScroll = true;
		final int scrollY = view.getScrollY();
		if (realScrollY > 0) {
			//已经在顶部
			if (scrollY <= 0)
				canScroll = false;
		} else {
			//已经到达底部
			if (getScrollY() < contentHeight)
				canScroll = false;
		}
		return canScroll;
	}
	
	/**
	 * 判断是否可滚动，仅判断y轴
	 * 
	 * @param view
	 * @return
	 */
	private boolean canScrollRecyclerView(RecyclerView view, int realScrollY) {
		// Only a vertical LinearLayoutManager with attached children is considered; any other case
		// answers false. A downward delta while this layout is scrolled counts as scrollable when
		// item 0 is not attached or its top lies above the list, and a downward delta at offset 0
		// returns false. An upward delta is scrollable only once this layout is fully collapsed.
		if (view.getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
			if (manager.getChildCount() > 0
					&& manager.getOrientation() == LinearLayoutManager.VERTICAL) {
				if (realScrollY > 0) {
					if (getScrollY() != 0) {
						//第一项已经被滚动到顶部，第二项被移动到显示在屏幕
						View firstView = manager.findViewByPosition(0);
						return (firstView == null) ? true : (firstView.getTop() < 0);
					} 
				} else {
					return getScrollY() >= contentHeight;
				}
			}
		} 
		return false;
	}

	//当前控件偏移量大于0时返回true
	public boolean canScrollUp() {
        // True when any part of the first child is scrolled away.
        return getScrollY() > 0;
    }
	
	/**
	 * 滚动到顶部
	 */
	public void scrollToTop() {
		// Jumps without animation; the listener is still told through scrollTo.
		scrollTo(0, 0);
	 }
	
    public void setScrollListener(OnScrollChangedListener scrollListener) {  
        this.scrollListener = scrollListener;  
    }

	public interface OnScrollChangedListener {
        void onScrollChanged(int scrollY);  
    } 
}
