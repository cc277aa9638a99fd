/*
 * Draws each line of book text straight onto the canvas. prepare and drawOverlay do nothing, and
 * the title handler is only stored.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavivex.android.sfreader.widgets.text.LayoutCallback;
import com.quavivex.android.sfreader.widgets.text.PageDrawer;
import com.quavivex.android.sfreader.widgets.text.TitleViewHandler;

/**
 * 书籍阅读视图的页面绘制：每行照常画出；选择文字时由阅读视图先画到缓存
 */
class PageDrawerListener implements PageDrawer {

	private final BookReaderActivity activity;
	private TitleViewHandler titleHandler;

	PageDrawerListener(BookReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isReady() {
		// Reports ready only while the text-select handler is selecting.
		return activity.mTextSelectHandler.isSelecting();
	}

	@Override
	public void setTitleHandler(TitleViewHandler handler) {
		titleHandler = handler;
	}

	@Override
	public void prepare(Paint paint, int pageIndex) {
	}

	@Override
	public void drawText(Canvas canvas, String text, int start, int end, int x, int y, Paint paint, int width, LayoutCallback callback) {
		// end is treated as inclusive, so end+1 becomes the exclusive bound, capped at the text
		// length. For "abcd" with start 1 and end 3 it draws "bcd"; with end 5 it still stops at
		// index 4.
		canvas.drawText(text, start, Math.min(end + 1, text.length()), x, y, paint);
	}

	@Override
	public void drawOverlay(Canvas canvas, Bitmap overlay) {
	}
}
