/*
 * Maps each reader menu button id to an action: opening the catalog, moving to the previous or
 * next chapter, stepping the font one size up or down, or toggling the read style.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.util.ReaderSettings;
import com.quavivex.android.sfreader.util.ReaderStyle;

/**
 * 阅读菜单的操作：目录、上一章/下一章、字号大小、夜间模式
 */
class MenuListener {

	private final BaseReaderActivityLeyue activity;

	MenuListener(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	void onMenuItemClick(int id) {
		ReaderSettings settings = ReaderSettings.getInstance(activity);
		if (id == R.id.reader_menu_catalog) {
			activity.showReaderCatalogView();
		} else if (id == R.id.reader_menu_pre_chapter) {
			// A neighbour chapter is requested only when the activity reports that it can be.
			if (activity.canRequestPreContent()) {
				activity.onRequestPreContent();
			}
		} else if (id == R.id.reader_menu_next_chapter) {
			if (activity.canRequestNextContent()) {
				activity.onRequestNextContent();
			}
		} else if (id == R.id.reader_menu_font_larger) {
			// Reads the current step from ReaderStyle and stores it one higher through
			// ReaderSettings.
			settings.setFontProgress(ReaderStyle.getFontProgress(activity) + 1);
		} else if (id == R.id.reader_menu_font_smaller) {
			settings.setFontProgress(ReaderStyle.getFontProgress(activity) - 1);
		} else if (id == R.id.reader_menu_night) {
			// Toggles between styles: a current 1 becomes 0, and any other value becomes 1.
			settings.setReadStyle(activity.mPreferencesUtil.getReadStyle() == 1 ? 0 : 1);
		}
	}
}
