/* Stand-in for the China Telecom account SDK's eAccountSwitchResult: the outcome of an account switch (result 0 = switched). */
package cn.com.chinatelecom.account.lib.apk;

public class eAccountSwitchResult {
	public int result;
	public String errorDescription;
}
