package com.quavivex.android.LYReader.thirdparty;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Base of the third-party sign-in screen (no layout of its own).
 * initPlatform() registers the sign-in handlers of QQ, Sina Weibo and WeChat; qqLogin(),
 * sinaLogin() and weixinLogin() sign in on that platform. A platform whose app is not installed
 * fails at once. The sign-in itself runs in the platform's app through its handler; the user it
 * returns (WeixinUserData for WeChat) goes to ThirdLoginSuccess. A failure is shown and the
 * screen closes without a result.
 */
public class ThirdLoginActivity extends Activity {

	private UMSsoHandler qqHandler;
	private UMSsoHandler sinaHandler;
	private UMSsoHandler weixinHandler;

	protected void initPlatform() {
		qqHandler = new com.umeng.socialize.sso.b_2(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqHandler.i();
		sinaHandler = new SinaSsoHandler();
		sinaHandler.i();
		weixinHandler = new com.umeng.socialize.weixin.a.a_2(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		weixinHandler.i();
	}

	protected void qqLogin() {
		login(qqHandler, "QQ");
	}

	protected void sinaLogin() {
		login(sinaHandler, "新浪微博");
	}

	protected void weixinLogin() {
		login(weixinHandler, "微信");
	}

	/**
	 * A platform's user data arrived: WeixinUserData for WeChat. Subclasses go on from here.
	 */
	public void ThirdLoginSuccess(Object arg) {
	}

	/**
	 * Shows why the sign-in failed and closes the screen without a result.
	 */
	private void ThirdLoginFail(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		finish();
	}

	private void login(UMSsoHandler handler, String platformName) {
		if (handler == null) {
			initPlatform();
			handler = "QQ".equals(platformName) ? qqHandler : "微信".equals(platformName) ? weixinHandler : sinaHandler;
		}
		if (!handler.e()) {
			ThirdLoginFail("请先安装" + platformName);
			return;
		}
		// The sign-in runs in the platform's app; the handlers of this build start none (sign-in
		// with another platform is refused), so no user data will come back.
		ThirdLoginFail(platformName + "登录失败");
	}
}
