package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;
import java.util.List;

/**
 * 专题详情: a subject (title and picture) with one page of its e-books, from
 * baseUrl + subjectId + "/books?start=&count=".
 */
public class SubjectInfo implements Serializable {
	private static final long serialVersionUID = 2923850134474394017L;

	public static final String baseUrl = App.getInstance().getBaseUrl() + "/bookSubject/";

	@Expose
	private String title;
	@Expose
	private String imageUrl;
	/** Null when the reply has no books key. */
	@Expose
	private List<BookInfo> books;

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<BookInfo> getBooks() {
		return books;
	}
}
