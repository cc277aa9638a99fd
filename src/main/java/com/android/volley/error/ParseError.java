package com.android.volley.error;

/**
 * The body arrived but could not be turned into the type the request delivers.
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {

    public ParseError(String message) {
        super(message);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
