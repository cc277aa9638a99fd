/* Stand-in for the Tencent XG push SDK's XGPushTextMessage: a pushed text message, made by
 * XGPushBaseReceiver from the push service's broadcast. */
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private String content;

	XGPushTextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
