/*
 * Checked exception with only a message constructor, so callers must catch or declare it.
 */
package com.quavivex.android.sfreader.exception;

/**
 * 章节没有内容
 */
public class NoContentException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoContentException(String message) {
		super(message);
	}
}
