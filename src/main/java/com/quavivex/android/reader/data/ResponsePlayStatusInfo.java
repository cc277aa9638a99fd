/*
 * Gson model of a status reply with a code and a desc text, where the JSON key desc maps onto
 * description; neither field has a getter.
 */
package com.quavivex.android.reader.data;

import com.google.gson.annotations.SerializedName;
import com.quavivex.android.sfreader.entity.BaseEntity;

public class ResponsePlayStatusInfo extends BaseEntity{
	
	@SerializedName("code")
	private String code;
	
	@SerializedName("desc")
	private String description;

	@Override
	public String toString() {
		return "ResponsePlayStatusInfo [code=" + code + ", desc=" + description + "]";
	}
	
	

}
