package com.android.volley.work;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ImageRequest;
import com.android.volley.request.SimpleImageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads images by url through the request queue, keeping the decoded bitmaps in a memory
 * cache. Loads of the same url and size share one request. Call it on the main thread; the
 * listeners are called there too.
 */
public class ImageLoader {

    /** Memory cache of decoded bitmaps by cache key. */
    public interface ImageCache {
        Bitmap getBitmap(String key);

        void putBitmap(String key, Bitmap bitmap);

        void clear();
    }

    /**
     * Told when a load starts (the image is not in memory), then either the loaded image or the
     * error. A bitmap found in memory comes at once through onResponse(container, true).
     */
    public interface ImageListener {
        void onErrorResponse(VolleyError error);

        void onResponse(ImageContainer response, boolean isImmediate);

        void onLoadingStart(String requestUrl);
    }

    /** One caller's load: the image once it is there, and the means to give it up. */
    public class ImageContainer {

        private Bitmap mBitmap;

        private final String mRequestUrl;

        private final String mCacheKey;

        private final ImageListener mListener;

        private ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
            mCacheKey = cacheKey;
            mListener = listener;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        /**
         * This caller's listener is not called any more; the request is cancelled when no other
         * caller waits for it.
         */
        public void cancelRequest() {
            if (mListener == null) {
                return;
            }
            Batch batch = mInFlight.get(mCacheKey);
            if (batch != null && batch.containers.remove(this) && batch.containers.isEmpty()) {
                batch.request.cancel();
                mInFlight.remove(mCacheKey);
            }
        }
    }

    private static class Batch {
        final Request<Bitmap> request;
        final List<ImageContainer> containers = new ArrayList<ImageContainer>();

        Batch(Request<Bitmap> request) {
            this.request = request;
        }
    }

    private final RequestQueue mQueue;

    private final ImageCache mCache;

    private final BitmapDisplayer mDefaultDisplayer;

    private final HashMap<String, Batch> mInFlight = new HashMap<String, Batch>();

    public ImageLoader(RequestQueue queue, ImageCache cache, BitmapDisplayer defaultDisplayer) {
        mQueue = queue;
        mCache = cache;
        mDefaultDisplayer = defaultDisplayer;
    }

    /**
     * Key of an image in the memory cache: the url itself for a full-size image, the url with
     * the size limits otherwise.
     */
    public static String getCacheKey(String url, int maxWidth, int maxHeight) {
        if (maxWidth == 0 && maxHeight == 0) {
            return url;
        }
        return url + "#W" + maxWidth + "#H" + maxHeight;
    }

    /**
     * A listener that shows the default image while loading, then the image through the
     * displayer (the loader's own when null), or the error image.
     */
    public ImageListener getImageListener(String url, ImageView imageView, BitmapDisplayer displayer) {
        return new SimpleImageListener(url, imageView, displayer != null ? displayer : mDefaultDisplayer);
    }

    public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight) {
        final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
        Bitmap cached = mCache.getBitmap(cacheKey);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, url, cacheKey, null);
            listener.onResponse(container, true);
            return container;
        }

        ImageContainer container = new ImageContainer(null, url, cacheKey, listener);
        listener.onLoadingStart(url);
        Batch batch = mInFlight.get(cacheKey);
        if (batch == null) {
            Request<Bitmap> request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    onImageLoaded(cacheKey, bitmap);
                }
            }, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onImageFailed(cacheKey, error);
                }
            });
            batch = new Batch(request);
            batch.containers.add(container);
            mInFlight.put(cacheKey, batch);
            mQueue.add(request);
        } else {
            batch.containers.add(container);
        }
        return container;
    }

    private void onImageLoaded(String cacheKey, Bitmap bitmap) {
        mCache.putBitmap(cacheKey, bitmap);
        Batch batch = mInFlight.remove(cacheKey);
        if (batch != null) {
            for (ImageContainer container : batch.containers) {
                container.mBitmap = bitmap;
                container.mListener.onResponse(container, false);
            }
        }
    }

    private void onImageFailed(String cacheKey, VolleyError error) {
        Batch batch = mInFlight.remove(cacheKey);
        if (batch != null) {
            for (ImageContainer container : batch.containers) {
                container.mListener.onErrorResponse(error);
            }
        }
    }
}
