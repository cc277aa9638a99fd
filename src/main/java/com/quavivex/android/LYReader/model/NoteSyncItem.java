package com.quavivex.android.LYReader.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 笔记同步项: one digest in a B/note/sync request, with its index in the request (serial, which
 * the server echoes in its ServiceAction) and the action wanted: "add" for a digest the server
 * does not have yet, "delete" for one deleted here (status 0), else "update". B/note/search
 * answers with a list of these too.
 */
public class NoteSyncItem implements Serializable {
	private static final long serialVersionUID = 1504843302017212049L;

	@Expose
	private String serial;
	@Expose
	private String userId;
	@Expose
	private String action;
	@Expose
	private BookDigest digest;

	public NoteSyncItem() {
	}

	public NoteSyncItem(BookDigest digest, int serial, String userId) {
		this.digest = digest;
		this.serial = String.valueOf(serial);
		this.userId = userId;
		if (TextUtils.isEmpty(digest.getServerId())) {
			action = "add";
		} else if (digest.getStatus() == 0) {
			action = "delete";
		} else {
			action = "update";
		}
	}

	public String getSerial() {
		return serial;
	}

	public String getUserId() {
		return userId;
	}

	public String getAction() {
		return action;
	}

	/**
	 * The digest; one from the server gets this item's user id when it has none, and counts as
	 * synced.
	 */
	public BookDigest getBookDigest() {
		if (digest != null && TextUtils.isEmpty(digest.getUserId())) {
			digest.setUserId(userId);
			digest.setStatus(1);
		}
		return digest;
	}
}
