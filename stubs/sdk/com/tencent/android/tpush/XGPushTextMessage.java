/* Stand-in for the Tencent XG push SDK's XGPushTextMessage: a pushed text message. The stand-in
 * pushes none, so none is ever made. */
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private String content;

	public String getContent() {
		return content;
	}
}
