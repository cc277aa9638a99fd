/*
 * Posts pagination to the view's UI queue. When it runs, the view's layout paginates the content,
 * or the view is told through onLayoutInterrupted if the layout or the content is missing.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 给阅读视图的内容分页 (在主线程，当前这次绘制之后)
 */
class LayoutTask implements Runnable {

	private final BaseReadView view;

	LayoutTask(BaseReadView view) {
		this.view = view;
	}

	void startLayout() {
		view.post(this);
	}

	@Override
	public void run() {
		if (view.layout != null && view.content != null) {
			view.layout.layout(view.content);
		} else {
			view.onLayoutInterrupted();
		}
	}
}
