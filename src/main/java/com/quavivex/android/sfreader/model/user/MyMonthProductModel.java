package com.quavivex.android.sfreader.model.user;

import com.quavivex.android.reader.data.MonthlyProduct;
import com.quavivex.android.sfreader.model.common.PagingLoadModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;

import java.util.ArrayList;

/**
 * 我的包月产品
 */
public class MyMonthProductModel extends PagingLoadModel<MonthlyProduct>{

	/**
	 * The page count stays unbounded until a load returns a list; the request gives the whole list.
	 */
	private int mPageSize = Integer.MAX_VALUE;
	
	public MyMonthProductModel() {
	}

	@Override
	protected ArrayList<MonthlyProduct> onLoadCurrentPageData(int pageIndex, int pageSize, Object... params) {
		ArrayList<MonthlyProduct> monthlyProducts = (ArrayList<MonthlyProduct>) NetApiManager.getInstance(getContext()).getMyMonthlyProducts();
		// A null result leaves paging open; the request returns the whole list, so any loaded
		// list caps the page count with getLastPage().
		if (monthlyProducts == null) {
			return monthlyProducts;
		}
		mPageSize = getLastPage();
		return monthlyProducts;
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
