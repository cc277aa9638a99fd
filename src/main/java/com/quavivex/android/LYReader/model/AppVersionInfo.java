/*
 * Carries app update details parsed by Gson: a force flag, the version as both a string
 * (versionCode) and an int (versionNum), the download URL, the notes and the app name.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 类说明 app版本信息
 */
public class AppVersionInfo implements Serializable {

	private static final long serialVersionUID = 9151339189874493062L;

	@Expose
	public boolean isForce; // 是否强制更新
	
	@Expose
	public String versionCode;
	
	@Expose
	public String versionUrl; // 更新的url地址
	
	@Expose
	public String versionMemo; // 更新说明
	
	@Expose
	public String clientName;// app的名字
	
	@Expose
	public int versionNum;//版本号
}
