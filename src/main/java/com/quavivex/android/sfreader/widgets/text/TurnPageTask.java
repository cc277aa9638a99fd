/*
 * Jumps straight to a page on the main thread and drops the cached snapshots.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 翻到目标页 (1..页数)；不要动画时直接换页
 */
class TurnPageTask implements Runnable {

	private final AbsBaseReadView view;
	private final int target;
	private final boolean anim;
	private final boolean forward;

	TurnPageTask(AbsBaseReadView view, int target, boolean anim, boolean forward) {
		this.view = view;
		this.target = target;
		this.anim = anim;
		this.forward = forward;
	}

	@Override
	public void run() {
		// An out-of-range target (0, negative or above pageCount) only redraws and leaves the page
		// as it is.
		if (target <= 0 || target > view.pageCount) {
			view.invalidate();
			return;
		}
		view.currentSnapshot = null;
		view.requestPageSnapshot = null;
		view.setCurrentPage(target);
		// When animated, the view is marked as turned.
		if (anim) {
			view.setPageVisible(false);
		}
	}
}
