/* Stand-in for the iFlytek speech SDK's synthesizer listener (obfuscated name q). In the SDK's order:
 * a() speaking begins; a(percent, begin, end, info) buffering progress; a(percent, begin, end)
 * speaking progress; b() paused; c() resumed; a(error) completed (null error = success);
 * a(type, arg1, arg2, bundle) other events. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface q {
	void a();

	void a(int percent, int beginPos, int endPos, String info);

	void a(int percent, int beginPos, int endPos);

	void b();

	void c();

	void a(h error);

	void a(int eventType, int arg1, int arg2, Bundle obj);
}
