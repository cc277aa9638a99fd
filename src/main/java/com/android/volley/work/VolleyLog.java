package com.android.volley.work;

import android.util.Log;

/**
 * Error log of the request library.
 */
public class VolleyLog {

    public static final String TAG = "Volley";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
