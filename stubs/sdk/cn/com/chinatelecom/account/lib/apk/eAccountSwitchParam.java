/* Stand-in for the China Telecom account SDK's eAccountSwitchParam: what an account switch asks with. */
package cn.com.chinatelecom.account.lib.apk;

public class eAccountSwitchParam {
	public String appDeviceNo;
	public String appAuthenticator;
	public String appTimeStamp;
	public String extension;
	public boolean showActivity;
}
