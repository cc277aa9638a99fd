/*
 * Shows the points management page. newContentView creates a PointManageViewModel, starts it and
 * binds the page layout to it, while onCreate sets the title.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.os.Bundle;
import android.view.View;

import com.quavivex.android.sfreader.model.user.PointManageViewModel;
import com.quavivex.android.sfreader.ui.common.BaseActivity;

/**
 * 积分管理
 */
public class PointManageActivity extends BaseActivity {

	private PointManageViewModel mPointManageViewModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(getString(2131297818));
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		mPointManageViewModel = new PointManageViewModel(this, this);
		mPointManageViewModel.onStart();
		return this.bindView(2130903142, mPointManageViewModel);
	}
}
