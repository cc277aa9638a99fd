/* Stand-in for the Umeng social SDK's WeChat handler (obfuscated name a_2); d(true) makes it the
 * WeChat Moments handler. */
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {
	private boolean toCircle;

	public a_2(Context context, String appId, String appSecret) {
		super(context, "com.tencent.mm", 5668);
	}

	/** Shares to WeChat Moments instead of a chat. */
	public void d(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
