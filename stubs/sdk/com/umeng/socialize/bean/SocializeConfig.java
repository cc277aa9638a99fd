/* Stand-in for the Umeng social SDK's configuration (what UMSocialService.c() returns): the registered
 * SSO handlers by request code, and the toast switch. */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig sInstance = new SocializeConfig();
	private final SparseArray<UMSsoHandler> handlers = new SparseArray<UMSsoHandler>();
	private boolean showToast = true;

	public static SocializeConfig getInstance() {
		return sInstance;
	}

	/** Registers an SSO handler under its request code. */
	public synchronized void a(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	/** The SSO handler registered for this request code, or null. */
	public synchronized UMSsoHandler a(int requestCode) {
		return handlers.get(requestCode);
	}

	/** Turns the SDK's own toasts off. */
	public void p() {
		showToast = false;
	}
}
