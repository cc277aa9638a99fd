/* Part of the stand-in for the reading engine (com.quavivex.format): thrown when the book's data is missing or damaged. */
package com.quavivex.format.exception;

public class DataException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataException() {
	}

	public DataException(String message) {
		super(message);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}
}
