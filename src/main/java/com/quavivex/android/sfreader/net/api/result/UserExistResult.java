/*
 * Gson result saying whether an account already exists, read from isExist.
 */
package com.quavivex.android.sfreader.net.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * 帐号是否已存在
 */
public class UserExistResult {

	@SerializedName("isExist")
	private boolean exist;

	public boolean isExist() {
		return exist;
	}
}
