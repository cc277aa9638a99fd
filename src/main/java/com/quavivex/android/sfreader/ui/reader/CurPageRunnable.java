/*
 * Pushes a page number fixed at construction into the menu popup, together with the activity's
 * total from getPageNums(). It does nothing while the menu is null.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 当前页改变后更新菜单上的页码
 */
class CurPageRunnable implements Runnable {

	private final BaseReaderActivity activity;
	private final int curPage;

	CurPageRunnable(BaseReaderActivity activity, int curPage) {
		this.activity = activity;
		this.curPage = curPage;
	}

	@Override
	public void run() {
		if (activity.menuPopupWindow != null) {
			activity.menuPopupWindow.setPageInfo(curPage, activity.getPageNums());
		}
	}
}
