/*
 * Parsed book list response: a total count plus two Book2 lists, wantBooks and releaseBooks.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍列表
 *
 */
public class BookListResult implements Serializable{

    @Expose
    public int total;
	@Expose
	public List<Book2> wantBooks;
	@Expose
	public List<Book2> releaseBooks;
}
