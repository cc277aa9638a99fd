package com.android.volley.toolbox;

import com.android.volley.cache.DiskBasedCache;
import com.android.volley.work.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the charset and the caching rules out of response headers.
 */
public class HttpHeaderParser {

    /** Used when the Content-Type names no charset; JSON is UTF-8. */
    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * The charset parameter of the Content-Type header, e.g. "GBK" for
     * "text/html; charset=GBK".
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /**
     * The cache entry for a response, or null when the server forbids storing it (no-store).
     * The entry is fresh for Cache-Control max-age, else until Expires; without either it is
     * stored already stale, to be revalidated with its ETag / Last-Modified.
     */
    public static DiskBasedCache.Entry parseCacheHeaders(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        long now = System.currentTimeMillis();
        long ttl = 0;
        boolean hasMaxAge = false;

        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-store")) {
                    return null;
                } else if (token.equals("no-cache")) {
                    hasMaxAge = true;
                    ttl = 0;
                } else if (token.startsWith("max-age=")) {
                    try {
                        ttl = now + Long.parseLong(token.substring(8)) * 1000;
                        hasMaxAge = true;
                    } catch (NumberFormatException e) {
                        // ignored, as if absent
                    }
                }
            }
        }
        if (!hasMaxAge) {
            long serverDate = parseDate(headers.get("Date"));
            long expires = parseDate(headers.get("Expires"));
            if (serverDate > 0 && expires >= serverDate) {
                ttl = now + (expires - serverDate);
            }
        }

        DiskBasedCache.Entry entry = new DiskBasedCache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.lastModified = headers.get("Last-Modified");
        entry.ttl = ttl;
        entry.responseHeaders.putAll(headers);
        return entry;
    }

    /** An RFC 1123 date in ms, or 0. */
    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
