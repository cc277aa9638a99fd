package com.quavivex.lereader.core.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Keeps one laid-out text page as a bitmap.
 */
public class TextPageCache implements PageCache {

	private final int chapterIndex;
	private final int pageIndex;
	private Bitmap bitmap;

	/**
	 * @param reuse a bitmap to draw into again when it has the size asked for, or null
	 */
	public TextPageCache(int chapterIndex, int pageIndex, Bitmap reuse) {
		this.chapterIndex = chapterIndex;
		this.pageIndex = pageIndex;
		this.bitmap = reuse;
	}

	@Override
	public boolean isSamePage(int chapterIndex, int pageIndex) {
		return this.chapterIndex == chapterIndex && this.pageIndex == pageIndex;
	}

	@Override
	public Canvas obtainCanvas(int width, int height) {
		// A view that is not measured yet has no size; a 1x1 page is kept until the next layout.
		width = Math.max(1, width);
		height = Math.max(1, height);
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width
				|| bitmap.getHeight() != height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} else {
			bitmap.eraseColor(Color.TRANSPARENT);
		}
		return new Canvas(bitmap);
	}

	@Override
	public void drawTo(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
}
