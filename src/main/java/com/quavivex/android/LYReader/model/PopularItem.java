/*
 * Popular circle entry (id, name, icon, introduction, popularity count) that sorts by popularity
 * and is equal by id.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 热门书友会
 * */
public class PopularItem implements Serializable, Comparable{

	public static final String KEY_ID 				= "id";
	public static final String KEY_NAME 				= "name";
	public static final String KEY_ICON 				= "icon";
	public static final String KEY_INTRODUCTION 		= "introduction";
	public static final String KEY_POPULARITY_NUM 	= "popularityNum";

	@Expose
	public int id;
	/** 书友会名字 */
	@Expose
	public String name;
	/** 书友会图标 */
	@Expose
	public String icon;
	/** 书友会介绍 */
	@Expose
	public String introduction;
	/** 关注数 */
	@Expose
	public int popularityNum;
	
	/** 位置 */
	public int position;

	/**
	 * Raw Comparable: comparing with anything that is not a PopularItem throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return comparePopularity((PopularItem) another);
	}
	
	@Override
	public boolean equals(Object o) {
		// Two items are equal when their ids match, whatever their names or counts; TopicItem and
		// BookItem inherit this.
		return ((o instanceof PopularItem) && (((PopularItem) o).id == id));
	}
	
	public int comparePopularity(PopularItem another) {
		// Gives descending order: with this at 5 and another at 9 the result is 4, so this item
		// sorts after the more popular one; equal counts give 0.
		return another.popularityNum - this.popularityNum;
	}
}
