/*
 * Holds the URLs for sending and checking an SMS code and for resetting a password, the names of
 * their request fields, and the code and desc of the reply.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class SmsVerify implements Serializable{
	private static final long serialVersionUID = -104855334734672116L;
	/**
	 * Each URL is fixed once at class initialization from getBaseUrl.
	 */
	public static final String sendUrl = App.getInstance().getBaseUrl() + "/sms/sendSMS/add";
	public static final String checkUrl = App.getInstance().getBaseUrl() + "/sms/sendSMS/check";
	public static final String findPwdUrl = App.getInstance().getBaseUrl() + "/user/findPwd";
	public static final String phoneNumKey = "phoneNum";
	public static final String typeKey = "type";
	/**
	 * The three type values are strings, not ints, so they are compared as text.
	 */
	public static final String typeSmsKey = "1";
	public static final String typeFindKey = "2";
	public static final String typeOtherKey = "3";
	public static final String smsCodeKey = "smsCode";
	public static final String newPwdKey = "newPwd";
	public static final String authorcatorKey = "authorcator";
	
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
