/*
 * Stores the reader's font level (0..10, default 4) under font_progress and turns it into a pixel
 * size of 14 + 2 × level sp using the display metrics. Level 0 is therefore 14 sp and level 10 is
 * 34 sp. Line margin is a fifth of that pixel size and line padding is a quarter.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 阅读字号 (11 档，0..10) 与行距
 */
public final class ReaderStyle {

	private static final String KEY_FONT_PROGRESS = "font_progress";

	private ReaderStyle() {
	}

	private static int sp(Context context, float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public static int getFontProgress(Context context) {
		return PreferenceHelper.getInstance(context).getPreferences().getInt(KEY_FONT_PROGRESS, 4);
	}

	/** 当前字号 (像素) */
	public static int getFontSize(Context context) {
		return sp(context, 14 + 2 * getFontProgress(context));
	}

	/** 换到 progress 档并返回它的字号 (像素) */
	public static int getFontSize(Context context, int progress) {
		// Saved with commit, so the getFontSize call that follows reads the new level.
		PreferenceHelper.getInstance(context).getEditor().putInt(KEY_FONT_PROGRESS, progress).commit();
		return getFontSize(context);
	}

	/** 页眉页脚的字号 (像素) */
	public static int getTextSize(Context context) {
		return sp(context, 14);
	}

	/** 行上下的间距 (像素)，随字号变化 */
	public static int getLineMargin(Context context) {
		return getFontSize(context) / 5;
	}

	public static int getLinePadding(Context context) {
		return getFontSize(context) / 4;
	}
}
