/*
 * Adds nothing to DownloadImgAsyncTask: it downloads images for the given content id in exactly
 * the same way.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 流式杂志：下载书中的网络图片
 */
class DownloadImgAsyncTask2 extends DownloadImgAsyncTask {

	DownloadImgAsyncTask2(String contentId) {
		super(contentId);
	}
}
