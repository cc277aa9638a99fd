/*
 * Plain public-field record with no logic; all three fields are strings.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 一章：id、章名与内容
 */
public class ContentSeries extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String content;
}
