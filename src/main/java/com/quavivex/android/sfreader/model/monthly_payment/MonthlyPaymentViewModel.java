/*
 * Shows the monthly products for a given array of ids as a bound list, and opens a product's
 * detail screen when its row is tapped. When there are no ids, onStart shows the no-data view
 * straight away. Otherwise it starts a one-shot model that fetches the products by those ids, and
 * onRelease cancels that model. The load callbacks toggle the loading view and fill the list. Each
 * item keeps its MonthlyProduct so the click handler can pass it on.
 */
package com.quavivex.android.sfreader.model.monthly_payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.binding.command.OnItemClickCommand;
import com.quavivex.android.reader.data.MonthlyProduct;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;
import com.quavivex.android.sfreader.ui.UiHost;
import com.quavivex.android.sfreader.ui.specific.MonthlyPaymentDetailActivity;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 包月专区：给定id的包月产品 (没有id时为空)，点击打开产品的内容
 */
public class MonthlyPaymentViewModel extends BaseLoadNetDataViewModel {

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final IntegerObservable bNoDateVisibility = new IntegerObservable(View.GONE);
	public final OnItemClickCommand bOnItemClickCommand = new OnItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity, MonthlyPaymentDetailActivity.class);
			// Finds the tapped item by its position in bItems and passes the product kept on it to
			// the detail screen.
			intent.putExtra("goto_monthly_product_content_tag", bItems.get(position).monthlyProduct);
			mActivity.startActivity(intent);
		}
	};

	private final String[] mMonthlyIds;
	private final Activity mActivity;
	/**
	 * Loads the whole product list in one request for the ids given to the constructor, with no
	 * paging.
	 */
	private final BaseLoadNetDataModel<ArrayList<MonthlyProduct>> mModel = new BaseLoadNetDataModel<ArrayList<MonthlyProduct>>() {
		@Override
		protected ArrayList<MonthlyProduct> onLoad(Object... params) {
			return NetApiManager.getInstance(getContext()).getMonthlyProducts(mMonthlyIds);
		}
	};
	private ArrayList<MonthlyProduct> mDataSource;

	public MonthlyPaymentViewModel(Context context, UiHost host, String[] monthlyIds, Activity activity) {
		super(context, host);
		mMonthlyIds = monthlyIds;
		mActivity = activity;
		mModel.addCallBack(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// With null or no ids the model is not started, so only the no-data view is shown.
		if (mMonthlyIds == null || mMonthlyIds.length == 0) {
			bNoDateVisibility.set(View.VISIBLE);
			return;
		}
		mModel.start();
	}

	@Override
	public void onRelease() {
		super.onRelease();
		mModel.cancel();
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
			mDataSource = (ArrayList<MonthlyProduct>) result;
			ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
			for (MonthlyProduct product : mDataSource) {
				ItemViewModel item = new ItemViewModel();
				item.monthlyProduct = product;
				item.bCoverPath.set(product.getCoverPath());
				item.bMonthProName.set(product.getMonthProductName());
				item.bDescription.set(product.getDescription());
				items.add(item);
			}
			bItems.setAll(items);
		}
		// A null result leaves earlier items in place. The no-data view depends only on whether
		// bItems ends up empty.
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
		// Set only by a non-null result, so a failed load or a start with no ids still counts as
		// not loaded.
		return mDataSource != null;
	}

	/** 专区中的一个包月产品 */
	public static class ItemViewModel {
		/**
		 * Kept so a row click can forward the original product, not just its displayed text.
		 */
		public MonthlyProduct monthlyProduct;
		public final StringObservable bCoverPath = new StringObservable();
		public final StringObservable bMonthProName = new StringObservable();
		public final StringObservable bDescription = new StringObservable();
	}
}
