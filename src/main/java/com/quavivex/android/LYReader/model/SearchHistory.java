/*
 * Holds one keyword the user searched before, as a serializable value; the keyword is fixed at
 * construction and can only be read back.
 */
package com.quavivex.android.LYReader.model;

import java.io.Serializable;

/**
 * 搜索历史: a keyword searched before.
 */
public class SearchHistory implements Serializable {
	private static final long serialVersionUID = -2553004519356300811L;

	private String keyword;

	public SearchHistory(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}
}
