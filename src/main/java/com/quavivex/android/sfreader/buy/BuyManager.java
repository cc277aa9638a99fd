/*
 * Lazily created singleton holding one auto-buy flag. The flag starts false, setAutoBuy sets it
 * either way, and release resets it to false.
 */
package com.quavivex.android.sfreader.buy;

/**
 * 购买的设置：阅读中遇到要购买的章节是否自动购买
 */
public final class BuyManager {

	private static BuyManager instance;

	private boolean autoBuy;

	private BuyManager() {
	}

	public static synchronized BuyManager getInstance() {
		if (instance == null) {
			instance = new BuyManager();
		}
		return instance;
	}

	public void setAutoBuy(boolean autoBuy) {
		this.autoBuy = autoBuy;
	}

	/** 阅读结束：不再自动购买 */
	public void release() {
		autoBuy = false;
	}
}
