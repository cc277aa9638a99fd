/*
 * The background half posts the phone number to /user/getPassword through LeyueApiHttpConnect. The
 * main-thread half shows the sent message when the result is a Response with status 200, and the
 * failure message otherwise.
 */
package com.quavivex.android.sfreader.ui.login;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.net.ApiRequest;
import com.quavivex.android.sfreader.net.LeyueApiHttpConnect;
import com.quavivex.android.sfreader.net.data.Response;

/**
 * 找回密码：请求把密码发到这个手机号码，结果显示在找回密码的提示里
 */
class GetPasswordCallback implements BackgroundTask.Callback {

	private final UserLoginActivity activity;
	private final String phone;

	GetPasswordCallback(UserLoginActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public Object doInBackground() {
		ApiRequest request = new ApiRequest();
		request.method = "POST";
		request.path = "/user/getPassword";
		// params begins with '&' and carries the number as given; the caller has already trimmed
		// it.
		request.params = "&phone=" + phone;
		request.description = "找回密码";
		return new LeyueApiHttpConnect(activity).execute(request);
	}

	@Override
	public void onPostExecute(Object result) {
		// Any result that is not a Response, including null, counts as failure.
		boolean sent = result instanceof Response && ((Response) result).statusCode == 200;
		activity.loginUserCommitAlert.setText(sent ? R.string.login_find_passwd_sent : R.string.login_find_passwd_fail);
	}
}
