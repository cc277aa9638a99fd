/*
 * Holds a matched user's profile, distance and book counts as public fields with no accessors; any
 * numeric field missing from the JSON stays 0.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 类说明  匹配用户对象类
 */
public class MatchUser implements Serializable{
	private static final long serialVersionUID = 5795470161827805192L;
	@Expose
	public int userId;// 用户id
	@Expose
	public String userName; // 用户名
    @Expose
    public String userPhotoUrl;// 用户头像
    @Expose
    public int userSex;// 用户性别
	@Expose
	public int distance; // 距离
	@Expose
	public int matchNum; // 匹配书籍数量
    @Expose
    public int fuzzyNum; // 模糊匹配数量
    @Expose
    public int releaseNum; // 分享数量
    @Expose
    public String signature; // 用户签名
    @Expose
    public String introduce; // 用户简介
    /**
     * A string, not a boolean, so callers compare its text value.
     */
    @Expose
    public String isAttended; // 是否关注
}
