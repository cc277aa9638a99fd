/*
 * Gson model for one book's detail response: a purchase flag, an interpret string, a
 * ShippingConfig holding two doubles, a Book2, the imgs strings and a list of recommended Book2
 * entries.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class BookDetail implements Serializable {
	/** 是否购买 */
	@Expose
	public boolean buyFlg;
	@Expose
	public String interpret;
	@Expose
	public ShippingConfig yunfeiConfig;
	@Expose
	public Book2 book;
	@Expose
	public List<String> imgs;
	@Expose
	public List<Book2> recommendBook;
	
	public static class ShippingConfig implements Serializable{
		@Expose
	    public double baoyou;
		@Expose
	    public double yunfei;
	}
}
