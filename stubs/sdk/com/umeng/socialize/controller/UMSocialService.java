/* Stand-in for the Umeng social SDK's UMSocialService (obfuscated method names): holds the text and
 * media to share and shares them. */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
	/** The SDK configuration. */
	SocializeConfig c();

	/** Sets the text to share. */
	void a(String text);

	/** Sets the picture or platform content to share. */
	void a(UMediaObject media);

	/** Shares to one platform. */
	void a(Context context, h platform, SocializeListeners.SnsPostListener listener);

	/** Shares to several platforms. */
	void a(Context context, SocializeListeners.MulStatusListener listener, h[] platforms);
}
