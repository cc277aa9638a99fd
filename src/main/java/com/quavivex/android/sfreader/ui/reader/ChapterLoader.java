/*
 * Holds a chapter index, offset and the backward and animation flags, and passes them to the
 * chapter reader's readChapterData when run, so the load can be queued as a Runnable.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 读取按章阅读的书的一章并显示
 */
class ChapterLoader implements Runnable {

	private final SmilReaderActivity activity;
	private final int index;
	private final int offset;
	private final boolean backward;
	private final boolean withAnim;

	ChapterLoader(SmilReaderActivity activity, int index, int offset, boolean backward, boolean withAnim) {
		this.activity = activity;
		this.index = index;
		this.offset = offset;
		this.backward = backward;
		this.withAnim = withAnim;
	}

	@Override
	public void run() {
		activity.readChapterData(index, offset, backward, withAnim);
	}
}
