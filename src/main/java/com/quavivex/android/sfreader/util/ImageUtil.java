package com.quavivex.android.sfreader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 书中的图片：存在阅读缓存目录下该书的目录里
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * @param basePath 书的目录名 (书籍id)
	 * @param path 图片在书中的路径
	 * @return 图片；没有或无法解码时为 null
	 */
	public static Bitmap loadBitmap(String basePath, String path) {
		File file = new File(AppPaths.CACHE_PATH + basePath, path);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
