/*
 * Static wrappers around Toast.makeText for long and short toasts. The String versions skip null
 * or empty text, while the resource-id versions always show.
 */
package com.quavivex.android.LYReader.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private ToastHelper() {
    }

    public static void showLongToast(Context context, String text) {

        // Null or empty text shows nothing, matching showShortToast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLongToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String text) {
        // Avoid showing a blank toast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShortToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
