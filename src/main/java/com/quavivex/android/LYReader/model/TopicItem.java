/*
 * Popular item extended with a topic count and a followed flag; BookItem builds on it.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

public class TopicItem extends PopularItem{

	/** 话题条数 */
	@Expose
	public int topicNum;
	/** 是否已经关注 */
	@Expose
	public boolean addFlg;
}
