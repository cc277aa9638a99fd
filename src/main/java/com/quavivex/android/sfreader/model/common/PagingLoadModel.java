/*
 * Pages through data using start: loadPage passes the number of loaded pages as the page index,
 * and onLoad fetches that page, appends it to the shared list and advances the count. A null page
 * leaves the count unchanged, so the next loadPage asks for the same page again.
 */
package com.quavivex.android.sfreader.model.common;

import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;

import java.util.ArrayList;

/**
 * 分页加载：每次 loadPage 加载下一页，加载到的数据追加到 getData()。
 */
public abstract class PagingLoadModel<T> extends BaseLoadNetDataModel<ArrayList<T>> {

	private final ArrayList<T> mData = new ArrayList<T>();
	/** 已加载的页数 */
	private int mLoadedPages;

	/**
	 * 加载下一页；已到最后一页时不加载
	 */
	public final void loadPage() {
		if (!hasNextPage()) {
			return;
		}
		start(mLoadedPages);
	}

	public final boolean hasNextPage() {
		Integer pageSize = getPageSize();
		// A null total means no limit; for example, a total of 3 with 3 pages loaded gives false.
		return pageSize == null || mLoadedPages < pageSize;
	}

	public final ArrayList<T> getData() {
		return mData;
	}

	/** 最后一页：已加载的页数加上正在加载的这一页 */
	protected final int getLastPage() {
		return mLoadedPages + 1;
	}

	@Override
	protected final ArrayList<T> onLoad(Object... params) throws Exception {
		int pageIndex = (Integer) params[0];
		ArrayList<T> page = onLoadCurrentPageData(pageIndex, getPageItemSize(), params);
		if (page != null) {
			synchronized (mData) {
				mData.addAll(page);
			}
			mLoadedPages = pageIndex + 1;
		}
		return page;
	}

	/** 在后台线程加载一页 */
	protected abstract ArrayList<T> onLoadCurrentPageData(int pageIndex, int pageSize, Object... params) throws Exception;

	/** 每页的条数 */
	protected abstract int getPageItemSize();

	/** 总页数，未知时为 Integer.MAX_VALUE */
	protected abstract Integer getPageSize();
}
