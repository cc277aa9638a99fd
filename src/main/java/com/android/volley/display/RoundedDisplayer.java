/*
 * Wraps every bitmap it shows, including the default and error images decoded from their resource
 * ids, in a RoundedDrawable built with the same cornerRadius and margin, so all three states share
 * one shape.
 */
package com.android.volley.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.toolbox.RoundedDrawable;

/**
 * A {@link BitmapDisplayer} which displays Bitmap in rounded.
 *
 */
public class RoundedDisplayer extends DefaultDisplayer {

    private int cornerRadius;
    private int margin;

    public RoundedDisplayer(int cornerRadius, int margin, int defaultImageResId, int errorImageResId) {
        super(defaultImageResId, errorImageResId);
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
    }

    @Override
    public void displayDefaultImg(ImageView imageView) {
        if (defaultImageResId != 0) {
            // Decoded to a Bitmap rather than set through setImageResource, because
            // RoundedDrawable takes a Bitmap; a resource id of 0 skips this and leaves the view
            // unchanged.
            Bitmap bitmap = BitmapFactory.decodeResource(imageView.getResources(), defaultImageResId);
            imageView.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
        }
    }

    @Override
    public void displayErrorImg(ImageView imageView) {
        if (errorImageResId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(imageView.getResources(), errorImageResId);
            imageView.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
        }
    }
}
