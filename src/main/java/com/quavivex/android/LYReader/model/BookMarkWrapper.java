package com.quavivex.android.LYReader.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户书签 (userBookTag) as sent to and returned by the server. In a sync request each
 * bookmark goes with its index in the request list and the action wanted (status "add",
 * "update" or "delete"); each reply item echoes the index, has status "true" when the server
 * did it, and the server's bookmark id. getTagId() is that same id, as /userBookTag returns it.
 */
public class BookMarkWrapper implements Serializable {
	private static final long serialVersionUID = -7968916286436131544L;

	public static final String STATUS_ADD = "add";
	public static final String STATUS_UPDATE = "update";
	public static final String STATUS_DELETE = "delete";

	@Expose
	private int index;
	@Expose
	private String userId;
	@Expose
	private String status;
	@Expose
	private String bookmarkId;
	@Expose
	private ShelfBook bookMark;

	public BookMarkWrapper() {
	}

	public BookMarkWrapper(ShelfBook bookMark, int index, String userId) {
		this.bookMark = bookMark;
		this.index = index;
		this.userId = userId;
		this.bookmarkId = bookMark.getBookmarkID();
		if (bookMark.getSoftDelete() == 1) {
			status = STATUS_DELETE;
		} else if (TextUtils.isEmpty(bookMark.getBookmarkID())) {
			status = STATUS_ADD;
		} else {
			status = STATUS_UPDATE;
		}
	}

	public int getIndex() {
		return index;
	}

	public String getStatus() {
		return status;
	}

	public String getBookmarkId() {
		return bookmarkId;
	}

	public String getTagId() {
		return bookmarkId;
	}

	public ShelfBook getBookMark() {
		return bookMark;
	}
}
