/*
 * A book tag with an id and a name, both strings, read from JSON and exposed through plain getters
 * and setters.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 
 *书籍标签
 */
public class BookTag implements Serializable {
	
	private static final long serialVersionUID = -6363904663016430623L;
	/**
	 * tagId is a String, so ids must be compared with equals rather than ==.
	 */
	@Expose
	/**
	 * 标签id
	 */
	private String tagId; 
	@Expose
	/**
	 * 标签名
	 */
	private String tagName; 
	
	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

}
