package com.quavivex.android.sfreader.net.exception;

/**
 * 服务端返回错误；错误码如 "2016" (需要先购买)
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public ServerException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
