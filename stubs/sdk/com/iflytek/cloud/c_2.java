/* Stand-in for the iFlytek speech SDK's init listener (obfuscated name c_2): a(code) once the engine
 * is ready, 0 meaning success. */
package com.iflytek.cloud;

public interface c_2 {
	void a(int code);
}
