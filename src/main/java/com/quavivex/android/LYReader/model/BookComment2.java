/*
 * Holds the server's reply to a book comment action: a success flag, a message and a support
 * count. Both endpoint URLs are built from the application's base URL once, when the class is
 * first initialized, and do not change afterwards.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;
import com.quavivex.android.LYReader.base.App;

import java.io.Serializable;

/**
 * @Description: 图书的点评实体
 */
public class BookComment2 implements Serializable {
	private static final long serialVersionUID = -2628996893064864723L;
	/** 点评图书url */
	public static final String commentUrl = App.getInstance().getBaseUrl() + "/book/comment/";
	/** 点评回复url */
	public static final String replyUrl = App.getInstance().getBaseUrl() + "/book/comment/reply";

	/**
	 * A plain boolean, so a reply without a result field leaves it false.
	 */
	@Expose
	private boolean result;
	@Expose
	private String msg;
	@Expose
	private int supportNum;

	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
