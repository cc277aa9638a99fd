package com.quavivex.android.sfreader.net.parser.leyue;

import com.google.gson.annotations.SerializedName;
import com.quavivex.android.reader.data.ContentInfoLeyue;
import com.quavivex.android.sfreader.net.news.ApiException;

import java.util.ArrayList;

/**
 * 已订购书籍列表接口的解析
 */
public class OrderedBooksParser extends ResponseParser {

	/** 已订购书籍列表 */
	public static class OrderedBooks {
		@SerializedName("books")
		public ArrayList<ContentInfoLeyue> books;
	}

	public OrderedBooks parse(String json) throws ApiException {
		return parseObject(json, OrderedBooks.class);
	}
}
