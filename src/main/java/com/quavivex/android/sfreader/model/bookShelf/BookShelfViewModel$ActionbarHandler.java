package com.quavivex.android.sfreader.model.bookShelf;

/**
 * 标题栏控制接口
 */
public interface BookShelfViewModel$ActionbarHandler{
	/**
	 * 退出编辑模式
	 */
	void cancelEditMode();
	/**
	 * 全选
	 */
	void selectAllItem();
	/**
	 * 移除
	 */
	void remove();
}
