/*
 * Adds a serial and an action string to the fields inherited from CommonResultInfo, so one reply
 * object carries both the common result data and these two values.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 提交给服务器的数据是，服务器返回的action 和 serial，
 * CommonResultInfo用户解析服务器返回的数据的相关信息
 */
public class ServiceAction extends CommonResultInfo implements Serializable {
	private static final long serialVersionUID = -2065220109016087071L;
	@Expose
	public String serial;
	@Expose
	public String action;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
