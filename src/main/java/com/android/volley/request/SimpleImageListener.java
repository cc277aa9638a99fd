/*
 * Image-load callbacks for a single ImageView, using the given BitmapDisplayer or, when none is
 * passed, the one from Volley. The view is tagged with the url in the constructor; errors and
 * deferred responses are shown only while the tag still matches, and onLoadingStart puts up the
 * displayer's default image.
 */
package com.android.volley.request;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;

import java.lang.ref.WeakReference;

public class SimpleImageListener implements ImageLoader.ImageListener {

    /**
     * Held weakly so a pending load does not keep the view alive.
     */
    protected WeakReference<ImageView> view;
    protected BitmapDisplayer player;
    private String url;

    public SimpleImageListener(String url, ImageView view) {
        this(url, view, null);
    }

    public SimpleImageListener(String url, ImageView view, BitmapDisplayer displayer) {
        // A null or empty url is stored as the empty string so the later equals checks cannot
        // throw.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        view.setTag(url);
        this.view = new WeakReference<ImageView>(view);
        this.url = url;
        player = (displayer == null ? Volley.getInstance().getBitmapDisplayer() : displayer);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        final ImageView imageView = view.get();
        if (imageView != null && url.equals(imageView.getTag())) {
            player.displayErrorImg(imageView);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        final ImageView imageView = this.view.get();
        Bitmap bitmap = response.getBitmap();
        if (imageView != null && bitmap != null) {
            // An immediate response skips the tag check.
            if (isImmediate) {
                player.display(bitmap, imageView);
            } else if (url.equals(imageView.getTag())) {
                player.display(bitmap, imageView);
            }
        }
    }

    @Override
    public void onLoadingStart(String requestUrl) {
        final ImageView imageView = this.view.get();
        if (imageView != null) {
            player.displayDefaultImg(imageView);
        }
    }
}
