/*
 * Key/value pair whose equality covers both parts, so it can serve as a map key or a set element.
 */
package com.quavivex.android.LYReader.model;

import java.io.Serializable;

public class IntObjectPair implements Serializable{
	public int key;
	public Object value;

	public IntObjectPair(int key, Object value) {
		super();
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = Boolean.FALSE;
		if (o instanceof IntObjectPair) {
			IntObjectPair objectPair = (IntObjectPair) o;
			// A null value is equal only to another null value.
			if (objectPair.key == key && (objectPair.value == null ? value == null : objectPair.value.equals(value))) {
				result = Boolean.TRUE;
			} else {
				result = Boolean.FALSE;
			}
		} else {
			result = Boolean.FALSE;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Agrees with equals. For example, key 2 with a null value hashes to 31 * 2 + 0 = 62.
		return 31 * key + (value == null ? 0 : value.hashCode());
	}
}
