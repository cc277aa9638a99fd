/*
 * Forwards the book-level menu items (buy, gift, book info and comments) to the activity.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.widgets.MenuPopupWindow;

/**
 * 阅读菜单中与书有关的项
 */
class MenuItemCallback implements MenuPopupWindow.ItemCallback {

	private final BaseReaderActivity activity;

	MenuItemCallback(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBuy() {
		// The buy dialog receives the value of getCurrentCatalog(), so a purchase targets the
		// catalog entry being read.
		activity.showBuyDialog(activity.getCurrentCatalog());
	}

	@Override
	public void onGift() {
		activity.dealGift();
	}

	@Override
	public void onBookInfo() {
		activity.showBookInfo();
	}

	@Override
	public void onComment() {
		activity.gotoComment();
	}
}
