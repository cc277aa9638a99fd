package com.android.volley.request;

import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;
import com.android.volley.work.Response;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Delivers what the subclass makes of the body text in {@link #resolveJson(String, Map)}.
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;

    /**
     * @param params sent in the query for a GET, form-encoded in the body for a POST; may be null
     */
    public JsonRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, params, errorListener);
        mListener = listener;
    }

    /**
     * Runs on a queue thread with the body text and the response headers.
     */
    protected abstract T resolveJson(String json, Map<String, String> headers) throws JSONException;

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(resolveJson(json, response.headers), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
