/*
 * Lists the current book's digests through SelectableAdapter. removeSelected deletes the checked
 * digests through TextSelectHandler, removes them from the list and leaves edit mode, which clears
 * the selection and refreshes the view.
 */
package com.quavivex.android.sfreader.widgets.adapter;

import android.content.Context;

import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;

import java.util.ArrayList;

/**
 * 阅读中这本书的书摘 (选中文字保存的摘录)
 */
public class BookDigestsItemAdapter extends SelectableAdapter {

	private final TextSelectHandler textSelectHandler;
	private ArrayList<Bookmark> digests = new ArrayList<Bookmark>();

	public BookDigestsItemAdapter(Context context, TextSelectHandler textSelectHandler) {
		super(context);
		this.textSelectHandler = textSelectHandler;
	}

	public void setBookDigests(ArrayList<Bookmark> digests) {
		this.digests = digests;
		notifyDataSetChanged();
	}

	/** 删除勾选的书摘 */
	public void removeSelected() {
		// getSelected returns a copy, so clearing the selection afterwards does not empty the list
		// passed to the handler.
		ArrayList<Bookmark> selected = getSelected();
		textSelectHandler.removeBookDigests(selected);
		digests.removeAll(selected);
		setEditMode(false);
	}

	@Override
	ArrayList<Bookmark> items() {
		return digests;
	}
}
