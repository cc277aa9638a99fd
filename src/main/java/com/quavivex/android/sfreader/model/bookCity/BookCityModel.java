/*
 * Load model whose load step returns the isSuccess field as is and which reports pull as disabled,
 * while its web view and activity-type hooks do nothing.
 */
package com.quavivex.android.sfreader.model.bookCity;

import com.quavivex.android.sfreader.model.BaseLoadDataModel;
import com.quavivex.android.sfreader.ui.specific.LoadableView;

public class BookCityModel extends BaseLoadDataModel implements LoadableView{

	private Boolean isSuccess;
	
	
	@Override
	protected Boolean onLoad(Object... params) {
		return isSuccess;
	}


	@Override
	public boolean isPullEnabled() {
		return false;
	}

	@Override
	public void loadWebView() {
		
	}


	@Override
	public void responeViewForAcitityType(String actActivityType) {
		
	}

}
