/*
 * Loads the current user for the points screen from the network, copies the saved session id onto
 * a fresh result and stores it through LoginPresenter, or falls back to the saved user when the
 * fetch returns null.
 */
package com.quavivex.android.sfreader.model.user;

import com.quavivex.android.reader.data.UserInfo;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;
import com.quavivex.android.sfreader.presenter.LoginPresenter;

public class PointManageModel extends BaseLoadNetDataModel<UserInfo> {

	@Override
	protected UserInfo onLoad(Object... params) {
		UserInfo userInfo = NetApiManager.getInstance(getContext()).fetchUserInfo();
		UserInfo savedUserInfo= LoginPresenter.getInstance(getContext()).getUserInfo();
		if(userInfo != null) {
			if(savedUserInfo != null) {
				userInfo.setSessionId(savedUserInfo.getSessionId());
			}
			LoginPresenter.getInstance(getContext()).setUserInfo(userInfo);
		} else {
			// May still be null when no user was saved either.
			userInfo = savedUserInfo;
		}
		
		return userInfo;
	}

}
