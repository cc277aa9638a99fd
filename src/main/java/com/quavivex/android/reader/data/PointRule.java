/*
 * Gson model that pairs a readpoint amount with its convert_point value, both kept as unparsed
 * strings.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;

public class PointRule {
	@SerializedName("readpoint")
	private String readpoint;
	
	@SerializedName("convert_point")
	private String convertPoint;

	public final String getReadpoint() {
		return readpoint;
	}

	public final String getConvertPoint() {
		return convertPoint;
	}	
	
}
