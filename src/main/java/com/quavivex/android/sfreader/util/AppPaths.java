/*
 * Computes the app's storage paths once, at class load, from FileUtils.getAppDirectory. The books
 * and cache paths are plain concatenations, so APP_DIR must end with a separator for them to be
 * its subdirectories.
 */
package com.quavivex.android.sfreader.util;

import com.quavivex.android.LYReader.util.FileUtils;

/**
 * 应用在存储卡上的目录，均以分隔符结尾
 */
public final class AppPaths {

	/** 应用目录 (与应用的目录相同) */
	public static final String APP_DIR = FileUtils.getAppDirectory();
	/** 书籍文件 */
	public static final String BOOKS_DIR = APP_DIR + "books/";
	/** 阅读缓存 */
	public static final String CACHE_PATH = APP_DIR + "cache/";

	private AppPaths() {
	}
}
