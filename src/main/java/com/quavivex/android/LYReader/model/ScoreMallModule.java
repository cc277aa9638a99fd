/*
 * Pairs one score-mall subject with its list of goods. The nested Subject holds the subject's own
 * details as public fields.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;
import java.util.List;

public class ScoreMallModule implements Serializable {
	private static final long serialVersionUID = 78717128042917521L;
	/**
	 * Asks for module 1 starting at offset 0 with a count of 10, all fixed in the string, so any
	 * other page needs a different URL.
	 */
	public static final String subjectUrl = App.getInstance().getBaseUrl() + "/exchangebook/scoremallSubject/query/module/1?start=0&count=10";
	@Expose
	private Subject subject;
	/**
	 * Stays null until it is set or filled, so check it before iterating.
	 */
	@Expose
	private List<ScoreMallGoods> objectinfos;

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public List<ScoreMallGoods> getObjectinfos() {
		return objectinfos;
	}

	public void setObjectinfos(List<ScoreMallGoods> objectinfos) {
		this.objectinfos = objectinfos;
	}
	
	/**
	 * Non-static, so each Subject holds a reference to its enclosing ScoreMallModule, and
	 * serializing a Subject writes that outer object too.
	 */
	public class Subject implements Serializable{
		private static final long serialVersionUID = 6851264198666863045L;
		@Expose
	    public int subjectId;
		@Expose
	    public String subjectName;
		@Expose
	    public String subjectIntro;
		@Expose
	    public String subjectPic;
		@Expose
	    public String type;
		@Expose
	    public String status;
		@Expose
	    public int objectNum;
		@Expose
	    public int sequence;
		@Expose
	    public String memo;
		@Expose
	    public String module;
		@Expose
	    public int parentSubjectId;
		@Expose
	    public String createTime;
		@Expose
	    public String updateTime;
		
		public int getSubjectId() {
			return subjectId;
		}
		public String getSubjectName() {
			return subjectName;
		}
		public String getCreateTime() {
			return createTime;
		}
	}
}
