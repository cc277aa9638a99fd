/*
 * Carries one book between screens as a Serializable. The id, name and file path are fixed at
 * construction. The free flag, the prices and the path of the first paid chapter are set
 * afterwards and stay false or null until then.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import java.io.Serializable;

/**
 * 要阅读的加密书：书籍id、书名、文件路径，价格与收费起始章 (如 "OEBPS/Text/chapter6.html")
 */
public class Book implements Serializable {

	/**
	 * Held at 1 so that already serialized instances still deserialize; changing it breaks reading
	 * them back.
	 */
	private static final long serialVersionUID = 1L;

	private String bookId;
	private String bookName;
	private String filePath;
	private boolean free;
	private String price;
	private String discountPrice;
	private String feeChapterPath;

	public Book(String bookId, String bookName, String filePath) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.filePath = filePath;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/** 折扣价；没有折扣时为 null */
	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	/** 第一个收费章节的路径；全书免费时为 null */
	public String getFeeChapterPath() {
		return feeChapterPath;
	}

	public void setFeeChapterPath(String feeChapterPath) {
		this.feeChapterPath = feeChapterPath;
	}
}
