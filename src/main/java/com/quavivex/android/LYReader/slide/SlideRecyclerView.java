/*
 * Keeps at most one swiped-open SwipeViewHolder row: on each ACTION_DOWN it collects the visible
 * open rows and closes every one but the touched row. The swiping flag marks a gesture that began
 * with open rows. While it is set the list consumes its own touch events, and on up or cancel it
 * closes all collected rows and calls RecyclerView's private cancelTouch by reflection. isSwiping
 * exposes the flag to RefreshSlideRecyclerView.
 */
package com.quavivex.android.LYReader.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 滑动删除的列表
 */

public class SlideRecyclerView extends RecyclerView {
	
	private Method cancelTouchMethod;
	private boolean swiping;
	/**
	 * Rebuilt on every ACTION_DOWN; holds the open rows not yet closed in this gesture.
	 */
	private List<SwipeViewHolder> openHolders;
	
	public SlideRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideRecyclerView(Context context) {
		super(context);
		init();
	}

	private void init() {
		openHolders = new ArrayList<SwipeViewHolder>();
		try {
			// 反射取消touch事件方法
			cancelTouchMethod = RecyclerView.class.getDeclaredMethod("cancelTouch");
			cancelTouchMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
			// On failure the field stays null, and the exception invokeCancelTouch then hits is
			// caught there.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			// 收集可见的已打开item
			collectOpenItems();
			if (!openHolders.isEmpty()) {
				// 列表有打开的item时，根据按下位置决定是否关闭
				View child = findChildViewUnder(0, e.getY());
				if (child == null) {
					// 关闭打开的item，并拦截事件
					closeAll();
					return true;
				}
				// True when the touched row is itself open: it stays open and the event is left to
				// the children.
				if (closeOthers(getChildViewHolder(child))) {
					// 打开的item不需要关闭
					swiping = true;
					return false;
				} else {
					swiping = true;
					// 关闭所有打开item，并拦截事件
					closeAll();
					return true;
				}
			} else {
				// swiping was cleared above, so this returns false after super has seen the down
				// event.
				if (super.onInterceptTouchEvent(e) && swiping) {
					return true;
				} else {
					return false;
				}
			}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				// 抬起或取消时关闭打开的item并取消touch
				invokeCancelTouch();
			}
		}
		return super.onInterceptTouchEvent(e);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// A gesture that began with open rows does not scroll the list.
		if (swiping) {
			if (e.getAction() == MotionEvent.ACTION_UP 
					|| e.getAction() == MotionEvent.ACTION_CANCEL){
				invokeCancelTouch();
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void invokeCancelTouch() {
		closeAll();
		try {
			cancelTouchMethod.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取列表展开item
	 */
	private void collectOpenItems() {
		openHolders.clear();
		LayoutManager layoutManager = getLayoutManager();
		// Without a LinearLayoutManager the list stays empty, so touches close nothing.
		if (layoutManager == null 
				|| !(layoutManager instanceof LinearLayoutManager)) {
			return;
		}

		LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
		int firstPosition = lm.findFirstVisibleItemPosition();
		int lastPosition = lm.findLastVisibleItemPosition();
		for (int position = firstPosition; position <= lastPosition; position++) {
			// Rows that are not SwipeViewHolder, or have no holder, are skipped.
			ViewHolder holder = findViewHolderForAdapterPosition(position);
			if (holder instanceof SwipeViewHolder) {
				SwipeViewHolder item = (SwipeViewHolder) holder;
				if (item.isSwipeOpen()) {
					openHolders.add(item);
				}
			}
		}
	}

	public boolean isSwiping() {
		// for refresh recyclerView
		return swiping;
	}

	private boolean closeOthers(ViewHolder holder) {
		boolean found = false;
		for (Iterator<SwipeViewHolder> iterator = openHolders.iterator(); iterator
				.hasNext();) {
			SwipeViewHolder item = (SwipeViewHolder) iterator.next();
			// Compared by identity; on return only the touched holder can remain in the list.
			if (item == holder) {
				found = true;
			} else {
				item.closeSwipe();
				iterator.remove();
			}
		}
		return found;
	}

	private void closeAll() {
		for (Iterator<SwipeViewHolder> iterator = openHolders.iterator(); iterator
				.hasNext();) {
			SwipeViewHolder item = (SwipeViewHolder) iterator.next();
			item.closeSwipe();
			iterator.remove();
		}
	}

	public static abstract class SwipeViewHolder extends ViewHolder {

		public SwipeViewHolder(View itemView) {
			super(itemView);
		}
		
		protected abstract boolean isSwipeOpen();
		protected abstract void closeSwipe();
	}

}
