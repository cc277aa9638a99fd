/*
 * Generic page of results, with status defaulting to -1; Gson needs the full parameterized type,
 * such as a TypeToken, to build the T elements.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 分页内容列表
 */
public class PagedList<T extends Serializable> implements Serializable {
	@Expose
	public int status = -1;
	@Expose
	public int size;
	@Expose
	public int total;
	@Expose
	public List<T> datas;
}
