package com.android.volley.error;

/**
 * Connecting or reading took longer than the request's retry policy allows.
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
