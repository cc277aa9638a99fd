/*
 * Routes a CatalogView row tap to the activity: it returns to the reading view, then selects the
 * chapter at that position.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 在目录中选了一章：收起目录，打开那一章
 */
class CatalogListener {

	private final BaseReaderActivityLeyue activity;

	CatalogListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	void onCatalogSelected(int index) {
		activity.showReaderContentView();
		activity.selectCatalog(index);
	}
}
