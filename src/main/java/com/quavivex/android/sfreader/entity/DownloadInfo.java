/*
 * Public-field record for a downloaded book on the shelf, pairing download bookkeeping such as
 * sizes, state and save path with reading progress.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 书架上一本下载的书
 */
public class DownloadInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public long id;
	public String bookId;
	public String bookName;
	public String authorName;
	/** 下载类型，如 "VALUE_DOWNLOAD_TYPE_BOOK" */
	public String downloadType;
	/** 文件的保存路径 */
	public String savePath;
	public String price;
	public String leyuePrice;
	public boolean isVip;
	/** 封面地址 */
	public String logoUrl;
	/**
	 * currentSize measured against totalSize shows how far the download has got.
	 */
	public long totalSize;
	public long currentSize;
	public long readingHistoryId;
	/** 阅读位置，如 "OEBPS/Text/chapter6.html" */
	public String readingPosition;
	public long downloadId;
	/** 下载状态，3 为已完成 */
	public int downloadState;
	public String category;
	/** 加入书架的时间 (毫秒) */
	public long createTime;
}
