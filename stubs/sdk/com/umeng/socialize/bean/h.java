/* Stand-in for the Umeng social SDK's share platform enum (obfuscated name h): the platforms the
 * code shares to. */
package com.umeng.socialize.bean;

public enum h {
	SINA, TENCENT, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
