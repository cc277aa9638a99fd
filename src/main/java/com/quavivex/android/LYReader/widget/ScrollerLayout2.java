/*
 * Stacks its children vertically and scrolls its own content between offset 0 and the first
 * child's measured height, snapping to either end when a gesture ends. onInterceptTouchEvent
 * watches vertical moves and, once they pass the touch slop, lets canScrollBy decide whether the
 * drag belongs to this layout. onTouchEvent then moves the content with scrollBy and, when it
 * cannot move further, lets the second child intercept again. On release, fling or settleScroll
 * starts a Scroller animation that computeScroll steps each frame. The touch methods share the
 * last position, the active pointer id, the drag flag and the velocity tracker, and every offset
 * change is reported through scrollTo to the optional listener.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ScrollerLayout2 extends ViewGroup {
	//流畅滑动的时间
	private static final int MAX_SCROLL_DURATION = 600;
	/**
	 * Multiplier used in computeScrollDuration; any move of two thirds of contentHeight or more
	 * takes the full 600 ms.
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
	private int touchSlop;
	private int maxFlingVelocity;
	/**
	 * Flings below this speed, in pixels per second, settle to the nearer end instead; the value
	 * is 400 times the screen density.
	 */
	private int minFlingVelocity;
	
    private float lastMotionY;
	private float lastMotionX;
	//当前活动触摸点的 id
    private int activePointerId = INVALID_POINTER_ID;
    
    /**
     * Maximum scroll offset, taken from the first child's measured height in onLayout.
     */
    private int contentHeight;
	/**
	 * Set once a vertical move passes the touch slop, even when canScrollBy refused the drag. It
	 * is cleared at the next down, up or cancel in onTouchEvent, or at the next down in
	 * onInterceptTouchEvent.
	 */
	private boolean isBeingDragged;
	private boolean isUnableToDrag;
	
	private OnScrollChangedListener scrollListener;
	
	/**
	 * Status bar height in pixels, read once at construction; 0 if the lookup failed.
	 */
	private int statusBarHeight;
	
	private boolean isLocked;
	private boolean isScrollEnabled;
    
    public ScrollerLayout2(Context context) {
        super(context);
        initView(context);
    }

    public ScrollerLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // Resources are available once the super constructor has run, so the lookup can be done
        // here.
        statusBarHeight = getStatusBarHeight();
    }
    
    /**
     * Measures every child with this view's own specs and fails when there are no children, since
     * onLayout reads child 0.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() < 1) {
			throw new IllegalArgumentException("has no Child to scroll!!!");
		}
	}
    
    /**
     * Status bar height on API 19 and later, 0 before that.
     */
    protected int getStatusBarOffset() {
		return isKitKatOrLater() ? statusBarHeight : 0;
	}
    /**
	 * 是否 Android 4.4 或更高版本
	 */
	protected final boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	/**
	 * 通过反射获取系统状态栏高度
	 */
	protected final int getStatusBarHeight() {
		// Reads the status_bar_height identifier from the platform's internal dimension class by
		// reflection, then resolves it to pixels with this view's resources. Any failure, such as
		// the class or field being absent, is printed and yields 0.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are stacked from the top padding at their measured heights with left edge 0;
        // the first child's height is also the largest scroll offset.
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
     * Decides from vertical distance alone; horizontal movement is never checked here. The method
     * returns true only from the move case, and only when canScrollBy accepts the delta.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        //多点触控的支持，这正对具体的点
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        boolean isInterceptTouchEvent = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
            	//事件拦截依赖的id
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                //触摸的位置
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // Clears the drag flag so each gesture must pass the slop again; a running
                // Scroller animation is not stopped here.
                isBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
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
            	Log.i("Log","move...");
            	// The move is measured from the active pointer, falling back to index 0 if its id
            	// is missing.
            	final float y = MotionEventCompat.getY(ev, findActivePointerIndex(ev, activePointerId));
    			final float dy = y - lastMotionY;
            	// Once dragging, each move updates the baseline and is intercepted only while
            	// canScrollBy accepts the delta. canScrollBy may also snap the offset to an end
            	// when the delta would overshoot.
            	if (isBeingDragged) {
            		lastMotionY = y;
            		Log.i("Log","isBeingDragged");
            		if (canScrollBy(dy)) {
            			Log.i("Log","isChildNeedScroll");
            			return true;
            		} else {
            			Log.i("Log","isChildNeedScroll not");
            			return false;
            		}
				}else {
					//按下去位置和过渡位置距离超过系统认为的最小距离,创建移动事件
	               if (Math.abs(dy) > touchSlop) {
	            	   // The first move past the touch slop starts the drag and moves the baseline
	            	   // here. It is intercepted only if the layout can still move in that
	            	   // direction; for example, an upward move of 20 at offset 0 with
	            	   // contentHeight 300 is accepted.
	            	   Log.i("Log","create dragged");
	            	   // This is set even when the scroll is refused. It is cleared when the next
	            	   // gesture begins.
	            	   isBeingDragged = true;
	            	   lastMotionY = y;
	            	   //还能滚动时拦截事件
	            	   if (canScrollBy(dy)) {
	            		   return true;
	            	   }
	               }
				}
				break;
            }
            case MotionEvent.ACTION_CANCEL:  
            case MotionEvent.ACTION_UP:  
                // Only the pointer id is reset here; the drag flag is cleared at the next down.
                activePointerId = INVALID_POINTER_ID;  
            default:
                break;  
        }
        Log.i("Log","return false");
        // Stays false, because every path that claims the gesture returns true directly from the
        // move case.
        return isInterceptTouchEvent;
    }
 
    /**
     * Consumes every event, so once it handles a down it receives the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Recorded before the switch, so the tracker exists when the up case reads it.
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
                // Re-read from the new active pointer so the next delta starts where that finger
                // is.
                lastMotionY = MotionEventCompat.getY(ev,
                        findActivePointerIndex(ev,activePointerId));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	final int activePointerIndex = findActivePointerIndex(ev,
						activePointerId);
				final float y = MotionEventCompat.getY(ev,activePointerIndex);
                // Finger delta since the last move, positive for a downward finger; scrollBy turns
                // it into a lower offset.
                int realScrollY = (int) (y - lastMotionY);
                // When canScrollBy refuses, the second child, if it is a ViewGroup, has its
                // disallow-intercept flag cleared, so its own onInterceptTouchEvent is consulted
                // for later events.
                if(canScrollBy(realScrollY)) {
                	//在内部自行判断是否已经滚到尽头    
                	scrollBy(0, -realScrollY);
                } else if (getChildAt(1) instanceof ViewGroup) {
                	((ViewGroup)getChildAt(1)).requestDisallowInterceptTouchEvent(false);
                }
                // Updated whether or not the content moved, so a blocked move does not pile up
                // into a jump later.
                lastMotionY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Velocity is in pixels per second, capped at the platform maximum, and read for
                // the active pointer only; a positive value means the finger was moving down.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                fling(velocityTracker.getYVelocity(activePointerId));
                activePointerId = INVALID_POINTER_ID;
                isBeingDragged = false;
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture skips the fling and just snaps to the nearer end.
                settleScroll(getScrollY());
                activePointerId = INVALID_POINTER_ID;
                isBeingDragged = false;
                recycleVelocityTracker();
                break;
            }
            default:
                break;
        }
        return true;
    }
   
    //根据触控或者滑动激活的点的 id，获取对应的有效控制点
    private int findActivePointerIndex(MotionEvent ev,int activePointerId) {
    	// Index 0 is used when the id is not in the event, such as INVALID_POINTER_ID after an up.
    	final int index = MotionEventCompat.findPointerIndex(ev,activePointerId);
		return index == -1 ? 0 : index;
    }
    
    /**
     * 确保所选触摸点使用一个活动的指针ID(如果存在的话)。移动第二回触摸点，跟踪删除的第一个指针
     * @param ev
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        // Acts only when the lifted finger was the active one; the other of indices 0 and 1 then
        // becomes active, together with its position.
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
     * Called during drawing; applies the Scroller's current position and posts another redraw
     * until the animation finishes.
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
     * All offset changes, including animation steps and the snaps in canScrollBy, pass through
     * here and reach the listener.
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
        // A fling above minFlingVelocity heads for the end it points at, downward to 0 and upward
        // to contentHeight, and does nothing if it is already there. Slower flings settle to the
        // nearer end.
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
		// With contentHeight 800, offset 500 is at least half and animates 300 px to 800, while
		// offset 200 animates back to 0; offsets 0 and 800 start nothing.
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
		// Scales with distance over contentHeight and is capped at 600 ms; for contentHeight 800,
		// a 200 px move takes 0.25 times 1.5 times 600, which is 225 ms.
		final float proportion = Math.abs(((float) d) / (contentHeight))
				* SCROLL_DURATION_FACTOR;
		final float ratioDuration = proportion * MAX_SCROLL_DURATION;
		return Math.min((int) ratioDuration, MAX_SCROLL_DURATION);
	}
    
    //尝试进行滚动，实际上就是一个判断操作，判断是否能滚动
    private boolean canScrollBy(float realScrollY) {
    	// Tells whether scrollBy with the negated delta stays within 0..contentHeight. An
    	// overshooting delta snaps the offset to that end and returns false; at offset 30, a
    	// downward delta of 50 gives d of 20 and jumps to 0.
    	final int scroll = getScrollY(); 
    	if (realScrollY > 0) {
			//已经到顶
			if (scroll <= 0) return false;
			
			final float d = realScrollY - scroll; 
			if (d > 0) {
				//超出顶部，直接回到顶部
				scrollTo(0, 0);
				return false;
			}
		} else {
			//滚动到底
			if (scroll >= contentHeight) return false;
			
			final float d = scroll - realScrollY; 
			if (d > contentHeight) {
				scrollTo(0, contentHeight);
				return false;
			}
		}
    	
    	return true;
    }
    
    /**
     * Created lazily and recycled after each up or cancel, so the next gesture starts fresh.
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
		// Walks from v toward a RecyclerView or ScrollView under the point and asks it about the
		// direction of dy, trying later children first since they draw on top. The same x and y
		// are tested at every nesting level, and other leaf views give false.
		boolean canScroll = false;
		if (v instanceof RecyclerView) {
			canScroll = canScrollRecyclerView((RecyclerView) v, dy);
		} else if (v instanceof ScrollView) {
			canScroll = canScrollScrollView((ScrollView) v, dy);
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			final int count = group.getChildCount();
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			for (int i = count - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (isPointInView(child, x, y, scrollX, scrollY)
						&& canChildScroll(child, x, y, dy)) {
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
		// Bounds are half-open, so the right and bottom edges fall outside.
		return (x + scrollX >= view.getLeft()) && (x + scrollX< view.getRight())
				&& (y + scrollY >= view.getTop()) && (y + scrollY< view.getBottom());
	}
	
	/**
	 * 判断是否可滚动，仅判断y轴
	 */
	private boolean canScrollScrollView(ScrollView view, int realScrollY) {
		// A downward delta is refused when the ScrollView is at its top; an upward one is refused
		// until this layout reaches contentHeight.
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
		// Only a vertical LinearLayoutManager with attached children can answer true. For a
		// downward move while this layout is scrolled, the answer is true when item 0 is detached
		// or its top sits above the list. For an upward move, it is true once this layout is fully
		// collapsed. Everything else, including a downward move at offset 0, is false.
		if (view.getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
			if (manager.getChildCount() > 0&& manager.getOrientation() == LinearLayoutManager.VERTICAL) {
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
	
    public void setScrollListener(OnScrollChangedListener scrollListener) {  
        this.scrollListener = scrollListener;  
    }

	public interface OnScrollChangedListener {
        void onScrollChanged(int scrollY);  
    } 
}
