package com.quavivex.android.reader.data;

import com.a.b.a.b;

/**
 * Both values are strings. Callers parse them and handle null.
 */
public class PointRule {
	@b(a = "readpoint")
	private String readpoint;
	
	@b(a = "convert_point")
	private String convertPoint;

	public final String getReadpoint() {
		return readpoint;
	}

	public final String getConvertPoint() {
		return convertPoint;
	}	
	
}
