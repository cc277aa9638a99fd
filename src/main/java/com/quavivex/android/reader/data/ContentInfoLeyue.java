/*
 * Gson model of one book record on the book service, extending BaseEntity, with JSON keys that
 * match the field names. It carries book details, fee data, the full file and a trial file (name,
 * path, size), and an order flag. Every field except wordNum and updateStatus has a getter and a
 * setter; those two appear only in toString.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;
import com.quavivex.android.sfreader.entity.BaseEntity;

public class ContentInfoLeyue extends BaseEntity{

	@SerializedName("bookId")
	private String bookId;
	@SerializedName("bookName")
	private String bookName;
	@SerializedName("author")
	private String author;
	@SerializedName("bookType")
	private String bookType;
	@SerializedName("introduce")
	private String introduce;
	/**
	 * Kept as raw text rather than a boolean, so whatever the server sends is stored unparsed.
	 */
	@SerializedName("isFee")
	private String isFee;
	@SerializedName("coverPath")
	private String coverPath;
	/**
	 * Both the price and the promotion price stay strings, so any formatting or comparison is left
	 * to the caller.
	 */
	@SerializedName("price")
	private String price;
	@SerializedName("promotionPrice")
	private String promotionPrice;
	@SerializedName("feeType")
	private String feeType;
	@SerializedName("feeStart")
	private String feeStart;
	/**
	 * Size of the full file as a long; Gson leaves it at 0 when the JSON omits the key.
	 */
	@SerializedName("fileSize")
	private long fileSize;
	@SerializedName("fileName")
	private String fileName;
	@SerializedName("filePath")
	private String filePath;
	/**
	 * Trial-file counterpart of fileSize, paired with tryFileName and tryFilePath, and also 0 when
	 * absent.
	 */
	@SerializedName("tryFileSize")
	private long tryFileSize;
	@SerializedName("tryFileName")
	private String tryFileName;
	@SerializedName("tryFilePath")
	private String tryFilePath;
	/**
	 * No accessor reads this field; only toString prints it.
	 */
	@SerializedName("wordNum")
	private String wordNum;
	/**
	 * The JSON key comes from the annotation, while the accessors are named isOrder and setOrder.
	 */
	@SerializedName("isOrder")
	private boolean isOrder;
	/**
	 * Like wordNum, this field is reachable only through toString.
	 */
	@SerializedName("updateStatus")
	private String updateStatus;

	public final String getBookId() {
		return bookId;
	}

	/**
	 * The setters let callers fill in or override a record after parsing; none of them checks its
	 * input, so a null is stored as given.
	 */
	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public final String getBookName() {
		return bookName;
	}

	public final void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getBookType() {
		return bookType;
	}

	public final void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public final String getIntroduce() {
		return introduce;
	}

	public final void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public final String getIsFee() {
		return isFee;
	}

	public final void setIsFee(String isFee) {
		this.isFee = isFee;
	}

	public final String getCoverPath() {
		return coverPath;
	}

	public final void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final String getPromotionPrice() {
		return promotionPrice;
	}

	public final void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public final String getFeeType() {
		return feeType;
	}

	public final void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public final String getFeeStart() {
		return feeStart;
	}

	public final void setFeeStart(String feeStart) {
		this.feeStart = feeStart;
	}

	/**
	 * The file size getters return primitives, so callers cannot tell a missing size from a real
	 * 0.
	 */
	public final long getFileSize() {
		return fileSize;
	}

	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final long getTryFileSize() {
		return tryFileSize;
	}

	public final void setTryFileSize(long tryFileSize) {
		this.tryFileSize = tryFileSize;
	}

	public final String getTryFileName() {
		return tryFileName;
	}

	public final void setTryFileName(String tryFileName) {
		this.tryFileName = tryFileName;
	}

	public final String getTryFilePath() {
		return tryFilePath;
	}

	public final void setTryFilePath(String tryFilePath) {
		this.tryFilePath = tryFilePath;
	}

	public final boolean isOrder() {
		return isOrder;
	}

	/**
	 * Changes only this object's flag; the new value reaches the server only if the object is
	 * serialized again.
	 */
	public final void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	@Override
	public String toString() {
		// Prints every field, including wordNum and updateStatus, which have no getters.
		return "ContentInfoLeyue [bookId=" + bookId + ", bookName=" + bookName
				+ ", author=" + author + ", bookType=" + bookType
				+ ", introduce=" + introduce + ", isFee=" + isFee
				+ ", coverPath=" + coverPath + ", price=" + price
				+ ", promotionPrice=" + promotionPrice + ", feeType=" + feeType
				+ ", feeStart=" + feeStart + ", fileSize=" + fileSize
				+ ", fileName=" + fileName + ", filePath=" + filePath
				+ ", tryFileSize=" + tryFileSize + ", tryFileName="
				+ tryFileName + ", tryFilePath=" + tryFilePath + ", wordNum="
				+ wordNum + ", isOrder=" + isOrder + ", updateStatus="
				+ updateStatus + "]";
	}

	

}
