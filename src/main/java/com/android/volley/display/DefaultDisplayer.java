/*
 * Shows bitmaps as they are and sets the default or error image straight from resource ids; the
 * subclasses build on its protected ids.
 */
package com.android.volley.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A simple {@link BitmapDisplayer} which displays {@link Bitmap} in {@link ImageView}.
 *
 */
public class DefaultDisplayer implements BitmapDisplayer {

    /**
     * Resource ids for the placeholder and failure images; 0 means none, and the matching method
     * then leaves the view unchanged. Subclasses read them directly.
     */
    protected final int defaultImageResId, errorImageResId;

    /**
     * @param defaultImageResId 默认图片资源id
     * @param errorImageResId 错误图片资源id
     */
    public DefaultDisplayer(int defaultImageResId, int errorImageResId) {
        this.defaultImageResId = defaultImageResId;
        this.errorImageResId = errorImageResId;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void displayDefaultImg(ImageView imageView) {
        if (defaultImageResId != 0) {
            imageView.setImageResource(defaultImageResId);
        }
    }

    @Override
    public void displayErrorImg(ImageView imageView) {
        if (errorImageResId != 0) {
            imageView.setImageResource(errorImageResId);
        }
    }
}
