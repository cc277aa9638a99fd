package com.quavivex.android.LYReader.photoview;

import android.view.View;

/**
 * Listeners of PhotoView. The method names are the ones its callers use.
 */
public final class PhotoViewListeners {

	private PhotoViewListeners() {
	}

	/**
	 * Told of a single tap on the view (not on a double tap): a(view, x, y) with the tap point in
	 * view coordinates.
	 */
	public interface OnViewTapListener {
		void a(View view, float x, float y);
	}
}
