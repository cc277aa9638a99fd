package com.quavivex.android.sfreader.net.news;

/**
 * 接口异常的类型
 */
public enum ApiExceptionType {
	/** 连接失败，没有响应 */
	CONNET_FAIL_EXCEPTION,
	/** 服务端返回错误 */
	SERVER_ERROR_EXCEPTION
}
