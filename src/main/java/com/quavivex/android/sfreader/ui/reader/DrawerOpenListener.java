/*
 * When the drawer opens, fills the content text view with the string returned by the magazine read
 * view's requestLayoutPage.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.widget.SlidingDrawer;

/**
 * 打开说明抽屉时显示当前页的文字
 */
class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

	private final MagazineReaderActivity activity;

	DrawerOpenListener(MagazineReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened() {
		String text = activity.magazineReadView.requestLayoutPage();
		// A null result is shown as empty text.
		activity.mContentTextView.setText(text == null ? "" : text);
	}
}
