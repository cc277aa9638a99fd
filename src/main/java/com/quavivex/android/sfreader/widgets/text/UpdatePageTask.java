/*
 * Refreshes the page on the main thread after auto reading starts or pauses.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 自动阅读开始或暂停后刷新当前页；reset 时重建翻页渲染器
 */
class UpdatePageTask implements Runnable {

	private final AbsBaseReadView view;
	private final boolean entryAnimation;
	private final boolean reset;

	UpdatePageTask(AbsBaseReadView view, boolean entryAnimation, boolean reset) {
		this.view = view;
		this.entryAnimation = entryAnimation;
		this.reset = reset;
	}

	@Override
	public void run() {
		if (reset) {
			// The renderer is rebuilt before the snapshots are cleared, so the redraw uses it.
			view.applyReader(view.readerType, true);
		}
		// The screen stays on only while the entry animation flag is set.
		view.setKeepScreenOn(entryAnimation);
		view.currentSnapshot = null;
		view.requestPageSnapshot = null;
		view.invalidate();
	}
}
