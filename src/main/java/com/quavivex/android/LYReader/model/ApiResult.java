/*
 * Holds a result code and a description; code starts at -1, which Gson keeps when the JSON has no
 * code.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ApiResult implements Serializable {

	@Expose
	public int code = -1;

    @Expose
    public String desc;
    
}
