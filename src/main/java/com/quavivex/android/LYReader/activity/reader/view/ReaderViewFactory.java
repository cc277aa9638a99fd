package com.quavivex.android.LYReader.activity.reader.view;

import android.content.Context;

import com.quavivex.android.LYReader.activity.reader.Book;

/**
 * 按书籍类型创建阅读控件
 */
public class ReaderViewFactory {

	private ReaderViewFactory() {
	}

	/**
	 * 在线文本书籍用 NetReadTxtView；other books (a downloaded epub) have no reader view here, so
	 * null is returned and the reader reports that the book cannot be opened.
	 */
	public static IReaderView newReaderView(Context context, Book book, IReaderView.IReadCallback readCallback) {
		if (book != null && book.isOnline()) {
			return new NetReadTxtView(context, book, readCallback);
		}
		return null;
	}
}
