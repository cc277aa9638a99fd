/*
 * One page of comment-area results: a status, a total, a size value and the ReadCircleTopicDetail
 * items themselves.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 迭代评论区分页结果实体类
 */
public class CommentPageResult implements Serializable{

	@Expose
	public int status;
	@Expose
	public int total;
	@Expose
	public int size;
	@Expose
	public List<ReadCircleTopicDetail> datas;
	
}
