/*
 * Sends a request through the stack with conditional headers taken from any cached entry, and
 * loops only to retry time outs. A 304 for a cached entry is rebuilt into a full response from the
 * stored body; 401 and 403 become AuthFailureError, any other status outside 200-299 a
 * ServerError, and other I/O failures a VolleyError.
 */
package com.android.volley.toolbox;

import com.android.volley.cache.DiskBasedCache;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Performs a request through the stack: revalidates a stale cache entry, retries time outs as
 * the request's retry policy allows, and turns error statuses into errors.
 */
public class BasicNetwork {

    private final HurlStack mStack;

    public BasicNetwork(HurlStack stack) {
        mStack = stack;
    }

    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            // Read again on every attempt, so each retry sends the same validators.
            DiskBasedCache.Entry entry = request.getCacheEntry();
            Map<String, String> cacheHeaders = new HashMap<String, String>();
            if (entry != null) {
                if (entry.etag != null) {
                    cacheHeaders.put("If-None-Match", entry.etag);
                }
                if (entry.lastModified != null) {
                    cacheHeaders.put("If-Modified-Since", entry.lastModified);
                }
            }
            NetworkResponse response;
            try {
                response = mStack.performRequest(request, cacheHeaders);
            } catch (SocketTimeoutException e) {
                // Each time out goes to the request's retry policy; when retry returns normally
                // the loop sends the request again.
                request.getRetryPolicy().retry(new TimeoutError(e));
                continue;
            } catch (IOException e) {
                // Other I/O failures are not retried.
                throw new VolleyError(request.getUrl() + ": " + e, e);
            }

            int status = response.statusCode;
            // Example: a stored Content-Type and a new Date header both survive, and a header
            // present in both takes the new value.
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED && entry != null) {
                // unchanged: the stored body with the stored headers updated by the new ones
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                headers.putAll(entry.responseHeaders);
                headers.putAll(response.headers);
                return new NetworkResponse(status, entry.data, headers);
            }
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError(response);
            }
            // A 304 without a cached entry also ends here as a ServerError.
            if (status < 200 || status > 299) {
                throw new ServerError(response);
            }
            return response;
        }
    }
}
