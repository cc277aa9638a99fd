/*
 * Logs a user in with a name and password taken in that order from the load arguments, returning
 * the user info that the ApiProcess4Leyue singleton gives back.
 */
package com.quavivex.android.sfreader.model.login_leyue;

import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;

public class UserLoginModel extends BaseLoadNetDataModel<LeyueUserInfo> {

	@Override
	protected LeyueUserInfo onLoad(Object... args) throws ApiException {
		LeyueUserInfo result = null;
		if(args != null && args.length > 0){
			String username = (String)args[0];
			String password = (String) args[1];
            result = 
            		ApiProcess4Leyue.getInstance(getContext()).loginOrGetUser(null, username, password);
		}
        // Null when no arguments were given, since the login call is skipped.
        return result;
	}

}
