/* Stand-in for the Android-Binding library's binder (obfuscated name g): a(app, kernel) starts the
 * library. The stand-in's observables need no start-up, so it does nothing. */
package gueei.binding;

import android.app.Application;

import gueei.binding.kernel.DefaultKernel;

public class g {
	public static void a(Application application, DefaultKernel kernel) {
	}
}
