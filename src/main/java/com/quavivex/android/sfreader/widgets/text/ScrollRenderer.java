/*
 * Turns pages vertically, using the same 24-pixel swipe threshold as horizontal mode.
 */
package com.quavivex.android.sfreader.widgets.text;

/**
 * 上下滚动翻页：向上滑是下一页，向下滑是上一页；点击下半边是下一页
 */
public class ScrollRenderer extends PageRenderer {

	@Override
	Boolean direction(float dx, float dy, float x, float y, PageView view) {
		if (Math.abs(dy) > 24) {
			return dy < 0;
		}
		// A tap below the vertical middle means next page; for example, on a 1920-high view, y =
		// 1200 > 960.
		return y > view.getViewHeight() / 2;
	}
}
