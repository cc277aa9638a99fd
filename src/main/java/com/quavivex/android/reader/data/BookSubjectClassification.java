/*
 * Gson model of one book subject category. Only memo and type have getters; the other fields are
 * read only by toString, which leaves memo out.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

/**
 * 功能描述： 书本分类基本信息
 */
public class BookSubjectClassification{
	
	/** 图书分类ID */
	@SerializedName("subjectId")
	private int subjectId;

	/** 分类名称 */
	@SerializedName("subjectName")
	private String subjectName;

	/** 描述 **/
	@SerializedName("subjectIntro")
	private String subjectIntro;

	/**
	 * Read through getType, but toString prints it under the label subjectType.
	 */
	@SerializedName("type")
	private String type;

	/** 一级分类类图的地址 */
	@SerializedName("subjectPic")
	private String subjectPic;

	/** 分类中的书本数量 */
	@SerializedName("bookNum")
	private int bookNum;

	/** 排序 */
	@SerializedName("sequence")
	private int sequence;
	
	@SerializedName("memo")
	private String memo;
	
	/**
	 * @return memo
	 */
	public final String getMemo() {
		return memo;
	}

	/**
	 * @return the subjectType
	 */
	public final String getType() {
		return type;
	}

	@Override
	public String toString() {
		// bookNum is printed as subjectBookNum, and memo is not printed.
		return "BookSubjectClassification [subjectId=" + subjectId + ", subjectName=" + subjectName + ", subjectIntro=" + subjectIntro + ", subjectType="
				+ type + ", subjectPic=" + subjectPic + ", subjectBookNum=" + bookNum + ", sequence=" + sequence + "]";
	}

}
