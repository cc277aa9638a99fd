/*
 * Asks the server, through the ApiProcess4Leyue singleton, whether the account name given as the
 * first argument already exists, and returns that check's result.
 */
package com.quavivex.android.sfreader.model.login_leyue;

import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.result.UserExistResult;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;

/**
 * 三方注册-帐号是否存在
 */
public class ThirdPartyUserIsExitModel extends BaseLoadNetDataModel<UserExistResult> {

	@Override
	protected UserExistResult onLoad(Object... args) throws ApiException {
		UserExistResult result = null;
		if(args != null && args.length > 0){
			String account = (String)args[0];
			result = ApiProcess4Leyue.getInstance(getContext()).checkUserExists(account);
		}
		// Stays null when no arguments were passed.
		return result;
	}

}
