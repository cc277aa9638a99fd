/*
 * Image-load callbacks that drive an ImageView and an optional ProgressBar, using the app-wide
 * BitmapDisplayer from Volley. The constructor tags the view with the url, and onErrorResponse and
 * deferred onResponse only touch the view while that tag still matches, so a view re-tagged by a
 * newer listener is not overwritten. onLoadingStart shows the progress bar and any cached bitmap
 * stored under a derived key; both finishing callbacks hide the bar.
 */
package com.android.volley.request;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;

import java.lang.ref.WeakReference;

public class ImagesListener implements ImageLoader.ImageListener {

    /**
     * Weak references so a pending load does not keep the views alive; each callback checks for
     * null.
     */
    protected WeakReference<ImageView> iv;
    protected WeakReference<ProgressBar> pb;
    protected BitmapDisplayer player;
    private String url;

    public ImagesListener(String url, ImageView imageView, ProgressBar progressBar) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty url becomes the empty string, so the equals checks below never see
            // null.
            url = "";
        }
        imageView.setTag(url);
        this.iv = new WeakReference<ImageView>(imageView);
        this.url = url;

        this.pb = new WeakReference<ProgressBar>(progressBar);
        player = Volley.getInstance().getBitmapDisplayer();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        final ImageView imageView = this.iv.get();
        if (imageView != null && url.equals(imageView.getTag())) {
            player.displayErrorImg(imageView);
        }

        final ProgressBar progressBar = this.pb.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        final ProgressBar progressBar = this.pb.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        final ImageView imageView = this.iv.get();
        Bitmap bitmap = response.getBitmap();
        if (imageView != null && bitmap != null) {
            // Immediate responses are shown without the tag check; deferred ones need the view to
            // still carry this url.
            if (isImmediate) {
                player.display(bitmap, imageView);
            } else if (url.equals(imageView.getTag())) {
                player.display(bitmap, imageView);
            }
        }
    }

    @Override
    public void onLoadingStart(String requestUrl) {
        final ProgressBar progressBar = this.pb.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        //使用原图压缩后的缓存地址
        final ImageView imageView = this.iv.get();
        String cacheKey = ImageLoader.getCacheKey(requestUrl + "-100-" + 132, 0, 0);
        Bitmap cacheBitmap = Volley.getInstance().getCacheBitmap(cacheKey);
        if (imageView != null && cacheBitmap != null) {
            imageView.setImageBitmap(cacheBitmap);
        }
    }
}
