/*
 * Wraps a string with a checked flag; equality, hashing and toString use the string alone, so "a"
 * checked equals "a" unchecked.
 */
package com.quavivex.android.LYReader.model;

import java.io.Serializable;

public class StringItem implements Serializable
{
	
	/**项*/
	public String value;
	/**是否被选中*/
	public boolean checked;
	
	public StringItem(String value) {
		this.value = value;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof StringItem) {
			return ((StringItem) o).value.equals(value);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
	
	@Override
	public String toString() {
		return value;
	}
}
