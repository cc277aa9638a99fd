/*
 * The list field has no initializer, so it is null unless assigned.
 */
package com.quavivex.android.sfreader.entity;

import java.util.ArrayList;

/**
 * 一本书所在系列中的相邻各期
 */
public class ContentSeriesInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public ArrayList<ContentInfo2> items;
}
