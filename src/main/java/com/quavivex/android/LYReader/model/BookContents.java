/*
 * Wraps one string of book text as a Serializable Gson model, read and written through a plain
 * getter and setter.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BookContents implements Serializable {
	private static final long serialVersionUID = 5824852628603165396L;
	@Expose
	public String bookContents;

	public String getBookContents() {
		return bookContents;
	}

	public void setBookContents(String bookContents) {
		this.bookContents = bookContents;
	}

}
