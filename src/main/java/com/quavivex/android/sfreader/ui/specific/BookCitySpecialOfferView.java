/*
 * Web view panel that sets its own listener before the base creation runs, logs its lifecycle, and
 * queues handler message 4 150 ms after creation, cancelling it if the view leaves the window
 * first.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Context;

import com.quavivex.lereader.core.util.Logger;

public class BookCitySpecialOfferView extends BaseWebView{

    public static final String TAG = BookCitySpecialOfferView.class.getSimpleName();

    public BookCitySpecialOfferView(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
       super.onDestroy();
       Logger.d(TAG, "----onDestroy---");
    }

    @Override
    public void onCreate() {
        setmListener(new WebViewListener(this));
        super.onCreate();
        Logger.d(TAG, "----onCreate---");
        handler.sendEmptyMessageDelayed(4, 150);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a still-pending message 4 so it cannot run after the view is detached.
        handler.removeMessages(4);
    }
}
