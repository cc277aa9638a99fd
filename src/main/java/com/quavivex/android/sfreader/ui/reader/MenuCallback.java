/*
 * Maps each reading-menu action to the matching activity method.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.widgets.MenuPopupWindow;

/**
 * 阅读菜单的操作
 */
class MenuCallback implements MenuPopupWindow.Callback {

	/** 左右自动翻页的间隔 (毫秒) */
	private static final long AUTO_LR_DELAY = 8000;

	private final BaseReaderActivity activity;

	MenuCallback(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCatalog() {
		activity.showCatalogView();
	}

	@Override
	public void onAddBookmark() {
		activity.saveUserBookmark();
	}

	@Override
	public void onSwitchReadStyle() {
		activity.switchReaderStyle();
	}

	@Override
	public void onZoomIn() {
		activity.zoomInFontSize();
	}

	@Override
	public void onZoomOut() {
		activity.zoomOutFontSize();
	}

	@Override
	public void onAutoRead() {
		// Left-right auto-reading starts a timed page turn every AUTO_LR_DELAY ms, which is 8
		// seconds. Any other auto type sets the start flag, clears the pause flag, and lets
		// setAnimSettingChange apply them.
		if (activity.mAutoDelayedType == BaseReaderActivity.AUTO_TYPE_LR) {
			activity.isAutoTypeLRStart = true;
			activity.updateAutoReadLRStatus(true, AUTO_LR_DELAY);
		} else {
			activity.isAutoStart = true;
			activity.isAutoPause = false;
			activity.setAnimSettingChange();
		}
	}
}
