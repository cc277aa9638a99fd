/*
 * Gives SimpleActivity no action bar, no adapter and no registered actions, and its data request
 * does nothing, so the screen adds no content of its own.
 */
package com.quavivex.android.LYReader.activity;

import android.os.Bundle;
import android.view.View;

import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;

public class IntegralMallActivity extends SimpleActivity{

	@Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return null;
	}

	@Override
	protected void requestDatas(int pageIndex, int pageSize) {

	}
}
