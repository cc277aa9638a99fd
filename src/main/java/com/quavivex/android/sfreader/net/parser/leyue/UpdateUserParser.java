package com.quavivex.android.sfreader.net.parser.leyue;

import com.quavivex.android.sfreader.net.news.ApiException;

/**
 * 修改用户信息接口的解析
 */
public class UpdateUserParser extends ResponseParser {

	public UpdateUserResult parse(String json) throws ApiException {
		return parseObject(json, UpdateUserResult.class);
	}
}
