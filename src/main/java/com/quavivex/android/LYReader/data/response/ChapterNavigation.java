/*
 * Holds the navigation reply for a chapter: its title, the usual code, inner code and message, and
 * the id, sequence number and volume index of both the previous and the next chapter. Every field
 * is a string, including the sequence numbers and volume indexes, so numeric use needs parsing,
 * and any field absent from the JSON stays null.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 章节导航
 * 
 */
public class ChapterNavigation implements Serializable {
	/**
	 * Keep this value fixed so that stored instances still deserialize.
	 */
	private static final long serialVersionUID = 2534310730498291134L;

	@Expose
	private String chaptertitle;
	@Expose
	private String code;
	@Expose
	private String innercode;
	@Expose
	private String message;
	/**
	 * The next* fields form one set and the pre* fields another; each set gives a chapter id, its
	 * chapter sequence number and its volume's global index, matching the chapterid, chapterseno
	 * and volumeallindex of ChapterInfo.
	 */
	@Expose
	private String nextchapterid;
	@Expose
	private String nextchapterseno;
	@Expose
	private String nextvolumeallindex;
	@Expose
	private String prechapterid;
	@Expose
	private String prechapterseno;
	@Expose
	private String prevolumeallindex;

	public String getChaptertitle() {
		return chaptertitle;
	}

	public void setChaptertitle(String chaptertitle) {
		this.chaptertitle = chaptertitle;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInnercode() {
		return innercode;
	}

	public void setInnercode(String innercode) {
		this.innercode = innercode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNextchapterid() {
		return nextchapterid;
	}

	public void setNextchapterid(String nextchapterid) {
		this.nextchapterid = nextchapterid;
	}

	public String getNextchapterseno() {
		return nextchapterseno;
	}

	public void setNextchapterseno(String nextchapterseno) {
		this.nextchapterseno = nextchapterseno;
	}

	public String getNextvolumeallindex() {
		return nextvolumeallindex;
	}

	public void setNextvolumeallindex(String nextvolumeallindex) {
		this.nextvolumeallindex = nextvolumeallindex;
	}

	public String getPrechapterid() {
		return prechapterid;
	}

	public void setPrechapterid(String prechapterid) {
		this.prechapterid = prechapterid;
	}

	public String getPrechapterseno() {
		return prechapterseno;
	}

	public void setPrechapterseno(String prechapterseno) {
		this.prechapterseno = prechapterseno;
	}

	public String getPrevolumeallindex() {
		return prevolumeallindex;
	}

	public void setPrevolumeallindex(String prevolumeallindex) {
		this.prevolumeallindex = prevolumeallindex;
	}

}
