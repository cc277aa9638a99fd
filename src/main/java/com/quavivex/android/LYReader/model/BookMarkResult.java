/*
 * Carries the result of a bookmark request: a numeric code with its description, the group and
 * bookmark identifiers, and a message. Fields are public and also have matching getters and
 * setters.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @ClassName: BookMarkResult
 */
public class BookMarkResult implements Serializable {
	private static final long serialVersionUID = 6774875299091443413L;
	@Expose
	public int code;
	@Expose
	public String desc;
	@Expose
	public int groupId;
	/**
	 * Kept as a String while groupId is an int, so the two identifiers cannot be compared or
	 * swapped directly.
	 */
	@Expose
	public String bookMarkId;
	@Expose
	public String msg;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getBookMarkId() {
		return bookMarkId;
	}
	public void setBookMarkId(String bookMarkId) {
		this.bookMarkId = bookMarkId;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
