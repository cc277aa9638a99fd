/*
 * Shows one monthly product, passed in the intent extras as a serialized MonthlyProduct, in a list
 * bound to a MonthlyPayDetailViewModel. newContentView reads the product, creates the view model,
 * subscribes to its footer-loading flag and binds the layout with this activity as the pre-bind
 * listener. onPreBindView adds a FrameLayout footer to the list, and onPropertyChanged puts the
 * loading view into it or clears it. The activity finishes if there are no extras or the product
 * has no name.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quavivex.android.binding.app.PreBindListener;
import com.quavivex.lereader.core.util.Logger;
import com.quavivex.android.reader.data.MonthlyProduct;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.monthly_detail.MonthlyPayDetailViewModel;

import java.util.Collection;

import gueei.binding.IObservable;
import gueei.binding.Observer;

/**
 * 月度详情
 */
public class MonthlyPaymentDetailActivity extends FlingExitBaseAcitity implements PreBindListener, Observer {

	/** FootLoadingLay */
	private ViewGroup mFootLoadingLay;

	/** FootLoadingView */
	private View mFootLoadingView;

	/** 内容视图 */
	private View mView;

	/** ViewModel */
	private MonthlyPayDetailViewModel monthlyPayDetailViewModel;

	/**
	 * This is set only in newContentView, and it stays null when the intent carries no extras.
	 */
	private MonthlyProduct product = null;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// 获取传过来的数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			product = (MonthlyProduct) bundle.getSerializable("goto_monthly_product_content_tag");
			monthlyPayDetailViewModel = new MonthlyPayDetailViewModel(this, this,product,this);
			monthlyPayDetailViewModel.bFootLoadingVisibility.subscribe(this);
			// The loading view is inflated once and then moved in and out of mFootLoadingLay; it
			// is never inflated again.
			mFootLoadingView = getLayoutInflater().inflate(2130903111, null);
			mFootLoadingLay = new FrameLayout(this);
			mView = this.bindView(2130903124, this, monthlyPayDetailViewModel);
		} else {
			// With no product to show, the activity closes and no content view is returned.
			finish();
			mView = null;
		}
		return mView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This check also covers the case with no extras, where product is null and the view model
		// was never created, so onStart is called only on a view model that newContentView built.
		if (product != null && product.getMonthProductName() != null) {
			setTitleContent(product.getMonthProductName());
			monthlyPayDetailViewModel.onStart();
		} else {
			finish();
		}
	}

	@Override
	public void onPropertyChanged(IObservable<?> property, Collection<Object> initiators) {
		Logger.d("devtag","prop--"+property.get());
		if ((Boolean) property.get()) {
			// A view can have only one parent, so this check stops the loading view from being
			// added twice.
			if (mFootLoadingView.getParent() == null) {
				mFootLoadingLay.addView(mFootLoadingView);
			}
		} else {
			mFootLoadingLay.removeAllViews();
		}
	}

	@Override
	public void onPreBindView(View bindingView, int res) {
		// The footer frame stays attached to the list, so showing or hiding the loading view only
		// changes the frame's child.
		if (res == 2130903124) {
			ListView listview = (ListView) bindingView.findViewById(R.id.monthly_detail_listview);
			listview.addFooterView(mFootLoadingLay);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view model exists only if the intent had extras.
		if (null != monthlyPayDetailViewModel) {
			monthlyPayDetailViewModel.onRelease();
		}
	}
	
	@Override
	public View getFlingView() {
		return mView;
	}

	@Override
	public void flingExitHandle() {
		finish();
	}
}
