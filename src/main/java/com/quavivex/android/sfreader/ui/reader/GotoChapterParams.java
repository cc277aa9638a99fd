/*
 * Carries the chapter index, the backward flag and the animation flag for GotoChapterTask. The
 * activity argument is not kept.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 要打开的流式杂志的一章
 */
class GotoChapterParams {

	final int chapterIndex;
	final boolean backward;
	final boolean withAnim;

	GotoChapterParams(StreamMagazineReaderActivity activity, int chapterIndex, boolean backward, boolean withAnim) {
		this.chapterIndex = chapterIndex;
		this.backward = backward;
		this.withAnim = withAnim;
	}
}
