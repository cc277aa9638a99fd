/*
 * Reply to saving a score-mall order: a code and a description, both strings.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class ScoreMallSaveResult implements Serializable {
	private static final long serialVersionUID = 4144264326826831508L;
	/**
	 * Same path as ScoreMallGoods.scoreOrderUrl, fixed at class initialization.
	 */
	public static final String saveUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallOrder/save";
	/**
	 * code is a String, so compare it as text rather than as a number.
	 */
	@Expose
	private String code;
	@Expose
	private String desc;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
