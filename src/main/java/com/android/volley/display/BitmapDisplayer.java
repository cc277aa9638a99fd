/*
 * Contract for putting a loaded bitmap, or a default or error image, into an ImageView.
 */
package com.android.volley.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapDisplayer {

    void display(Bitmap bitmap, ImageView imageView);

    void displayDefaultImg(ImageView imageView);

    void displayErrorImg(ImageView imageView);
}
