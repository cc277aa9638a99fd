/*
 * Describes one bookshelf group as received from the server, with its owner, name, default flag,
 * source, position, book count and timestamps. Fields are public and also have getters and
 * setters, so callers may use either path; both read and write the same field.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @Description: 书架分组实体类
 */
public class BookGroup2 implements Serializable{

	private static final long serialVersionUID = 1268936325370440809L;
	
	@Expose
	public int groupId;
	@Expose
	public int userId;
	@Expose
	public String groupName;
	/**
	 * An int rather than a boolean, so callers test it against a number.
	 */
	@Expose
	public int isDefault;
	@Expose
	public int source;
	/**
	 * An int position value, so ordering groups by it is a numeric comparison.
	 */
	@Expose
	public int sequence;
	@Expose
	public int bookTotal;
	/**
	 * Both timestamps are kept as the raw strings the server sends and are never parsed here.
	 */
	@Expose
	public String createTime;
	@Expose
	public String updateTime;
	
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public int getBookTotal() {
		return bookTotal;
	}
	public void setBookTotal(int bookTotal) {
		this.bookTotal = bookTotal;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	
}
