package com.android.volley.error;

import com.android.volley.work.NetworkResponse;

/**
 * Any failure of a request: no connection, time out, an error status or an unparseable body.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {

    /**
     * The answer of the server when it answered with an error status, otherwise null.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        super(response == null ? null : "status " + response.statusCode);
        networkResponse = response;
    }
}
