/*
 * Turns the response bytes into a Bitmap on a queue thread, one decode at a time across all image
 * requests, and passes it to the listener. decode first reads only the image bounds, works out one
 * scale factor from the limits and scale type, never enlarges, then decodes at a power-of-two
 * sample size and scales the rest of the way when needed. A failed or out-of-memory decode becomes
 * a ParseError.
 */
package com.android.volley.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;
import com.android.volley.work.Response;

/**
 * Delivers the body decoded as a Bitmap, scaled down to fit maxWidth x maxHeight (0 means no
 * limit on that side; with CENTER_CROP the image is made to cover the box instead).
 */
public class ImageRequest extends Request<Bitmap> {

    /** One decode at a time keeps the memory peak low. */
    private static final Object DECODE_LOCK = new Object();

    private final Response.Listener<Bitmap> mListener;

    private final int mMaxWidth;

    private final int mMaxHeight;

    private final ScaleType mScaleType;

    private final Bitmap.Config mConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
            ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mScaleType = scaleType;
        mConfig = config;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        synchronized (DECODE_LOCK) {
            Bitmap bitmap;
            try {
                bitmap = decode(response.data);
            } catch (OutOfMemoryError e) {
                return Response.error(new ParseError(e));
            }
            if (bitmap == null) {
                return Response.error(new ParseError("not an image: " + getUrl()));
            }
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = mConfig;
        if (mMaxWidth == 0 && mMaxHeight == 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Bounds of zero or less mean the bytes are not a decodable image; the null becomes a
        // ParseError in parseNetworkResponse.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // the target size, keeping the aspect ratio
        float scale;
        // NaN marks a side without a limit, so the other side alone decides the scale.
        float scaleW = mMaxWidth == 0 ? Float.NaN : (float) mMaxWidth / width;
        float scaleH = mMaxHeight == 0 ? Float.NaN : (float) mMaxHeight / height;
        if (Float.isNaN(scaleW)) {
            scale = scaleH;
        } else if (Float.isNaN(scaleH)) {
            scale = scaleW;
        } else if (mScaleType == ScaleType.CENTER_CROP) {
            // CENTER_CROP must cover the box, so it takes the larger factor; other scale types fit
            // inside with the smaller.
            scale = Math.max(scaleW, scaleH);
        } else {
            scale = Math.min(scaleW, scaleH);
        }
        // A factor of one or more would enlarge the image, so it is decoded at full size instead.
        if (scale >= 1f) {
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        int targetW = Math.max(1, Math.round(width * scale));
        int targetH = Math.max(1, Math.round(height * scale));

        // decode at the largest power-of-two reduction still no smaller than the target
        int sampleSize = 1;
        // Example: 1000x800 fitted into 200x200 gives scale 0.2 and target 200x160; sample 4
        // decodes about 250x200, which is then scaled to 200x160. With CENTER_CROP the target is
        // 250x200, already met by sample 4.
        while (width / (sampleSize * 2) >= targetW && height / (sampleSize * 2) >= targetH) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap sampled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The sampled bitmap may already be within the target, and then no second bitmap is made.
        if (sampled == null || (sampled.getWidth() <= targetW && sampled.getHeight() <= targetH)) {
            return sampled;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, targetW, targetH, true);
        // createScaledBitmap can return its input unchanged, and that bitmap must not be recycled.
        if (scaled != sampled) {
            sampled.recycle();
        }
        return scaled;
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
