/*
 * Called once a session with the social network has been obtained.
 */
package com.quavivex.android.renren;

/**
 * 人人网会话取得后的回调
 */
public interface LoginCallback {

	void onComplete();
}
