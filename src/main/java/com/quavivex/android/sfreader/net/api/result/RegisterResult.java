/*
 * Gson result of a registration call: the new user's id, read from userId.
 */
package com.quavivex.android.sfreader.net.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * 注册结果：新用户的id
 */
public class RegisterResult {

	@SerializedName("userId")
	private String userId;

	public String getUserId() {
		return userId;
	}
}
