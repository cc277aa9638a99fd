/*
 * Status code and raw body bytes of one API response.
 */
package com.quavivex.android.sfreader.net.data;

import java.io.ByteArrayOutputStream;

/**
 * 接口响应：状态码与内容
 */
public class Response {

	public int statusCode;
	public ByteArrayOutputStream body;
}
