package com.quavivex.android.sfreader.net.news;

import com.quavivex.android.LYReader.model.ErrorResponse;

/**
 * 接口调用失败；服务端返回错误时带有错误内容
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ApiExceptionType type;
	private final ErrorResponse error;

	public ApiException(ApiExceptionType type, ErrorResponse error) {
		super(error != null ? error.getErrorCode() + " " + error.getError() : type.name());
		this.type = type;
		this.error = error;
	}

	/** 服务端返回的错误；连接失败时只有错误码 */
	public ErrorResponse getError() {
		if (error != null) {
			return error;
		}
		ErrorResponse connectError = new ErrorResponse();
		connectError.setErrorCode(type.name());
		return connectError;
	}
}
