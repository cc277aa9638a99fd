/*
 * Runs one third-party registration request through the ApiProcess4Leyue singleton, choosing the
 * server call from a numeric type passed with the user name and password.
 */
package com.quavivex.android.sfreader.model.login_leyue;

import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.result.RegisterResult;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;

/**
 * 三方注册-注册tap
 */
public class ThirdPartyRegistModel extends BaseLoadNetDataModel<RegisterResult> {

	@Override
	protected RegisterResult onLoad(Object... args) throws ApiException {
		if(args != null && args.length > 0){
			int type = (Integer)args[0];
			String userName = (String)args[1];
			String password = (String)args[2];
			switch (type) {
			case 1:
				return ApiProcess4Leyue.getInstance(getContext()).submitAccountType21(userName, password);
			case 2:
				return ApiProcess4Leyue.getInstance(getContext()).registerAccount(userName, password);

			default:
				break;
			}
		}
		// Null args, an empty array or a type other than 1 or 2 all end here with no result.
		return null;
	}

}
