/*
 * Passes a chapter reader and its chapter loader to LoadDataPresenter.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 按章阅读的书：在后台读取一章
 */
class ChapterConnector extends LoadDataPresenter {

	ChapterConnector(SmilReaderActivity activity, ChapterLoader loader) {
		super(activity, loader);
	}
}
