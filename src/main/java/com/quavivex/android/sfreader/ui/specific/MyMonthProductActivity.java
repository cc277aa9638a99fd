/*
 * Lists the user's monthly products from a MyMonthProductViewModel. newContentView creates the
 * view model, subscribes to its footer-loading flag and binds the list layout with this activity
 * as the pre-bind listener. onPreBindView then attaches a FrameLayout footer to the list. When the
 * flag changes, onPropertyChanged puts the inflated loading view into that footer or removes it.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quavivex.android.binding.app.PreBindListener;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.user.MyMonthProductViewModel;
import com.quavivex.android.sfreader.ui.common.BaseActivity;

import java.util.Collection;

import gueei.binding.IObservable;
import gueei.binding.Observer;

/**
 *我的包月界面
 */
public class MyMonthProductActivity extends BaseActivity implements PreBindListener,Observer {
	
	/** MyMonthProductViewModel */
	private MyMonthProductViewModel mMyMonthProductViewModel;
	/** FootLoadingLay */
	private ViewGroup mFootLoadingLay;
	/** FootLoadingView */
	private View mFootLoadingView;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		mMyMonthProductViewModel = new MyMonthProductViewModel(this, this);
		mMyMonthProductViewModel.bFootLoadingVisibility.subscribe(this);
		mFootLoadingView = getLayoutInflater().inflate(2130903111, null);
		mFootLoadingLay = new FrameLayout(this);
		return this.bindView(2130903130,this,mMyMonthProductViewModel);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(getString(2131297820));
		// The view model is assigned only in newContentView, so this call depends on that method
		// having run during super.onCreate.
		mMyMonthProductViewModel.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMyMonthProductViewModel.onRelease();
	}
	@Override
	public void onPropertyChanged(IObservable<?> property, Collection<Object> initiators) {
		if ((Boolean) property.get()) {
			// A view can have only one parent, so the loading view is added only while it is
			// detached.
			if (mFootLoadingView.getParent() == null) {
				mFootLoadingLay.addView(mFootLoadingView);
			}
		} else {
			mFootLoadingLay.removeAllViews();
		}
	}
	@Override
	public void onPreBindView(View bindingView, int res) {
		if (res == 2130903130) {
			ListView listview = (ListView) bindingView.findViewById(R.id.month_product_listview);
			listview.addFooterView(mFootLoadingLay);
		}
	}
}
