/*
 * Wraps a single integer id read from a server reply, with a getter and a setter.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class IdHolder implements Serializable {
	private static final long serialVersionUID = 1672499657606198588L;
	
	@Expose
	public int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
}
