/* Stand-in for the Umeng social SDK's QQ Zone handler (obfuscated name a_2). */
package com.umeng.socialize.sso;

import android.app.Activity;

public class a_2 extends UMSsoHandler {
	public a_2(Activity activity, String appId, String appKey) {
		super(activity, "com.tencent.mobileqq", 5659);
	}
}
