package com.quavivex.android.sfreader.net.parser.leyue;

import com.quavivex.android.sfreader.net.api.result.UserExistResult;
import com.quavivex.android.sfreader.net.news.ApiException;

/**
 * 帐号是否存在接口的解析
 */
public class UserExistParser extends ResponseParser {

	public UserExistResult parse(String json) throws ApiException {
		return parseObject(json, UserExistResult.class);
	}
}
