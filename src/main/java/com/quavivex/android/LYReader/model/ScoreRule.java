/*
 * Read-only per-rule limit from the score service: rule id, a count and a count limit. It has no
 * setters, so only Gson fills it.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ScoreRule implements Serializable{
	private static final long serialVersionUID = -5969123678939864771L;
	@Expose
	private int allCount;
	@Expose
	private int countlimit;
	@Expose
	private int ruleId;
	public int getAllCount() {
		return allCount;
	}
	public int getCountLimit() {
		return countlimit;
	}
	public int getRuleId() {
		return ruleId;
	}
}
