package com.android.volley.toolbox;

import com.android.volley.error.VolleyError;
import com.android.volley.work.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Both listeners of a request, to wait for its result from a worker thread with {@link #get()}.
 * The result is delivered on the main thread, so get() must not be called there.
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {

    private boolean mResultReceived;

    private T mResult;

    private VolleyError mError;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    private RequestFuture() {
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(0);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return doGet(Math.max(1, unit.toMillis(timeout)));
    }

    /** Waits up to timeoutMs, or without limit for 0. */
    private synchronized T doGet(long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!isDone()) {
            if (timeoutMs == 0) {
                wait();
            } else {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                wait(left);
            }
        }
        if (mError != null) {
            throw new ExecutionException(mError);
        }
        return mResult;
    }

    /** The request is not held here, so it cannot be cancelled through the future. */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || mError != null;
    }

    @Override
    public synchronized void onResponse(T response) {
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        mError = error;
        notifyAll();
    }
}
