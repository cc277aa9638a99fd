package com.android.volley.error;

import com.android.volley.work.NetworkResponse;

/**
 * The server answered with a status outside 200-299 (other than 401/403 and 304).
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
