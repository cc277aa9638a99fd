/*
 * Lets the touch detector ask whether a point lies in the reader's menu rectangle, and lets it
 * open the menu.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 屏幕中间的菜单区与菜单
 */
class TouchCallback {

	private final BaseReaderActivityLeyue activity;

	TouchCallback(BaseReaderActivityLeyue activity) {
		this.activity = activity;
	}

	boolean isMenuArea(float x, float y) {
		// The bounds are exclusive, so a tap exactly on an edge falls outside the menu area.
		return x > activity.toolbarLP && x < activity.toolbarRP && y > activity.toolbarTP && y < activity.toolbarBP;
	}

	void onMenuClick() {
		activity.showMenu();
	}
}
