package com.android.volley.error;

import com.android.volley.work.NetworkResponse;

/**
 * The server refused the credentials (status 401 or 403), or a request could not build its
 * headers or body.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
