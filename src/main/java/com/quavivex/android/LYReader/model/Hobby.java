/*
 * Represents a user hobby by numeric id and name, with equality and hashing based on the id alone.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户爱好
 */
public class Hobby implements Serializable {
	@Expose
	public int hobbyObjectId;
	@Expose
	public String hobbyName;
	
	public Hobby() {
	}
	
	public Hobby(int hobbyObjectId, String hobbyName) {
		this.hobbyObjectId = hobbyObjectId;
		this.hobbyName = hobbyName;
	}

	/**
	 * The name is ignored: new Hobby(3, "a") equals new Hobby(3, "b"), so list and set lookups
	 * treat them as one.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Hobby) {
			return hobbyObjectId == ((Hobby) o).hobbyObjectId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return hobbyObjectId;
	}
}
