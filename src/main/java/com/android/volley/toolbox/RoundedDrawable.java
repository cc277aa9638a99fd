/*
 * Draws a bitmap scaled to fill its bounds minus a margin on every side, clipped to a rounded
 * rectangle. The constructor puts the bitmap into a clamped BitmapShader on an anti-aliased,
 * filtered paint. Each bounds change recomputes the inset rectangle and points the shader's matrix
 * at it, and draw fills that rectangle with rounded corners. Until bounds are set, the rectangle
 * is empty and nothing shows. With a null bitmap there is no shader, nothing is drawn and both
 * intrinsic sizes are -1.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched over its bounds less margin on each side, with corners rounded by
 * cornerRadius. A null bitmap draws nothing.
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap mBitmap;

    private final float mCornerRadius;

    private final int mMargin;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final BitmapShader mShader;

    private final RectF mDrawRect = new RectF();

    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        mBitmap = bitmap;
        mCornerRadius = cornerRadius;
        mMargin = margin;
        if (bitmap != null) {
            // CLAMP repeats the edge pixels rather than tiling, so a rounding error at the
            // rectangle's edge never brings in the opposite edge of the image.
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
        } else {
            mShader = null;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 0,0,100,100 with margin 5 give the rectangle 5,5,95,95.
        mDrawRect.set(bounds.left + mMargin, bounds.top + mMargin, bounds.right - mMargin, bounds.bottom - mMargin);
        if (mShader != null) {
            Matrix matrix = new Matrix();
            // FILL stretches each axis on its own, so the aspect ratio is not kept. A 200x100
            // bitmap put into a 90x90 rectangle is scaled 0.45 across and 0.9 down, then moved by
            // the margin.
            matrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), mDrawRect,
                    Matrix.ScaleToFit.FILL);
            mShader.setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mShader != null) {
            canvas.drawRoundRect(mDrawRect, mCornerRadius, mCornerRadius, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public int getOpacity() {
        // The rounded corners are transparent, so the result is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
