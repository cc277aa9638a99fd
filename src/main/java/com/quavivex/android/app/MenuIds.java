/*
 * Holds the menu item id used for the title bar's right button. The class cannot be instantiated.
 */
package com.quavivex.android.app;

/**
 * 标题栏按钮的菜单项 id
 */
public final class MenuIds {

	/** 标题栏右侧按钮 */
	public static final int titleRightButton = 1;

	private MenuIds() {
	}
}
