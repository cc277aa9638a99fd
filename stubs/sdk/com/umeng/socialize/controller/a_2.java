/* Stand-in for the Umeng social SDK's service factory (obfuscated name a_2). Its services share
 * nothing: every share reports, on the main thread, that the user cancelled (code 40000). */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.f;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
	/** The SDK's status code for a share the user cancelled. */
	private static final int CODE_CANCELLED = 40000;
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/** The service for this descriptor (one per descriptor). */
	public static synchronized UMSocialService a(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new CancelledShareService();
			services.put(descriptor, service);
		}
		return service;
	}

	private static class CancelledShareService implements UMSocialService {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private String text;
		private UMediaObject media;

		@Override
		public SocializeConfig c() {
			return SocializeConfig.getInstance();
		}

		@Override
		public void a(String text) {
			this.text = text;
		}

		@Override
		public void a(UMediaObject media) {
			this.media = media;
		}

		@Override
		public void a(Context context, final h platform, final SocializeListeners.SnsPostListener listener) {
			if (listener == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.a();
					listener.a(platform, CODE_CANCELLED, new n());
				}
			});
		}

		@Override
		public void a(Context context, final SocializeListeners.MulStatusListener listener, h[] platforms) {
			if (listener == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.a();
					listener.a(new f(), CODE_CANCELLED, new n());
				}
			});
		}
	}
}
