/*
 * Pulls the token value out of an authorization response.
 */
package com.quavivex.android.sfreader.ui.weibo;

/**
 * 人人网授权返回的访问凭证
 */
class RenrenAccessToken {

	final String accessToken;

	/**
	 * @param response 授权结果；为 access_token=...&... 形式时取其中的凭证
	 */
	RenrenAccessToken(String response) {
		String token = response;
		int start = response.indexOf("access_token=");
		if (start >= 0) {
			start += "access_token=".length();
			int end = response.indexOf('&', start);
			// The token ends at the next '&' or at the end of the text.
			// "access_token=abc&expires_in=60" and "x=1&access_token=abc" both give "abc". A
			// response without the key is used whole.
			token = end < 0 ? response.substring(start) : response.substring(start, end);
		}
		accessToken = token;
	}
}
