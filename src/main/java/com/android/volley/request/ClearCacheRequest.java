package com.android.volley.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.cache.DiskBasedCache;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;
import com.android.volley.work.Response;

/**
 * Empties the disk cache on the queue's cache thread, then runs the callback on the main thread.
 * Like {@link AsyncRequest}, the work is done when the queue asks {@link #isCanceled()}, and the
 * request then ends there.
 */
public class ClearCacheRequest extends Request<Object> {

    private final DiskBasedCache mCache;

    private final Runnable mCallback;

    public ClearCacheRequest(DiskBasedCache cache, Runnable callback) {
        super(Method.GET, null, null);
        mCache = cache;
        mCallback = callback;
    }

    @Override
    public boolean isCanceled() {
        mCache.clear();
        if (mCallback != null) {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(mCallback);
        }
        return true;
    }

    /** Goes to the cache thread. */
    @Override
    public boolean shouldCache() {
        return true;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(Object response) {
    }
}
