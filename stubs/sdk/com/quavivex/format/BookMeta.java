/* Part of the stand-in for the reading engine (com.quavivex.format): a book file's metadata. */
package com.quavivex.format;

public class BookMeta {
	public String contentId;
	public String name;
	public String author;
	/** 书籍、漫画 or 杂志 */
	public String category;
	/** 流式 (flowing) or 版式 (fixed layout); empty when the file doesn't say */
	public String layoutType;
	public String metaInfo;
	public boolean needBuy;
	public String price;
	public String chapterPrice;
	public String feeType;
	public String feeDescription;
}
