/*
 * Holds one line of a user's score history: a rule description, a score value and the time it was
 * recorded, all as strings with getters only. The detail URL ends in a slash, and the three key
 * constants name the userId, start and count parameters.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * @Description: 积分明细实体类
 * @ClassName: ScoreDetail
 */
public class ScoreDetail implements Serializable{

	private static final long serialVersionUID = -7642034528153888213L;

	/** 查询用户积分明细接url*/
	public static final String scoreDetailUrl=App.getInstance().getBaseUrl()+"/score/detail/user/";
	
	@Expose
	private String ruleDesc;
	@Expose
	private String scoreValue;
	@Expose
	private String recordTime;
	@Expose
	private String scoreWay;
	
	public String getRuleDesc() {
		return ruleDesc;
	}
	public String getScoreValue() {
		return scoreValue;
	}
	public String getRecordTime() {
		return recordTime;
	}
	
	public static final String userIdKey = "userId";
	public static final String startKey = "start";
	public static final String countKey = "count";
	
}
