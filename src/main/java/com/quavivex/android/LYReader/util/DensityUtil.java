package com.quavivex.android.LYReader.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	private DensityUtil() {
	}

	public static int dip2px(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
