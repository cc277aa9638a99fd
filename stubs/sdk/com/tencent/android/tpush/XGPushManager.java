/* Stand-in for the Tencent XG push SDK's XGPushManager: registration answers at once with success and
 * this device's token (made once and kept in the app's preferences); no push message ever arrives.
 * The answer goes, as with the SDK, as a broadcast to the app's XGPushBaseReceiver (declared in the
 * manifest for XGPushBaseReceiver.ACTION_FEEDBACK). */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
	private static final String PREFS = "xg_push_stand_in";
	private static final String KEY_TOKEN = "token";

	public static void registerPush(Context context) {
		feedback(context, XGPushBaseReceiver.TYPE_REGISTER, token(context));
	}

	public static void unregisterPush(Context context) {
		feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER, null);
	}

	private static String token(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	private static void feedback(Context context, int type, String token) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
		context.sendBroadcast(intent);
	}
}
