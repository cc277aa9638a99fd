/*
 * Shows the wrapped PagerAdapter's pages in an endless loop that advances by itself. The pager
 * runs on a large virtual index range from the InfiniteAdapter, starting at START_POSITION, and
 * toRealPosition folds each virtual index back into the wrapped adapter's range. Methods with
 * public positions (getCurrentItem, setCurrentItem, listener callbacks) translate positions, while
 * AutoScrollTask works on raw virtual indexes through super. Auto-scrolling starts only after
 * setAutoScrolling(true) or a finished touch, and touches pause it. A reflected Scroller slows
 * every page change to SCROLL_DURATION.
 */
package com.quavivex.android.LYReader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.lang.reflect.Field;

@SuppressLint("ClickableViewAccessibility")
public class AutoScrollViewPager extends ViewPager {

    /**
     * Virtual index that maps to real page 0; with MAX_PAGE_COUNT it leaves 655340 pages to the
     * left and about 5.9 million to the right.
     */
    private static final int START_POSITION = 655340;
    private static final int MAX_PAGE_COUNT = 6553400;
    /**
     * Milliseconds forced onto every scroll by the custom Scroller.
     */
    private static final int SCROLL_DURATION = 1500;
    /** 自动播时间间隔3s **/
    private static final int AUTO_SCROLL_INTERVAL = 3000;

    private Handler handler;
    private int touchSlop;

    /**
     * Where the current gesture went down; used only by the pre-Ice Cream Sandwich branch of
     * dispatchTouchEvent.
     */
    private float downX, downY;
    /**
     * Set once the pre-Ice Cream Sandwich branch has judged a gesture horizontal or vertical, so
     * it decides once per gesture.
     */
    private boolean gestureHandled;

    private InfiniteAdapter infiniteAdapter;
    /** 当前View是否附加已经附加到Window上了 */
    private boolean attachedToWindow;
    /**
     * The caller's adapter; the pager itself only ever holds infiniteAdapter.
     */
    private PagerAdapter adapter;
    /**
     * The caller's listener, fed real positions by InnerPageChangeListener.
     */
    private OnPageChangeListener pageChangeListener;

    /**
     * 响应自动滚动的Task
     */
    private AutoScrollTask autoScrollTask;

    public AutoScrollViewPager(Context context) {
        super(context);
        initView(context);
        handler = new Handler();
        autoScrollTask = new AutoScrollTask();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        handler = new Handler();
        autoScrollTask = new AutoScrollTask();
    }

    private void initView(Context context) {
        // Registered through super because the overridden setOnPageChangeListener only stores the
        // caller's listener.
        super.setOnPageChangeListener(new InnerPageChangeListener());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        try {
            // Replaces ViewPager's private scroller by reflection; if the field is missing the
            // exception is printed and the default scroller and duration stay.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(context) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Ignores the requested duration, so programmatic and auto scrolls all take
                    // 1500 ms.
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On Ice Cream Sandwich and later the event goes straight to ViewPager; the manual parent
        // handling below runs only on older versions.
        if (isIceCreamSandwichOrLater()) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    gestureHandled = false;
                    // Blocks the parent from intercepting until the gesture's direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!gestureHandled) {
                        // 判断水平垂直方向的移动情况
                        float xDiff = Math.abs(ev.getX() - downX);
                        float yDiff = Math.abs(ev.getY() - downY);

                        // 横向移动多一些，就是不阻止事件向下传递呗
                        if (xDiff > touchSlop && xDiff * 0.5F > yDiff) {
                            gestureHandled = true;
                        }
                        // 竖向移动多一些，则阻止事件向下传递呗
                        else if (yDiff > touchSlop) {
                            // Lets the parent take over vertical drags.
                            getParent().requestDisallowInterceptTouchEvent(false);
                            gestureHandled = true;
                        }
                    }
                    break;
            }

            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any press or drag pauses auto-scrolling; lifting or cancel restarts it with a
                // full interval delay.
                setAutoScrolling(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setAutoScrolling(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setAutoScrolling(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置页面是否自动滚动，开启时延迟一个间隔后开始
     */
    public void setAutoScrolling(boolean start) {
        // Clears any pending task first so repeated calls never schedule two loops.
        handler.removeCallbacks(autoScrollTask);
        if (start) {
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stores the listener instead of replacing the internal one.
        pageChangeListener = listener;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter is ignored and the previous adapter stays.
        if (adapter != null) {
            this.adapter = adapter;
            infiniteAdapter = new InfiniteAdapter();
            super.setAdapter(infiniteAdapter);
            // Jumps without animation to the virtual index of real page 0.
            super.setCurrentItem(START_POSITION, false);
        }
    }

    @Override
    public int getCurrentItem() {
        int position = super.getCurrentItem();
        // Returns -1 when no adapter has been set, otherwise the real page index.
        return adapter == null ? -1 : toRealPosition(position);
    }

    @Override
    public void setCurrentItem(int item) {
        // Adds START_POSITION to the real index, so it lands within the first lap, not next to the
        // current virtual index.
        super.setCurrentItem(START_POSITION + item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(START_POSITION + item, smoothScroll);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the wrapper the pager uses.
        return adapter;
    }

    public void refreshPages() {
        if (infiniteAdapter != null) {
            // Notifies the wrapper, because the pager observes infiniteAdapter rather than the
            // caller's adapter.
            infiniteAdapter.notifyDataSetChanged();
        }
    }

    private boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the auto-scroll loop so it does not keep posting while detached.
        handler.removeCallbacks(autoScrollTask);
        attachedToWindow = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    /**
     * 把currentPosition转换成真实的Position
     * @param  currentPosition 当前View的Position
     * @return 返回委托的Adapter的Position
     */
    private int toRealPosition(int currentPosition) {
        // An empty or missing adapter maps every index to 0.
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }

        // Java's % keeps the sign, so indexes left of START_POSITION come out negative; with 3
        // pages, 655338 gives -2, shifted to 1, and 655345 gives 2.
        int realPosition = (currentPosition - START_POSITION) % adapter.getCount();
        if (realPosition < 0) {
            realPosition += adapter.getCount();
        }
        return realPosition;
    }

    class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            // Reschedules itself every interval while the adapter has pages; once the count is 0
            // it stops posting.
            if (adapter != null && adapter.getCount() > 0) {
                if (attachedToWindow) {
                    // Uses super to read and set the raw virtual index, bypassing the overrides
                    // that translate positions.
                    int nextItem = AutoScrollViewPager.super.getCurrentItem() + 1;
                    // The two-argument-free setCurrentItem animates, so each step takes
                    // SCROLL_DURATION.
                    AutoScrollViewPager.super.setCurrentItem(nextItem);
                }
                // While detached the step is skipped but the loop keeps its timing.
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    }

    class InnerPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                if (adapter != null) {
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                if (adapter != null) {
                    pageChangeListener.onPageSelected(toRealPosition(position));
                }
            }
        }
    }

    class InfiniteAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // Each delegated call passes the real position, so the wrapped adapter only sees
            // indexes within its own count.
            return adapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Passes the object straight through, since objects come from the wrapped adapter.
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getCount() {
            // Reports zero when the wrapped adapter is empty, so the pager shows nothing instead
            // of MAX_PAGE_COUNT copies.
            return adapter.getCount() > 0 ? MAX_PAGE_COUNT : 0;
        }
    }
}
