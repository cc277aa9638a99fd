/* Stand-in for the China Telecom account SDK's AuthParam: what a sign-in asks with. */
package cn.com.chinatelecom.account.lib.apk;

public class AuthParam {
	public String appDeviceNo;
	public String appAuthenticator;
	public String appTimeStamp;
	public String extension;
	public boolean WebLoginSupport;
}
