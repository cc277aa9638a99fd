/*
 * Receives page counts from the format plugin, switches to the UI thread and updates the menu's
 * page info with the activity's current page and the reported count.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.format.FormatPlugin;

/**
 * 格式插件排好一章后更新菜单上的页码
 */
class FormatPageListener implements FormatPlugin.PageListener {

	private final BaseReaderActivity activity;

	FormatPageListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageCount(int chapterIndex, final int pageCount) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.menuPopupWindow != null) {
					activity.menuPopupWindow.setPageInfo(activity.getCurPage(), pageCount);
				}
			}
		});
	}
}
