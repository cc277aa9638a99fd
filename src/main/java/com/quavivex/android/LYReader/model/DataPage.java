/*
 * One page of PhotoUpload entries plus the overall total count, filled by Gson.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DataPage implements Serializable {
	@Expose
	public List<PhotoUpload> datas;
	@Expose
	public int total;
}
