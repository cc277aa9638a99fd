/*
 * Holds the reader's default settings. Text is 18 and black, the background is white, and the
 * constructor does not change them.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Typeface;

/**
 * 阅读视图的初始设置：翻页方式、字号、颜色与背景
 */
class ReaderConfig {

	int readerMode;
	int textSize = 18;
	int fontSize = 18;
	int fontColor = 0xFF000000;
	/** 纯色背景时为背景颜色 */
	int backgroundResId = 0xFFFFFFFF;
	int backgroundIndex;
	Typeface typeface;
	int textStyle;
	String themeName;
	int background;

	/** 视图的默认设置；视图再按需要改 */
	ReaderConfig(AbsBaseReadView view) {
	}
}
