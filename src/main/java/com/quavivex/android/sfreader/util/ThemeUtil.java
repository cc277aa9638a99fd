/*
 * Maps a stored typeface family name to a Typeface, using the default typeface for a null or empty
 * name.
 */
package com.quavivex.android.sfreader.util;

import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * 阅读字体
 */
public final class ThemeUtil {

	private ThemeUtil() {
	}

	/** 系统字体族 (如 "serif")；没有设置时为默认字体 */
	public static Typeface getTypeface(String name) {
		return TextUtils.isEmpty(name) ? Typeface.DEFAULT : Typeface.create(name, Typeface.NORMAL);
	}
}
