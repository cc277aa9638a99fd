/*
 * Converts dp to pixels by scaling by the display density, taken either from a Context's resources
 * or from the system resources.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	private DensityUtil() {
	}

	public static int dip2px(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * density + 0.5f);
	}

	/** 按系统的屏幕密度换算，用于还没有 Context 的地方 */
	public static int dip2px(float dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
