/*
 * Contract for data loaded over the network: callers check isNeedReStart and isStop before calling
 * start.
 */
package com.quavivex.android.callback;

/**
 * 需要联网加载的数据：是否需要(重新)加载、是否已停止、开始加载
 */
public interface LoadCallback {

	boolean isNeedReStart();

	boolean isStop();

	void start();
}
