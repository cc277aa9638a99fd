package com.android.volley.work;

import com.android.volley.cache.DiskBasedCache;
import com.android.volley.error.VolleyError;

/**
 * The parsed outcome of a request: a result with the cache entry to store, or an error.
 */
public class Response<T> {

    /** Receives the parsed result on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives the failure on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;

    /** Stored in the disk cache under the request's url when not null. */
    public final DiskBasedCache.Entry cacheEntry;

    public final VolleyError error;

    private Response(T result, DiskBasedCache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, DiskBasedCache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
