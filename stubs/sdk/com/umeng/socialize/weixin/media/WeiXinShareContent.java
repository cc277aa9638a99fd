/* Stand-in for the Umeng social SDK's WeiXinShareContent: what to share to a WeChat chat. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
