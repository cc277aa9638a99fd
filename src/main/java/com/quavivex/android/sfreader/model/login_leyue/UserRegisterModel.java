/*
 * Registers a new account from an email, nickname and password passed in that order, sending them
 * through the ApiProcess4Leyue singleton and returning its RegisterResult.
 */
package com.quavivex.android.sfreader.model.login_leyue;

import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.result.RegisterResult;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;

public class UserRegisterModel extends BaseLoadNetDataModel<RegisterResult> {

	@Override
	protected RegisterResult onLoad(Object... args) throws ApiException {
		RegisterResult result = null;
		if(args != null && args.length > 0){
			String email = (String)args[0];
			String nick = (String)args[1];
			String password = (String) args[2];
            // The server call takes the password before the nickname, so its order differs from
            // the argument array.
            result = 
            		ApiProcess4Leyue.getInstance(getContext()).submitAccountType11(email, password, nick);
		}
        return result;
	}

}
