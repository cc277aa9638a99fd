package com.quavivex.android.LYReader.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 发布图书结果 (/exchangebook/release/save): code 0 is success, message says why not. A release
 * may earn awards: type 2 积分, 3 红包, 4 话费, each of amount.
 */
public class PublishBookResponse implements Serializable {
	private static final long serialVersionUID = 4586224917396391725L;

	@Expose
	private int code;
	@Expose
	private String message;
	@Expose
	private boolean hasAward;
	/** Null when the reply has no awards key. */
	@Expose
	private List<Award> awards;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean hasAward() {
		return hasAward;
	}

	public List<Award> getAwards() {
		return awards;
	}

	public static class Award implements Serializable {
		private static final long serialVersionUID = -1740806366826779599L;

		@Expose
		private int type;
		@Expose
		private int amount;

		public int getType() {
			return type;
		}

		public int getAmount() {
			return amount;
		}
	}
}
