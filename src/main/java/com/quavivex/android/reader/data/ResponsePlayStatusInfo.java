package com.quavivex.android.reader.data;

import com.a.b.a.b;
import com.quavivex.android.sfreader.entity.BaseEntity;

/**
 * No getters. code and description are only visible through toString, which labels description as
 * desc.
 */
public class ResponsePlayStatusInfo extends BaseEntity{
	
	@b(a = "code")
	private String code;
	
	@b(a = "desc")
	private String description;

	@Override
	public String toString() {
		return "ResponsePlayStatusInfo [code=" + code + ", desc=" + description + "]";
	}
	
	

}
