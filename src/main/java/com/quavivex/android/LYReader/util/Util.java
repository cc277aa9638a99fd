package com.quavivex.android.LYReader.util;

/**
 * Has no members; the private constructor is all it contains.
 */
public class Util {
	/**
	 * This utility class is not intended for instantiation.
	 */
	private Util() {
	}
}
