/*
 * Extends SimpleActivity but overrides each hook with null or an empty body, so it supplies no
 * action bar, adapter, data request or registered actions of its own.
 */
package com.quavivex.android.LYReader.activity;

import android.os.Bundle;
import android.view.View;

import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;

/**
 * 地址管理的页面
 */
public class AddressManagerActivity extends SimpleActivity {

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return null;
	}

	@Override
	protected void requestDatas(int p, int loadType) {

	}

	@Override
	protected String[] registerActions() {
		return null;
	}
}
