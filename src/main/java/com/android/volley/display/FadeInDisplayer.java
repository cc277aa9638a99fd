/*
 * Shows a downloaded bitmap and fades the view in from transparent to opaque over durationMillis
 * with a decelerating curve. Default and error images come from DefaultDisplayer and appear
 * without the fade.
 */
package com.android.volley.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * A {@link BitmapDisplayer} which displays Bitmap with a "fade in" effect.
 *
 */
public class FadeInDisplayer extends DefaultDisplayer {

    private long durationMillis;

    public FadeInDisplayer(long durationMillis, int defaultImageResId, int errorImageResId) {
        super(defaultImageResId, errorImageResId);
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
        // The bitmap is set first so the animation fades in the new image rather than the old one.
        startAnimation(imageView);
    }

    private void startAnimation(ImageView imageView) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(durationMillis);
        animation.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(animation);
    }
}
