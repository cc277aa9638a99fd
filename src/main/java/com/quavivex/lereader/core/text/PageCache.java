package com.quavivex.lereader.core.text;

import android.graphics.Canvas;

/**
 * A page drawn once and kept so that redraws copy it instead of laying the text out again.
 */
public interface PageCache {

	/** True when this cache holds the given page of the given chapter. */
	boolean isSamePage(int chapterIndex, int pageIndex);

	/** A canvas of the given size that draws into the cache. */
	Canvas obtainCanvas(int width, int height);

	/** Draws the cached page at the top left of the canvas. */
	void drawTo(Canvas canvas);
}
