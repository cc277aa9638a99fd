/*
 * Records one book card exchange between a sharing user and a requesting user. Each user is a
 * BookUserLocation with its books, and the record adds state, timestamps and two share markers.
 * The numeric fields are boxed Integers, so any value missing from the JSON stays null. The id and
 * the timestamps have no setters and are filled only by Gson.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 类说明 交换记录
 */
public class BookExchangeRecord implements Serializable {

	private static final long serialVersionUID = -4918150366704569427L;

	@Expose
	private Integer id; // 书籍卡片交换记录id

	@Expose
	private BookUserLocation fromUserBooks; // 分享用户信息

	@Expose
	private BookUserLocation toUserBooks; // 请求用户信息

	/**
	 * Unboxing a null state, as when comparing getState() with an int, throws
	 * NullPointerException.
	 */
	@Expose
	private Integer state;

	@Expose
	private String createTime;

	@Expose
	private String updateTime;

	@Expose
	private Integer isFromShare;

	@Expose
	private Integer isToShare;

	public Integer getIsFromShare() {
		return isFromShare;
	}

	public void setIsFromShare(Integer isFromShare) {
		this.isFromShare = isFromShare;
	}

	public Integer getIsToShare() {
		return isToShare;
	}

	public void setIsToShare(Integer isToShare) {
		this.isToShare = isToShare;
	}

	public Integer getId() {
		return id;
	}

	public BookUserLocation getFromUserBooks() {
		return fromUserBooks;
	}

	public void setFromUserBooks(BookUserLocation fromUserBooks) {
		this.fromUserBooks = fromUserBooks;
	}

	public BookUserLocation getToUserBooks() {
		return toUserBooks;
	}

	public void setToUserBooks(BookUserLocation toUserBooks) {
		this.toUserBooks = toUserBooks;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

}
