package com.android.volley.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in memory, limited by their total size in bytes; the least recently used go first.
 */
public class LruLimitedCache extends LruCache<String, Bitmap> {

    public LruLimitedCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
