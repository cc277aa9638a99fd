/*
 * Extends Book2 with a public flag, a state and the providing user. The two flags are boxed
 * Integers, so they are null when unset, and unboxing a null one into an int throws
 * NullPointerException.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @ClassName: TopicStatus
 */
public class TopicStatus extends Book2 implements Serializable{

	private static final long serialVersionUID = 8198381537585856802L;
	@Expose
	private Integer publicFlg;
	@Expose
	private Integer state;
	@Expose
	private UserInfo3 provider;

	public Integer getPublicFlg() {
		return publicFlg;
	}

	public void setPublicFlg(Integer publicFlg) {
		this.publicFlg = publicFlg;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public UserInfo3 getProvider() {
		return provider;
	}

	public void setProvider(UserInfo3 provider) {
		this.provider = provider;
	}

}
