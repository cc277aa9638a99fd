/* Part of the stand-in for the reading engine (com.quavivex.format): thrown when the file can't be read in this format. */
package com.quavivex.format.exception;

public class FormatException extends Exception {
	private static final long serialVersionUID = 1L;

	public FormatException() {
	}

	public FormatException(String message) {
		super(message);
	}

	public FormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
