/*
 * Pages through the contents of one monthly product, 20 items per request, and shows the items as
 * a bound list of cover, name and description. onStart asks the paging model for a page and
 * onRelease cancels it. After each load, the item list is rebuilt from all the data the model
 * holds. The no-data view appears only when that list is empty.
 */
package com.quavivex.android.sfreader.model.monthly_detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quavivex.android.reader.data.MonthlyProduct;
import com.quavivex.android.reader.data.MonthlyProductContent;
import com.quavivex.android.sfreader.model.common.PagingLoadModel;
import com.quavivex.android.sfreader.model.common.PagingLoadViewModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;
import com.quavivex.android.sfreader.ui.UiHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 一个包月产品的内容，每页 20 条；不足一页时为最后一页
 */
public class MonthlyPayDetailViewModel extends PagingLoadViewModel {

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final IntegerObservable bNoDateVisibility = new IntegerObservable(View.GONE);

	private final MonthlyProduct mProduct;
	private final ContentModel mModel = new ContentModel();

	public MonthlyPayDetailViewModel(Context context, UiHost host, MonthlyProduct product, Activity activity) {
		super(context, host);
		mProduct = product;
		mModel.addCallBack(this);
	}

	private class ContentModel extends PagingLoadModel<MonthlyProductContent> {
		/**
		 * Starts at Integer.MAX_VALUE, so paging has no upper limit until a short page comes back.
		 */
		private int mPageSize = Integer.MAX_VALUE;

		@Override
		protected ArrayList<MonthlyProductContent> onLoadCurrentPageData(int pageIndex, int pageSize, Object... params) {
			ArrayList<MonthlyProductContent> contents = NetApiManager.getInstance(getContext())
					.getMonthlyProductContents(mProduct.getMonthProductId(), pageIndex, pageSize);
			// A page with fewer items than pageSize, for example 7 when 20 were asked for, lowers
			// the limit to getLastPage(). A null result leaves the limit as it was.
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

	@Override
	protected PagingLoadModel<?> getPagingLoadModel() {
		return mModel;
	}

	@Override
	public void onStart() {
		super.onStart();
		mModel.loadPage();
	}

	@Override
	public void onRelease() {
		super.onRelease();
		mModel.cancel();
	}

	@Override
	public boolean onPostLoad(Object data, String tag, boolean isCache, boolean is404, Object... params) {
		// The base class handles the page first. The list below is then rebuilt from
		// mModel.getData() rather than from data, so the view reflects the model's whole data set.
		super.onPostLoad(data, tag, isCache, is404, params);
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
		for (MonthlyProductContent content : mModel.getData()) {
			ItemViewModel item = new ItemViewModel();
			item.bCoverPath.set(content.getCoverPath());
			item.bContentName.set(content.getContentName());
			item.bDescription.set(content.getDescription());
			items.add(item);
		}
		bItems.setAll(items);
		bNoDateVisibility.set(bItems.size() > 0 ? View.GONE : View.VISIBLE);
		hideLoadView();
		return false;
	}

	@Override
	protected boolean hasLoadedData() {
		// Counts as loaded only once the model holds at least one item, so an empty first page
		// still reads as not loaded.
		return !mModel.getData().isEmpty();
	}

	/** 包月产品中的一本书 */
	public static class ItemViewModel {
		public final StringObservable bCoverPath = new StringObservable();
		public final StringObservable bContentName = new StringObservable();
		public final StringObservable bDescription = new StringObservable();
	}
}
