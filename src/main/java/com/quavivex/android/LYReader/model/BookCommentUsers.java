/*
 * Describes one user who commented on a book. It combines profile data, sharing and match counts,
 * distance and that user's comment list, all in private fields that Gson fills through @Expose.
 * Two endpoint URLs for loading these users are built from the App base URL. Only userId and the
 * comment list can be set from code, and the other fields have getters at most.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明  书籍留言用户对象类
 */
public class BookCommentUsers implements Serializable{
	private static final long serialVersionUID = 6771693052016055927L;
	/**
	 * Both URLs are fixed when the class first loads and end in '?', so callers append query
	 * parameters directly.
	 */
	public static final String wantCommentUrl = App.getInstance().getBaseUrl() + "/exchangebook/want/getWantUsersCommentByBookId?";
	public static final String releaseCommentUrl = App.getInstance().getBaseUrl() + "/exchangebook/release/getReleaseUsersCommentByBookId?";
	@Expose
	private int userId;// 用户id
	@Expose
	private String userName; // 用户名
	@Expose
    private String userPhotoUrl;// 用户头像
	@Expose
    private int userSex;// 用户性别
    @Expose
    private int releaseNum;// 分享数量
    @Expose
    private int matchNum;// 匹配数量
    @Expose
    private int fuzzyNum;// 模糊匹配数量
    @Expose
	private int distance; // 距离
    @Expose
    private List<BookComment> commentVos;// 留言集合
    @Expose
    private String signature; // 用户签名
    @Expose
    private String introduce; // 用户简介
    @Expose
    private String isAttended; // 是否关注
    
    public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getReleaseNum() {
		return releaseNum;
	}
	public int getMatchNum() {
		return matchNum;
	}
	public int getFuzzyNum() {
		return fuzzyNum;
	}
	public int getDistance() {
		return distance;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	public int getUserSex() {
		return userSex;
	}
	public List<BookComment> getCommentVos() {
		return commentVos;
	}
	public void setCommentVos(List<BookComment> commentVos) {
		this.commentVos = commentVos;
	}
	
}
