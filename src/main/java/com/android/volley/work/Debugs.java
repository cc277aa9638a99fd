package com.android.volley.work;

import android.util.Log;

/**
 * Debug logging of the app; nothing is logged when IS_DEBUG is false.
 */
public class Debugs {

    public static final boolean IS_DEBUG = true;

    public static void d(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (IS_DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
