package com.quavivex.android.sfreader.net.api.result;

import com.a.b.a.b;

/**
 * 帐号是否已存在
 */
public class UserExistResult {

	@b(a = "isExist")
	private boolean exist;

	public boolean isExist() {
		return exist;
	}
}
