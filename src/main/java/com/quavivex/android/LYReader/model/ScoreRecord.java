/*
 * One score event (user, rule, way, object, time, status) with two JSON renderings: toString
 * writes a hand-built JSON object, and toJsonArray collects each record's JsonModel output into a
 * JSONArray.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.util.JsonModel;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class ScoreRecord implements Serializable{
	
	private static final long serialVersionUID = -2129411973183058965L;
	@Expose
	private int userId;
	@Expose
	private int ruleId;
	@Expose
	private String scoreWay;
	@Expose
	private String objectId;
	@Expose
	private String recordTime;
	@Expose
	private int recordStatus;
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getRuleId() {
		return ruleId;
	}
	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}
	public String getScoreWay() {
		return scoreWay;
	}
	public void setScoreWay(String scoreWay) {
		this.scoreWay = scoreWay;
	}
	
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public int getRecordStatus() {
		return recordStatus;
	}
	public void setRecordStatus(int recordStatus) {
		this.recordStatus = recordStatus;
	}
	public static String toJsonArray(List<ScoreRecord> list){
		// A null or empty list returns null, not "[]".
		if(list != null && list.size() >0 ){
			JSONArray array = new JSONArray();
			for(ScoreRecord record : list){
				// Records whose serialization gives null are skipped, so the array can be shorter
				// than the list.
				String json  = JsonModel.toJsonString(record);
				if(json !=null){
					// Each element is added as a string, so the output holds quoted JSON strings
					// such as ["{...}"] rather than nested objects.
					array.put(json);
				}
			}
			return array.toString();
		}
		return null;
	}
	@Override
	public String toString() {
		// Values are inserted as they are, without escaping: numbers are written bare, and a null
		// objectId becomes "objectId":"null". ScoreLimitInfo.postScore sends this text as the
		// scorelist parameter.
		return "{\"userId\":" + userId + ", \"ruleId\":" + ruleId + ", \"scoreWay\":\"" + scoreWay
				+ "\", \"objectId\":\"" + objectId + "\", \"recordTime\":\"" + recordTime
				+ "\", \"recordStatus\":" + recordStatus + "}";
	}
}
