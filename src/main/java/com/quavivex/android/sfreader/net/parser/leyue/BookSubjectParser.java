package com.quavivex.android.sfreader.net.parser.leyue;

import com.quavivex.android.reader.data.BookSubjectClassification;
import com.quavivex.android.sfreader.net.news.ApiException;

import java.util.List;

/**
 * 书城专题列表接口的解析；出错时返回 null
 */
public class BookSubjectParser extends ResponseParser {

	public List<BookSubjectClassification> parseList(String json) {
		try {
			return parseArray(json, BookSubjectClassification.class);
		} catch (ApiException e) {
			return null;
		}
	}
}
