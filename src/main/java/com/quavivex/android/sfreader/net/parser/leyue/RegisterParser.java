package com.quavivex.android.sfreader.net.parser.leyue;

import com.quavivex.android.sfreader.net.api.result.RegisterResult;
import com.quavivex.android.sfreader.net.news.ApiException;

/**
 * 注册接口的解析
 */
public class RegisterParser extends ResponseParser {

	public RegisterResult parse(String json) throws ApiException {
		return parseObject(json, RegisterResult.class);
	}
}
