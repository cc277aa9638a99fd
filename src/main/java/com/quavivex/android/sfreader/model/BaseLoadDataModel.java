/*
 * Runs onLoad on a shared cached thread pool and posts the result or failure to the registered
 * callbacks on the main thread. start first runs onStartPreCheck; a non-null reason goes to
 * onStartFail and nothing loads. Otherwise it bumps mLoadId and calls onPreLoad on the calling
 * thread before submitting the work. deliver drops any outcome whose id is no longer current, so
 * cancel or a newer start discards older results.
 */
package com.quavivex.android.sfreader.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivex.android.app.BaseApplication;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基础异步加载数据类：onLoad 在后台线程执行，开始、结果与失败在主线程回调给登记的回调。
 */
public abstract class BaseLoadDataModel<Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Shared by all subclasses; the class lock in the constructor keeps tags unique, so the third
	 * model created of any subclass gets suffix #3.
	 */
	private static int sTagIndex;

	private final ArrayList<ILoadDataCallBack> mCallBacks = new ArrayList<ILoadDataCallBack>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mTag;
	/** 当前加载的序号，取消或重新开始后旧结果作废 */
	private int mLoadId;
	private boolean mIsStart;

	public BaseLoadDataModel() {
		synchronized (BaseLoadDataModel.class) {
			mTag = getClass().getName() + "#" + (++sTagIndex);
		}
	}

	public interface ILoadDataCallBack {

		boolean onPreLoad(String tag, Object... args);

		boolean onPostLoad(Object result, String tag, boolean cachedData, boolean needRetry, Object... args);

		boolean onFail(Exception e, String tag, Object... args);

		boolean onStartFail(String reason, String message, Object... args);
	}

	public final void addCallBack(ILoadDataCallBack callBack) {
		if (!mCallBacks.contains(callBack)) {
			mCallBacks.add(callBack);
		}
	}

	public final String getTag() {
		return mTag;
	}

	public final boolean isStart() {
		return mIsStart;
	}

	protected Context getContext() {
		return BaseApplication.getInstance();
	}

	/**
	 * 开始加载；检查未通过时回调 onStartFail。已在加载时作废上一次的结果。
	 */
	public void start(final Object... args) {
		String reason = onStartPreCheck(args);
		if (reason != null) {
			for (ILoadDataCallBack callBack : callBacks()) {
				callBack.onStartFail(reason, null, args);
			}
			return;
		}
		// Captured before submitting, so the background task can later tell whether it is still
		// the latest load.
		final int loadId = ++mLoadId;
		mIsStart = true;
		for (ILoadDataCallBack callBack : callBacks()) {
			callBack.onPreLoad(mTag, args);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				Exception error = null;
				try {
					result = onLoad(args);
				} catch (Exception e) {
					error = e;
				}
				// Exceptions from onLoad are caught above and reported through onFail instead of
				// escaping the pool thread.
				deliver(loadId, result, error, args);
			}
		});
	}

	private void deliver(final int loadId, final Result result, final Exception error, final Object... args) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example: start takes id 1, cancel moves mLoadId to 2, so the later post for id 1
				// returns without touching mIsStart or any callback.
				if (loadId != mLoadId) {
					return;
				}
				mIsStart = false;
				for (ILoadDataCallBack callBack : callBacks()) {
					if (error != null) {
						callBack.onFail(error, mTag, args);
					} else {
						callBack.onPostLoad(result, mTag, false, false, args);
					}
				}
			}
		});
	}

	/** 取消加载，未送达的结果不再回调 */
	public void cancel() {
		mLoadId++;
		mIsStart = false;
	}

	private ArrayList<ILoadDataCallBack> callBacks() {
		// Iterating a copy lets a callback add callbacks during dispatch without a concurrent
		// modification error.
		return new ArrayList<ILoadDataCallBack>(mCallBacks);
	}

	/**
	 * 开始加载前的检查
	 * @return 未通过的原因，通过时为 null
	 */
	protected String onStartPreCheck(Object... args) {
		return null;
	}

	/** 在后台线程加载数据 */
	protected abstract Result onLoad(Object... params) throws Exception;
}
