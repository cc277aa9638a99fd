package com.quavivex.android.sfreader.entity;

/**
 * 要打开阅读的书：来源、文件、类型，以及从文件元数据或网络补全的价格等信息
 */
public class Book extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/** 来源：1 下载的书籍文件，2 本地文件 (txt、ceb)，3 在线 */
	public int sourceType;
	public String contentId;
	public String bookName;
	public String author;
	/** 书籍类型："1"、"4" 书籍，"2" 漫画，"3" 版式杂志，"6" 流式杂志 */
	public String contentType;
	public String filePath;
	public long fileSize;
	/** 章节文件的类型，3 为需购买的章节 */
	public int fileType;
	public String coverPath;
	public String downloadUrl;
	/** 文件元数据中的附加信息 */
	public String metaInfo;
	public boolean needBuy;
	public String price;
	public String chapterPrice;
	public String feeType;
	public String feeDescription;
}
