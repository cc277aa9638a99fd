/* Stand-in for the Umeng social SDK's QZoneShareContent: what to share on QZone. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
