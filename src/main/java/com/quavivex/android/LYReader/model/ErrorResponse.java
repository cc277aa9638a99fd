/*
 * Gson-mapped error body holding the request, an error code and a message. getErrorCode and
 * setErrorCode reach the field error_code, whose name is the JSON key because no other name is
 * given.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ErrorResponse implements Serializable{
	private static final long serialVersionUID = 3391446321903262449L;

	@Expose
	private String request;
	@Expose
	private String error_code;
	@Expose
	private String error;
	public String getRequest() {
		return request;
	}
	public void setRequest(String request) {
		this.request = request;
	}
	public String getErrorCode() {
		return error_code;
	}
	public void setErrorCode(String error_code) {
		this.error_code = error_code;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
