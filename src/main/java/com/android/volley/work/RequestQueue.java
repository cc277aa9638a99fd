/*
 * Moves each request from add through a cache thread or a network thread to delivery on the main
 * looper. A GET that shouldCache accepts goes first to the cache queue. There, a fresh disk entry
 * is parsed as a 200 answer and posted. A missing entry, an expired entry or a failed lookup sends
 * the request on to the network queue, and an expired entry goes with it. Network threads call
 * performRequest, parse the answer, store successful cacheable entries and post the result or the
 * error. start must be called once before anything is processed. Until then, add only fills the
 * queues.
 */
package com.android.volley.work;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.cache.DiskBasedCache;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.BasicNetwork;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs requests on its own threads: one cache thread answers GETs from the disk cache while the
 * entry is fresh, the network threads send the rest. Every result and error is delivered on the
 * main looper. {@link #start()} starts the threads.
 *
 * A request is first asked {@link Request#isCanceled()} on a queue thread; a request that answers
 * true there is dropped (some requests do their work in that call).
 */
public class RequestQueue {

    private static final String TAG = "RequestQueue";

    /**
     * Read by the cache thread and written by the network threads, so the cache itself is used
     * from several threads.
     */
    private final DiskBasedCache mCache;

    private final BasicNetwork mNetwork;

    /**
     * The number of network threads. With 0, requests that reach the network queue are never
     * taken.
     */
    private final int mThreadPoolSize;

    private final BlockingQueue<Request<?>> mCacheQueue = new LinkedBlockingQueue<Request<?>>();

    private final BlockingQueue<Request<?>> mNetworkQueue = new LinkedBlockingQueue<Request<?>>();

    /**
     * Bound to the main looper, so every delivery runs on the main thread whichever thread calls
     * postResponse.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mStarted;

    public RequestQueue(DiskBasedCache cache, BasicNetwork network, int threadPoolSize) {
        mCache = cache;
        mNetwork = network;
        mThreadPoolSize = threadPoolSize;
    }

    public synchronized void start() {
        // start is synchronized and guarded by this flag, so a second call does not start a second
        // set of threads.
        if (mStarted) {
            return;
        }
        mStarted = true;
        startThread("volley-cache", new Runnable() {
            @Override
            public void run() {
                runCacheLoop();
            }
        });
        for (int i = 0; i < mThreadPoolSize; i++) {
            startThread("volley-network-" + i, new Runnable() {
                @Override
                public void run() {
                    runNetworkLoop();
                }
            });
        }
    }

    private void startThread(String name, Runnable loop) {
        Thread thread = new Thread(loop, name);
        // Daemon threads do not keep the process alive when only these loops are left.
        thread.setDaemon(true);
        thread.start();
    }

    public <T> Request<T> add(Request<T> request) {
        // Routing happens here on the caller's thread. Only GETs with a url take the cache path.
        if (request.shouldCache()) {
            mCacheQueue.add(request);
        } else {
            mNetworkQueue.add(request);
        }
        return request;
    }

    private void runCacheLoop() {
        while (true) {
            Request<?> request;
            try {
                // take blocks until a request comes. An interrupt ends this thread for good.
                request = mCacheQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                // Checked again on the main thread in Request.deliver, so a request cancelled
                // after this point is still not delivered.
                if (request.isCanceled()) {
                    continue;
                }
                DiskBasedCache.Entry entry = mCache.get(request.getCacheKey());
                if (entry == null) {
                    mNetworkQueue.add(request);
                } else if (entry.isExpired()) {
                    // Sent to the network with the entry, so an unchanged answer (304) reuses it.
                    request.setCacheEntry(entry);
                    mNetworkQueue.add(request);
                } else {
                    // A fresh entry is parsed as if the server had just answered 200 with the
                    // stored body and headers.
                    Response<?> response = request.parseNetworkResponse(
                            new NetworkResponse(200, entry.data, entry.responseHeaders));
                    postResponse(request, response != null ? response
                            : Response.error(new ParseError("no result parsed")));
                }
            } catch (Exception e) {
                // Any failure in the lookup or the parse falls back to a network fetch, not an
                // error delivery.
                Debugs.d(TAG, "cache lookup failed: " + e);
                mNetworkQueue.add(request);
            }
        }
    }

    private void runNetworkLoop() {
        while (true) {
            Request<?> request;
            try {
                request = mNetworkQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                if (request.isCanceled()) {
                    continue;
                }
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                Response<?> response = request.parseNetworkResponse(networkResponse);
                if (response == null) {
                    response = Response.error(new ParseError("no result parsed"));
                }
                // Only a successful parse that gives a cache entry is stored, under the same key
                // the cache thread looks up.
                if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null) {
                    mCache.put(request.getCacheKey(), response.cacheEntry);
                }
                postResponse(request, response);
            } catch (VolleyError e) {
                // VolleyError is caught before Exception so it is delivered as it is. Other
                // failures are logged with the url and wrapped.
                postResponse(request, Response.error(e));
            } catch (Exception e) {
                VolleyLog.e(request.getUrl() + ": " + e);
                postResponse(request, Response.error(new VolleyError(e)));
            }
        }
    }

    private void postResponse(final Request<?> request, final Response<?> response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // deliver skips cancelled requests and otherwise calls deliverResponse or the
                // error listener.
                request.deliver(response);
            }
        });
    }
}
