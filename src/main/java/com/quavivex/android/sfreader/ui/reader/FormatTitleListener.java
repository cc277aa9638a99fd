/*
 * Receives chapter titles from the format plugin and, on the UI thread, replaces that chapter's
 * name in the catalog list and refreshes the catalog adapter.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.format.FormatPlugin;

/**
 * 流式书：格式插件读到一章的标题时更新目录中这一章的名字
 */
class FormatTitleListener implements FormatPlugin.TitleListener {

	private final BaseReaderActivity activity;

	FormatTitleListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTitle(final int chapterIndex, final String title) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Out-of-range indexes and null titles are dropped; for example, index 5 with a
				// five-item list changes nothing. The check runs on the UI thread, where the list
				// is also changed.
				if (chapterIndex >= 0 && chapterIndex < activity.catalogList.size() && title != null) {
					activity.catalogList.set(chapterIndex, title);
					activity.catalogAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
