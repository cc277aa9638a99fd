/*
 * Pairs a user's profile with the books at that user's location and its coordinates, as parsed by
 * Gson; only the book list has a setter.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明  用户所在位置的书籍实体类
 */
public class BookUserLocation implements Serializable{

	private static final long serialVersionUID = 702237314962617619L;
	
	@Expose
	private String userId; // 用户id
	
	/**
	 * Boxed, so it may be null when the JSON omits it.
	 */
	@Expose
	private java.lang.Integer userSex; // 用户性别
	
	@Expose
	private String userName; // 用户名
	
	@Expose
	private String userPhotoUrl;// 用户头像url
	
	@Expose
	private List<Book2> books;//所在位置的书籍
	
	/**
	 * Primitive, so a missing coordinate reads as 0.0 rather than null.
	 */
	@Expose
	private double latitude; // 纬度
	
	@Expose
	private double longitude; // 经度
	

	public String getUserId() {
		return userId;
	}

	public java.lang.Integer getUserSex() {
		return userSex;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public List<Book2> getBooks() {
		return books;
	}

	public void setBooks(List<Book2> books) {
		this.books = books;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
