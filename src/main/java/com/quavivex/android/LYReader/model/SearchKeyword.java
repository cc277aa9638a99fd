/*
 * Carries one hot search keyword from the reply at hotWordUrl, as a serializable value with a
 * read-only keyword.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * 热门搜索词 (hotWordUrl answers a list of them).
 */
public class SearchKeyword implements Serializable {
	private static final long serialVersionUID = 8807734290101937765L;

	/**
	 * Evaluated once, when the class is first initialised, so it keeps the base URL App returns at
	 * that moment and a later change is not picked up.
	 */
	public static final String hotWordUrl = App.getInstance().getBaseUrl() + "/search/hotWords";

	@Expose
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
