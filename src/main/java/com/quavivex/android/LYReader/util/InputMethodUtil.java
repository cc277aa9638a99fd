/*
 * Hides the soft keyboard of an Activity's window. A Context that is not an Activity, or a missing
 * InputMethodManager, makes the call do nothing.
 */
package com.quavivex.android.LYReader.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class InputMethodUtil {

	private InputMethodUtil() {
	}

	/**
	 * 隐藏软键盘 (context 为 Activity 时收起其当前焦点的键盘)
	 */
	public static void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || !(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus == null) {
			// With nothing focused, the decor view's token still identifies the window, so the
			// keyboard is hidden anyway.
			focus = ((Activity) context).getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
