/* Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: the app's push receiver. It turns the
 * stand-in XGPushManager's feedback broadcasts into onRegisterResult / onUnregisterResult, and a
 * pushed text message, as the push service delivers it (ACTION_PUSH_MESSAGE with the message's
 * "content"), into onTextMessage. The stand-in itself pushes no messages, notifications or tag results. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String EXTRA_CONTENT = "content";
	public static final int SUCCESS = 0;

	static final String EXTRA_TYPE = "type";
	static final String EXTRA_ERROR_CODE = "errorCode";
	static final String EXTRA_TOKEN = "token";
	static final int TYPE_REGISTER = 1;
	static final int TYPE_UNREGISTER = 2;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT)));
			return;
		}
		if (!ACTION_FEEDBACK.equals(intent.getAction())) {
			return;
		}
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
		case TYPE_REGISTER:
			if (XGPushConfig.debug) {
				Log.d("XGPush", "registered, token " + intent.getStringExtra(EXTRA_TOKEN));
			}
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		default:
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
