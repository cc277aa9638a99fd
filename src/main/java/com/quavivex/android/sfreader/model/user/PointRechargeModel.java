/*
 * Loads the list of point recharge rules from the network through NetApiManager, returning
 * whatever fetchPointRules gives without changing it.
 */
package com.quavivex.android.sfreader.model.user;

import com.quavivex.android.reader.data.PointRule;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;

import java.util.ArrayList;

 public class PointRechargeModel extends BaseLoadNetDataModel<ArrayList<PointRule>> {

	@Override
	protected ArrayList<PointRule> onLoad(Object... params) {
		return NetApiManager.getInstance(getContext()).fetchPointRules();
	}

}
