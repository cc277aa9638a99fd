/*
 * Holds a photo id and URL and defines the icon upload URL with its userId and file1 parameter
 * names.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

public class UserPhoto implements Serializable {
	private static final long serialVersionUID = 1173140582635774241L;

	/** 提交用户头像url地址 */
	public static final String userIconUrl = App.getInstance().getBaseUrl() + "/user/icon";

	@Expose
	public String photoId;

	@Expose
	public String photoUrl;

	public static final String userIdKey = "userId";
	public static final String file1Key = "file1";
}
