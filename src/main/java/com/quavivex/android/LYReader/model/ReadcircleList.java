/*
 * Paged list of PopularItem entries with a status, a total count and a page size, as parsed by
 * Gson.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ReadcircleList implements Serializable {
	@Expose
	public int status;
	@Expose
	public int total;
	@Expose
	public int size;
	
	@Expose
	public List<PopularItem> datas;

}
