/*
 * Wraps a single id returned by the server.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class IdResult implements Serializable
{
    /**id**/
	private static final long serialVersionUID = 7026792188373909006L;

    /**
     * A boxed Integer, so getId returns null when the JSON has no id, and unboxing that null into
     * an int throws.
     */
    @Expose
    private Integer id;
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}


}
