/*
 * Forwards page start, page end and in-page events to the MobclickAgent analytics service. begin
 * starts a page and returns a PageTracker that tags each recorded event with that page name. end
 * must be called with the same name to close the page.
 */
package com.quavivex.android.sfreader.util;

import com.quavivex.android.app.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面停留与页面内事件的统计，交给统计服务
 */
public final class TrackerUtil {

	public static final String PAGE_READER = "reader";
	public static final String EVENT_BUY = "buy";
	public static final String EVENT_BUY_DIALOG = "buy_dialog";

	private static TrackerUtil instance;

	private TrackerUtil() {
	}

	public static synchronized TrackerUtil getInstance() {
		if (instance == null) {
			instance = new TrackerUtil();
		}
		return instance;
	}

	/** 一个页面的统计 */
	public static final class PageTracker {
		private final String page;

		PageTracker(String page) {
			this.page = page;
		}

		/** 记下页面内的一个事件 */
		public PageTracker record(String event) {
			MobclickAgent.onEvent(BaseApplication.getInstance(), event, page);
			return this;
		}
	}

	/** 开始统计一个页面 */
	public PageTracker begin(String page) {
		MobclickAgent.onPageStart(page);
		return new PageTracker(page);
	}

	public void end(String page) {
		MobclickAgent.onPageEnd(page);
	}
}
