/*
 * Home payload for the circle section: one page of circles and one page of essence topics, both
 * filled by Gson.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CircleHomeData implements Serializable{
	/** 书友会 */
	@Expose
	public ReadcircleList readcircleVos;

	/** 精华帖 */
	@Expose
	public CommentPageResult essenceTopics;
}
