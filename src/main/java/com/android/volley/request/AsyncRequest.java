/*
 * Request subclass whose work happens in doInBackground rather than over the network. It is built
 * with GET and no URL, parses and delivers nothing, and hands its result to onPostExecute.
 */
package com.android.volley.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.work.NetworkResponse;
import com.android.volley.work.Request;
import com.android.volley.work.Response;

public abstract class AsyncRequest<T> extends Request<T> {

    public AsyncRequest() {
        super(Method.GET, null, null, null);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(T result) {

    }

    /**
     * 后台操作保证不为null，若null，则返回的数据可能有null错误数据
     */
    protected abstract T doInBackground();

    @Override
    public boolean isCanceled() {
        // Each call runs doInBackground synchronously on the calling thread, then posts
        // onPostExecute at the front of the main looper's queue and reports the request as
        // canceled.
        final T result = doInBackground();

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postAtFrontOfQueue(new Runnable() {

            @Override
            public void run() {
                onPostExecute(result);
            }
        });
        return true;
    }

    protected void onPostExecute(T t) {

    }
}
