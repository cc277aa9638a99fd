/* Stand-in for the Umeng social SDK's UMSsoHandler (obfuscated method names): a platform's sign-in
 * and client handler. i() registers it with the SDK; e() tells whether the platform's app is installed
 * on the device; a(..) takes an authorization result. The stand-in starts no authorization (third-party
 * sign-in is refused), so a result finds nothing waiting. */
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private final Context context;
	private final String clientPackage;
	private final int requestCode;

	protected UMSsoHandler(Context context, String clientPackage, int requestCode) {
		this.context = context;
		this.clientPackage = clientPackage;
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** Registers this handler with the SDK. */
	public void i() {
		SocializeConfig.getInstance().a(this);
	}

	/** Whether the platform's app is installed. */
	public boolean e() {
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** An authorization result: none was asked for, so it is refused. */
	public void a(int requestCode, int resultCode, Intent data) {
		Log.i("UMSsoHandler", "third-party sign-in refused (request " + requestCode + ")");
	}
}
