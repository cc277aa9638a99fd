/*
 * Runs an account-and-password login through BackgroundTask. The background step tells
 * LoginManager that login started, then returns either the user info or the caught ApiException.
 * On a LeyueUserInfo, the UI step stores the id, account and optional password, puts the user in
 * AppSession, marks the login state and reports true before closing the login screen. Any other
 * result shows an error message looked up by code and reports false.
 */
package com.quavivex.android.sfreader.ui.login;

import android.widget.CheckBox;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.app.AppSession;
import com.quavivex.android.sfreader.entity.LeyueUserInfo;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.net.news.ErrorMessageHelper;
import com.quavivex.android.sfreader.util.LoginManager;
import com.quavivex.android.sfreader.util.LoginState;
import com.quavivex.android.sfreader.util.PreferenceHelper;

/**
 * 用户名密码登录：成功时保存帐号 (勾选“记住密码”时也保存密码)，设为已登录并关闭登录界面；失败时提示原因
 */
class UserNameLoginCallback implements BackgroundTask.Callback {

	private final UserLoginActivity activity;
	private final String userName;
	private final String password;
	private final CheckBox savePassword;

	UserNameLoginCallback(UserLoginActivity activity, String userName, String password, CheckBox savePassword) {
		this.activity = activity;
		this.userName = userName;
		this.password = password;
		this.savePassword = savePassword;
	}

	@Override
	public Object doInBackground() {
		LoginManager.getInstance().onLoginStart();
		try {
			return ApiProcess4Leyue.getInstance(activity).loginOrGetUser(null, userName, password);
		} catch (ApiException e) {
			return e;
		}
	}

	@Override
	public void onPostExecute(Object result) {
		if (result instanceof LeyueUserInfo) {
			LeyueUserInfo userInfo = (LeyueUserInfo) result;
			PreferenceHelper helper = PreferenceHelper.getInstance(activity);
			helper.saveUserId(userInfo.getUserId());
			helper.saveAccount(userName);
			// An unchecked box stores an empty string, overwriting any password saved earlier.
			helper.savePassword(savePassword.isChecked() ? password : "");
			AppSession.setLeyueUserInfo(userInfo);
			LoginState.setLoginState(activity, true);
			LoginManager.getInstance().onLoginResult(true);
			// Session and login state are set before this call, so the success action sees the
			// logged-in user.
			activity.loginSuccessAction();
			activity.finish();
		} else {
			String code = result instanceof ApiException ? ((ApiException) result).getError().getErrorCode() : null;
			ToastHelper.showShortToast(activity, ErrorMessageHelper.getErrorMessage(activity, code));
			LoginManager.getInstance().onLoginResult(false);
		}
	}
}
