/*
 * Captures a chapter, a page and two flags, and later passes them unchanged to the text activity's
 * readChapterData. This lets the chapter read be queued as a task for another thread.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 读取文本的一章并显示
 */
class LoadDataRunnable implements Runnable {

	private final TextReaderActivity activity;
	private final int chapter;
	private final int page;
	private final boolean defaultPage;
	private final boolean anim;

	LoadDataRunnable(TextReaderActivity activity, int chapter, int page, boolean defaultPage, boolean anim) {
		this.activity = activity;
		this.chapter = chapter;
		this.page = page;
		this.defaultPage = defaultPage;
		this.anim = anim;
	}

	@Override
	public void run() {
		activity.readChapterData(chapter, page, defaultPage, anim);
	}
}
