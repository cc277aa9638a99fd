/*
 * Shows the user's monthly products, keeping only those whose ids appear in a stored preference
 * string. The constructor reads that string, URL-decodes it and splits it into monthlyIds; start()
 * asks MyMonthProductModel to load, and the model reports back through onPostLoad. There the first
 * loaded list is kept in mDataSource, each product whose id matches an entry becomes an
 * ItemViewModel in bItems, and the empty and list visibilities are switched by the match count.
 * Once mDataSource is set, hasLoadedData is true and isNeedReStart returns false.
 */
package com.quavivex.android.sfreader.model.user;

import android.content.Context;
import android.view.View;

import com.quavivex.android.callback.LoadCallback;
import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.binding.command.OnItemClickCommand;
import com.quavivex.android.reader.data.MonthlyProduct;
import com.quavivex.android.sfreader.util.PreferenceHelper;
import com.quavivex.android.sfreader.model.common.PagingLoadModel;
import com.quavivex.android.sfreader.model.common.PagingLoadViewModel;
import com.quavivex.android.sfreader.ui.UiHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 我的包月
 */
public class MyMonthProductViewModel extends PagingLoadViewModel implements LoadCallback{
	
	/**
	 * Holds the decoded preference value, or "" when the key is absent, so the split below always
	 * runs on a non-null string.
	 */
	String mMemoSrt;
	String[] monthlyIds;

	
	private MyMonthProductModel mMyMonthProductModel;
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final IntegerObservable bNoDateVisibility = new IntegerObservable(View.VISIBLE);
	public final IntegerObservable bListVisibility = new IntegerObservable(View.GONE);
	public final OnItemClickCommand bOnItemClickCommand = new MyMonthProductItemClickCommand(this);
	public final OnClickCommand bMonthlyZone = new MyMonthProductZoneClickCommand(this);
	private ArrayList<MonthlyProduct> mDataSource;
	
	
	public MyMonthProductViewModel(Context context, UiHost host) {
		super(context, host);
		mMyMonthProductModel = new MyMonthProductModel();
		mMyMonthProductModel.addCallBack(this);
		mMemoSrt =
		PreferenceHelper.getInstance(getContext()).getPreferences().
		getString("tag_BookCityRecommendedSubject_memo", null);
		if (mMemoSrt == null) {
			mMemoSrt = "";
		}
		// If decoding throws, mMemoSrt keeps the raw, undecoded value.
		try {
			mMemoSrt = URLDecoder.decode(mMemoSrt, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The memo holds the ids of the monthly products to show, separated by ASCII or full-width commas
		if (mMemoSrt.contains(",")) {
			// The ASCII comma wins when both kinds are present, so "12,34，56" gives {"12",
			// "34，56"}.
			monthlyIds = mMemoSrt.split(",");
		}else if (mMemoSrt.contains("，")) {
			monthlyIds = mMemoSrt.split("，");
		}else {
			// With no separator, the whole string is a single id.
			monthlyIds = new String[] { mMemoSrt };
		}

	}
	
	
	@Override
	protected PagingLoadModel<?> getPagingLoadModel() {
		return mMyMonthProductModel;
	}

	@Override
	protected boolean hasLoadedData() {
		return mDataSource != null;
	}
	
	@Override
	public boolean isNeedReStart() {
		return !hasLoadedData();
	}
	

	@Override
	public boolean isStop() {
		return !mMyMonthProductModel.isStart();
	}
	
	@Override
	public void start() {
		mMyMonthProductModel.loadPage();
	}
	
	

	@Override
	public boolean onPreLoad(String tag, Object... params) {
		return super.onPreLoad(tag, params);
	}

	@Override
	public boolean onPostLoad(Object data, String tag, boolean isCache, boolean is404, Object... params) {
		if(data != null && !is404){
			// The model's list reference is captured only on the first successful load; later
			// callbacks iterate the same reference.
			if(mDataSource == null){
				mDataSource = mMyMonthProductModel.getData();
			}
			ArrayListObservable<ItemViewModel> itemDataSource = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
			for (MonthlyProduct monthlyProduct : mDataSource) {
				// Rows follow the model's order, not the memo's: with ids {"7","3"} and products
				// [3, 7], the rows are [3, 7]. A product whose id appears twice in the memo is
				// added twice.
				for (int i = 0; i < monthlyIds.length; i++) {
					if (monthlyIds[i].equals(monthlyProduct.getMonthProductId())) {
						itemDataSource.add(newItemViewModel(monthlyProduct));
					}
				}
			}
			bItems.setAll(itemDataSource);
			// Visibility is decided by how many items matched, not by the unfiltered source size.
			if (itemDataSource.size() > 0) {
				bNoDateVisibility.set(View.GONE);
				bListVisibility.set(View.VISIBLE);
			}else {
				bNoDateVisibility.set(View.VISIBLE);
				bListVisibility.set(View.GONE);
			}
		}
		// Runs for null data and 404 too, so the loading view is hidden even when bItems and the
		// visibilities stay unchanged.
		hideLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception e, String tag, Object... params) {
		return super.onFail(e, tag, params);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		tryStartNetTack(this);
	}
	
	
	private ItemViewModel newItemViewModel(MonthlyProduct monthlyProduct){
		ItemViewModel itemViewModel = new ItemViewModel(this);
		itemViewModel.monthlyProduct = monthlyProduct;
		itemViewModel.bCoverPath.set(monthlyProduct.getCoverPath());
		itemViewModel.bMonthProName.set(monthlyProduct.getMonthProductName());
		// The two resource ids are format strings that take the status and the description as
		// their argument.
		itemViewModel.bStatus.set(getContext().getString(2131297000, monthlyProduct.getStatus()));
		itemViewModel.bDescription.set(getContext().getString(2131296604, monthlyProduct.getDescription()));
		return itemViewModel;
	}
	
	/**
	 * Binding holder for one row; newItemViewModel fills its observables once and keeps the source
	 * product in monthlyProduct.
	 */
	public static class ItemViewModel{
		public MonthlyProduct monthlyProduct;
		final MyMonthProductViewModel parentViewModel;
		public final StringObservable bCoverPath;
		public final StringObservable bMonthProName;
		public final StringObservable bStatus;
		public final StringObservable bDescription;
		
		public ItemViewModel(MyMonthProductViewModel parentViewModel) {
			this.parentViewModel = parentViewModel;
			bCoverPath = new StringObservable();
			bMonthProName = new StringObservable();
			bStatus = new StringObservable();
			bDescription = new StringObservable();
		}
		
		
	}
	
}
