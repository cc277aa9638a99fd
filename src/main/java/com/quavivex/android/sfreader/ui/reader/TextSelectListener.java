/*
 * Acts as both the selection listener and a text render listener. The render side receives a
 * callback that gives the page text and page bounds. The selection side uses those to preselect
 * the whole visible page when selection starts. Lines are drawn as plain text, with no per-page
 * setup and no texture.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quavivex.android.sfreader.widgets.text.TextLayoutHandler;
import com.quavivex.android.sfreader.widgets.text.TextRenderCallback;
import com.quavivex.android.sfreader.widgets.text.TextRenderListener;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;

/**
 * 文字选择：开始时允许选择并取当前页的文字，结束时关闭选择；画页时每行照常画出
 */
class TextSelectListener implements TextSelectHandler.OnTextSelectListener, TextRenderListener {

	private final BaseReaderActivity activity;
	private TextRenderCallback renderCallback;

	TextSelectListener(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectStart() {
		activity.mTextSelectHandler.setSelectEnabled(true);
		// Until a render callback has arrived, selection is enabled but no text is preset.
		if (renderCallback != null) {
			String text = renderCallback.getText();
			// Page bounds are inclusive, so the end is getPageEndIndex plus one, and both ends are
			// clamped to the text. With text length 100, bounds 40..120 give substring(40, 100). A
			// start of 150 gives start 100 and end 100, an empty selection.
			int start = Math.max(0, Math.min(renderCallback.getPageStartIndex(), text.length()));
			int end = Math.max(start, Math.min(renderCallback.getPageEndIndex() + 1, text.length()));
			activity.mTextSelectHandler.setSelectedText(text.substring(start, end));
		}
	}

	@Override
	public void onSelectEnd() {
		activity.mTextSelectHandler.setSelectEnabled(false);
	}

	@Override
	public void setCallback(TextRenderCallback callback) {
		renderCallback = callback;
	}

	@Override
	public void onLayoutChanged() {
	}

	@Override
	public boolean isTextureMode() {
		return false;
	}

	@Override
	public void onPageStart(Paint paint, int pageIndex) {
	}

	@Override
	public void drawLine(Canvas canvas, String text, int start, int end, int x, int y, Paint paint, int width, TextLayoutHandler handler) {
		// end is inclusive like the page bounds, so one is added and the result is capped at the
		// text length.
		canvas.drawText(text, start, Math.min(end + 1, text.length()), x, y, paint);
	}

	@Override
	public void onPageEnd(Canvas canvas, Bitmap texture) {
	}
}
