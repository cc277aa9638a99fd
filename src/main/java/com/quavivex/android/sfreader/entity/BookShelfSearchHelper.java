/*
 * Holds a one-line dropdown ArrayAdapter filled with the search suggestions from the BookShelfData
 * singleton, built when the helper is constructed.
 */
package com.quavivex.android.sfreader.entity;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quavivex.android.sfreader.data.BookShelfData;

/**
 * 书架搜索辅助类
 */
public class BookShelfSearchHelper {
	private Context context;
	private ArrayAdapter<String> adapter;
	
	public BookShelfSearchHelper(Context context) {
		this.context = context;
		adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_dropdown_item_1line, BookShelfData.getInstance().getSearchSuggestions());
	}
}
