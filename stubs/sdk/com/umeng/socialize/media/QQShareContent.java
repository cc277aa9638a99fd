/* Stand-in for the Umeng social SDK's QQShareContent: what to share on QQ. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
