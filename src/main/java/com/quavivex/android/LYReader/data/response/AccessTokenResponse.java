/*
 * Carries the access token string and a status code returned when a token is requested; the JSON
 * keys are the field names, so access_token maps to getAccessToken.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 获取access_token
 * 
 */
public class AccessTokenResponse implements Serializable {
	private static final long serialVersionUID = 58236388999559833L;
	@Expose
	private String access_token;
	@Expose
	private String code;

	public String getAccessToken() {
		return access_token;
	}

	public void setAccessToken(String access_token) {
		this.access_token = access_token;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
