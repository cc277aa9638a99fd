/*
 * Serializable bookmark record with public fields; position is read within the chapter given by
 * chapterId, and type tells progress, user bookmark and digest apart.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 书签：系统书签是一本书的阅读进度 (每本书一个)，用户书签是读者加的书签
 */
public class Bookmark extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/** 书签类型：系统 (阅读进度) */
	public static final int TYPE_SYSTEM = 0;
	/** 书签类型：用户 */
	public static final int TYPE_USER = 1;
	/** 书签类型：书摘 (选中的文字) */
	public static final int TYPE_DIGEST = 2;

	public long id;
	/**
	 * Expected to hold TYPE_SYSTEM, TYPE_USER or TYPE_DIGEST.
	 */
	public int type;
	public String contentId;
	/** 书名 */
	public String title;
	public String contentType;
	public String author;
	public String chapterId;
	public String chapterName;
	/** 章节内的位置 (字或页) */
	public int position;
	/** 书签处的文字 */
	public String text;
	public String userId;
	public String createTime;
	/** 封面地址 */
	public String logoUrl;
	/** 书签处的截图路径 */
	public String imagePath;
}
