/*
 * Plain public-field record with no logic; ContentSeriesInfo holds a list of these for the
 * neighbouring issues.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 一本书 (或一期) 的信息：价格、下载地址，以及在系列中与当前书的关系 (1 上一期，2 下一期)
 */
public class ContentInfo2 extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public String contentId;
	public String contentName;
	public String author;
	public String contentType;
	public String price;
	public String chapterPrice;
	public String feeDescription;
	public String downloadUrl;
	public int relation;
}
