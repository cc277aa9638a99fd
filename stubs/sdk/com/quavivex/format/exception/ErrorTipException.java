/* Part of the stand-in for the reading engine (com.quavivex.format): thrown when an error to show the reader as it is. */
package com.quavivex.format.exception;

public class ErrorTipException extends Exception {
	private static final long serialVersionUID = 1L;

	public ErrorTipException() {
	}

	public ErrorTipException(String message) {
		super(message);
	}

	public ErrorTipException(String message, Throwable cause) {
		super(message, cause);
	}
}
