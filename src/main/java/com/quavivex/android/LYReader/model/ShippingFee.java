package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 类说明  运费 保邮 实体 类
 */
public class ShippingFee implements Serializable{

	/**
	 * Both are doubles and become 0.0 when the key is absent, the same as a zero fee.
	 */
	@Expose
	public double yunfei; // 运费
	
	@Expose
	public double baoyou; // 保邮
	
}
