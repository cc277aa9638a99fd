package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 电子书解密密钥 (B/encrypt/book/{bookId}/SecretKey): the key the reader decrypts the book's
 * text with, for the book and user who asked (set by the reader after parsing).
 */
public class SecretKeyResult implements Serializable {
	private static final long serialVersionUID = -4043962934546716925L;

	@Expose
	private String secretKey;
	@Expose
	private String bookId;
	@Expose
	private String userId;

	public String getSecretKey() {
		return secretKey;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
