/*
 * Turns pages on a tap or a swipe with no animation. ACTION_DOWN stores the touch point, and
 * ACTION_UP measures how far the finger moved, lets direction pick next, previous or none, then
 * turns. Views that extend AbsBaseReadView prepare a page and switch to it. Other views request a
 * page and go through startTurn, which reports the animation as started and finished at once.
 * Subclasses change only direction.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 翻页：点击或滑动时翻到上一页、下一页，不画过渡动画 (页面直接换成目标页)。
 * 点击右半边、向左滑是下一页，点击左半边、向右滑是上一页。
 */
public class PageRenderer {

	/** 滑动多远算作滑动而不是点击 */
	private static final int SWIPE_SLOP = 24;

	private float downX;
	private float downY;

	/**
	 * @param mode 翻页方式：2 为上下滚动，其他为左右翻页
	 */
	public static PageRenderer create(Context context, int mode) {
		return mode == 2 ? new ScrollRenderer() : new PageRenderer();
	}

	/**
	 * 由渲染器画页面
	 * @return 是否画了；false 时视图自己画
	 */
	public boolean draw(Canvas canvas, PageView view) {
		return false;
	}

	public void onTouchEvent(MotionEvent event, PageView view) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			Boolean next = direction(event.getX() - downX, event.getY() - downY, event.getX(), event.getY(), view);
			if (next != null) {
				turn(view, next);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 手势的方向
	 * @return true 下一页，false 上一页，null 不翻页
	 */
	Boolean direction(float dx, float dy, float x, float y, PageView view) {
		// A horizontal move of more than 24 pixels is a swipe, and a leftward one (dx < 0) means
		// next, so dx = -30 gives next.
		if (Math.abs(dx) > SWIPE_SLOP) {
			return dx < 0;
		}
		// Shorter moves count as taps. On a 1080-wide view the half is 540, so a tap at x = 700
		// goes to the next page.
		return x > view.getViewWidth() / 2;
	}

	/**
	 * 从 from 页翻到 to 页 (按请求翻页的视图)
	 */
	public void startTurn(int from, int to, boolean next, PageView view) {
		view.onAnimationStart(next);
		view.onAnimationEnd(false);
		view.invalidateView();
	}

	private void turn(PageView view, boolean next) {
		// A null page means there is nothing to turn to. switchPending(false) makes the prepared
		// page current before the view hides it and redraws.
		if (view instanceof AbsBaseReadView) {
			Integer page = next ? view.nextPage() : view.prevPage();
			if (page != null) {
				view.switchPending(false);
				view.setPageVisible(false);
				view.invalidateView();
			}
		} else {
			Integer page = next ? view.requestNextPage() : view.requestPrePage();
			if (page != null) {
				startTurn(view.getCurrentPage(), page, next, view);
			}
		}
	}

	/** 回到静止状态 */
	public void reset(PageView view) {
	}

	/** 释放渲染用的资源 */
	public void release(PageView view) {
	}

	/** 没有进行中的翻页 */
	public boolean isFinished() {
		return true;
	}
}
