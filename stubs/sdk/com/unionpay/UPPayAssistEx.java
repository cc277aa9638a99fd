/* Stand-in for the UnionPay plug-in's UPPayAssistEx. Billing: no payment is made. startPay opens the
 * stand-in payment screen (uppay.PayActivity, which the manifest must declare like the real plug-in's),
 * which answers the calling activity at once with pay_result "cancel" for request code 10; when the
 * screen is not declared it answers -1, "plug-in not installed", as the SDK does. */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	/** The request code the plug-in answers with, as the app's onActivityResult expects. */
	private static final int REQUEST_CODE = 10;
	private static final int PLUGIN_STARTED = 0;
	private static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return PLUGIN_NOT_FOUND;
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return PLUGIN_STARTED;
	}

	/** There is no plug-in to install here. */
	public static void installUPPayPlugin(Context context) {
		Log.i("UPPayAssistEx", "no UnionPay plug-in to install");
	}
}
