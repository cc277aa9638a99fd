/*
 * Returns the saved login user when it has a user name. Otherwise it fetches the user from the
 * network, copies the saved session id onto it, and stores and returns the result.
 */
package com.quavivex.android.sfreader.model.user;

import android.text.TextUtils;

import com.quavivex.android.reader.data.UserInfo;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;
import com.quavivex.android.sfreader.presenter.LoginPresenter;

public class UserInfoModel extends BaseLoadNetDataModel<UserInfo> {

	@Override
	protected UserInfo onLoad(Object... params) {
		UserInfo savedUserInfo= LoginPresenter.getInstance(getContext()).getUserInfo();
		if(savedUserInfo == null || TextUtils.isEmpty(savedUserInfo.getUserName())) {
			UserInfo userInfo = NetApiManager.getInstance(getContext()).fetchUserInfo();
			// The fetch may return null, so the session id is copied only when both objects exist.
			if(savedUserInfo != null && userInfo != null) {
				userInfo.setSessionId(savedUserInfo.getSessionId());
			}
			LoginPresenter.getInstance(getContext()).setUserInfo(userInfo);
			return userInfo;
		}
		
		return savedUserInfo;
	}

}
