package com.quavivex.android.sfreader.notification;

import android.app.Activity;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * 正在阅读的下载书：下载id 与打开它的阅读界面
 */
public final class DownloadCallbacks {

	private static final SparseArray<WeakReference<Activity>> readers = new SparseArray<WeakReference<Activity>>();

	private DownloadCallbacks() {
	}

	/**
	 * @param downloadId 已下载完的书的下载id；-1 表示不是下载的书，不登记
	 */
	public static synchronized void register(Activity reader, int downloadId) {
		if (downloadId >= 0) {
			readers.put(downloadId, new WeakReference<Activity>(reader));
		}
	}
}
