/*
 * Holds one book category as read from JSON: its parent link, icon, level, book count,
 * description, ordering and status. Getters and setters expose the fields, and toString prints all
 * of them.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 书分类
 */
public class BookSort implements Serializable {
	/**
	 * Kept fixed so that BookSort objects serialized earlier can still be read back; changing it
	 * makes those objects fail to deserialize.
	 */
	private static final long serialVersionUID = -636681816244184598L;
	
	@Expose
	private String id;//分类id
	@Expose
	private String name;//分类名称
	/**
	 * Holds the id of another category, as a String like id.
	 */
	@Expose
	private String parentId;//父分类ID
	@Expose
	private String icon;//分类图标
	/**
	 * Integer rather than int, so level, quantity and sequence stay null when the JSON leaves them
	 * out instead of reading as 0.
	 */
	@Expose
	private Integer level;//分类等级
	@Expose
	private Integer quantity;//分类下图书数量
	@Expose
	private String memo;//描述
	@Expose
	private String introduce;//简介
	@Expose
	private Integer sequence;//分类排序
	@Expose
	private String status;//状态
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Prints every field under a fixed literal label, so renaming the class does not change the
	 * output. Null fields print as "null"; a category with only id "3" set gives "BookSortBean
	 * [id=3, name=null, ...]".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BookSortBean [id=");
		builder.append(id);
		builder.append(", name=");
		builder.append(name);
		builder.append(", parentId=");
		builder.append(parentId);
		builder.append(", icon=");
		builder.append(icon);
		builder.append(", level=");
		builder.append(level);
		builder.append(", quantity=");
		builder.append(quantity);
		builder.append(", memo=");
		builder.append(memo);
		builder.append(", introduce=");
		builder.append(introduce);
		builder.append(", sequence=");
		builder.append(sequence);
		builder.append(", status=");
		builder.append(status);
		builder.append("]");
		return builder.toString();
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public Integer getSequence() {
		return sequence;
	}
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
