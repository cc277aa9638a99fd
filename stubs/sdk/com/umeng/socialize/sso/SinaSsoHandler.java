/* Stand-in for the Umeng social SDK's SinaSsoHandler: the Sina Weibo handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(null, "com.sina.weibo", 5650);
	}
}
