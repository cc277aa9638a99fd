/*
 * Sends eventName through a single analytics call with the application context, unless the static
 * loggingDisabled switch is set.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;

import com.quavivex.android.LYReader.base.App;

public class AnalyticsHelper {
    // When true, events are not reported.
    public static boolean loggingDisabled = false;

    private static Context appContext() {
        return App.getInstance();
    }

    public static void logEvent(String eventName) {
        if (!loggingDisabled) {
            com.umeng.a.b_2.c(appContext(), eventName);
        }
    }

}
