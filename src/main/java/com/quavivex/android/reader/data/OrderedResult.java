/*
 * Holds one integer result code whose initial value is -1, read through getResultCode.
 */
package com.quavivex.android.reader.data;

public class OrderedResult {

	private int resultCode = -1;

	public final int getResultCode() {
		return resultCode;
	}
}
