/*
 * Book entry in a topic list that adds book fields on top of TopicItem, so it also inherits
 * PopularItem's id-based equality and popularity ordering.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

public class BookItem extends TopicItem{
	
	@Expose
	public int resourceId;//图书id
	@Expose
	public int resourceType;//类型
	@Expose
	public String bookName;
	@Expose
	public String author;
	@Expose
	public String coverPath;
	@Expose
	public double price;
	@Expose
	public String introduce;
	@Expose
	public int priceCoin;
	

}
