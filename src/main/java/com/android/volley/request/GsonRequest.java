/*
 * Decodes the body with the charset from the response headers, maps the JSON text onto the
 * requested class through one shared Gson, and hands the object to the listener on delivery. An
 * unknown charset and malformed JSON both become a ParseError.
 */
package com.android.volley.request;

import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;
import com.android.volley.work.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

/**
 * Delivers the JSON body read by Gson into the given class (only fields marked @Expose, as the
 * models are written).
 */
public class GsonRequest<T> extends Request<T> {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private final Class<T> mClass;

    private final Response.Listener<T> mListener;

    /** A GET. */
    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Without a charset in Content-Type, UTF-8 is used; an unknown charset name throws
            // UnsupportedEncodingException.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is null when the server sent no-store.
            return Response.success(GSON.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener simply drops the result.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
