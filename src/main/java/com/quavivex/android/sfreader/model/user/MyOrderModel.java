/*
 * Fetches the user's ordered books one page at a time for the paging base class, and lowers its
 * page limit when a page comes back short.
 */
package com.quavivex.android.sfreader.model.user;

import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.model.common.PagingLoadModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;

import java.util.ArrayList;

/**
 * 我已订购的书籍，每页 20 本；不足一页时为最后一页
 */
class MyOrderModel extends PagingLoadModel<ContentInfo> {

	/**
	 * Integer.MAX_VALUE means no limit is known yet.
	 */
	private int mPageSize = Integer.MAX_VALUE;

	@Override
	protected ArrayList<ContentInfo> onLoadCurrentPageData(int pageIndex, int pageSize, Object... params) {
		ArrayList<ContentInfo> contents = NetApiManager.getInstance(getContext()).getOrderedContents(pageIndex, pageSize);
		// For example, 12 books against a pageSize of 20 sets the limit to getLastPage(). A null
		// list changes nothing.
		if (contents != null && contents.size() < pageSize) {
			mPageSize = getLastPage();
		}
		return contents;
	}

	@Override
	protected int getPageItemSize() {
		return 20;
	}

	@Override
	protected Integer getPageSize() {
		return mPageSize;
	}
}
