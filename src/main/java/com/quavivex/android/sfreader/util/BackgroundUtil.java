/*
 * Maps background indexes to colours and kinds. Colour and kind lookups go through clamp, so a
 * stored setting can be passed in unchecked. Index 4 is the only texture background, and its
 * colour serves as its base. backgroundIndexes finds a theme either by its integer or by its name.
 * applyReadStyle stores only non-negative styles.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;

import com.quavivex.android.sfreader.R;

import java.util.HashMap;

/**
 * 阅读背景：0 白、1 米黄、2 浅绿、3 夜间 (纯色)，4 纸纹 (图片)。
 * 阅读风格 1 为夜间，用背景 3；其他风格用设置的背景。
 */
public final class BackgroundUtil {

	/** 纯色背景的颜色，下标为背景次序 */
	private static final int[] COLORS = { 0xFFFFFFFF, 0xFFF5ECD7, 0xFFCCE8CF, 0xFF1E1E1E, 0xFFEDE3CC };
	/** 图片背景次序 */
	private static final int TEXTURE = 4;
	/** 夜间背景次序 */
	public static final int NIGHT = 3;

	/** 主题 (键或名称) 对应的背景次序 */
	public static final HashMap<Object, Integer> backgroundIndexes = new HashMap<Object, Integer>();

	static {
		String[] names = { "white", "paper", "green", "night", "texture" };
		for (int i = 0; i < names.length; i++) {
			// The Integer key and the name key map to the same index, so 2 and "green" both give
			// 2.
			backgroundIndexes.put(i, i);
			backgroundIndexes.put(names[i], i);
		}
	}

	private BackgroundUtil() {
	}

	private static int clamp(int index) {
		// -1 and 5 both give 0, so an unknown index shows as the first colour and counts as plain.
		return index < 0 || index >= COLORS.length ? 0 : index;
	}

	public static boolean isPlainColor(int index) {
		// Only index 4 is a texture. Any out-of-range index has already become 0.
		return clamp(index) != TEXTURE;
	}

	/** 图片背景的资源 */
	public static int getBackgroundRes(int index) {
		return R.drawable.reader_bg_texture;
	}

	/** 背景图是否不用载入 (纯色背景) */
	public static boolean isBackgroundCached(int index) {
		return isPlainColor(index);
	}

	public static int getBackgroundBitmapId(int index) {
		return getBackgroundRes(index);
	}

	/** 背景的颜色 (图片背景为它的底色) */
	public static int getBackgroundPosition(int index) {
		return COLORS[clamp(index)];
	}

	/** 设置中的背景次序对应的背景次序 (超出范围为 0) */
	public static int resolveBackground(int index) {
		return clamp(index);
	}

	/**
	 * 换阅读风格
	 * @return 是否换了
	 */
	public static boolean applyReadStyle(Context context, int style) {
		if (style < 0) {
			return false;
		}
		PreferenceHelper.getInstance(context).setReadStyle(style);
		return true;
	}
}
