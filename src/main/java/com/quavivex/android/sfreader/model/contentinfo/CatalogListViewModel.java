/*
 * Loads a book's chapter list through a catalog model started with the book id, and turns each
 * chapter into a bound item holding its name. onStart starts the load and onRelease cancels it.
 * The load callbacks show the loading view first, then fill the item list and hide the loading
 * view again. The no-data view stays gone while the list has items, and it becomes visible when
 * the load fails or leaves the list empty.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import android.content.Context;
import android.view.View;

import com.quavivex.android.reader.data.Chapter;
import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.ui.UiHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 一本书的目录：章节名列表，没有章节时显示“无数据”
 */
public class CatalogListViewModel extends BaseLoadNetDataViewModel {

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	/**
	 * Starts as GONE, so the no-data view stays hidden until a load has finished.
	 */
	public final IntegerObservable bNoDateVisibility = new IntegerObservable(View.GONE);

	private final ContentInfo mContentInfo;
	private final CatalogListInfoModel mCatalogModel;
	private ArrayList<Chapter> mDataSource;

	public CatalogListViewModel(Context context, UiHost host, ContentInfo contentInfo) {
		super(context, host);
		mContentInfo = contentInfo;
		mCatalogModel = new CatalogListInfoModel();
		// Registers this view model with the catalog model, so the load callbacks below receive
		// its results.
		mCatalogModel.addCallBack(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		mCatalogModel.start(mContentInfo.getBookId());
	}

	@Override
	public void onRelease() {
		super.onRelease();
		mCatalogModel.cancel();
	}

	@Override
	public boolean onPreLoad(String tag, Object... args) {
		showLoadView();
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean onPostLoad(Object result, String tag, boolean cachedData, boolean needRetry, Object... args) {
		if (result != null) {
			mDataSource = (ArrayList<Chapter>) result;
			ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
			for (Chapter chapter : mDataSource) {
				ItemViewModel item = new ItemViewModel();
				item.bChapterName.set(chapter.getChapterName());
				items.add(item);
			}
			// Swaps in the freshly built list in one call instead of adding to the old items.
			bItems.setAll(items);
		}
		// This runs even when result is null, so a null result keeps any earlier items and shows
		// the no-data view only if the list is still empty.
		bNoDateVisibility.set(bItems.size() > 0 ? View.GONE : View.VISIBLE);
		hideLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception e, String tag, Object... args) {
		bNoDateVisibility.set(View.VISIBLE);
		hideLoadView();
		return false;
	}

	@Override
	protected boolean hasLoadedData() {
		return mDataSource != null;
	}

	/** 目录中的一章 */
	public static class ItemViewModel {
		public final StringObservable bChapterName = new StringObservable();
	}
}
