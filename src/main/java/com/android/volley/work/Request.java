package com.android.volley.work;

import com.android.volley.cache.DiskBasedCache;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every request. Params given to the constructor or to {@link #addParams(Map)} go into
 * the url's query for a GET and into a form-encoded body for a POST. Subclasses parse the body on
 * a queue thread in {@link #parseNetworkResponse(NetworkResponse)}; the result or the error is
 * handed to {@link #deliverResponse(Object)} / the error listener on the main thread.
 *
 * The fields are transient: model classes extend this class and are written and read by Gson.
 */
public abstract class Request<T> {

    /** The HTTP methods by their numbers. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String PARAMS_ENCODING = "UTF-8";

    private final transient int mMethod;

    private final transient String mUrl;

    private transient Map<String, String> mParams;

    private final transient Response.ErrorListener mErrorListener;

    private transient DefaultRetryPolicy mRetryPolicy;

    private transient volatile boolean mCanceled;

    /** The stale disk cache entry, sent along for revalidation. */
    private transient DiskBasedCache.Entry mCacheEntry;

    public Request(int method, String url, Response.ErrorListener listener) {
        this(method, url, null, listener);
    }

    public Request(int method, String url, Map<String, String> params, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        if (params != null) {
            addParams(params);
        }
        mErrorListener = listener;
        mRetryPolicy = new DefaultRetryPolicy();
    }

    public int getMethod() {
        return mMethod;
    }

    /**
     * The url to open; for a GET with params the params are appended as its query.
     */
    public String getUrl() {
        if (mMethod == Method.GET && mParams != null && !mParams.isEmpty() && mUrl != null) {
            return mUrl + (mUrl.indexOf('?') < 0 ? "?" : "&") + encodeParams();
        }
        return mUrl;
    }

    /** Disk cache key: the full url. */
    public String getCacheKey() {
        return getUrl();
    }

    public void addParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.putAll(params);
    }

    protected Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Extra request headers; none by default.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /**
     * The POST body: the params form-encoded, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        if (mParams == null || mParams.isEmpty()) {
            return null;
        }
        try {
            return encodeParams().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new AuthFailureError(e.toString());
        }
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING)).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), PARAMS_ENCODING));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    /**
     * Only GETs with a url are looked up in and stored into the disk cache.
     */
    public boolean shouldCache() {
        return mMethod == Method.GET && mUrl != null;
    }

    void setCacheEntry(DiskBasedCache.Entry entry) {
        mCacheEntry = entry;
    }

    public DiskBasedCache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    /**
     * After this no result and no error is delivered.
     */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Runs on a queue thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main thread. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** Hands a parsed response to deliverResponse or deliverError; main thread. */
    @SuppressWarnings("unchecked")
    void deliver(Response<?> response) {
        if (isCanceled()) {
            return;
        }
        if (response.isSuccess()) {
            deliverResponse((T) response.result);
        } else {
            deliverError(response.error);
        }
    }
}
