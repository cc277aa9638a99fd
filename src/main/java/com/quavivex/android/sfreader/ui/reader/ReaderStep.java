/*
 * A step to complete before opening a book. An implementation reports completion to the listener
 * passed to setListener.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 打开书前要完成的一步；完成时告诉监听者
 */
interface ReaderStep {

	void setListener(ReaderStepListener listener);
}
