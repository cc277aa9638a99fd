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
	 * The page count stays unbounded until a load returns fewer than a full page.
	 */
	private int mPageSize = Integer.MAX_VALUE;
	
	public MyMonthProductModel() {
	}

	@Override
	protected ArrayList<MonthlyProduct> onLoadCurrentPageData(int pageIndex, int pageSize, Object... params) {
		ArrayList<MonthlyProduct> monthlyProducts = (ArrayList<MonthlyProduct>) NetApiManager.getInstance(getContext()).getMyMonthlyProducts();
		// A null result or a full page of 20 leaves paging open; a shorter list caps the page
		// count with getLastPage().
		if (monthlyProducts == null || monthlyProducts.size() == getPageItemSize()) {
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
