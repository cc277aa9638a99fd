/*
 * Shows bitmaps after passing them through ImageUtils.filter, while default and error images are
 * set straight from their resource ids and are not filtered. It repeats DefaultDisplayer's id
 * handling instead of extending it.
 */
package com.android.volley.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavivex.android.LYReader.util.ImageUtils;

/**
 * A {@link BitmapDisplayer} which displays a filtered Bitmap.
 *
 */
public class FilterDisplayer implements BitmapDisplayer {

    /**
     * A value of 0 means none, and the matching method leaves the view unchanged.
     */
    protected final int defaultImageResId, errorImageResId;

    /**
     * @param defaultImageResId 默认图片资源id
     * @param errorImageResId 错误图片资源id
     */
    public FilterDisplayer(int defaultImageResId, int errorImageResId) {
        this.defaultImageResId = defaultImageResId;
        this.errorImageResId = errorImageResId;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(ImageUtils.filter(bitmap));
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
