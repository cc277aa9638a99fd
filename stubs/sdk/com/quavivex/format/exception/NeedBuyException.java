/* Part of the stand-in for the reading engine (com.quavivex.format): thrown when the chapter must be bought first. */
package com.quavivex.format.exception;

public class NeedBuyException extends Exception {
	private static final long serialVersionUID = 1L;

	public NeedBuyException() {
	}

	public NeedBuyException(String message) {
		super(message);
	}

	public NeedBuyException(String message, Throwable cause) {
		super(message, cause);
	}
}
