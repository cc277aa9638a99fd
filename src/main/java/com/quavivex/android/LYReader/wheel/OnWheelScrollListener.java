package com.quavivex.android.LYReader.wheel;

/**
 * Told when the user starts turning a wheel and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(AbstractWheel wheel);

	/** The wheel stands still; getCurrentItem() is the chosen item. */
	void onScrollingFinished(AbstractWheel wheel);
}
