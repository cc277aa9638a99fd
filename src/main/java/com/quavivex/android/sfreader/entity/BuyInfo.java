/*
 * Serializable purchase choice; payType starts at 1 and isChapter starts false.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 购买对话框中的选择：整本或本章、支付方式与价格
 */
public class BuyInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/** 支付方式：1 阅点 */
	public int payType = 1;
	public String price;
	/** 只买一章 */
	public boolean isChapter;
}
