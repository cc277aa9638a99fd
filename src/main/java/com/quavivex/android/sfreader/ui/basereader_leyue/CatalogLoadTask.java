/*
 * Loads one chapter on the activity's mSyncThreadPool. It resolves the id to a catalog index,
 * reads the chapter text from the plugin and passes it with the chapter title to fillReadView,
 * then hides the loading view. On a FormatException it cancels pending requests on the UI thread
 * and shows a retry view. That view's listener either reopens the book or reloads the requested
 * chapter.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.text.Spannable;

import com.quavivex.format.exception.FormatException;
import com.quavivex.lereader.core.format.Chapter;
import com.quavivex.lereader.core.util.Logger;

/**
 * 在后台读出一章的正文，交给阅读视图；读不出时显示重试
 */
class CatalogLoadTask implements Runnable {

	private final BaseReaderActivityLeyue activity;
	private final String catalogID;

	CatalogLoadTask(BaseReaderActivityLeyue activity, String catalogID) {
		this.activity = activity;
		this.catalogID = catalogID;
	}

	void start() {
		activity.mSyncThreadPool.execute(this);
	}

	@Override
	public void run() {
		int index = activity.loadCatalogID(catalogID);
		try {
			Spannable content = activity.mPlugin.getChapterContent(catalogID);
			Chapter chapter = activity.mPlugin.getCatalog().get(index);
			activity.fillReadView(content, chapter.getTitle(), catalogID, index);
			activity.hideReadViewLoading();
		} catch (FormatException e) {
			Logger.error("CatalogLoadTask", e);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.cancelRequest();
					activity.onShowRetryView(new LoadRetryListener(activity));
				}
			});
		}
	}
}
