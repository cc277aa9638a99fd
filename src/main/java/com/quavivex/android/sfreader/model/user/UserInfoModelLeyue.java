package com.quavivex.android.sfreader.model.user;

import android.text.TextUtils;

import com.quavivex.android.app.AppSession;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.util.PreferenceHelper;

public class UserInfoModelLeyue extends BaseLoadNetDataModel<LeyueUserInfo> {

	/**
	 * params must hold account, account type and password at indices 0 to 2. Only the fetch path
	 * reads them: the saved user's info is fetched with the account and password.
	 */
	@Override
	protected LeyueUserInfo onLoad(Object... params) throws ApiException {
		AppSession.initialize();
		LeyueUserInfo savedUserInfo= AppSession.getLeyueUserInfo();
		if(savedUserInfo == null || TextUtils.isEmpty(savedUserInfo.getAccountType())) {
			LeyueUserInfo userInfo = ApiProcess4Leyue.getInstance(getContext()).loginOrGetUser(
					PreferenceHelper.getInstance(getContext()).getUserId(), params[0].toString(), params[2].toString());
			if(savedUserInfo != null) {
				userInfo.setSessionId(savedUserInfo.getSessionId());
			}
			AppSession.initialize();
			AppSession.setLeyueUserInfo(userInfo);
			return userInfo;
		}
		
		return savedUserInfo;
	}

}
