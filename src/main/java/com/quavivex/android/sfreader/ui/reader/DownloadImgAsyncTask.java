/*
 * Downloads each URL passed to execute, one at a time, into a folder named after the content id
 * under the cache path. A file that already exists is skipped, so running the task again fetches
 * only what is missing. Cancelling stops the task before the next URL.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.os.AsyncTask;

import com.quavivex.android.LYReader.util.FileUtils;
import com.quavivex.android.sfreader.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 把书中的网络图片下载到阅读缓存中该书的目录 (已有的跳过)
 */
class DownloadImgAsyncTask extends AsyncTask<String, Void, Void> {

	private final String contentId;

	DownloadImgAsyncTask(String contentId) {
		this.contentId = contentId;
	}

	@Override
	protected Void doInBackground(String... urls) {
		for (String url : urls) {
			if (isCancelled()) {
				break;
			}
			// The file name is whatever follows the last '/' of the URL, so a URL ending in
			// img/p1.png is stored as p1.png.
			File file = new File(AppPaths.CACHE_PATH + contentId, fileName(url));
			if (file.exists()) {
				continue;
			}
			// Missing parent folders are created first, because FileOutputStream cannot create a
			// file in a directory that does not exist.
			file.getParentFile().mkdirs();
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = new URL(url).openStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				FileUtils.closeQuietly(out);
				FileUtils.closeQuietly(in);
				// On any read or write error both streams are closed and the partial file is
				// deleted. Without this, a later run would skip a truncated image as already
				// present.
				file.delete();
			}
		}
		return null;
	}

	/** 图片在书中的路径：地址的最后一段 */
	private static String fileName(String url) {
		// With no '/' in the URL, lastIndexOf gives -1, so the whole string becomes the name.
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
