/*
 * Adapts an LruLimitedCache to the image loader's cache interface, skipping null keys and bitmaps,
 * which LruCache rejects.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.cache.LruLimitedCache;
import com.android.volley.work.ImageLoader;

/**
 * The image loader's memory cache, kept in an {@link LruLimitedCache}.
 */
public class BitmapCahce implements ImageLoader.ImageCache {

    private final LruLimitedCache mCache;

    public BitmapCahce(LruLimitedCache cache) {
        mCache = cache;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return key == null ? null : mCache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }

    @Override
    public void clear() {
        // Empties the memory cache at once, not just down to the size limit.
        mCache.evictAll();
    }
}
