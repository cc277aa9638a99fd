/*
 * Describes one volume of a book, with its indexes, its name and the list of chapters it contains.
 * Because it implements Serializable, the ChapterInfo elements of that list must stay serializable
 * too. Instances come from VolumeListResponse.message and BookInfo.chapterLst.
 */
package com.quavivex.android.LYReader.data.response;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class VolumeInfo implements Serializable {

	private static final long serialVersionUID = -7923792645982257213L;

	/**
	 * The field and its JSON key are spelled charpterinfo, and renaming the field would stop Gson
	 * from filling it. The list stays null when the key is absent, and the getter returns this
	 * same list, not a copy.
	 */
	@Expose
	private ArrayList<ChapterInfo> charpterinfo;
	@Expose
	private Integer productindex;
	@Expose
	private Integer servicekey;
	@Expose
	private Integer volumeallindex;
	@Expose
	private Integer volumeindex;
	@Expose
	private String volumename;
	@Expose
	private Integer volumeseno;

	public ArrayList<ChapterInfo> getCharpterinfo() {
		return charpterinfo;
	}

	public void setCharpterinfo(ArrayList<ChapterInfo> charpterinfo) {
		this.charpterinfo = charpterinfo;
	}

	public Integer getProductindex() {
		return productindex;
	}

	public void setProductindex(Integer productindex) {
		this.productindex = productindex;
	}

	public Integer getServicekey() {
		return servicekey;
	}

	public void setServicekey(Integer servicekey) {
		this.servicekey = servicekey;
	}

	public Integer getVolumeallindex() {
		return volumeallindex;
	}

	public void setVolumeallindex(Integer volumeallindex) {
		this.volumeallindex = volumeallindex;
	}

	public Integer getVolumeindex() {
		return volumeindex;
	}

	public void setVolumeindex(Integer volumeindex) {
		this.volumeindex = volumeindex;
	}

	public String getVolumename() {
		return volumename;
	}

	public void setVolumename(String volumename) {
		this.volumename = volumename;
	}

	public Integer getVolumeseno() {
		return volumeseno;
	}

	public void setVolumeseno(Integer volumeseno) {
		this.volumeseno = volumeseno;
	}

}
