package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 章节目录项: one chapter of an e-book's charged catalogue (B/book/{bookId}/cataloguesCharged),
 * or a chapter of the carrier reading platform built by data.response.ChapterInfo.toChapterItem().
 *
 * order is the chapter's sequence number: getSequence() and the carrier's chapterseno use it
 * too, and the carrier's chaptertitle is the title. selected, needBuy and calpoint are "0"/"1"
 * texts ("1" = charged / must buy).
 */
public class BookInfo3 implements Serializable {
	private static final long serialVersionUID = 7467705906432235619L;

	@Expose
	private String id;
	@Expose
	private String bookId;
	@Expose
	private int chapterId;
	@Expose
	private String name;
	@Expose
	private String title;
	@Expose
	private int order;
	@Expose
	private String price;
	/** 是否需要购买（1:需要 0：不需要） */
	@Expose
	private String needBuy;
	/** 是否收费章节（1:收费 0：免费或已购买） */
	@Expose
	public String calpoint;
	@Expose
	private String selected;
	@Expose
	private String state;
	/** 运营商平台的章节索引 */
	@Expose
	private String chapterallindex;
	@Expose
	private int volumeallindex;

	public String getId() {
		return id;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setChaptertitle(String chaptertitle) {
		this.title = chaptertitle;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getSequence() {
		return order;
	}

	public void setChapterseno(int chapterseno) {
		this.order = chapterseno;
	}

	public String getPrice() {
		return price;
	}

	public String getNeedBuy() {
		return needBuy;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setChapterallindex(String chapterallindex) {
		this.chapterallindex = chapterallindex;
	}

	public void setVolumeallindex(int volumeallindex) {
		this.volumeallindex = volumeallindex;
	}
}
