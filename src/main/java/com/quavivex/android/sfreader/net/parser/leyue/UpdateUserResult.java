package com.quavivex.android.sfreader.net.parser.leyue;

import com.a.b.a.b;

/**
 * 修改用户信息的结果："true" 或 "false"
 */
public class UpdateUserResult {

	@b(a = "result")
	private String result;

	public String getResult() {
		return result;
	}
}
