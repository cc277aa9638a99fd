/*
 * A page that is drawn once, then replayed onto the screen and matched by page number.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Canvas;

/**
 * 一页画好的内容
 */
abstract class PageCache {

	/** 开始画这一页，返回画布 */
	abstract Canvas beginRecording(int width, int height);

	abstract void draw(Canvas canvas);

	/** 是否是这一页 */
	abstract boolean isPage(int page);
}
