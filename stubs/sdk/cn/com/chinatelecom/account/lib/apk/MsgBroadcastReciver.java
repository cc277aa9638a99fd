/* Stand-in for the China Telecom account SDK's MsgBroadcastReciver: the app's receiver for the
 * account app's messages; Registered is the app's own registration flag. The stand-in sends none. */
package cn.com.chinatelecom.account.lib.apk;

import android.content.BroadcastReceiver;

public abstract class MsgBroadcastReciver extends BroadcastReceiver {
	public boolean Registered;
}
