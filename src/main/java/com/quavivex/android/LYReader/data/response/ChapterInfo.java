/*
 * Describes one chapter of a volume as read from JSON and converts it into a BookInfo3 item
 * through toChapterItem. It sits inside VolumeInfo.charpterinfo and must stay Serializable for
 * that list to serialize.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.model.BookInfo3;

import java.io.Serializable;

/**
 * 章节Bean
 */
public class ChapterInfo implements Serializable{
	
	
	private static final long serialVersionUID = 7943622186899747033L;
	@Expose
	private String chapterOrderStatus;
	/**
	 * A String here, while BookInfo keeps chapterallindex as an Integer.
	 */
	@Expose
	private String chapterallindex;
	@Expose
	private String chapterid;
	@Expose
	private Integer chapterseno;
	@Expose
	private String chaptertitle;
	@Expose
	private Integer epubSpineSeqno;
	@Expose
	private Integer thisChapterIsOrdered;
	@Expose
	private Integer volumeallindex;
	@Expose
	private Integer volumeseno;

	public String getChapterOrderStatus() {
		return chapterOrderStatus;
	}

	public void setChapterOrderStatus(String chapterOrderStatus) {
		this.chapterOrderStatus = chapterOrderStatus;
	}

	public String getChapterallindex() {
		return chapterallindex;
	}

	public void setChapterallindex(String chapterallindex) {
		this.chapterallindex = chapterallindex;
	}

	public String getChapterid() {
		return chapterid;
	}

	public void setChapterid(String chapterid) {
		this.chapterid = chapterid;
	}

	public Integer getChapterseno() {
		return chapterseno;
	}

	public void setChapterseno(Integer chapterseno) {
		this.chapterseno = chapterseno;
	}

	public String getChaptertitle() {
		return chaptertitle;
	}

	public void setChaptertitle(String chaptertitle) {
		this.chaptertitle = chaptertitle;
	}

	public Integer getEpubSpineSeqno() {
		return epubSpineSeqno;
	}

	public void setEpubSpineSeqno(Integer epubSpineSeqno) {
		this.epubSpineSeqno = epubSpineSeqno;
	}

	public Integer getThisChapterIsOrdered() {
		return thisChapterIsOrdered;
	}

	public void setThisChapterIsOrdered(Integer thisChapterIsOrdered) {
		this.thisChapterIsOrdered = thisChapterIsOrdered;
	}

	public Integer getVolumeallindex() {
		return volumeallindex;
	}

	public void setVolumeallindex(Integer volumeallindex) {
		this.volumeallindex = volumeallindex;
	}

	public Integer getVolumeseno() {
		return volumeseno;
	}

	public void setVolumeseno(Integer volumeseno) {
		this.volumeseno = volumeseno;
	}

	/**
	 * Builds a BookInfo3 from the chapter's global index, title, sequence number and volume index,
	 * and sets its state to "0". chapterOrderStatus, chapterid, epubSpineSeqno,
	 * thisChapterIsOrdered and volumeseno are not passed on.
	 */
	public BookInfo3 toChapterItem() {
		BookInfo3 chaptItem = new BookInfo3();
		chaptItem.setChapterallindex(chapterallindex);
		chaptItem.setChaptertitle(chaptertitle);
		// intValue throws NullPointerException when chapterseno is null, as it is when the JSON
		// lacks the key; the same holds for volumeallindex on the next line.
		chaptItem.setChapterseno(chapterseno.intValue());
		chaptItem.setVolumeallindex(volumeallindex.intValue());
		chaptItem.setState("0");
		return chaptItem;
	}
}
