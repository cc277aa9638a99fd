/*
 * Holds the fields shared by server replies; a reply without a status leaves the int default 0,
 * which equals STATUS_SUCCESS.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 类说明  返回结果的基本类。
 *        服务器返回的消息说明内容包括：状态，数据库ID，返回消息
 */
public class BaseResponse implements Serializable{

	//明确表示时 成功 状态值
	public static final int STATUS_SUCCESS = 0;
	
	@Expose
	public int status;
	
	@Expose
	public int id;
	
	@Expose
	public String message;
}
