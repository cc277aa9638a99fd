/*
 * Opens one HttpURLConnection per call, applies the request's timeout to both connect and read,
 * sets the conditional headers and then the request's own, and writes a body only for POST. The
 * status, the first value of each response header and the whole body, read from the error stream
 * for statuses of 400 and above, come back as a NetworkResponse, and the connection is
 * disconnected whatever happens.
 */
package com.android.volley.toolbox;

import com.android.volley.error.AuthFailureError;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends one request over {@link HttpURLConnection} (so the JVM/system proxy settings apply) and
 * reads the whole answer, error statuses included.
 */
public class HurlStack {

    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int timeoutMs = request.getTimeoutMs();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // The platform cache is off; caching is done by the disk cache through the validators
            // passed in additionalHeaders.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Set after the conditional headers, so a request header of the same name replaces
            // them.
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only POST is treated apart; every other method value is sent as GET.
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body == null) {
                    body = new byte[0];
                }
                connection.setDoOutput(true);
                // With the length known the body streams out without being buffered first; an
                // empty body gives length zero.
                connection.setFixedLengthStreamingMode(body.length);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }

            int statusCode = connection.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP.
            if (statusCode == -1) {
                throw new IOException("no valid response from " + url);
            }
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line, and only the first value of a repeated
                // header is kept.
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            // getErrorStream can be null when there is no body, which readFully turns into an
            // empty array.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new NetworkResponse(statusCode, readFully(in), responseHeaders);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
