package com.quavivex.android.sfreader.net.parser.leyue;

import com.google.gson.annotations.SerializedName;

/**
 * 修改用户信息的结果："true" 或 "false"
 */
public class UpdateUserResult {

	@SerializedName("result")
	private String result;

	public String getResult() {
		return result;
	}
}
