/* Stand-in for the China Telecom account SDK's Authorizer. Carrier sign-in is refused: there is no
 * China Telecom account app here, so every request answers 20482 ("account app not installed") with
 * no token or account. */
package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;

import cn.com.chinatelecom.account.lib.apk.AuthParam;
import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.apk.SurfingTokenParam;
import cn.com.chinatelecom.account.lib.apk.SurfingTokenResult;
import cn.com.chinatelecom.account.lib.apk.eAccountSwitchParam;
import cn.com.chinatelecom.account.lib.apk.eAccountSwitchResult;

public class Authorizer {
	/** The SDK's code for "the China Telecom account app is not installed". */
	private static final int ACCOUNT_APP_NOT_INSTALLED = 20482;
	private static final String NOT_INSTALLED = "天翼账号软件未安装";

	public Authorizer(Context context) {
	}

	public SurfingTokenResult getSurfingToken(SurfingTokenParam param) {
		SurfingTokenResult result = new SurfingTokenResult();
		result.result = ACCOUNT_APP_NOT_INSTALLED;
		return result;
	}

	/** Sign-in (for the app's AuthAsyncTask). */
	public AuthResult auth(AuthParam param) {
		AuthResult result = new AuthResult();
		result.result = ACCOUNT_APP_NOT_INSTALLED;
		result.errorDescription = NOT_INSTALLED;
		return result;
	}

	/** Account switch (for the app's SwitchAsyncTask). */
	public eAccountSwitchResult eAccountSwitch(eAccountSwitchParam param) {
		eAccountSwitchResult result = new eAccountSwitchResult();
		result.result = ACCOUNT_APP_NOT_INSTALLED;
		result.errorDescription = NOT_INSTALLED;
		return result;
	}
}
