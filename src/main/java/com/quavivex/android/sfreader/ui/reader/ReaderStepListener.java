/*
 * Starts the reader through its ReaderStarter when the step is done. The step argument is not
 * kept.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 前一步完成后开始打开书
 */
class ReaderStepListener {

	private final ReaderStarter starter;

	/** @param step 要等的一步 */
	ReaderStepListener(ReaderStarter starter, ReaderStep step) {
		this.starter = starter;
	}

	void onStepDone() {
		starter.start();
	}
}
