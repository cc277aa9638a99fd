/*
 * Generic server operation result: a success flag and an id, which stay false and 0 when the JSON
 * leaves them out.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OperationResult implements Serializable{
	
	private static final long serialVersionUID = 1418311679862929875L;
	
	@Expose
	private boolean result;

	@Expose
	private int id;
	
	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

}
