/* Stand-in for the Umeng social SDK's SinaShareContent: what to share on Sina Weibo. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
