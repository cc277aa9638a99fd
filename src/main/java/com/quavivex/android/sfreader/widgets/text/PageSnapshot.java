/*
 * Records one page's drawing into a Picture and replays it later. A caller draws on the canvas
 * from beginRecording and then calls draw. The first draw ends the recording, and later draws only
 * replay it.
 */
package com.quavivex.android.sfreader.widgets.text;

import android.graphics.Canvas;
import android.graphics.Picture;

/**
 * 录下一页的绘制，之后直接重放
 */
class PageSnapshot extends PageCache {

	private final int page;
	private final Picture picture = new Picture();
	private boolean recording;

	PageSnapshot(int page) {
		this.page = page;
	}

	/** 开始录制，返回录制用的画布；画完后第一次 draw 时结束录制 */
	@Override
	Canvas beginRecording(int width, int height) {
		recording = true;
		return picture.beginRecording(width, height);
	}

	@Override
	void draw(Canvas canvas) {
		// The recording is closed lazily at the first draw, so nothing more may be drawn on the
		// recording canvas after that.
		if (recording) {
			picture.endRecording();
			recording = false;
		}
		canvas.drawPicture(picture);
	}

	@Override
	boolean isPage(int page) {
		return this.page == page;
	}
}
