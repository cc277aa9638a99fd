/* Stand-in for the Umeng social SDK's QQ handler (obfuscated name b_2). */
package com.umeng.socialize.sso;

import android.app.Activity;

public class b_2 extends UMSsoHandler {
	public b_2(Activity activity, String appId, String appKey) {
		super(activity, "com.tencent.mobileqq", 5658);
	}
}
