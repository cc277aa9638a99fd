/*
 * Gives the provider authority, the content URI and the column names of the downloads table that
 * DownloadProvider creates. These constants are the only link between the schema and the code that
 * queries it.
 */
package com.quavivex.android.download;

import android.net.Uri;

/**
 * 下载表 (书架上的书)：内容地址与列名
 */
public final class DownloadTable {

	/**
	 * Must equal the authority the provider is declared with. The URI's "downloads" segment must
	 * match the paths DownloadProvider registers, or every call throws.
	 */
	public static final String AUTHORITY = "com.quavivex.android.LYReader.provider.DownloadProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");

	/**
	 * Some stored column names differ from their constant names; for example, BOOK_ID is stored as
	 * "data0". SQL should therefore be built from these constants, not typed by hand.
	 */
	public static final String TABLE = "downloads";
	/** 行 id */
	public static final String ID = "id";
	/** 书籍 id */
	public static final String BOOK_ID = "data0";
	/** 下载状态，3 为已完成 */
	public static final String STATE = "state";
	/** 加入书架的时间 */
	public static final String TIMESTAMP = "times_tamp";
	public static final String BOOK_NAME = "book_name";
	public static final String AUTHOR_NAME = "author_name";
	public static final String DOWNLOAD_TYPE = "download_type";
	public static final String SAVE_PATH = "save_path";
	public static final String PRICE = "price";
	public static final String LEYUE_PRICE = "leyue_price";
	public static final String IS_VIP = "is_vip";
	public static final String LOGO_URL = "logo_url";
	public static final String TOTAL_SIZE = "total_size";
	public static final String CURRENT_SIZE = "current_size";
	public static final String READING_HISTORY_ID = "reading_history_id";
	public static final String READING_POSITION = "reading_position";
	public static final String DOWNLOAD_ID = "download_id";
	public static final String CATEGORY = "category";

	private DownloadTable() {
	}
}
