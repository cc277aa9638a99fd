/*
 * Displays bitmaps with the two corners of one side rounded by copying them through a mask into a
 * new ARGB_8888 bitmap. All three display methods go through filletBitmap, so default and error
 * images are decoded from their resource ids and shaped the same way. filletBitmap draws the mask
 * with the clip helper picked by corner, then paints the source over it.
 */
package com.android.volley.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * A {@link BitmapDisplayer} which displays Bitmap with the corners of one side rounded.
 *
 */
public class CornerDisplayer extends DefaultDisplayer {

    private int cornerRadius;
    /**
     * Stays TOP when the constructor is given a null corner.
     */
    private Corner corner = Corner.TOP;

    public enum Corner {
        LEFT,

        RIGHT,

        TOP,

        BOTTOM,
    }

    public CornerDisplayer(Corner corner, int cornerRadius, int defaultImageResId, int errorImageResId) {
        super(defaultImageResId, errorImageResId);
        this.cornerRadius = cornerRadius;
        if (corner != null) {
            this.corner = corner;
        }
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(filletBitmap(bitmap));
    }

    @Override
    public void displayDefaultImg(ImageView imageView) {
        if (defaultImageResId != 0) {
            imageView.setImageBitmap(filletBitmap(BitmapFactory.decodeResource(imageView.getResources(), defaultImageResId)));
        }
    }

    @Override
    public void displayErrorImg(ImageView imageView) {
        if (errorImageResId != 0) {
            imageView.setImageBitmap(filletBitmap(BitmapFactory.decodeResource(imageView.getResources(), errorImageResId)));
        }
    }

    private Bitmap filletBitmap(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            // A transparent start means every pixel the mask leaves uncovered is transparent in
            // the output.
            canvas.drawARGB(0, 0, 0, 0);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            switch (corner) {
                case LEFT: {
                    clipLeft(canvas, paint, width, height);
                    break;
                }
                case RIGHT: {
                    clipRight(canvas, paint, width, height);
                    break;
                }
                case TOP: {
                    clipTop(canvas, paint, width, height);
                    break;
                }
                case BOTTOM: {
                    clipBottom(canvas, paint, width, height);
                    break;
                }
            }
            // SRC_IN keeps each source pixel only where the mask already has alpha, so the paint's
            // black color only serves as opacity.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * LEFT mask: a rectangle from x = cornerRadius to the right edge, plus a rounded rect 2 *
     * cornerRadius wide at the left. With width 100 and radius 10 they cover x 10..100 and 0..20,
     * so only the top-left and bottom-left corners are rounded.
     */
    private void clipLeft(Canvas canvas, Paint paint, int width, int height) {
        canvas.drawRect(new Rect(cornerRadius, 0, width, height), paint);
        canvas.drawRoundRect(new RectF(0, 0, cornerRadius * 2, height), cornerRadius, cornerRadius, paint);
    }

    /**
     * Mirror of clipLeft, with the rounded strip over the last 2 * cornerRadius columns.
     */
    private void clipRight(Canvas canvas, Paint paint, int width, int height) {
        canvas.drawRect(new Rect(0, 0, width - cornerRadius, height), paint);
        canvas.drawRoundRect(new RectF(width - cornerRadius * 2, 0, width, height), cornerRadius, cornerRadius, paint);
    }

    /**
     * Same idea vertically: the rounded strip is the top 2 * cornerRadius rows.
     */
    private void clipTop(Canvas canvas, Paint paint, int width, int height) {
        canvas.drawRect(new Rect(0, cornerRadius, width, height), paint);
        canvas.drawRoundRect(new RectF(0, 0, width, cornerRadius * 2), cornerRadius, cornerRadius, paint);
    }

    /**
     * The rounded strip is the bottom 2 * cornerRadius rows.
     */
    private void clipBottom(Canvas canvas, Paint paint, int width, int height) {
        canvas.drawRect(new Rect(0, 0, width, height - cornerRadius), paint);
        canvas.drawRoundRect(new RectF(0, height - cornerRadius * 2, width, height), cornerRadius, cornerRadius, paint);
    }
}
