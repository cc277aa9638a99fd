/*
 * Shows the caller's bookmark list through SelectableAdapter. The field keeps the caller's list
 * itself, so changes the caller makes show up after notifyDataSetChanged.
 */
package com.quavivex.android.sfreader.widgets.adapter;

import android.content.Context;

import com.quavivex.android.sfreader.entity.Bookmark;

import java.util.ArrayList;

/**
 * 阅读中这本书的用户书签
 */
public class BookmarkItemAdapter extends SelectableAdapter {

	private final ArrayList<Bookmark> bookmarks;

	public BookmarkItemAdapter(Context context, ArrayList<Bookmark> bookmarks) {
		super(context);
		this.bookmarks = bookmarks;
	}

	@Override
	ArrayList<Bookmark> items() {
		return bookmarks;
	}
}
