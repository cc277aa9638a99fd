/*
 * A plain mutable holder for one request, filled field by field and read by
 * LeyueApiHttpConnect.execute.
 */
package com.quavivex.android.sfreader.net;

/**
 * 一次接口请求：方法、路径、参数（"&a=1&b=2" 的形式）、认证头与说明
 */
public class ApiRequest {

	public String method;
	public String path;
	public String params;
	public String authorization;
	public String description;
}
