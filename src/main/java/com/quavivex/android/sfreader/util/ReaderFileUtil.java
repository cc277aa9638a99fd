/*
 * Builds cache paths for chapter SMIL files under CACHE_PATH plus the book id, creating the parent
 * directories as a side effect.
 */
package com.quavivex.android.sfreader.util;

import java.io.File;

/**
 * 阅读缓存中的文件
 */
public final class ReaderFileUtil {

	private ReaderFileUtil() {
	}

	/** 书的一章 SMIL 文件的路径 (目录不存在时建立) */
	public static String getSmilFilePath(String bookId, String smilHref) {
		File file = new File(AppPaths.CACHE_PATH + bookId, smilHref);
		file.getParentFile().mkdirs();
		return file.getPath();
	}
}
