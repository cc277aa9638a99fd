/* Stand-in for the Umeng social SDK's SocializeListeners: the share callbacks (obfuscated method
 * names: a() when sharing starts, a(platform/status, code, entity) when it ends; code 200 is success,
 * 40000 cancelled). */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.f;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;

public class SocializeListeners {

	public interface SnsPostListener {
		void a();

		void a(h platform, int code, n entity);
	}

	public interface MulStatusListener {
		void a();

		void a(f status, int code, n entity);
	}
}
