package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 图书是否已在服务端 (/exchangebook/info/outBookId/{isbn}?userId): the server's id of the book
 * (null or 0 when it has none yet), and whether this user already wants (wantFlg 1) or has
 * released (releaseFlg 1) it.
 */
public class BookStatusResponse implements Serializable {
	private static final long serialVersionUID = -1186146330520389932L;

	@Expose
	private Integer id;
	/** 1：想读成功 0：未操作 */
	@Expose
	private int wantFlg;
	/** 1：发布成功 0：未操作 */
	@Expose
	private int releaseFlg;

	public Integer getId() {
		return id;
	}

	public boolean getWantFlg() {
		return wantFlg == 1;
	}

	public boolean getReleaseFlg() {
		return releaseFlg == 1;
	}
}
