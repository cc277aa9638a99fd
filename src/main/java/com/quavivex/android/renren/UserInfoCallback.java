/*
 * Receives the user id, session key, session secret and user name once the user's info has been
 * fetched.
 */
package com.quavivex.android.renren;

/**
 * 人人网用户信息的回调
 */
public interface UserInfoCallback {

	void onUserInfo(String userId, String sessionKey, String sessionSecret, String userName);
}
