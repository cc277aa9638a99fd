/*
 * LRU bitmap cache whose maxSize counts bytes, because sizeOf returns each bitmap's byte count;
 * e.g. a 100×100 ARGB_8888 bitmap weighs 40,000.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存：按图片的字节数计算大小
 */
class MemoryCache extends LruCache<String, Bitmap> {

	MemoryCache(BaseReaderActivityLeyue activity, int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
