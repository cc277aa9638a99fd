package com.quavivex.android.sfreader.model.bookShelf;

/**
 * 标题栏设置处理器
 */
public interface BookShelfViewModel$TitleViewHandler {
	/**
	 * 设置标题栏
	 * @param actionbarHandler
	 */
	void setTitleView(BookShelfViewModel$ActionbarHandler actionbarHandler);
	/**
	 * 重置标题栏
	 */
	void resetTitleView();
}
