package com.android.volley.request;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;
import com.android.volley.work.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Delivers the body as text, decoded with the charset of the response.
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> mListener;

    /** A GET. */
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, null, listener, errorListener);
    }

    /**
     * @param params sent in the query for a GET, form-encoded in the body for a POST; may be null
     */
    public StringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, params, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
