/*
 * Checked exception for a failed network connection, keeping its message and cause.
 */
package com.quavivex.android.sfreader.net.exception;

/**
 * 网络连接失败
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
