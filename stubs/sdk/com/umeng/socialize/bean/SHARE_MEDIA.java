/* Stand-in for the Umeng social SDK's SHARE_MEDIA, the platform enum under its plain name (the same
 * platforms as the obfuscated h); only the platforms the code names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, WEIXIN, WEIXIN_CIRCLE
}
