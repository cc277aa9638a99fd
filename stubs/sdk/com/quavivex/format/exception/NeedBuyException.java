/* Part of the stand-in for the reading engine (com.quavivex.format): thrown when the chapter must be bought first
 * (unchecked, so that a plugin's getChapterContent may throw it where the readers catch it). */
package com.quavivex.format.exception;

public class NeedBuyException extends RuntimeException {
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
