package com.quavivex.android.sfreader.net.api.result;

import com.a.b.a.b;

/**
 * 注册结果：新用户的id
 */
public class RegisterResult {

	@b(a = "userId")
	private String userId;

	public String getUserId() {
		return userId;
	}
}
