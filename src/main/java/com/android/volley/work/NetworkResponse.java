package com.android.volley.work;

import java.util.Collections;
import java.util.Map;

/**
 * What came back for a request: the status, the raw body and the response headers (looked up
 * without regard to case).
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data == null ? new byte[0] : data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}
