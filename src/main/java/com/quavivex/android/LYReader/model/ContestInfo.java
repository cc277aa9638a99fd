/*
 * Contest book record that extends Book2 with a public flag, a state and the winner.
 */
package com.quavivex.android.LYReader.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**大赛图书实体类*/
public class ContestInfo extends Book2 implements Serializable{
	/**
	 * Keeps stored instances readable across compatible changes to this class.
	 */
	private static final long serialVersionUID = -6281916489909712911L;
	/**公开标识*/
	@Expose
	private Integer publicFlg;
	/**状态*/
	@Expose
	private Integer state;	
	/**获奖者信息*/
	@Expose
	private UserInfo3 winner;


	
	
	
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
	
	public UserInfo3 getWinner() {
		return winner;
	}
	public void setWinner(UserInfo3 winner) {
		this.winner = winner;
	}


}
